/*
 * Builds the home screen: a banner ViewPager of images fetched in the background, a ten-cell
 * feature grid that opens other screens by position, and an automatic banner slide. The inflated
 * view is kept in parentView and reused on later onCreateView calls, so the grid, its listener and
 * the image task are set up only once. GetMainImageTask fills mainImages, then initViewPager
 * builds the pages, dots and listeners on the main thread. Between onStart and onStop a
 * single-thread scheduler runs ScrollTask, which advances currentItem and posts to handler to
 * change the page. onResume refreshes isLogin, which gates four grid cells.
 */
package com.galdalor.ehealth.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.BGWDBGActivity;
import com.galdalor.ehealth.activity.home.DaoyuanSignActivity;
import com.galdalor.ehealth.activity.home.WYFKActivity;
import com.galdalor.ehealth.activity.home.WYTJActivity;
import com.galdalor.ehealth.activity.queue.PDJHActivity;
import com.galdalor.ehealth.activity.service.NewsInfoActivity;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.adapter.HomeGridViewAdapter;
import com.galdalor.ehealth.cache.NetImageCache;
import com.galdalor.ehealth.module.MainImageModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ScreenUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment {

	private View parentView;
	private TitleLayoutEx titleEx;
	private List<View> dots;
	/**
	 * Index of the banner page to show; written by ScrollTask on the scheduler thread and by
	 * MyPageChangeListener on a swipe, read by handler.
	 */
	private int currentItem = 0;
	private ViewPager mBannerVp;
	private List<ImageView> imageViews;
	private String[] titles;
	private TextView tv_title;
	private RelativeLayout tv_nav_layout;
	private List<MainImageModel> mainImages;
	GridView homePageGrid;
	/**
	 * Drawable ids in grid order; an item's index here is the position the click listener switches
	 * on.
	 */
	private int[] imageGrid = null;
	/**
	 * Refreshed in onResume; while false, cells 2, 4, 6 and 8 send the user to LoginActivity
	 * instead.
	 */
	private boolean isLogin = false;
	/**
	 * Created anew in each onStart and shut down in onStop, so the slide timer runs only while the
	 * fragment is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private int[] imageResId;
	protected Dialog mProgressDlg;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!NetworkUtil.isNetworkAvailable(HomeFragment.this.getActivity())) {
			ToastUtil.showShortMessage(getActivity(), "网络异常,请检查网络设置！");
		};
		// The first call inflates and wires everything; later calls reuse the same view tree,
		// which keeps grid and banner state but requires detaching it from its old parent.
		if (parentView == null) {
			parentView = inflater.inflate(R.layout.fragment_home, container, false);
			titleEx = (TitleLayoutEx) parentView.findViewById(R.id.layout_head);
			titleEx.setBackgroundResource(R.drawable.header_bg);
			mBannerVp = (ViewPager) parentView.findViewById(R.id.bannerVp);
			int width = ScreenUtil.getWindowsWidth(getActivity());
			android.view.ViewGroup.LayoutParams params = mBannerVp.getLayoutParams();
			// Keeps the banner at a 640:300 ratio of the screen width; with integer math a
			// 1080-pixel width gives 1080*300/640 = 506 pixels.
			params.height = width * 300 / 640;
			mBannerVp.setLayoutParams(params);
			imageGrid = new int[] { 
					R.drawable.home1, R.drawable.home2,
					R.drawable.home3, R.drawable.home4, R.drawable.home5,
				    R.drawable.home_consulting, R.drawable.home7, R.drawable.home10,
					R.drawable.home9, R.drawable.home_hs_dyna };
			homePageGrid = (GridView) parentView.findViewById(R.id.homeGrid);
			ArrayList<HomeGridViewAdapter.HomeGridViewAdapterItem> gridList = new ArrayList<HomeGridViewAdapter.HomeGridViewAdapterItem>();
			// Each item carries only an image id, so the order of imageGrid alone decides which
			// drawable sits at which position.
			for (int i = 0; i < imageGrid.length; i++) {
				HomeGridViewAdapter.HomeGridViewAdapterItem item = new HomeGridViewAdapter.HomeGridViewAdapterItem();
				item.setImgId(imageGrid[i]);
				gridList.add(item);
			}
			HomeGridViewAdapter mGridAdapter  = new HomeGridViewAdapter(
					getActivity(), gridList);
			homePageGrid.setAdapter(mGridAdapter);
			homePageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long id) {
					// Positions 2, 4, 6 and 8 need a login; the others open their screen directly.
					if(position==4){
						if (!isLogin) {
							ToastUtil.showShortMessage(parentView.getContext(),
									"用户还未登录,请登录！");
							// Started through the host activity with request code 1 and the cell
							// position in "extra", so the result arrives in the activity's
							// onActivityResult, not this fragment's.
							Intent intent = new Intent(parentView.getContext(),LoginActivity.class);
							intent.putExtra("extra", "4");
							getActivity().startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent();
				    		intent.setClass(parentView.getContext(), PDJHActivity.class);
				    		startActivity(intent);
						}
					}else if(position==8){
						if (!isLogin) {
							ToastUtil.showShortMessage(parentView.getContext(),
									"用户还未登录,请登录！");
							Intent intent = new Intent(parentView.getContext(), LoginActivity.class);
							intent.putExtra("extra", "8");
							getActivity().startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent();
							intent.setClass(parentView.getContext(), BGWDBGActivity.class);
							startActivity(intent);
						}
					}else if(position==0){
						Intent intent = new Intent();
						intent.setClass(parentView.getContext(), YYReservationDeparrment.class);
						startActivity(intent);
					}else if(position==1){
						Intent intent = new Intent();
						intent.putExtra("type", "3");
						intent.putExtra("title", "明州名医列表");
						// YYNYTJ is told which doctor list to show by the "type" extra, each
						// paired with its own title.
						intent.setClass(parentView.getContext(), YYNYTJ.class);
						startActivity(intent);
					}else if(position==2){
						if (!isLogin) {
							ToastUtil.showShortMessage(parentView.getContext(),
									"用户还未登录,请登录！");
							Intent intent = new Intent(parentView.getContext(),LoginActivity.class);
							intent.putExtra("extra", "2");
							getActivity().startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent();
							intent.putExtra("type", "1");
							intent.setClass(parentView.getContext(), DaoyuanSignActivity.class);
							intent.putExtra("title", "到院签到");
							startActivity(intent);
						}
					}else if(position==3){
						Intent intent = new Intent();
						intent.putExtra("type", "1");
						intent.setClass(parentView.getContext(), YYNYTJ.class);
						intent.putExtra("title", "宁波名医列表");
						startActivity(intent);
					}else if(position==5){
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						startActivity(new Intent("android.intent.action.DIAL",Uri.parse("tel:4000000000")));
					}else if(position==95){
						Intent intent = new Intent();
						intent.putExtra("type", "2");
						intent.putExtra("title", "全国名医列表");
						intent.setClass(parentView.getContext(), YYNYTJ.class);
						startActivity(intent);
					}else if(position==6){
						if (!isLogin) {
							ToastUtil.showShortMessage(parentView.getContext(),
									"用户还未登录,请登录！");
							Intent intent = new Intent(parentView.getContext(),LoginActivity.class);
							intent.putExtra("extra", "6");
							getActivity().startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent();
							intent.setClass(parentView.getContext(), WYFKActivity.class);
							startActivity(intent);
						}
					}else if(position==9){
						hsDynamic(parentView.getContext());
					}else if(position==99){
						Intent intent = new Intent();
						intent.putExtra("type", "4");
						intent.putExtra("title", "名中医列表");
						intent.setClass(parentView.getContext(), YYNYTJ.class);
						startActivity(intent);
					}else if(position==7){
						Intent intent = new Intent();
						intent.setClass(parentView.getContext(),
								WYTJActivity.class);
						startActivity(intent);
					}
				}
			});
			// Started only on the first inflate; the banner is built when the task finishes.
			new GetMainImageTask().execute();
		} else {
			// A view can have only one parent, so returning the cached view for a new container
			// without this removal would throw.
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		}
		return parentView;
	}

	/** 初始化ViewPager相关配置 */
	private void initViewPager() {
		// 广告banner图，导航图片数组
		 titles = new String[3];
		// The titles array length also caps the banner at three pages in getCount.
		titles[0] = ">医院导航点击查看<";
		titles[1] = ">医院导航点击查看<";
		titles[2] = ">医院导航点击查看<";
		imageViews = new ArrayList<ImageView>();
		// When the fetch gave no list, nothing below runs: the pager gets no adapter, dots and
		// tv_title stay null, and imageViews stays empty, so ScrollTask skips every tick.
		if(mainImages != null){
		for (int i = 0; i < mainImages.size(); i++) {
			ImageView imageView = new ImageView(parentView.getContext());
			// Loads the image URL asynchronously through the shared cache, showing default_image
			// until it arrives.
			NetImageCache.getInstance().setAsynImage(mainImages.get(i).getImage(),
					imageView, R.drawable.default_image);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finds the clicked view's index in imageViews, which matches its index in
					// mainImages because both are filled by the same loop, and opens that entry's
					// remark as the page URL.
					for (int i = 0; i < imageViews.size(); i++) {
						if (v == imageViews.get(i)) {
							Intent intent = new Intent(parentView
									.getContext(), WebActivity.class);
							intent.putExtra("title", "网页新闻");
							intent.putExtra("url",
									mainImages.get(i).getRemark());
							parentView.getContext().startActivity(intent);
						}
					}
				}

			});
			imageViews.add(imageView);
		}

		// 三个小点
		dots = new ArrayList<View>();
		dots.add(parentView.findViewById(R.id.v_dot0));
		dots.add(parentView.findViewById(R.id.v_dot1));
		dots.add(parentView.findViewById(R.id.v_dot2));
		tv_title = (TextView) parentView.findViewById(R.id.tv_nav);
		tv_nav_layout = (RelativeLayout) parentView
				.findViewById(R.id.tv_nav_layout);
		tv_nav_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentView.getContext(),
						HospitalIntroduce.class);
				parentView.getContext().startActivity(intent);
			}
		});

		// Adapter and listener are set last, after imageViews, titles and dots exist, since both
		// read them.
		mBannerVp.setAdapter(new MyAdapter());
		mBannerVp.setOnPageChangeListener(new MyPageChangeListener());
		}
	}

	/** 填充ViewPager页面的适配器 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Pages are capped by the three titles: five fetched images give three pages, two give
			// two.
			return Math.min(imageViews.size(), titles.length);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state to save or restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/** ViewPager的监听器 当ViewPager中页面的状态发生改变时调用 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the pager's first page, so the first change clears dot 0.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// Syncing currentItem lets the auto slide continue from the page the user swiped to.
			currentItem = position;
			tv_title.setText(titles[position]);
			tv_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							parentView.getContext(),
							HospitalIntroduce.class);
					parentView.getContext().startActivity(
							intent);
				}
			});
			// Clears the previous dot before highlighting the new one; position stays below three
			// because getCount is capped by titles.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void onResume() {
		// isLogin is true only while the stored token is longer than five characters.
		String userToken = AppCfg.getInstatce(parentView.getContext()).getString("pref_key_token", "");
		// Checked on every resume, so coming back from LoginActivity re-evaluates the grid's login
		// gate without rebuilding the view.
		isLogin = userToken != null && userToken.length() >5;
		super.onResume();
	}

	private class GetMainImageTask extends AsyncTask<String, String, String> {
		HomeService service = new HomeService();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Runs on a worker thread and only stores the list; the views are built later in
			// onPostExecute on the main thread.
			mainImages = service.getMainImage();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs even when the fetch returned null, because initViewPager checks mainImages
			// itself.
			initViewPager();
		}

	}

	@Override
	public void onStart() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// First tick after one second, then every three seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops further ticks; onStart builds a new scheduler because a shut-down executor accepts
		// no new tasks.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/** 图片自动轮换任务 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (mBannerVp) {
				// 图片尚未加载时跳过，避免异常终止定时任务
				if (imageViews == null || imageViews.isEmpty()) {
					return;
				}
				// Wraps around the image count: with three images, 2 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The scheduler thread must not touch views, so the page change is posted to
				// handler.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/** 接收子线程传递过来的数据 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reads currentItem when the message is handled rather than from the message, so the
			// latest value wins.
			mBannerVp.setCurrentItem(currentItem);
		}

	};

	private void hsDynamic(Context context) {
		// Opens the news list with a fixed title and type extra.
		Intent i = new Intent(context, NewsInfoActivity.class);
		i.putExtra("title", "医院动态");
		i.putExtra("type", "信息公告");
		startActivity(i);
	}
}
