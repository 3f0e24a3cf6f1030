/*
 * Lists the account's bound patients and opens a detail screen for the one tapped.
 * QueryProcessTask fetches the list through ProfileService off the main thread and stores it in
 * the shared patients field. Back on the main thread it builds a fresh PatientAdapter over that
 * list and binds this activity as the item listener. The list is reloaded when the activity is
 * created, on every resume, and when a started activity returns RESULT_OK. mProgressDlg is shown
 * before each query and dismissed after it, so it must exist before any task runs.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.List;
import java.util.Map;

public class NewJZRGLActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private final String TAG = XQJZRActivity.class.getSimpleName();
	private ListView listView;
	private PatientAdapter adapter;

	/**
	 * Last list the server returned. doInBackground writes it on the background thread, and
	 * onPostExecute and onItemClick read it on the main thread, so item positions index into the
	 * same list the adapter was built from.
	 */
	private List<PatientModel> patients;
	protected Dialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_new_jzrgl);

		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayout.setTitle("就诊人管理");
		titleLayout.setBack();
		titleLayout.setImageResource(titleLayout.getRightImageView(),
				R.drawable.title_add);
		titleLayout.setAddJZR();

		listView = (ListView) findViewById(R.id.activity_profile_new_jzrgl_lv);

		// The dialog is created here, before the first task, because every QueryProcessTask calls
		// show on it in onPreExecute.
		mProgressDlg = DialogUtil.showSpinnerProgressDialog(this, "载入中",
				"请稍后......");
		new QueryProcessTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, so the list
		// reflects changes made on other screens.
		new QueryProcessTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result triggers a reload; any other result leaves the current list as
		// it is.
		if (resultCode == RESULT_OK) {
			new QueryProcessTask().execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected row is stored in the adapter first, then read back through adapter.index
		// for each extra below.
		adapter.setIndex(position);
		Intent intent = new Intent(NewJZRGLActivity.this, JZZXXActivity.class);

		// Each field of the chosen patient goes into its own extra. The key strings, including
		// "defalutBind", are exactly what the receiving screen finds, so renaming a key here
		// changes what it receives.
		intent.putExtra("bindNum", patients.get(adapter.index).getBindNum());
		intent.putExtra("bindTime", patients.get(adapter.index).getBindTime());
		intent.putExtra("bindType", patients.get(adapter.index).getBindType());
		intent.putExtra("brid", patients.get(adapter.index).getBrid());
		intent.putExtra("brxb", patients.get(adapter.index).getBrxb());
		intent.putExtra("brxm", patients.get(adapter.index).getBrxm());
		intent.putExtra("brxz", patients.get(adapter.index).getBrxz());
		intent.putExtra("csny", patients.get(adapter.index).getCsny());
		intent.putExtra("defalutBind", patients.get(adapter.index)
				.getDefalutBind());
		intent.putExtra("jzhm", patients.get(adapter.index).getJzhm());
		intent.putExtra("lastLogin", patients.get(adapter.index).getLastLogin());
		intent.putExtra("photo", patients.get(adapter.index).getPhoto());
		intent.putExtra("mzhm", patients.get(adapter.index).getMzhm());
		intent.putExtra("sfzh", patients.get(adapter.index).getSfzh());
		intent.putExtra("ybkh", patients.get(adapter.index).getYbkh());
		intent.putExtra("yldh", patients.get(adapter.index).getYldh());
		intent.putExtra("gx", patients.get(adapter.index).getGx());
		intent.putExtra("id", patients.get(adapter.index).getId());
		intent.putExtra("userId", patients.get(adapter.index).getUserId());
		intent.putExtra("hkdz", patients.get(adapter.index).getHkdz());

		startActivity(intent);

	}

	/**
	 * 就诊人信息查询
	 */
	private class QueryProcessTask extends AsyncTask<String, String, String> {
		/**
		 * Query type passed to getRelMedBindList; every task of this class sends "1".
		 */
		private String searchType = "1";
		ProfileService service = new ProfileService();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg.show();
		}

		protected String doInBackground(String... strings) {
			ResultModel<List<PatientModel>> tPatients = service
					.getRelMedBindList(searchType, handlerForRet);

			// On a failed request the previous patients stay, matching the list still shown.
			if (tPatients != null && tPatients.getData() != null) {
				patients = tPatients.getData();
			}

			return null;
		}

		protected void onPostExecute(String ret) {
			// When no load has ever succeeded, patients is null: no adapter is set and rows cannot
			// be clicked, but the dialog is still dismissed below.
			if (patients != null) {
				// A new adapter is built on each successful load instead of updating the old one,
				// so any index set on the previous adapter is not carried over.
				adapter = new PatientAdapter(NewJZRGLActivity.this, 3);
				adapter.addData(patients);
				listView.setAdapter(adapter);
				// 绑定监听器
				listView.setOnItemClickListener(NewJZRGLActivity.this);
			}
			mProgressDlg.dismiss();
		}
	}

	private final int UNBIND = 1;

	private class UnbindProcessTask extends AsyncTask<String, String, String> {
		ProfileService service = new ProfileService();
		Map<String, String> resultMap;
		String mId;

		public UnbindProcessTask(String id) {
			mId = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			resultMap = service.delRelMedBind(mId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Message msg = new Message();
			msg.what = UNBIND;
			Bundle bundle = new Bundle();
			bundle.putString("ret", resultMap.get("ret"));
			bundle.putString("msg", resultMap.get("msg"));
			msg.setData(bundle);
			myHandler.sendMessage(msg);
			mProgressDlg.dismiss();
		}

	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNBIND:
				Bundle bundle = msg.getData();
				String ret = bundle.getString("ret");
				String message = bundle.getString("msg");
				if (null != ret && ret.equals("1")) {
					ToastUtil.showShortMessage(NewJZRGLActivity.this, message);
					new QueryProcessTask().execute();
				} else {
					ToastUtil.showShortMessage(NewJZRGLActivity.this, message);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	}
}
