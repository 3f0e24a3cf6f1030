/*
 * Shows the doctors of one department, whose code arrives as the "departmentCode" intent extra,
 * and lets the user narrow them by name. Two background tasks fill the list. HomesubjectDoctorList
 * loads by department at startup and after the cancel button, and YYDoctorInquiryTask searches by
 * name as the search text changes. Each task, on the UI thread, replaces the shared listName and
 * builds a fresh ListViewDoctorAdapter from it in the same order, so a tapped row index picks the
 * matching map. A tap passes that map's "id" and "doctorName" to FragmentDepartmentsDoctorMessage.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ListVIewDoctorItem;
import com.galdalor.ehealth.adapter.ListViewDoctorAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendDoctorAdapter;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约挂号->科室->点开科室出现的页面
 */
public class FragmentDepartmentsDoctor extends BaseActivity
{
    /** 列表view */
    private ListView listView;
    
    /** 医生输入框 */
    private EditText doctorSeek;
    
    /** 取消搜索按钮 */
    private Button doctorCancel;
    
    /** titile layout */
    private TitleLayoutEx titleEx;
    
    /** HomeService */
    private HomeService homeService;
    
    /** listViewDoctorAdapter 可扩展出科室出现的医生列表*/
    private ListViewDoctorAdapter listViewDoctorAdapter;
    
    /** listViewRecommendDoctorAdapter */
    ListViewRecommendDoctorAdapter listViewRecommendDoctorAdapter;
    
    /** 可扩展出科室出现的医生列表 大集合*/
    private ArrayList<HashMap<String, String>> listName;
    
    /** 搜索值 */
    private String doctorSeekKey;
    
    /** 科室code */
    private String departmentCode;
    
    /** 科室name */
    private String departmentName;
    
    /** 进度对话框 */
    private ProgressDialog myDialog;
    
