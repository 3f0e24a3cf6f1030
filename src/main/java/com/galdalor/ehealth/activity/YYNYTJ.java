/*
 * Lists doctors grouped under pinned department headers, with an in-place search over the rows
 * already loaded. onCreate reads type and title from the launching intent and starts
 * YYnigBoListTask, which uses the stored token to fetch rows into mListName on a worker thread.
 * Type "0" uses getDocByMy and any other value uses recommendDoctorList. setAdapterData turns
 * mListName into header and doctor items for ListViewNnlbAdapter, while the search box swaps in a
 * flat filtered list held in dataSeek. Row taps open FragmentDepartmentsDoctorMessage for the
 * chosen doctor, and scroll state changes toggle the adapter's busy flag.
 */
package com.galdalor.ehealth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorMessage;
import com.galdalor.ehealth.adapter.ListViewNnlbAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendDoctorItem;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.PinnedSectionListView;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class YYNYTJ extends BaseActivity implements AbsListView.OnScrollListener {
    // 推荐医生列表参数
    private HomeService homeService;
    private PinnedSectionListView mListview;
    private ListViewNnlbAdapter mListViewNnlbAdapter;
    /**
     * Starts empty, so a search before the fetch returns finds nothing and setAdapterData leaves
     * the list as it is. The task replaces this reference with the fetched list, whose maps hold
     * string values under keys such as doctorName, departmentCode and goodDisease.
     */
    private ArrayList<HashMap<String, String>> mListName = new ArrayList<HashMap<String, String>>();
    private ProgressDialog mDialog;

    // 推荐医生搜索参数
    private RelativeLayout rlRecommendSeek;
    private TextView tvRecommendCancel;
    private EditText recommendSeek;
    private Button recommendCancel;
    private String recommendSeekKey;
    /**
     * Filtered doctor items from the latest non-empty search; row taps index into it while the
     * search box has text.
     */
    private ArrayList<ListViewRecommendDoctorItem> dataSeek;

    //标题
    private String title;

    private TitleLayoutEx titleLayoutEx;
    private String type;

    class Wrapper {
        public ImageView recommendImage;// 医生头像
        public TextView tvTag;
        public TextView recommendName;// 医生姓名
        public TextView recommendTitle;// 医生职称
        public TextView recommenddepartment;
        public TextView doctorDes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yynytj);

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
        }


        Intent intent=getIntent();
        // The type extra must be present, because doInBackground calls equals on it. The title
        // extra serves both as the header text and as the statistics page name.
        type=intent.getStringExtra("type");
        title=intent.getStringExtra("title");
        // Must run before the listeners below, which are set on the views it looks up.
        initView();
        this.mListview = (PinnedSectionListView) findViewById(R.id.lv_yynytj);

        mListViewNnlbAdapter = new ListViewNnlbAdapter(this);
        mListview.setAdapter(mListViewNnlbAdapter);
        mListview.setOnScrollListener(this);

        titleLayoutEx=(TitleLayoutEx) this.findViewById(R.id.beishangguangzhou_head);
        titleLayoutEx.setTitle(title);
        titleLayoutEx.setBack();
        titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),R.drawable.icon_search);
        titleLayoutEx.getRightImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search bar replaces the search icon until the cancel text is tapped.
                rlRecommendSeek.setVisibility(View.VISIBLE);
                titleLayoutEx.getRightImageView().setVisibility(View.GONE);
            }
        });
        tvRecommendCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which rebuilds the full grouped
                // list.
                recommendSeek.setText("");
                setAdapterData();
                rlRecommendSeek.setVisibility(View.INVISIBLE);
                titleLayoutEx.getRightImageView().setVisibility(View.VISIBLE);
            }
        });
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setTitle(R.string.loading_title);
        mDialog.setMessage(getResources().getString(R.string.loading_tip));
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);

        recommendSeek = (EditText) findViewById(R.id.recommendSeek);// 推荐医生的搜索框
        recommendCancel = (Button) findViewById(R.id.recommendCancel);// 取消推荐医生搜索按钮
        // 获取推荐医生列表
        YYnigBoListTask ynigBoListTask = new YYnigBoListTask(AppCfg
                .getInstatce(this).getString("pref_key_token", ""),type);
        ynigBoListTask.execute();

        /*
         * 根据recommendSeek的变化去搜相应的关键字
         */
        recommendSeek.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on every edit; an empty or all-space key restores the grouped list.
                recommendSeekKey = recommendSeek.getText().toString().trim();
                if (recommendSeekKey.length() != 0) {
                    dataSeek = new ArrayList<ListViewRecommendDoctorItem>();
                    for (int i = 0; i < mListName.size(); i++) {
                        // This is a case-sensitive substring match on title, name or department:
                        // key "card" keeps a row whose departmentName is "cardiology" but not one
                        // with "Cardiology". Every row must hold all three keys with non-null
                        // values, since indexOf is called on each.
                        if (mListName.get(i).get("doctorTitle")
                                .indexOf(recommendSeekKey) != -1
                                || mListName.get(i).get("doctorName")
                                .indexOf(recommendSeekKey) != -1
                                || mListName.get(i).get("departmentName")
                                .indexOf(recommendSeekKey) != -1) {
                            ListViewRecommendDoctorItem lDoctorItem = new ListViewRecommendDoctorItem();
                            // Only doctor items (type 1) are built here, with no department
                            // headers, so list positions equal dataSeek indexes.
                            lDoctorItem.setType(1);
                            lDoctorItem.setDoctorName(mListName.get(i).get(
                                    "doctorName"));
                            lDoctorItem.setDoctorImage(mListName.get(i).get(
                                    "doctorImage"));
                            lDoctorItem.setDoctorTitle(mListName.get(i).get(
                                    "doctorTitle"));
                            lDoctorItem.setDoctorDes(mListName.get(i).get(
                                    "goodDisease"));
                            lDoctorItem.setDepartmentName(mListName.get(i).get(
                                    "departmentName"));
                            lDoctorItem.setDoctorCode(mListName.get(i).get(
                                    "doctorCode"));
                            lDoctorItem.setId(mListName.get(i).get("id"));
                            dataSeek.add(lDoctorItem);
                        }
                    }
                    mListViewNnlbAdapter.setList(dataSeek);
                    mListViewNnlbAdapter.notifyDataSetChanged();
                } else {
                    setAdapterData();
                }

            }
        });

        recommendSeek.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to default handling; filtering already
                // happens as the text changes.
                return false;
            }
        });
        recommendCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                recommendSeek.setText("");
                setAdapterData();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                recommendSeekKey = recommendSeek.getText().toString().trim();
                // While the box has text the list shows dataSeek, whose indexes line up with the
                // tapped position.
                if (recommendSeekKey.length() > 0) {
                    Intent intent = new Intent();
                    dataSeek.get(position).getDoctorDes();
                    intent.putExtra("doctorDes", dataSeek.get(position)
                            .getGoodDisease());
                    intent.putExtra("doctorCode", dataSeek.get(position)
                            .getDoctorCode());
                    intent.putExtra("doctorName", dataSeek.get(position)
                            .getDoctorName());
                    intent.putExtra("id", dataSeek.get(position).getId());
                    intent.setClass(YYNYTJ.this,
                            FragmentDepartmentsDoctorMessage.class);
                    startActivity(intent);
                } else {
                    ListViewRecommendDoctorItem bean = mListViewNnlbAdapter
                            .getItem(position);
                    // Type 0 rows are department headers and open nothing.
                    if (bean.type == 1) {
                        Intent intent = new Intent(YYNYTJ.this,
                                FragmentDepartmentsDoctorMessage.class);
                        intent.putExtra("doctorDes", bean.getGoodDisease());
                        intent.putExtra("doctorCode", bean.getDoctorCode());
                        intent.putExtra("doctorName", bean.getDoctorName());
                        intent.putExtra("id", bean.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initView() {
        this.rlRecommendSeek = (RelativeLayout) findViewById(R.id.rl_recommendSeek);
        this.tvRecommendCancel = (TextView) findViewById(R.id.tv_recommend_cancel);
    }

    private class YYnigBoListTask extends AsyncTask<String, String, String> {
        String token;
        String type;

        public YYnigBoListTask(String token, String type) {
            this.token = token;
            this.type = type;
        }

        @Override
        protected String doInBackground(String... arg0) {
            homeService = new HomeService();
            // Runs off the main thread: mListName is replaced here and read on the main thread
            // only after onPostExecute.
            if (type.equals("0")) {
                mListName = homeService.getDocByMy(token, type);
            } else {
                mListName = homeService.recommendDoctorList(token, type);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();
            // Builds from whatever mListName now holds; an empty result leaves the adapter's
            // earlier contents in place.
            setAdapterData();

        }

        @Override
        protected void onPreExecute() {
            mDialog.show();
            super.onPreExecute();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same title, so Baidu mobile statistics can
        // time the page.
        StatService.onPageStart(this, title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, title);
    }

    public void setAdapterData() {
        // With no rows nothing is rebuilt, and the adapter keeps its current list.
        if (mListName.size() != 0) {
            // An empty name in the first row only shows the toast; the rows are still built.
            if (mListName.get(0).get("doctorName").equals("")) {
                Toast.makeText(this, "目前没有医生！", Toast.LENGTH_LONG).show();
            }
            ArrayList<ListViewRecommendDoctorItem> data = new ArrayList<ListViewRecommendDoctorItem>();
            for (int i = 0; i < mListName.size(); i++) {

                // The first row always gets a header. After that a header is added only when
                // departmentCode differs from the previous row, so rows must arrive grouped by
                // department. Codes A, A, B, A give header A, doctor, doctor, header B, doctor,
                // header A, doctor: seven items for four doctors.
                if (i == 0) {
                    ListViewRecommendDoctorItem lDepartmentItem = new ListViewRecommendDoctorItem();
                    lDepartmentItem.setType(0);
                    lDepartmentItem.setDepartmentName(mListName.get(0).get(
                            "departmentName"));
                    data.add(lDepartmentItem);
                } else {
                    ListViewRecommendDoctorItem lDepartmentItem = new ListViewRecommendDoctorItem();
                    // departmentCode must be non-null on each compared row, since equals is called
                    // on the previous row's value.
                    String Code = mListName.get(i - 1).get("departmentCode");
                    String CodeAdd = mListName.get(i).get("departmentCode");

                    if (!Code.equals(CodeAdd)) {
                        lDepartmentItem.setType(0);
                        lDepartmentItem.setDepartmentName(mListName.get(i).get(
                                "departmentName"));
                        data.add(lDepartmentItem);
                    }
                }
                ListViewRecommendDoctorItem lDoctorItem = new ListViewRecommendDoctorItem();
                lDoctorItem.setType(1);
                lDoctorItem.setDoctorName(mListName.get(i).get("doctorName"));
                lDoctorItem.setDoctorImage(mListName.get(i).get("doctorImage"));
                lDoctorItem.setDoctorTitle(mListName.get(i).get("doctorTitle"));
                lDoctorItem.setDepartmentCode(mListName.get(i).get(
                        "departmentCode"));
                lDoctorItem.setDepartmentName(mListName.get(i).get(
                        "departmentName"));
                lDoctorItem.setDoctorCode(mListName.get(i).get("doctorCode"));
                lDoctorItem.setId(mListName.get(i).get("id"));
                // goodDisease is stored as the item's doctor description.
                lDoctorItem.setDoctorDes(mListName.get(i).get("goodDisease"));
                data.add(lDoctorItem);
            }
            mListViewNnlbAdapter.setList(data);
            mListViewNnlbAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The idle state clears the busy flag and redraws the rows.
                mListViewNnlbAdapter.setFlagBusy(false);
                mListViewNnlbAdapter.notifyDataSetChanged();
                break;
            default:
                // Touch scrolling and flinging both set the flag. The redraw happens only when the
                // flag changes, not on each switch between those two states.
                if (!mListViewNnlbAdapter.isBusy()) {
                    mListViewNnlbAdapter.setFlagBusy(true);
                    mListViewNnlbAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
