/*
 * Shows a paged list of information articles of one type, chosen by the "title" and "type" extras
 * of the starting Intent. A tapped article opens in WebActivity. GetDataTask asks InfoService for
 * page currentPage + 1 on a worker thread, and on success appends the rows and advances
 * currentPage. mLoading is set before each task starts and cleared in onPostExecute, so only one
 * load runs at a time.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.adapter.ListViewInfoAdapter;
import com.galdalor.ehealth.module.InfoModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.InfoService;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class InfoActivity extends Activity implements
		AdapterView.OnItemClickListener {
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;

	private ListViewInfoAdapter mAdapter;
	/**
	 * Count of pages already loaded, starting at 0. The request adds 1, so the first call fetches
	 * page 1, and after two loaded pages the next call fetches page 3.
	 */
	private int currentPage = 0;
	private int pageSize = 10;
	// 是否有加载任务正在进行
	private boolean mLoading = false;

	/**
	 * Category key from the launching Intent, passed unchanged to every InfoService request.
	 */
	private String mType;
	private String mTitle;
	private PullToRefreshListView mPullRefreshListView;
	private TitleLayoutEx titleEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.service_info);
        Bundle bundle = this.getIntent().getExtras();
        mTitle = bundle.getString("title");
        mType = bundle.getString("type");
        TitleLayoutEx titleLayoutEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		// 设置标题
        titleLayoutEx.setBack();
        titleLayoutEx.setTitle(mTitle);
        titleLayoutEx.setHome();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Do work to refresh the list here.
				if (mLoading) {
					return;
				}
				mLoading = true;
				new GetDataTask().execute();
			}
		});
		
		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {	
				
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new ListViewInfoAdapter(this);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
		
		// 启动异步任务 
		mLoading = true;
		new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		ResultModel<List<InfoModel>> infoAdd;
		InfoService infoService = new InfoService();
		@Override
		protected String[] doInBackground(Void... params) {
			infoAdd = infoService.getInfoList(mType, pageSize, currentPage + 1);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A ret of "1" means success. Any other ret adds nothing and shows the returned
			// message in a long toast.
			if (infoAdd != null && infoAdd.getRet().equals("1")) {
				if (infoAdd != null && infoAdd.getData().size() > 0) {
					mAdapter.addData(infoAdd.getData());
					mAdapter.notifyDataSetChanged();
					currentPage++; // 把当前页码更改掉
				}
			} else if (infoAdd != null) {
				ToastUtil.showLongMessage(InfoActivity.this, infoAdd.getMsg());
			}
			// Cleared on success, failure and a null result alike, so later pulls can load again.
			mLoading = false;
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(InfoActivity.this, WebActivity.class);
        // The pull-to-refresh header takes list position 0, so 1 is subtracted: tapping position 1
        // opens adapter item 0.
        intent.putExtra("title", mAdapter.getItem(position - 1).getInfoTitle());
        intent.putExtra("url", mAdapter.getItem(position - 1).getUrl());
        startActivity(intent);
    }

}