    /**
     * Last trimmed search text, set on each edit of the search box and read only inside that same
     * listener.
     */
    private String key;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_departments_doctor_list);
        Intent intent = getIntent();
        departmentCode = intent.getStringExtra("departmentCode");
        departmentName = intent.getStringExtra("departmentName");
        listView = (ListView)findViewById(R.id.subjectDoctorList);
        doctorSeek = (EditText)findViewById(R.id.doctorSeek);
        doctorCancel = (Button)findViewById(R.id.doctorCancel);
        titleEx = (TitleLayoutEx)findViewById(R.id.layout_head);
        titleEx.setTitle("医生列表");
        titleEx.setBack();
        titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
        titleEx.setHome();
        // This spinner is shown only while a department load runs, and the name search never shows
        // it. Back cannot close it, so the department task's onPostExecute is what removes it.
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(R.string.home_doctor_title);
        myDialog.setMessage(getResources().getString(R.string.home_department_tip));
        myDialog.setIndeterminate(false);
        myDialog.setCancelable(false);

        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
        // empty.
        doctorSeek.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // This runs after every change, so each non-empty keystroke starts its own search
                // task. Text that is empty after trimming, e.g. "  ", starts nothing and leaves
                // the current rows in place.
                key = doctorSeek.getText().toString().trim();
                if(!key.equals("")){
                    YYDoctorInquiryTask doctorInquiryTask = new YYDoctorInquiryTask(key);
                    doctorInquiryTask.execute();
                }
            }
        });
        
        doctorCancel.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires afterTextChanged with an empty key, which starts no
                // search, so the department list is reloaded here to bring back the full list.
                doctorSeek.setText("");
                HomesubjectDoctorList subjectDoctorList = new HomesubjectDoctorList(departmentCode);
                subjectDoctorList.execute();
            }
        });
        // Initial department load; the list view has no adapter and shows no rows until this
        // finishes.
        HomesubjectDoctorList subjectDoctorList = new HomesubjectDoctorList(departmentCode);
        subjectDoctorList.execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // 当listView单击响应时
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                Intent intent = new Intent();
                // Row positions match listName indices only because each task builds the adapter
                // from that same list, in order. listName always holds the non-null result of
                // whichever task last refreshed the rows.
                intent.putExtra("id", listName.get(arg2).get("id"));
                intent.putExtra("doctorName", listName.get(arg2).get("doctorName"));
                intent.setClass(FragmentDepartmentsDoctor.this, FragmentDepartmentsDoctorMessage.class);
                startActivity(intent);

            }
        });
    }
    
    /** 按姓名查询医生 */
    private class YYDoctorInquiryTask extends AsyncTask<String, String, String>
    {
        /** 医生姓名 */
        private String name;
        
        private ArrayList<HashMap<String, String>> found;
        
        public YYDoctorInquiryTask(String name)
        {
            super();
            this.name = name;
        }
        
        /**
         * The name search is not limited to departmentCode: getDoctorByName receives only the
         * typed name.
         */
        @Override
        protected String doInBackground(String... params)
        {
            HomeService service = new HomeService();
            // Written on the background thread and copied to listName in onPostExecute, together
            // with the rows, so the rows and clicks always refer to the same list.
            found = service.getDoctorByName(name);
            return null;
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            // A null result shows a toast and keeps the previous rows and listName, so clicks
            // still match the visible rows. An empty list is not null and replaces the rows with
            // none.
            if (found != null)
            {
                listName = found;
                List<ListVIewDoctorItem> lisAdd = new ArrayList<ListVIewDoctorItem>();
                for (int i = 0; i < listName.size(); i++)
                {
                    ListVIewDoctorItem listViewDoctorItem = new ListVIewDoctorItem();
                    listViewDoctorItem.setDoctorName(listName.get(i).get("doctorName"));
                    // Search results fill the description from the "doctorDes" key, while the
                    // department load fills the same slot from "goodDisease".
                    listViewDoctorItem.setDoctorDes(listName.get(i).get("doctorDes"));
                    listViewDoctorItem.setDoctorTitle(listName.get(i).get("doctorTitle"));
                    listViewDoctorItem.setDoctorImage(listName.get(i).get("doctorImage"));
                    lisAdd.add(listViewDoctorItem);
                }
                // A new adapter is built from lisAdd alone each time instead of adding to the
                // previous adapter.
                listViewDoctorAdapter = new ListViewDoctorAdapter(FragmentDepartmentsDoctor.this);
                listViewDoctorAdapter.addData(lisAdd);
                listView.setAdapter(listViewDoctorAdapter);
            }
            else
            {
                // The same message is shown for a failed search and a failed department load.
                Toast.makeText(FragmentDepartmentsDoctor.this, "目前没有医生！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** 可扩展出科室出现的医生列表 */
    private class HomesubjectDoctorList extends AsyncTask<String, String, String>
    {
        /** 科室编号 **/
        String departmentCode;
        
        /**
         * Filled in doInBackground and adopted into listName only when non-null, the same way as
         * in the name search.
         */
        ArrayList<HashMap<String, String>> found;
        
        public HomesubjectDoctorList(String departmentCode)
        {
            super();
            this.departmentCode = departmentCode;
        }
        
        @Override
        protected String doInBackground(String... params)
        {
            // This also stores the service in the homeService field, while the name search uses a
            // local instance.
            homeService = new HomeService();
            found = homeService.administrativeDoctor(departmentCode);
            return null;
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed before the null check, so the spinner closes on failure as well as on
            // success.
            myDialog.dismiss();
            if (found != null)
            {
                listName = found;
                List<ListVIewDoctorItem> lisAdd = new ArrayList<ListVIewDoctorItem>();
                for (int i = 0; i < listName.size(); i++)
                {
                    ListVIewDoctorItem listViewDoctorItem = new ListVIewDoctorItem();
                    listViewDoctorItem.setDoctorName(listName.get(i).get("doctorName"));
                    listViewDoctorItem.setDoctorDes(listName.get(i).get("goodDisease"));
                    listViewDoctorItem.setDoctorTitle(listName.get(i).get("doctorTitle"));
                    listViewDoctorItem.setDoctorImage(listName.get(i).get("doctorImage"));
                    lisAdd.add(listViewDoctorItem);
                }
                listViewDoctorAdapter = new ListViewDoctorAdapter(FragmentDepartmentsDoctor.this);
                listViewDoctorAdapter.addData(lisAdd);
                listView.setAdapter(listViewDoctorAdapter);
            }
            else
            {
                Toast.makeText(FragmentDepartmentsDoctor.this, "目前没有医生！", Toast.LENGTH_LONG).show();
            }
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the UI thread before the request starts; this class dismisses it only in
            // onPostExecute.
            myDialog.show();
        }
    }
}
