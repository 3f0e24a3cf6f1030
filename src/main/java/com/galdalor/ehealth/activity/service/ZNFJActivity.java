/*
 * Smart triage screen. It hosts two child activities, a picture page and a list page, inside a
 * ViewPager with a circle indicator. Both children get a "sex" extra. The male and female buttons
 * restyle themselves and call refreshViewPager, which destroys the hosted children and starts
 * fresh ones with the new sex. The rebuild resets the pager to page 0, while DelayThread shows the
 * progress dialog for about a second. The page-change listener swaps the heading text and keeps
 * the indicator and currIndex in step with the selected page.
 */
package com.galdalor.ehealth.activity.service;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.indicator.CirclePageIndicator;
import com.indicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**智能分诊**/
public class ZNFJActivity extends ActivityGroup  {

	private ProgressDialog myDialog;
	private TitleLayoutEx titleLayoutEx;
	private Context mContext;
	private Button nanBtn;
	private Button nvBtn;
	private TextView tvks;
	/**
	 * Together with offset, read when MyOnPageChangeListener is constructed to compute its one and
	 * two offsets.
	 */
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * The last selected page. It selects the start point of the page animation and is reset to 0
	 * whenever the sex changes.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int currentSex;
	/**
	 * Suffix for local activity ids, so each started child gets a new id. initTabHost uses 1 and
	 * 2, leaving 3, and onCreate's increment makes it 4. The first refresh then uses 4 and 5 and
	 * leaves 6.
	 */
	private int index = 1;
	private PageIndicator mIndicator;  

