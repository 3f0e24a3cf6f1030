/*
 * Shows a doctor's consultation records as a paged list split into three tabs by status, using a
 * pull-up gesture to load more. Background tasks call ZXZXService.getAdviceList with the current
 * doctorId, page, page size and status, then turn each returned JSON record into a row map in the
 * shared data list. A refresh (on resume or on a tab click) resets the page to 1, empties data and
 * builds a new adapter. A load-more task increments the page and appends to data, notifying that
 * adapter if it exists. Tapping a row opens a detail screen chosen by the current status tab.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咨询记录
 */


public class ZXZXJLActivity extends BaseActivity {
    private PullToRefreshListView mPullRefreshListView;
    private SimpleAdapter adapter;
    private ProgressDialog myDialog;
    private TextView tv_left, tv_cen, tv_right;
    private ZXZXService service;
    private JSONObject jsonObject;
    /**
     * Page number sent to the service; refreshes reset it to 1 and each pull-up adds one before
     * requesting.
     */
    private int curPage = 1;
    private TitleLayoutEx titleEx;
    /**
     * Page size sent with every request; the load-more check against 15 assumes this same value.
     */
    private String pageSize = "15";
    /**
     * Current tab code, "1", "2" or "3", sent as the status filter and used to pick the row label
     * and the screen opened on click.
     */
    private String status = "1";
    /**
     * Rows shown by the list, one map per record, keyed by the names that the SimpleAdapter binds
     * to the item views.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Stays true while more pages may exist; set false after a page shorter than 15 rows and set
     * true again by each refresh.
     */
    private boolean dataBoolean = true;
    private String doctorId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxzx_jl);

        // 实例化loading进度条对象
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle("正在加载");
        myDialog.setMessage("请稍后");
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(false);

        // Taken from the "id" extra, passed to every list request and forwarded as "doctorId" when
        // a row is opened.
        doctorId = getIntent().getStringExtra("id");

        // 标题栏
        titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
        titleEx.setTitle("咨询列表");
        titleEx.setBack();
        titleEx.setHome();

        tv_left = (TextView) findViewById(R.id.tv_left_zxzx_jl);
        tv_cen = (TextView) findViewById(R.id.tv_center_zxzx_jl);
        tv_right = (TextView) findViewById(R.id.tv_right_zxzx_jl);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list_zxzx_jl);

        tv_left.setOnClickListener(new TabClickListener());
        tv_cen.setOnClickListener(new TabClickListener());
        tv_right.setOnClickListener(new TabClickListener());

        // Only pulling up from the end of the list is enabled, so the gesture means load the next
        // page, not reload.
        PullToRefreshBase.Mode mCurrentMode = PullToRefreshBase.Mode.PULL_FROM_END;
        mPullRefreshListView.setMode(mCurrentMode);

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // The page is advanced before the task reads curPage, so the first pull
                        // after a refresh asks for page 2.
                        curPage++;
                        new LoadMoreAdviceTask(doctorId).execute();
                    }
                });

        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("doctorId", doctorId);
                // Status "1" opens ZXZXWDTYActivity; "2" and "3" both open ZXZXPJActivity, and "3"
                // also passes status "3" so that screen can tell the two apart.
                if(status.equals("1")){
                    // The click position is reduced by one before indexing data, so the list is
                    // taken to report each record one place after its index.
                    intent.putExtra("id", data.get(position - 1).get("id"));
                    intent.setClass(ZXZXJLActivity.this, ZXZXWDTYActivity.class);
                    startActivity(intent);
                }else if(status.equals("2"))
                {
                    intent.putExtra("id", data.get(position - 1).get("id"));
                    intent.setClass(ZXZXJLActivity.this, ZXZXPJActivity.class);
                    startActivity(intent);
                }else{
                    intent.putExtra("status", "3");
                    intent.putExtra("id", data.get(position - 1).get("id"));
                    intent.setClass(ZXZXJLActivity.this, ZXZXPJActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        // Resetting to page 1 here reloads the current tab whenever the screen comes back, so
        // changes made in a detail screen show up.
        curPage = 1;
        RefreshAdviceTask rat = new RefreshAdviceTask(doctorId);
        rat.execute();
        super.onResume();
    }

    /**
     * 这里是上拉加载更多
     */
    private class LoadMoreAdviceTask extends AsyncTask<String, String, String> {
        private String doctorId;

        public LoadMoreAdviceTask(String doctorId) {
            this.doctorId = doctorId;
        }

        @Override
        protected String doInBackground(String... params) {

            // The response is stored in the shared jsonObject field, which onPostExecute reads
            // back on the UI thread.
            service = new ZXZXService();
            // 获取咨询列表
            jsonObject = service.getAdviceList(doctorId, curPage + "", pageSize, status);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Rows are only handled when ret is "1"; any other reply leaves data as it was, but
            // the refresh indicator and dialog are still cleared below.
            if (jsonObject.optString("ret").equals("1")) {
                JSONArray list = jsonObject.optJSONArray("list");
                // Once a short page has been seen, further pulls add nothing and show a "no new
                // content" alert instead; curPage has still been advanced.
                if (dataBoolean) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject listData = list.optJSONObject(i);
                        // 拼接数据
                        HashMap<String, String> mp = new HashMap<String, String>();
                        mp.put("ysxm", listData.optString("doctor"));
                        mp.put("bt", listData.optString("adviceTitle"));
                        mp.put("ksmc", listData.optString("department"));
                        mp.put("sj", listData.optString("publishDate"));
                        mp.put("id", listData.optString("id"));
                        // The row label follows the current tab: "1" awaiting reply, "2" awaiting
                        // evaluation, anything else evaluated.
                        if(status.equals("1")){
                            mp.put("zt", "待回复");
                        }else if(status.equals("2")){
                            mp.put("zt", "待评价");
                        }else{
                            mp.put("zt", "已评价");
                        }

                        data.add(mp);
                    }
                } else {
                    DialogUtil.showAlertDialog(ZXZXJLActivity.this, "提示", "暂无新内容");
                }
                // A page of fewer than 15 rows is treated as the last one; for example 9 rows are
                // appended, and the next pull only shows the alert.
                if (list.length() < 15) {
                    dataBoolean = false;
                }
            }
            // 通知刷新
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Ends the pull-up animation so the list can be pulled again.
            mPullRefreshListView.onRefreshComplete();
            myDialog.dismiss();

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
        }
    }

    /**
     * 这里是刷新
     */
    private class RefreshAdviceTask extends AsyncTask<String, String, String> {

        private String doctorId;

        public RefreshAdviceTask(String doctorId) {
            this.doctorId = doctorId;
        }

        @Override
        protected String doInBackground(String... params) {

            service = new ZXZXService();
            // 获取咨询列表
            jsonObject = service.getAdviceList(doctorId, curPage + "", pageSize, status);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (jsonObject.optString("ret").equals("1")) {

                // Empties the list in place before the new first page is added.
                data.removeAll(data);
                // A refresh starts paging over, so more pages may exist again.
                dataBoolean = true;
                JSONArray list = jsonObject.optJSONArray("list");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject listData = list.optJSONObject(i);
                    // 拼接数据
                    HashMap<String, String> mp = new HashMap<String, String>();
                    mp.put("ysxm", listData.optString("doctor"));
                    mp.put("bt", listData.optString("adviceTitle"));
                    mp.put("ksmc", listData.optString("department"));
                    mp.put("sj", listData.optString("publishDate"));
                    mp.put("id", listData.optString("id"));

                    if(status.equals("1")){
                        mp.put("zt", "待回复");
                    }else if(status.equals("2")){
                        mp.put("zt", "待评价");
                    }else{
                        mp.put("zt", "已评价");
                    }
                    data.add(mp);
                }

                // A new adapter is built over the same data list on each successful refresh,
                // mapping ysxm, bt, ksmc, sj and zt to the item text views in that order.
                adapter = new SimpleAdapter(ZXZXJLActivity.this, data,
                        R.layout.zxzx_jl_tem, new String[]{"ysxm", "bt", "ksmc","sj","zt"}, new int[]{R.id.tv_zxzx_jl_ysmx,R.id.tv_zxzx_jl_bt,
                        R.id.tv_zxzx_jl_ksmc,R.id.tv_zxzx_jl_sj,R.id.tv_zxzx_jl_zt});
                ListView actualListView = mPullRefreshListView
                        .getRefreshableView();
                actualListView.setAdapter(adapter);
            }

            // Dismissed whether or not the request succeeded, so the non-cancelable dialog never
            // stays open.
            myDialog.dismiss();

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tapped tab gets the highlight background and white text while the other two are
            // reset, then status is switched and page 1 of that status is reloaded.
            if (v == tv_left) {
                tv_left.setBackgroundResource(R.drawable.zxzx_jl);
                tv_left.setTextColor(tv_left.getResources().getColor(R.color.white));
                tv_cen.setTextColor(tv_cen.getResources().getColor(R.color.zxzxjl));
                tv_right.setTextColor(tv_left.getResources().getColor(R.color.zxzxjl));
                tv_cen.setBackgroundResource(0);
                tv_right.setBackgroundResource(0);
                status = "1";
                curPage = 1;
                RefreshAdviceTask rat = new RefreshAdviceTask(doctorId);
                rat.execute();
            } else if (v == tv_cen) {
                tv_left.setTextColor(tv_left.getResources().getColor(R.color.zxzxjl));
                tv_cen.setTextColor(tv_cen.getResources().getColor(R.color.white));
                tv_right.setTextColor(tv_left.getResources().getColor(R.color.zxzxjl));
                tv_left.setBackgroundResource(0);
                tv_cen.setBackgroundResource(R.drawable.zxzx_jl);
                tv_right.setBackgroundResource(0);
                status = "2";
                curPage = 1;
                RefreshAdviceTask rat = new RefreshAdviceTask(doctorId);
                rat.execute();
            } else if (v == tv_right) {
                tv_left.setTextColor(tv_left.getResources().getColor(R.color.zxzxjl));
                tv_cen.setTextColor(tv_cen.getResources().getColor(R.color.zxzxjl));
                tv_right.setTextColor(tv_left.getResources().getColor(R.color.white));
                tv_left.setBackgroundResource(0);
                tv_cen.setBackgroundResource(0);
                tv_right.setBackgroundResource(R.drawable.zxzx_jl);
                status = "3";
                curPage = 1;
                RefreshAdviceTask rat = new RefreshAdviceTask(doctorId);
                rat.execute();
            }
        }
    }
}
