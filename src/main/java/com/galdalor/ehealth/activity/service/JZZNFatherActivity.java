/*
 * Hosts child activities as swipeable pages of a ViewPager inside this ActivityGroup, with a
 * circle indicator. onCreate reads the "type" extra and starts InitThread, which fetches the
 * JZZNModel list for that type off the main thread and then posts message 1 to MyHandler on the
 * main looper. The handler builds the pages: a JZZNListActivity page first, then one
 * WebActivityNoTitle page per model carrying its url and title. refreshViewPager later replaces
 * the pages with a picture page and a list page for a given sex value. It needs viewPager and
 * mIndicator, which are set only when that first message is handled.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.WebActivityNoTitle;
import com.galdalor.ehealth.module.JZZNModel;
import com.galdalor.ehealth.service.JZZNListService;
import com.indicator.CirclePageIndicator;
import com.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class JZZNFatherActivity extends ActivityGroup {

	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	protected ViewPager viewPager;
	private List<View> views; // Tab页面列表
	private Context mContext;
	private PageIndicator mIndicator;

	private TextView tvks;

	private String type;

	private ProgressDialog myDialog;

	private ArrayList<JZZNModel> jzznArray;

	/**
	 * Suffix for child activity ids; every page start bumps it, so each "subActivity"+index id is
	 * new. It starts at 1 and is bumped in onCreate, so the first page gets the id subActivity2.
	 */
	private int index =1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_jzzn_father);

		mContext = this;		
		
		index++;
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			type = bd.getString("type");
		}
		// 先取得类别再载入，后台任务才能读到它
		InitThread it = new InitThread();
		it.execute();

		// Used only by DelayThread in refreshViewPager; InitThread never shows it.
		myDialog = new ProgressDialog(mContext);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(this.getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		

	}

	/**
	 * 当男人女人切换时调用
	 * 
	 * @param sex
	 */
	public void refreshViewPager(int sex) {
		// The new list replaces the one built by the handler, and the adapter created below holds
		// this list.
		views = new ArrayList<View>();
		// Shows the spinner for about one second; the page rebuild below runs synchronously and
		// does not wait for the task.
		DelayThread dt = new DelayThread();
		dt.execute();

		Bundle bd = new Bundle();
		bd.putInt("sex", sex);
		Intent picIntent = new Intent(this, ZNFJPicActivity.class);
		picIntent.putExtras(bd);
		// Ends the child activities of the previous page set before the two new ones start, so old
		// pages' activities are not kept under the group.
		getLocalActivityManager().removeAllActivities();
		views.add(getView(index, picIntent));
		index++;
		
		Intent listIntent = new Intent(this, ZNFJListActivity.class);
		listIntent.putExtras(bd);
		views.add(getView(index, listIntent));
		index++;

		viewPager.removeAllViews();
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * Starts the intent as a child activity under the given id through the LocalActivityManager
	 * and returns that window's decor view as a pager page. FLAG_ACTIVITY_CLEAR_TOP is added to
	 * the caller's own intent object.
	 */
	public View getView(int id, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = getLocalActivityManager().startActivity(
				"subActivity" + id, intent);
		return subActivity.getDecorView();
	}

	/**
	 * 切换男人女人时，需要延迟执行
	 */
	class DelayThread extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (myDialog != null && myDialog.isShowing())
					myDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}
	}

	class InitThread extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

		}

		@Override
		protected String doInBackground(String... params) {
			try {
			
				// getData() is cast to ArrayList; if the service returns another List type, the
				// cast throws and the catch below still posts message 1.
				JZZNListService js = new JZZNListService();
				jzznArray = (ArrayList<JZZNModel>) js.getMGList(type).getData();
				MyHandler handler = new MyHandler(getMainLooper());
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				// Posting on failure still builds the pager, then with only the list page if
				// jzznArray is still null.
				new MyHandler(getMainLooper()).sendEmptyMessage(1);
			}
			return null;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class MyHandler extends Handler {
		private MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				try {
					viewPager = (ViewPager) JZZNFatherActivity.this.findViewById(R.id.vPager);
					views = new ArrayList<View>();
					
				
					//查看列表信息
					Intent intent = new Intent();
					intent.putExtra("type", type);
					intent.setClass(mContext , JZZNListActivity.class);
					// The list page is always page 0, so the web pages start at position 1.
					views.add(getView(index, intent));
					index++;
					
					if (jzznArray != null && jzznArray.size() > 0) 
					{						
						for (int i = 0; i < jzznArray.size(); i++) {
							// 载入web界面
							Intent webIntent = new Intent(mContext,
									WebActivityNoTitle.class);
							webIntent.putExtra("url", jzznArray.get(i).getUrl());
							webIntent.putExtra("title", jzznArray.get(i).getInfoTitle());
							views.add(getView(index, webIntent));
							index++;
						}			
					}
	
					viewPager.setAdapter(new MyViewPagerAdapter(views));
					viewPager.setCurrentItem(0);
					viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	
					// The indicator is bound after the adapter is set, so it reads the full page
					// count.
					mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
					mIndicator.setViewPager(viewPager);
					
				} catch (Exception e) {
					e.printStackTrace();
				}		
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 选项卡改变
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Start and end positions for the tab animation. For example, with offset 10 and bmpW 50,
		 * one is 70 and two is 140, so going from page 0 to page 2 translates from 10 to 140.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("arg0-2:" + arg0);
			// 文字更改
			if (tvks != null) {
				if (arg0 == 0) {
					tvks.setText(getResources().getString(R.string.shentibuwei));
				} else {
					tvks.setText(getResources().getString(R.string.liebiao));
				}
			}
			Animation animation = null;
			// Only pages 0 to 2 have positions; selecting any other page, or a repeat of the
			// current one, leaves animation null.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Updated after the switch, so the next selection starts from this page's position.
			currIndex = arg0;
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
			}
		}

	}

	/**
	 * 内部类
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Added at index 0 of the container; the view itself is returned as the key, which is
			// why isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);
			System.out.println("instantiateItem:" + position);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
