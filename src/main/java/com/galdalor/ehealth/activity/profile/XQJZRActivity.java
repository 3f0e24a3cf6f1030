/*
 * Shows a list of patients returned by ProfileService.searchRelMedBindList for the name, input and
 * index passed in the launch extras, and returns the chosen one to the caller. The query runs in
 * an AsyncTask behind a spinner dialog. A non-empty result fills a PatientAdapter and preselects
 * the first patient, while an empty or failed result shows an alert that cancels the activity.
 * Item clicks overwrite the five selected-patient fields, and the OK button packs those fields
 * into the result intent.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.List;

public class XQJZRActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private final String TAG = XQJZRActivity.class.getSimpleName();
	protected Dialog mProgressDlg;
	private ListView listView;
	private Button bt_ok;
	private PatientAdapter adapter;
	private List<PatientModel> patients;
	/**
	 * Copied from the chosen PatientModel. These stay null until a query returns at least one
	 * patient, so pressing OK before then returns null extras.
	 */
	private String mName, mBrid, mPhone, mSfzh, mJzhm;
	private String input, inBrxm;
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_xqjzr);

		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayout.setTitle("选取就诊人");
		titleLayout.setBack();
		titleLayout.setImageResource(titleLayout.getRightImageView(),
				R.drawable.home);
		titleLayout.setHome();

		this.listView = (ListView) this.findViewById(R.id.listView);

		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		mProgressDlg = DialogUtil.showSpinnerProgressDialog(this, "载入中", "请稍后......");

		// A missing index key makes getInt return 0, and missing string keys give null.
		Bundle bundle = this.getIntent().getExtras();
		this.input = bundle.getString("input");
		this.inBrxm = bundle.getString("inBrxm");
		this.index = bundle.getInt("index");

		// Started once per onCreate, so a recreated activity runs the query again.
		new QueryProcessTask().execute();
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Log.d(TAG, "onItemClick-position:" + position);
		// Tells the adapter which row is selected. patients is non-null here because this listener
		// is attached only after a non-empty result.
		adapter.setIndex(position);
		mName = patients.get(position).getBrxm();
		mPhone = patients.get(position).getYldh();
		mBrid = patients.get(position).getBrid();
		mSfzh = patients.get(position).getSfzh();
		mJzhm = patients.get(position).getJzhm();
		
	}

	public void onClick(View v) {
		Log.d(TAG, "onItemClick-view:" + v.getId());
		if (v == bt_ok) { 
			Bundle bundle = new Bundle();
			bundle.putString("name", mName);
			bundle.putString("phone", mPhone);
			bundle.putString("brid", mBrid);
			bundle.putString("sfzh", mSfzh);
			bundle.putString("jzhm", mJzhm);

			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			// The second setResult replaces the first, so the caller receives result code 808080,
			// not RESULT_OK, with the selected patient's extras.
			setResult(808080, mIntent);
			this.finish();
		}

	}

	private class QueryProcessTask extends AsyncTask<String, String, String> {

		ProfileService service = new ProfileService();

		public QueryProcessTask() {

		}
		
		@Override
		protected String doInBackground(String... params) {
			ResultModel<List<PatientModel>> rest = service
					.searchRelMedBindList(inBrxm, input, index);

			if (rest != null) {

				// Assigned from the worker thread. A null rest leaves patients null, which
				// onPostExecute treats like an empty list.
				patients = rest.getData();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (patients != null && patients.size() > 0) {
				adapter = new PatientAdapter(XQJZRActivity.this, 2);
				adapter.addData(patients);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(XQJZRActivity.this);
				// Preselects row 0, so OK returns the first patient if the user taps nothing.
				mName = patients.get(0).getBrxm();
				mPhone = patients.get(0).getYldh();
				mBrid = patients.get(0).getBrid();
				mSfzh = patients.get(0).getSfzh();
				mJzhm = patients.get(0).getJzhm();
				mProgressDlg.dismiss();

			} else {
				mProgressDlg.dismiss();
				DialogUtil.showAlertDialogWithBtnEvent(XQJZRActivity.this,
						"提示", "查询不到就诊人信息",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								XQJZRActivity.this
										.setResult(RESULT_CANCELED,
												XQJZRActivity.this.getIntent());
								finish();
								dialog.dismiss();
							}
						});
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg.show();
		}
	}

}