	protected ViewPager viewPager; // android-support-v4中的滑动组件
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_zhinengfenjian);
		mContext = this;
		// Builds the pager for sex 1 before the title and dialog are set up; initTabHost also sets
		// currentSex to 1.
		initTabHost(1);
		index++;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.zhinengfenjian_head);
		titleLayoutEx.setTitle("智能分诊");
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();
		
		 //初始化提示框 
	    myDialog =new ProgressDialog(mContext);
	    myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    myDialog.setTitle(R.string.loading_title);
	    myDialog.setMessage(this.getResources().getString(R.string.loading_tip));
	    myDialog.setIndeterminate(false);
	    myDialog.setCancelable(false);
	}

	@SuppressWarnings("deprecation")
	private void initTabHost(int sex) {
		
		try {
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int tabWidth = screenWidth/3;

			viewPager = (ViewPager) findViewById(R.id.vPager);
			currentSex= 1;
			nanBtn = (Button) findViewById(R.id.bt_nan);
			nvBtn = (Button) findViewById(R.id.bt_nv);
			tvks = (TextView)findViewById(R.id.tv_mzks);
			nanBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					refreshViewPagerMan();
				}
			});
			
			nvBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					refreshViewPagerWoman();
				}
			});
			
			views = new ArrayList<View>();
			   Bundle b1 = new Bundle();
			   // One Bundle feeds both intents, so both child pages receive the same sex value.
			   b1.putInt("sex", sex);
			   Intent intent1 = new Intent(this,ZNFJPicActivity.class);
			   intent1.putExtras(b1);
			   views.add(getView(index, intent1));
			   index++;
			   Intent intent2 = new Intent(this,ZNFJListActivity.class);
			   intent2.putExtras(b1);
			   views.add(getView(index, intent2));
			   index++;
			   
			    // The pager gets its adapter before the indicator is attached, and the page
			    // listener is set last.
			    viewPager.setAdapter(new MyViewPagerAdapter(views));
			    viewPager.setCurrentItem(0);
			    mIndicator = (CirclePageIndicator)findViewById(R.id.indicator); 
			    mIndicator.setViewPager(viewPager);
			    viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			    
		} catch (Exception e) {
			e.printStackTrace();
		} 

		
	}
	
	
	/**
	 * 重新加载ViewPager
	 * @param sex
	 */
	public void refreshViewPager(int sex){
		   // Order matters here. The dialog task starts first and then the old children are
		   // destroyed. New children are started under fresh ids and the pager's old views are
		   // removed. The new adapter is installed and both pager and indicator are reset to page
		   // 0.
		   views = new ArrayList<View>();
		   DelayThread dt = new DelayThread();
		   dt.execute();
		   // Destroys every child this group has started, so the previous sex's pages do not keep
		   // running.
		   getLocalActivityManager().removeAllActivities();
		   Bundle b1 = new Bundle();
		   b1.putInt("sex", sex);
		   Intent intent1 = new Intent(this,ZNFJPicActivity.class);
		   intent1.putExtras(b1);
		   views.add(getView(index, intent1));
		   index++;
		   Intent intent2 = new Intent(this,ZNFJListActivity.class);
		   intent2.putExtras(b1);
		   views.add(getView(index, intent2));
		   index++;
		   // Drops the old decor views from the pager before the new adapter supplies
		   // replacements.
		   viewPager.removeAllViews();
		   viewPager.setAdapter(new MyViewPagerAdapter(views));
		   viewPager.setCurrentItem(0);
		   // The indicator is told about page 0 directly so its dot matches the reset pager.
		   mIndicator.onPageSelected(0);
	}
	
	/**
	 * 刷新到性别男
	 */
	@SuppressWarnings("deprecation")
	public void refreshViewPagerMan() {
		// Set before refreshViewPager so the new children receive this value.
		currentSex = 1;
		currIndex = 0;
		tvks.setText(getResources().getString(R.string.shentibuwei));
		nanBtn.setBackgroundResource(R.drawable.blue_btn_left_checked);
		nanBtn.setTextColor(Color.WHITE);
		nvBtn.setBackgroundResource(R.drawable.blue_btn_right_uncheck);
		nvBtn.setTextColor(this.getResources().getColor(R.color.stroke_blue));
		refreshViewPager(currentSex);
	}
	
	/**
	 * 刷新到性别女
	 */
	@SuppressWarnings("deprecation")
	public void refreshViewPagerWoman() {
		currentSex = 2;
		currIndex = 0;
		tvks.setText(getResources().getString(R.string.shentibuwei));
		nanBtn.setBackgroundResource(R.drawable.blue_btn_left_uncheck);
		nanBtn.setTextColor(this.getResources().getColor(R.color.stroke_blue));
		nvBtn.setBackgroundResource(R.drawable.blue_btn_right_checked);
		nvBtn.setTextColor(Color.WHITE);
		refreshViewPager(currentSex);
	}
	
	/**
	 * Does no loading work: the background step only sleeps 1000 ms. The dialog stays up for about
	 * that long while the rebuild runs on the UI thread, and dismissal is guarded by a null and
	 * isShowing check.
	 */
	class DelayThread extends AsyncTask<String, String, String> {
		
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}
		
		protected void onPostExecute(String result) {
			 try {
				 if (myDialog != null && myDialog.isShowing()) {
					 myDialog.dismiss();
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			super.onPostExecute(result);
		}
		
		protected String doInBackground(String... params) {
			 try { 
				 Thread.sleep(1000);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			return null;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		
		/**
		 * Computed once when the listener is created. For example, offset 10 and bmpW 100 give one
		 * = 120 and two = 240.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		/**
		 * 选中新页面时执行该函数
		 */
		@Override
		public void onPageSelected(int arg0)
		{
			System.out.println("arg0-2:"+arg0);
			// Page 0 shows the body-part heading, and every other page shows the list heading.
			if(arg0==0){
				tvks.setText(getResources().getString(R.string.shentibuwei));				
			}else{
				tvks.setText(getResources().getString(R.string.liebiao));
			}
			// Forwards the selection so the indicator dots follow the pager.
			mIndicator.onPageSelected(arg0);
			
			Animation animation = null;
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
			// Updated after the animation is chosen, so its start position reflects the previously
			// selected page.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);

		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}


	}
	
	
	/**
	 * Wraps a fixed list of views. instantiateItem inserts the view at position 0 of the container
	 * and returns the view itself as the key, so isViewFromObject is a plain identity check.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{  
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
	        container.addView(mListViews.get(position), 0);  
	        System.out.println("instantiateItem:"+position);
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

	/**
	 * Starts the intent as an embedded child under the id "subActivity" plus index and returns its
	 * window's decor view as a page. With distinct indexes, each call creates a separate child.
	 */
	public View getView(int index,Intent intent) {  
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        Window subActivity = getLocalActivityManager().startActivity("subActivity"+index, intent);  
        return subActivity.getDecorView();  
    } 
	
}
