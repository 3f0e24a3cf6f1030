/*
 * Searches fee items by name and shows the matches in a pull-to-refresh list that loads one page
 * at a time. onCreate sets up the search button, a blocking progress dialog and the list, then
 * starts FYCXTask for the first page with an empty name. FYCXTask queries FyService off the UI
 * thread using the shared fields fymc, mPageSize and mCurrentPage. It then appends the page to the
 * adapter and advances the page. Pulling at the list end runs the same task for the next page, and
 * tapping a row opens a detail screen.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.LsitViewFyModelAdapter;
import com.galdalor.ehealth.module.FyModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.FyService;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FYCXActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private FyService fyService;
	private EditText fycx_mc;
	private Button fycx_ss;
	/**
	 * Latest fetched page, written in doInBackground on the worker thread and read in
	 * onPostExecute on the UI thread.
	 */
	private List<FyModel> addFyList;
	private LsitViewFyModelAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private String fymc=""; 
	private int mPageSize = 10; // 每次加载多少条数据
	/**
	 * Page number sent with the next request; it advances only after a non-empty page arrives, so
	 * an empty result requests the same page again on the next pull.
	 */
	private int mCurrentPage = 1; // 当前处于第几页
	private ProgressDialog myDialog;
	private TitleLayoutEx titlayoutEx;private ListView actualListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_fycx);
		fycx_mc=(EditText) findViewById(R.id.fycx_mc);
		fycx_ss=(Button) findViewById(R.id.fycx_ss);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_fycx_list);
		// Only the pull at the list end is enabled, so the gesture always means load more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 进度条
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);// 设置进度条是否为不明确
		// The dialog cannot be dismissed by the user, so they wait until onPostExecute dismisses
		// it after each task.
		myDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		
		// 设置点击事件
		fycx_ss.setOnClickListener(this);
		TitleLayoutEx titleLayoutEx=(TitleLayoutEx) findViewById(R.id.fycx_head);
		titleLayoutEx.setTitle("费用查询");
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();
		// Set a listener to be invoked when the list should be refreshed.
				mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Do work to refresh the list here.
						new FYCXActivity.FYCXTask().execute();
					}
				});
				mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	
					@Override
					public void onLastItemVisible() {	
						
					}
				});
				actualListView = (ListView) mPullRefreshListView.getRefreshableView();
				mAdapter = new LsitViewFyModelAdapter(this);
				actualListView.setAdapter(mAdapter);
				actualListView.setOnItemClickListener(this);
				// 启动异步任务 
				new FYCXTask().execute();
	}

	@Override
	public void onClick(View v) {
		if(v==fycx_ss){
			// Clearing the list and resetting the page keeps old results out of the new search.
			// For example, after three pages of an earlier name, the next request asks for page 1
			// of the new name.
			mAdapter.clear();
			fymc=fycx_mc.getText().toString().trim();
			mCurrentPage = 1; // 把当前页码更改为1
			new FYCXTask().execute();
		}
	}
	// 页面跳转
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			position = position - 1; // 因为是PullToRefreshListView, 所以要从1开始，而非0 。若为ListView，则要去掉此行
			Log.e("11eeeposition", position+"");
			// With the header counted, tapping the first data row gives position 1, which the line
			// above turns into adapter index 0.
			Intent intent = new Intent(FYCXActivity.this, ListViewDetailActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("title", mAdapter.getItem(position).getFymc());
			intent.putExtra("项目名称:",mAdapter.getItem(position).getFymc());
			intent.putExtra("项目价格:", mAdapter.getItem(position).getFydj());
			intent.putExtra("项目归并:", mAdapter.getItem(position).getFygb());
			startActivity(intent);
		}
	private class FYCXTask extends AsyncTask<String, String, String> {

		public FYCXTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			fyService = new FyService();
			ResultModel<List<FyModel>> fm = fyService.getFy(
					fymc, mPageSize, mCurrentPage);
			// Only the data list is kept; other fields of the result model are not looked at here.
			addFyList = fm.getData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (addFyList != null && addFyList.size() > 0) {
				mAdapter.addData(addFyList);
				mAdapter.notifyDataSetChanged();
				mCurrentPage++; // 把当前页码更改掉
			}

			// Runs whatever came back, so the pull indicator stops even when nothing was added.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
			myDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
	}
}
