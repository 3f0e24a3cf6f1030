/*
 * Shows departments in two linked lists: a top-level list on the left and the sub-departments of
 * the selected entry on the right. On create, a background task loads all departments through
 * ZXZXService, wraps each name in a ListViewRecommendItem and fills the first list. Tapping a left
 * entry highlights it and starts a task that fetches sub-departments for that position and rebinds
 * the second list. Tapping a sub-department opens YSLBActivity with its code and name.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ListViewDepartmentAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendItem;
import com.galdalor.ehealth.adapter.ZXZXYSLBAdapter;
import com.galdalor.ehealth.adapter.ZXZXYSLBAdapterItem;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 科室列表
 */


public class ZXZXLBActivity extends BaseActivity {

    private ListView list_one;
    private ListView list_two;
    /**
     * Sub-departments currently shown in the right list; click positions index this list, so it is
     * replaced together with that list's adapter.
     */
    private ArrayList<HashMap<String, String>> listNametwo = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> listNameOne = new ArrayList<HashMap<String, String>>();
    private ProgressDialog myDialog;
    private ZXZXService service;
    private ListViewDepartmentAdapter listViewDepartmentAdapter;
    private ListViewRecommendAdapter listViewRecommendAdapter;
    private ZXZXYSLBAdapter adapter;
    /**
     * Items for the left list, appended once when the department task finishes.
     */
    private List<ListViewRecommendItem> data = new ArrayList<ListViewRecommendItem>();
    private List<ZXZXYSLBAdapterItem> patients;
    private ZXZXYSLBAdapterItem item;
    private TitleLayoutEx titleEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxzxyslb);

        titleEx = (TitleLayoutEx)findViewById(R.id.layout_head);
        titleEx.setTitle("科室列表");
        titleEx.setBack();
        titleEx.setHome();

        list_one = (ListView) findViewById(R.id.list_zxzx_one);
        list_two = (ListView) findViewById(R.id.list_zxzx_two);
        myDialog = new ProgressDialog(this);

        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(R.string.home_department_title);
        myDialog.setMessage(getResources().getString(
                R.string.home_department_tip));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(false);

        // Department loading starts in onCreate and shows the progress dialog until the result is
        // handled.
        DepartmentListTask yyYreservationList = new DepartmentListTask();
        yyYreservationList.execute();


        // 显示子科室
        list_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Marks the clicked position as current in the left adapter and redraws it; the
                // same two calls run once per item in the list.
                for (int i = 0; i < parent.getCount(); i++) {
                    listViewRecommendAdapter.setCurrentPosition(position);
                    listViewRecommendAdapter.notifyDataSetChanged();
                }
                // The clicked position is passed as is to getDepartmentAllTwo, so the service must
                // order sub-department lookups the same way as the left list.
                SubDepartmentListTask yreservationListTwo = new SubDepartmentListTask(
                        position);
                yreservationListTwo.execute();
            }
        });

        // 显示医生列表
        list_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Intent intent = new Intent();

                intent.setClass(ZXZXLBActivity.this, YSLBActivity.class);

                // The sub-department's ksdm code is sent as "id" and its ksmc name as "xm".
                intent.putExtra("id",listNametwo.get(position).get("ksdm"));
                intent.putExtra("xm",listNametwo.get(position).get("ksmc"));
                startActivity(intent);
            }

        });
    }

    /**
     * 加载科室数据
     */
    private class DepartmentListTask extends AsyncTask<String, String, String> {

        public DepartmentListTask() {

        }

        @Override
        protected String doInBackground(String... params) {

            service = new ZXZXService();

            // 获取所有的科室
            listNameOne = service.getDepartmentAll();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            myDialog.dismiss();
            // list_one 显示科室
            for (int i = 0; i < listNameOne.size(); i++) {
                ListViewRecommendItem listViewRecommendItem = new ListViewRecommendItem();
                try {
                    // An exception while reading an entry stops the loop, so only the entries
                    // before the failing one are shown.
                    listViewRecommendItem.setLbmc(listNameOne.get(i).get("departmentName"));
                } catch (Exception e) {
                    break;
                }
                data.add(listViewRecommendItem);
            }
            listViewRecommendAdapter = new ListViewRecommendAdapter(
                    ZXZXLBActivity.this);

            // The adapter is created after all items are collected and attached once.
            listViewRecommendAdapter.addData(data);
            list_one.setAdapter(listViewRecommendAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
        }

    }

    /**
     * 显示科室二级菜单
     */
    private class SubDepartmentListTask extends
            AsyncTask<String, String, String> {

        private int position;
        private ArrayList<HashMap<String, String>> subList;

        public SubDepartmentListTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            service = new ZXZXService();

            // 获取该科室的子科室
            subList = service
                    .getDepartmentAllTwo(position);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // list_two 显示子科室
            listNametwo = subList;
            SimpleAdapter adapter = new SimpleAdapter(ZXZXLBActivity.this,
                    listNametwo, R.layout.fragment_departments_item_two,
                    new String[]{"ksmc"},
                    new int[]{R.id.subjectListItemTwo});
            list_two.setAdapter(adapter);

        }

        @Override
        protected void onPreExecute() {
            // This task shows no progress dialog, unlike the department task.
            super.onPreExecute();
        }

    }

}
