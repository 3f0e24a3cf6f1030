/*
 * Loads the doctors for the code passed in the "id" extra and shows them in a list whose rows open
 * ZXZXTABActivity. onCreate builds a blocking progress dialog, reads the stored token and starts
 * getAdviceTask. The task shows the dialog, then fetches the JSON off the UI thread into the
 * jsonObject field. Back on the UI thread, it turns each entry of the response's "list" array into
 * an adapter item and binds the list. The patients field filled there is the same list the click
 * handler indexes by position, so each row's extras match the row tapped.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.ZXZXYSLBAdapter;
import com.galdalor.ehealth.adapter.ZXZXYSLBAdapterItem;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YSLBActivity extends BaseActivity {
	private TitleLayoutEx titleEx;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these two calls in
	 * order, so the UI thread sees the finished response.
	 */
	private JSONObject jsonObject;
	private ZXZXService service;
	private ZXZXYSLBAdapter adapter;
	private ListView list;
	private ProgressDialog myDialog;
	private List<ZXZXYSLBAdapterItem> patients;
	private ZXZXYSLBAdapterItem item;
	private String dpCode;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxzx_yslb_activity);
		dpCode = getIntent().getStringExtra("id");
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle("医生列表");
		titleEx.setBack();
		titleEx.setHome();

		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("正在加载医生列表");
		myDialog.setMessage("加载中");
		myDialog.setIndeterminate(false);
		// Not cancelable, so it stays up from onPreExecute until onPostExecute dismisses it,
		// whatever the response was.
		myDialog.setCancelable(false);

		list = (ListView) findViewById(R.id.list_zxzx);
		// Falls back to an empty string when no token has been stored.
		token = AppCfg
				.getInstatce(MyApplication.getInstance().getApplicationContext())
				.getString("pref_key_token", "");
		getAdviceTask task = new getAdviceTask(dpCode, token);

		task.execute();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(YSLBActivity.this, ZXZXTABActivity.class);
				// A click can only happen after the adapter is set, which is after patients is
				// filled, so position indexes the same list the adapter was given.
				intent.putExtra("id", patients.get(position).getId());
				// "xm" carries the item's department-name field, which the task fills from the
				// response's doctorName value.
				intent.putExtra("xm", patients.get(position).getDepartmentName());
				intent.putExtra("doctorCode", patients.get(position).getDoctorCode());
				intent.putExtra("departmentCode", patients.get(position).getDepartmentCode());
				startActivity(intent);
			}
		});

	}

	private class getAdviceTask extends AsyncTask<String, String, String> {
		private String dpCode;
		private String token;

		public getAdviceTask(String dpCode, String token) {
			this.dpCode = dpCode;
			this.token = token;

		}

		@Override
		protected String doInBackground(String... arg0) {
			service = new ZXZXService();
			jsonObject = service.getAdviceDocList(dpCode, token);
			// The return value is unused; the response reaches onPostExecute through the
			// jsonObject field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a "ret" of "1" builds the list; any other value leaves the list without an
			// adapter and just closes the dialog.
			if (jsonObject.optString("ret").equals("1")) {
				patients = new ArrayList<ZXZXYSLBAdapterItem>();
				
				JSONArray obj = jsonObject.optJSONArray("list");
				for (int i = 0; i < obj.length(); i++) {
					JSONObject dpObj = obj.optJSONObject(i);
					item = new ZXZXYSLBAdapterItem();
					// doctorName is stored through setDepartmentName, and that is the value later
					// sent as the "xm" extra.
					item.setDepartmentName(dpObj.optString("doctorName"));
					item.setDoctorImage(dpObj.optString("doctorImage"));
					item.setDoctorTitle(dpObj.optString("doctorTitle"));
					item.setScore(dpObj.optString("score"));
					item.setId(dpObj.optString("id"));
					item.setGoodDisease(dpObj.optString("goodDisease"));
					item.setDoctorCode(dpObj.optString("doctorCode"));
					item.setDepartmentCode(dpObj.optString("departmentCode"));
					
					patients.add(item);

				}

				adapter = new ZXZXYSLBAdapter(YSLBActivity.this);
				adapter.addData(patients);
				list.setAdapter(adapter);

			}
			myDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

	}
}
