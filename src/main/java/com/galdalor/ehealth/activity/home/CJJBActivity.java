/*
 * Shows a paged list of common diseases. onCreate starts a CJJBTask for page 1, and each time the
 * last row becomes visible another task fetches the page held in curPage. Each task collects its
 * page on a worker thread. Then, on the UI thread, it advances curPage, appends the rows to
 * datalist, and either creates the SimpleAdapter or notifies it. Tapping a row opens
 * CjjbMsgActivity with that disease's jbid and jbmc.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CJJBActivity  extends BaseActivity{
	
	private TitleLayoutEx titleEx;
	private HomeService homeService;
	private ProgressDialog myDialog;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The next page to request, starting at 1; only onPostExecute advances it, after a page has
	 * arrived.
	 */
	private int curPage=1;
	/**
	 * Rows requested per page.
	 */
	private int pageSize=15;
	
	private ArrayList<HashMap<String,String>> datalist = new ArrayList<HashMap<String,String>>();
	private SimpleAdapter simpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jbk_common);

		myDialog=new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		titleEx = (TitleLayoutEx) findViewById(R.id.cjjb_head);
		titleEx.setTitle("常见疾病");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.cjjbList);
		
		
		// Page number and size are passed as strings because the task and HomeService.getCjjb take
		// them that way.
		CJJBTask task =new CJJBTask(Integer.toString(curPage), Integer.toString(pageSize));
		task.execute();
		
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				//加载下一页的数据					
				CJJBTask task =new CJJBTask(Integer.toString(curPage), Integer.toString(pageSize));
				// Uses curPage as it stands at the moment of scrolling, for example 2 once the
				// first page has loaded.
				task.execute();
			}
		});
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent();				
				// Click positions are one ahead of datalist indexes, so a click at position 1
				// reads datalist.get(0).
				intent.putExtra("jbid", datalist.get(position-1).get("jbid"));
				intent.putExtra("jbmc", datalist.get(position-1).get("jbmc"));
				intent.setClass(CJJBActivity.this, CjjbMsgActivity.class);
				startActivity(intent);
			}
			
		});	

	}


private class CJJBTask extends AsyncTask<String, String, String>{
		String curPage;
		String pageSize;
		/**
		 * A per-task buffer filled in the background; datalist itself is only changed in
		 * onPostExecute on the UI thread.
		 */
		ArrayList<HashMap<String,String>> page = new ArrayList<HashMap<String,String>>();
	
		public CJJBTask (String curPage, String pageSize){	
			this.curPage=curPage;
			this.pageSize=pageSize;
		}
	
		@Override
		protected String doInBackground(String... params) {
			homeService=new HomeService();
			// Each page is fetched on the worker thread and appended in onPostExecute, so datalist
			// grows across loads and is never cleared here.
			page.addAll(homeService.getCjjb(curPage, pageSize));
			
			return null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// Advanced after every completed task, whatever the page held, so the next scroll
			// requests the following page.
			CJJBActivity.this.curPage=CJJBActivity.this.curPage+1;
			datalist.addAll(page);
			// After the first load the adapter already wraps datalist, so notifying it is enough
			// to show the appended rows.
			if (simpleAdapter != null) {
				simpleAdapter.notifyDataSetChanged();
				return;
			}
			// The adapter is built once over the whole accumulated datalist, not just the latest
			// page.
			simpleAdapter = new SimpleAdapter(CJJBActivity.this, datalist,
	                R.layout.jbk_common_item, new String[]{"jbmc"},new int[]{R.id.cjjbItem });
			
			mPullRefreshListView.setAdapter(simpleAdapter);
			
			
			
		}
	
		@Override
		protected void onPreExecute() {
			// The blocking dialog appears for every page, including pages loaded by scrolling.
			myDialog.show();
			super.onPreExecute();
		}
	}
}
