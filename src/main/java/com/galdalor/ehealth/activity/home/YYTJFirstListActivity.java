/*
 * Shows one category of checkup packages, chosen by the "tcfl" extra, as a paged list that grows
 * at the bottom. Every onResume and every pull past the end of the list runs a LoadTjtcListTask.
 * The task shows a blocking dialog and fetches page mCurrentPage of size mPageSize from
 * TjtcService on a background thread, storing the result in dataList. Back on the main thread it
 * appends that list to the adapter and advances the page. An empty or null result instead posts
 * message 1 to MyHandler.
 */
package com.galdalor.ehealth.activity.home;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.widget.Button;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.YYTJFirstListViewAdapter;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.module.TjtcListModel;
import com.galdalor.ehealth.service.TjtcService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YYTJFirstListActivity extends BaseActivity {

    private Context mContext;
    private TitleLayoutEx titleLayoutEx;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private List<TjtcListModel> dataList;
    private YYTJFirstListViewAdapter mAdapter;
    private ProgressDialog mDialog;
    private int mPageSize = 10;
    /**
     * The 1-based page to request next. It grows only after a non-empty load, so every load after
     * the first asks for the following page.
     */
    private int mCurrentPage = 1;
    private Button bt_tstc, bt_jctc;
    private int tcfl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yytj_list);
        mContext = this;
        // The category comes from the launching group, which passes 1 or 2. If the extra is
        // absent, category 1 is used.
        tcfl = getIntent().getIntExtra("tcfl", 1);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setTitle("查询数据中");
        mDialog.setMessage("查询套餐数据中...");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_fycx_list);
        // PULL_FROM_END makes a pull at the bottom of the list the way to load more rows.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        dataList = new ArrayList<TjtcListModel>();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time before the next page is
                // requested.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                YYTJFirstListActivity.MyHandler handler = new YYTJFirstListActivity.MyHandler(getMainLooper());
                LoadTjtcListTask task = new LoadTjtcListTask(AppCfg.getInstatce(YYTJFirstListActivity.this).getString("pref_key_token", ""), handler);
                task.execute();
            }
        });
        // Reaching the last row triggers nothing; only an explicit pull loads more.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            public void onLastItemVisible() {
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new YYTJFirstListViewAdapter(mContext);
        actualListView.setAdapter(mAdapter);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume loads another page. Since mCurrentPage has already advanced, returning to
        // the screen appends page 2, then 3, rather than reloading page 1.
        YYTJFirstListActivity.MyHandler handler = new YYTJFirstListActivity.MyHandler(getMainLooper());
        LoadTjtcListTask task = new LoadTjtcListTask(AppCfg.getInstatce(this).getString("pref_key_token", ""), handler);
        task.execute();
    }

    /**
     * Receives the result signal on the main looper. what 1 means the load returned nothing, and
     * no action is taken for it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public class MyHandler extends Handler {
        private MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;

            }
        }
    }

    private class LoadTjtcListTask extends AsyncTask<String, String, String> {
        String token;
        YYTJFirstListActivity.MyHandler handler;

        public LoadTjtcListTask(String token, YYTJFirstListActivity.MyHandler handler) {
            super();
            this.handler = handler;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            mDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. The page parameters are read from the activity's fields at
            // the moment the task runs.
            TjtcService ts = new TjtcService();
            ResultModel<List<TjtcListModel>> rm = ts.getTjTcList(tcfl, mCurrentPage, mPageSize);
            dataList = new ArrayList<TjtcListModel>();
            // The service's list replaces dataList entirely, and onPostExecute reads it back on
            // the main thread.
            dataList = rm.getData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // For example, with mCurrentPage 1 and 10 rows returned, the rows are appended and the
            // page becomes 2. With 0 rows or null, the page stays at 1 and message 1 is sent.
            if (dataList != null && dataList.size() > 0) {
                mAdapter.addData(dataList);
                mAdapter.notifyDataSetChanged();
                mCurrentPage++;
            } else {
                handler.sendEmptyMessage(1);
            }

            // Called in both branches, so the pull-to-refresh animation always stops and the
            // dialog always closes.
            mPullRefreshListView.onRefreshComplete();
            mDialog.dismiss();
        }

    }
}
