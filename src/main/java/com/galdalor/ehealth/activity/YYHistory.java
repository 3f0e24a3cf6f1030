/*
 * Shows the patients bound to the current account as a list, and lets the user pick one to query
 * past appointments. Each resume, and each return from a started activity, runs
 * YYRegistrationList. That task fetches the list off the main thread into the shared patients
 * field, then rebuilds the adapter on the main thread behind a non-cancelable spinner. Tapping a
 * row copies that patient's two values into the two text fields. The query button then passes the
 * trimmed field contents to FragmentDepartmentRecord as the name and password extras.
 */
package com.galdalor.ehealth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.FragmentDepartmentRecord;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历史预约记录Activity
 */
public class YYHistory extends BaseActivity {
    private String name;
    private String password;
    private TitleLayoutEx titleEx;

    private ProgressDialog myDialog;

    private EditText fragmentRegistrationName;
    private EditText phoneEt;

    private Button fragmentSubscribeBtn;//查询历史预约记录按钮

    private RelativeLayout fragmentSex;

    private List<PatientModel> patients;

    private PatientAdapter adapter;
    private HomeService homeService;
    private ListView listView;

    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_departments_registration);//引用xml布局
        // Only a warning: setup and the fetch in onResume still go ahead without a network.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
        }
        /**
         * 初始化ProgressDialog菊花
         */
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(R.string.home_doctor_subsribe_number_title);
        myDialog.setMessage(getResources().getString(
                R.string.home_doctor_subsribe_number_tip));
        myDialog.setIndeterminate(false);
        // Not cancelable, so the spinner stays up and blocks input until onPostExecute dismisses
        // it.
        myDialog.setCancelable(false);

        titleEx = (TitleLayoutEx) this.findViewById(R.id.layout_head);
        titleEx.setTitle("历史预约记录");
        titleEx.setBack();
        titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home);
        titleEx.setHome();

        fragmentRegistrationName = (EditText) this.findViewById(R.id.fragmentRegistrationName);
        phoneEt = (EditText) this.findViewById(R.id.fragmentPhoneEt);
        fragmentSubscribeBtn = (Button) this.findViewById(R.id.fragmentSubscribeBtn);

        listView = (ListView) findViewById(R.id.fragmentregistrationList);
        fragmentSex = (RelativeLayout) this.findViewById(R.id.fragmentSex);
        // Hiding the sex row and the doctor view leaves only the two text fields, the button and
        // the list from this layout.
        fragmentSex.setVisibility(View.GONE);
        this.findViewById(R.id.fragment_doctor_src).setVisibility(View.GONE);

        fragmentSubscribeBtn.setText("查 询");
        fragmentSubscribeBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(YYHistory.this, FragmentDepartmentRecord.class);
                // Whatever the fields hold is sent, including empty strings if no row was picked
                // and nothing was typed.
                intent.putExtra("name", fragmentRegistrationName.getText().toString().trim());
                intent.putExtra("password", phoneEt.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first load happens here, and every later
        // resume fetches again.
        YYRegistrationList yYregistrationList = new YYRegistrationList();
        yYregistrationList.execute();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after any result from a started activity, whatever the request or result code.
        YYRegistrationList yYregistrationList = new YYRegistrationList();
        yYregistrationList.execute();
    }

    private class YYRegistrationList extends AsyncTask<String, String, String>{
        /**
         * Fixed search type passed to getRelMedBindList; every task instance uses the same value.
         */
        private String searchType = "1";
        ProfileService service = new ProfileService();


        public YYRegistrationList(){
        }


        @Override
        protected String doInBackground(String... arg0) {
            // Runs on a worker thread and writes the activity's patients field, which
            // onPostExecute then reads on the main thread.
            ResultModel<List<PatientModel>> tPatients = service.getRelMedBindList(searchType, handlerForRet);
            // On a failed request the previous patients stay, matching the list still shown.
            if(tPatients != null && tPatients.getData() != null){
                patients = tPatients.getData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            myDialog.dismiss();
            // Still null only if no fetch has yet returned data, in which case the list view is
            // left without an adapter.
            if(patients != null){
                // A fresh adapter, built in mode 1 with the current patients, replaces the old one
                // on each load, along with a new click listener.
                adapter = new PatientAdapter(YYHistory.this,1);
                adapter.addData(patients);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new listOnItemClick());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.show();
        }
    }


    public class listOnItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            adapter.setIndex(position);
            // Reads through adapter.index right after setIndex was given the tapped position, so
            // the patient copied is the one on the tapped row.
            fragmentRegistrationName.setText(patients.get(adapter.index).getBrxm());
            phoneEt.setText(patients.get(adapter.index).getYldh());
            // The trimmed values are kept in name and password as well as shown in the fields.
            name=fragmentRegistrationName.getText().toString().trim();
            password=phoneEt.getText().toString().trim();
        }

    }



}
