/*
 * Shows the signed-in user's appointment records as a paged list with pull-to-refresh, load-more
 * and tap-through to a detail screen. Two AsyncTasks fetch pages from HomeService using the token
 * stored under "pref_key_token". Both write into the shared fields data, list and adapter and read
 * the activity's curPage. tjjlTask loads one page: it replaces the rows when curPage is 1 and
 * appends otherwise. tjjlsxTask reloads every page from 1 up to curPage after a pull. onResume
 * resets to page 1, so returning from the detail screen re-reads the first page.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约记录列表界面
 */
public class TJJLActivity extends BaseActivity{
	
	private TitleLayoutEx titleEx;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Built on the first successful page-1 load, and reused by later pages and by refreshes, which
	 * only call notifyDataSetChanged on it.
	 */
	private SimpleAdapter adapter;
	/**
	 * Backing rows for the adapter, each holding the keys tcmc, xm, jcrq, id and flag; tasks
	 * change it only in onPostExecute, on the UI thread.
	 */
	ArrayList<HashMap<String, String>> list;
	
	/**
	 * Latest server response, written in a task's doInBackground and read in its onPostExecute; a
	 * later task overwrites it.
	 */
	private JSONObject data;
	private HomeService homeService;
	
	//初始化页数
	private int curPage = 1;
	//初始化每一页的大小
	private int pageSize = 8;
	//是否是第一页的列表
	private boolean curPageboolean = true;
	
	/**
	 * Spinner shared by both tasks; it is not cancelable, so it blocks the screen until
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog myDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjjl);
		
		//进度条初始化
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_tjjl_head);
		
		titleEx.setTitle("预约记录");
		
		// 添加返回按钮
		titleEx.setBack();
		// The back arrow goes to WYTJActivity with FLAG_ACTIVITY_CLEAR_TOP and then finishes,
		// rather than simply popping this screen.
		titleEx.getLeftImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TJJLActivity.this,
								WYTJActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
		
		// 返回到首页
		titleEx.setImageResource(titleEx.getRightImageView(),
				R.drawable.home);
		titleEx.setHome();
		
		list = new ArrayList<HashMap<String,String>>();
		
		// 设置PulLToRefresh相关的数据
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_tjjl);
		
		// 设置刷新接口
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Formats the current time as an abbreviated date plus time, shown as the
						// pull header's last-updated label.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						
						// Empties the rows and notifies the adapter first, so the list never shows
						// stale rows while the reload runs.
						list.removeAll(list);
						if (adapter != null) adapter.notifyDataSetChanged();
						// Refresh keeps curPage and reloads every page seen so far; with curPage 3
						// and pageSize 8 it requests pages 1, 2 and 3, up to 24 rows.
						tjjlsxTask hzTask = new tjjlsxTask(
								Integer.toString(curPage),Integer.toString(pageSize),
								AppCfg.getInstatce(
										MyApplication.getInstance().getApplicationContext()).getString("pref_key_token", ""
								    	));
						hzTask.execute();
					}
			
		});
		
		// 设置加载更多
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Advances the page before the request, so the next page is fetched and
						// tjjlTask appends it instead of replacing rows.
						curPage++;
						tjjlTask hzTask = new tjjlTask(Integer.toString(curPage),Integer.toString(pageSize),
								AppCfg.getInstatce(
										MyApplication.getInstance().getApplicationContext()).getString("pref_key_token", ""
								    	));
						hzTask.execute();
					}
				});
		
		//定义点击列表item事件，跳转到预约记录详情界面
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(TJJLActivity.this, TJJLXQActivity.class);
				// Subtracts one from position, so the first record (list index 0) is at position
				// 1, behind the refreshable list's leading header row.
				intent.putExtra("id", list.get(position-1).get("id"));
				startActivity(intent);
			}
		});
	}
	
	@Override  
    protected void onResume() {  
		// 每次回到界面从第一页重新加载, 状态随之更新(如取消预约后)
		curPage = 1;
		// Because curPage is now 1, this task's onPostExecute clears the list and installs a fresh
		// adapter.
		tjjlTask hzTask = new tjjlTask(Integer.toString(curPage),Integer.toString(pageSize),
				AppCfg.getInstatce(
						MyApplication.getInstance().getApplicationContext()).
						getString("pref_key_token", ""));
		hzTask.execute();
        super.onResume();  
    }  
	
	/**
	 * 显示预约列表
	 */
	private class tjjlTask extends AsyncTask<String, String, String>{
		/**
		 * Page number, page size and token are carried as strings, as passed on to
		 * HomeService.getTjYyjlList.
		 */
		private String curPage;
		private String pageSize;
		private String token;
		
