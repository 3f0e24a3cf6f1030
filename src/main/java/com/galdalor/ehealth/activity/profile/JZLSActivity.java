/*
 * Lists the user's bound patients so one can be chosen. Each resume runs JZLSTask, which loads the
 * list through ProfileService off the main thread and shows it in a PatientAdapter. Tapping a row
 * only moves the adapter's selected index. The button then opens JZRCXActivity with that patient's
 * brid and brxm. The underlined text opens NewJZRBDActivity, and the list is reloaded on return
 * through onResume.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ListViewAdapterBG;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JZLSActivity extends BaseActivity {
	private TitleLayoutEx titleLayoutEx;
	private ListView listView;
	private ProgressDialog mDialog;
	private ProfileService profileService;
	private PatientAdapter adapter;
	private ListViewAdapterBG listViewAdapterBG;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Written by JZLSTask; it is null when the service returns nothing, or else holds the returned
	 * list, which may be empty.
	 */
	private List<PatientModel> patients;
	private TextView text;
	private Button btn;
	private String brid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.profile_jzls);

		mDialog = new ProgressDialog(this);// 创建ProgressDialog对象
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		mDialog.setTitle(R.string.home_doctor_title);// 设置标题
		mDialog.setMessage(getResources().getString(
				R.string.home_department_tip));// 设置信息
		mDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mDialog.setCancelable(false);// 设置是否可以通过点击Back键取消

		titleLayoutEx = (TitleLayoutEx) this
				.findViewById(R.id.profile_jzrls_head);
		titleLayoutEx.setTitle("就诊人选择");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();

		listView = (ListView) this.findViewById(R.id.profile_jzrls);
		text = (TextView) this.findViewById(R.id.profile_text);
		btn = (Button) this.findViewById(R.id.profile_btn);
		// The underline marks the text as a link to the binding screen.
		text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JZLSActivity.this,
						NewJZRBDActivity.class);
				// The result is not handled; the reload comes from onResume.
				startActivityForResult(intent, 0);
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JZLSActivity.this,
						JZRCXActivity.class);
				// With no patients loaded the tap does nothing.
				if (patients != null && patients.size() != 0) {

					// adapter.index is the row last chosen through setIndex, so the extras
					// describe the selected patient.
					brid = patients.get(adapter.index).getBrid();
					intent.putExtra("brid", brid);
					intent.putExtra("brxm", patients.get(adapter.index).getBrxm());
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up patients bound on the other screen.
		JZLSTask task = new JZLSTask();
		task.execute();
		super.onResume();
	}

	private class JZLSTask extends AsyncTask<String, String, String> {
		/**
		 * Always passed as an empty string to getRelMedBindList.
		 */
		private String searchType = "";

		@Override
		protected String doInBackground(String... arg0) {
			patients = new ArrayList<PatientModel>();
			profileService = new ProfileService();
			ResultModel<List<PatientModel>> tPatients = profileService.getRelMedBindList(searchType,handlerForRet);
			// A null result sets patients to null, so onPostExecute shows the "no patient found"
			// toast.
			if(tPatients != null)
			{
				patients = tPatients.getData();
			}
			else
			{
				patients = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();

			if (patients != null && patients.size() > 0) {
				// A new adapter is built on each load, so the selection restarts from the
				// adapter's initial index.
				adapter = new PatientAdapter(JZLSActivity.this, 1);
				adapter.addData(patients);
				listView.setAdapter(adapter);

				brid = patients.get(adapter.index).getBrid();

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Only records the selection; the button reads it later.
						adapter.setIndex(position);
					}
				});
			} else {
				ToastUtil
						.showShortMessage(JZLSActivity.this, "查询不到就诊人");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}
}
