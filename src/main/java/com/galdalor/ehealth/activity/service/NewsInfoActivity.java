/*
 * Shows a paged, pull-to-refresh list of information items of one type, and opens a tapped item in
 * WebActivity. onCreate reads the title and type from the launching intent, wires up the list and
 * starts the first load. Each later pull starts another GetDataTask. The refresh listener and the
 * task share mLoading, so only one load runs at a time. currentPage counts the pages already
 * appended, so each request asks for page currentPage + 1. Loaded items are appended to the
 * adapter and never replace earlier ones.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.adapter.NewsListViewInfoAdapter;
import com.galdalor.ehealth.module.InfoModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.InfoService;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class NewsInfoActivity extends Activity implements
        AdapterView.OnItemClickListener {
    private PullToRefreshListView mPullRefreshListView;
    static final int MENU_MANUAL_REFRESH = 0;
    static final int MENU_DISABLE_SCROLL = 1;
    static final int MENU_SET_MODE = 2;
    static final int MENU_DEMO = 3;
    private String mTitle;
    // 信息的类型
    private String mType;
    /**
     * Holds every page loaded so far, in arrival order; list positions index into it after the
     * header offset.
     */
    private NewsListViewInfoAdapter mAdapter;
    private TitleLayoutEx titleEx;


    // 当前页
    private int currentPage = 0;
    // 每页长度
    private int pageSize = 10;
    // 是否有加载任务正在进行
    private boolean mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_info);
        // The extras must carry "title" and "type"; mType chooses which information list the
        // service returns.
        Bundle bundle = getIntent().getExtras();
        mTitle = bundle.getString("title");
        mType = bundle.getString("type");
        TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
        titleLayout.setBack();
        titleLayout.setTitle(mTitle);
        titleLayout.setHome();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // BOTH lets a pull at either end call onRefresh. The listener ignores the direction, so a
        // pull from the top also loads the next page rather than reloading from the start.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);

                        // Do work to refresh the list here.
                        if (mLoading) {
                            // A pull made during a running load only updates the timestamp label;
                            // the running task's onRefreshComplete ends the refreshing state.
                            return;
                        }
                        mLoading = true;
                        new GetDataTask().execute();
                    }
                });

        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {

                    }
                });

        ListView actualListView = mPullRefreshListView.getRefreshableView();

        mAdapter = new NewsListViewInfoAdapter(this);
        actualListView.setAdapter(mAdapter);
        actualListView.setOnItemClickListener(this);

        // The first load is started directly, without a pull, so the list fills when the screen
        // opens.
        mLoading = true;
        new GetDataTask().execute();
    }

    /**
     * The pull-to-refresh list puts a header row at position 0, so tapping the first data row
     * gives position 1, which maps to adapter index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        Intent intent = new Intent(NewsInfoActivity.this, WebActivity.class);
        // 有header的原因所以要-1
        intent.putExtra("title",
                mAdapter.getItem(position - 1).getInfoTitle());
        intent.putExtra("url", mAdapter.getItem(position - 1).getUrl());
        Log.e("mAdapter.getItem(position - 1).getUrl()",
                mAdapter.getItem(position - 1).getUrl());
        startActivity(intent);
    }

    /**
     * The fetched result is kept in infoAdd rather than returned; the String[] result type is
     * unused and always null.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        ResultModel<List<InfoModel>> infoAdd;

        InfoService infoService = new InfoService();

        public GetDataTask() {
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Pages are numbered from 1 here. For example, with currentPage at 2 this requests
            // page 3 with 10 items.
            infoAdd = infoService.getInfoList(mType, pageSize,
                    currentPage + 1);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String[] result) {
            // A null result or an empty page leaves currentPage unchanged, so the next pull asks
            // for the same page again.
            if (infoAdd != null) {
                if (infoAdd.getData().size() > 0) {
                    mAdapter.addData(infoAdd.getData());
                    mAdapter.notifyDataSetChanged();
                    currentPage++;
                }
            }

            // Cleared on success and failure alike, so a failed load does not block later pulls.
            mLoading = false;
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