		public tjjlTask(String curPage,String pageSize, String token) {
			this.curPage = curPage;
			this.pageSize = pageSize;
			this.token = token;
		}

		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			data = homeService.getTjYyjlList(curPage, pageSize,token);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A "ret" of "1" means success; any other value shows the server's "msg" as a toast
			// and leaves the rows unchanged.
			if (data.optString("ret").equals("1")) {
				// 第一页替换原有的行
				if (TJJLActivity.this.curPage == 1) {
					// Page 1 replaces the existing rows; this checks the activity's current
					// curPage, not the string copy held by the task.
					list.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				// An empty page adds nothing and leaves the adapter unchanged.
				if (data.optJSONArray("list").length() > 0) {

					JSONArray objList = data.optJSONArray("list");

					for (int i = 0; i < objList.length(); i++) {
						try {
							JSONObject dpObj = (JSONObject) objList.get(i);
							HashMap<String, String> mp = new HashMap<String, String>();
							mp.put("tcmc", dpObj.optString("tcmc"));
							mp.put("xm", dpObj.optString("xm"));
							mp.put("jcrq", dpObj.optString("jcrq"));
							mp.put("id", dpObj.optString("id"));
							// Maps flag "0", "1" and "2" to booked, examined and cancelled labels;
							// any other value leaves that row with no flag entry.
							if(dpObj.optString("flag").equals("0"))
				    		{
				    			mp.put("flag", "已预约");
				    		}else if(dpObj.optString("flag").equals("1"))
				    		{
				    			mp.put("flag", "已体检");
				    		}else if(dpObj.optString("flag").equals("2"))
				    		{
				    			mp.put("flag", "已取消");
				    		}
							list.add(mp);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					//第一次加载第一页
					if(TJJLActivity.this.curPage != 1){
						//加载第一页外的其他页
						adapter.notifyDataSetChanged();
					}else{
						// Binds tcmc, xm, jcrq and flag to the four item TextViews; id is kept
						// only for the item click.
						adapter = new SimpleAdapter(TJJLActivity.this,list,R.layout.activity_tjjl_item,
								new String[] {"tcmc", "xm","jcrq","flag"}, new int[] {R.id.tv_tjjl_tcmc,R.id.tv_tjjl_xm,R.id.tv_tjjl_jcrq,R.id.tv_tjjl_flag });
						
						((ListView) mPullRefreshListView.getRefreshableView()).setAdapter(adapter);
					}
				}
			}else{
				
				ToastUtil.showLongMessage(TJJLActivity.this, data.optString("msg"));
			}
			
			// Ends the pull-to-refresh indicator and hides the spinner on both branches, so
			// neither stays on screen after a failure.
			mPullRefreshListView.onRefreshComplete();
			myDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 首页刷新后初始化
	 */
	private class tjjlsxTask extends AsyncTask<String, String, String>{

		private String curPage;
		private String pageSize;
		private String token;
		private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		
		public tjjlsxTask(String curPage,String pageSize, String token) {
			this.curPage = curPage;
			this.pageSize = pageSize;
			this.token = token;
		}
		@Override
		protected String doInBackground(String... params) {		
			homeService = new HomeService();
			
			for (int i = 0; i < TJJLActivity.this.curPage; i++) {
				
			// Pages are numbered from 1, so loop index i requests page i+1; data ends up holding
			// the last page's response.
			data = homeService.getTjYyjlList(Integer.toString(i+1), pageSize,token);
			
			JSONArray objList = data.optJSONArray("list");
			// Stops at the first response that has no "list" array; rows already collected from
			// earlier pages are kept.
			if (objList == null) break;

			for (int j = 0; j < objList.length(); j++) {
				try {
					JSONObject dpObj = (JSONObject) objList.get(j);
					HashMap<String, String> mp = new HashMap<String, String>();
					mp.put("tcmc", dpObj.optString("tcmc"));
					mp.put("xm", dpObj.optString("xm"));
					mp.put("jcrq", dpObj.optString("jcrq"));
					mp.put("id", dpObj.optString("id"));
					if(dpObj.optString("flag").equals("0"))
		    		{
		    			mp.put("flag", "已预约");
		    		}else if(dpObj.optString("flag").equals("1"))
		    		{
		    			mp.put("flag", "已体检");
		    		}else if(dpObj.optString("flag").equals("2"))
		    		{
		    			mp.put("flag", "已取消");
		    		}
					rows.add(mp);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			  }
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Rows gathered off the UI thread are added to the shared list only here, on the UI
			// thread.
			list.addAll(rows);
			if (adapter != null) adapter.notifyDataSetChanged();
			// Success is judged from the last page fetched only; the adapter is then re-attached
			// so the reloaded rows are shown.
			if (data.optString("ret").equals("1")) {
				if (data.optJSONArray("list").length() > 0) {
					((ListView) mPullRefreshListView.getRefreshableView()).setAdapter(adapter);
				}
			}else{
				
				ToastUtil.showLongMessage(TJJLActivity.this, data.optString("msg"));
			}
			
			mPullRefreshListView.onRefreshComplete();
			myDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
