/*
 * Lists the user's bound patients and, on a tap, copies the chosen patient's fields into a HashMap
 * extra, starts NewGHQRActivity and closes itself. QueryProcessTask reloads the list on each
 * onResume, after a RESULT_OK activity result, and after a successful unbind. Every task shows the
 * shared mProgressDlg in onPreExecute and dismisses it in onPostExecute, so onCreate must create
 * the dialog first; the lifecycle order guarantees this. UnbindProcessTask does not touch the UI
 * directly and posts its server reply to myHandler as an UNBIND message.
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
import com.galdalor.ehealth.activity.home.NewGHQRActivity;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeJZRActivity extends BaseActivity  implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final String TAG = XQJZRActivity.class.getSimpleName();
	
	protected Dialog mProgressDlg;
	
	private ListView listView;
	private PatientAdapter adapter;
	private List<PatientModel> patients;
	
	/**
	 * The message code that UnbindProcessTask sets and myHandler switches on; the two must stay
	 * equal.
	 */
	private final int UNBIND = 1;	// 解绑
	
	/**
	 * Filled in onItemClick and sent as a Serializable extra. The same map is reused, so each tap
	 * overwrites every key.
	 */
	private HashMap<String,String> hmChangeJZR= new HashMap<String,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_profile_new_jzrgl);
		
		// 初始化标题栏
		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayout.setTitle("切换就诊人");
		titleLayout.setBack();
		titleLayout.setImageResource(titleLayout.getRightImageView(), R.drawable.title_add);
		titleLayout.setAddJZR();
		
		listView = (ListView) findViewById(R.id.activity_profile_new_jzrgl_lv);
		
		mProgressDlg = DialogUtil.showSpinnerProgressDialog(ChangeJZRActivity.this, "载入中", "请稍后......");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs right after onCreate, so this is the first load as well as the
		// refresh whenever the screen returns to the front.
		new QueryProcessTask().execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled child screen, leaves the list as it is.
		if(resultCode == RESULT_OK) {
			new QueryProcessTask().execute();
		}
	}
	
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 查询绑定的就诊人列表
	 */
	private class QueryProcessTask extends AsyncTask<String, String, String> {
		ProfileService service;
		/**
		 * Passed unchanged with handlerForRet to getRelMedBindList; no other value is used here.
		 */
		private String searchType = "1";
		private List<PatientModel> loaded;
		
		public QueryProcessTask() {
			service = new ProfileService();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// This runs off the main thread and keeps the result in loaded. onPostExecute copies it
			// into patients on the main thread, where onItemClick reads it.
			ResultModel<List<PatientModel>> tPatients = service.getRelMedBindList(this.searchType,handlerForRet);
			if(tPatients != null)
				loaded = tPatients.getData();
			else
				loaded = null;
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null result keeps the previous patients and adapter. A non-null empty list
			// installs an adapter with no rows.
			if(loaded != null) {
				patients = loaded;
				adapter = new PatientAdapter(ChangeJZRActivity.this, 3);
				adapter.addData(patients);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(ChangeJZRActivity.this);
			}
			mProgressDlg.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg.show();
		}
	}
	
	/**
	 * 解绑过程
	 */
	private class UnbindProcessTask extends AsyncTask<String,String,String> {
		ProfileService service;
		String mId;
		Map<String,String> resultMap;
		
		public UnbindProcessTask(String id) {
			service= new ProfileService();
			mId = id;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// onPostExecute reads "ret" and "msg" from this map, so the service must return a
			// non-null map.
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

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度框
			mProgressDlg.show();
		}		
	}

	/**
	 * 响应消息处理
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			// Created as a field with the no-argument Handler constructor, so it is bound to the
			// main looper and may touch views and start tasks.
			switch(msg.what){
				case UNBIND:
					Bundle bundle = msg.getData();
					String ret = bundle.getString("ret");
					String message = bundle.getString("msg");
					// Both outcomes toast the server's message. Only a "1" result reloads the
					// list, while a null or any other ret only shows the toast.
					if(ret!=null&&ret.equals("1")){// 成功则刷新列表
						ToastUtil.showShortMessage(ChangeJZRActivity.this, message);
						new QueryProcessTask().execute();
					}else{
						ToastUtil.showShortMessage(ChangeJZRActivity.this, message);
					}
					break;
			}
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selected row is stored in the adapter and then read back through adapter.index. This
		// works because patients and the adapter data come from the same loaded list; for example,
		// tapping the third row copies the fields of patients.get(2).
		adapter.setIndex(position);		
		Intent intent  ;
		intent = new Intent(ChangeJZRActivity.this,NewGHQRActivity.class);
		
		hmChangeJZR.put("bindNum", patients.get(adapter.index).getBindNum());
		hmChangeJZR.put("bindTime", patients.get(adapter.index).getBindTime());
		hmChangeJZR.put("bindType", patients.get(adapter.index).getBindType());
		hmChangeJZR.put("brid", patients.get(adapter.index).getBrid());
		hmChangeJZR.put("brxb", patients.get(adapter.index).getBrxb());
		hmChangeJZR.put("brxm", patients.get(adapter.index).getBrxm());
		hmChangeJZR.put("brxz", patients.get(adapter.index).getBrxz());
		hmChangeJZR.put("csny", patients.get(adapter.index).getCsny());
		hmChangeJZR.put("defalutBind", patients.get(adapter.index).getDefalutBind());
		hmChangeJZR.put("jzhm", patients.get(adapter.index).getJzhm());
		hmChangeJZR.put("lastLogin", patients.get(adapter.index).getLastLogin());
		hmChangeJZR.put("photo", patients.get(adapter.index).getPhoto());
		hmChangeJZR.put("mzhm", patients.get(adapter.index).getMzhm());
		hmChangeJZR.put("sfzh", patients.get(adapter.index).getSfzh());
		hmChangeJZR.put("ybkh", patients.get(adapter.index).getYbkh());
		hmChangeJZR.put("yldh", patients.get(adapter.index).getYldh());	
		hmChangeJZR.put("gx", patients.get(adapter.index).getGx());
		hmChangeJZR.put("id", patients.get(adapter.index).getId());
		hmChangeJZR.put("userId", patients.get(adapter.index).getUserId());
		hmChangeJZR.put("hkdz", patients.get(adapter.index).getHkdz());
		
		// HashMap resolves to the Serializable overload of putExtra, so the receiver must read it
		// back under "hmChangeJZR".
		intent.putExtra("hmChangeJZR", hmChangeJZR);	
		startActivity(intent);
		// Finishing removes this screen, so going back from NewGHQRActivity skips the patient
		// list.
		finish();		
	}
	

}
