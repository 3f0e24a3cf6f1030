/*
 * Fragment that lists the consultations for the id taken from its host activity's intent, loading
 * page 1 with up to 10 entries through ZXZXService in a background task. The button leads to
 * ZXZXWYTWActivity, passing on the same three extras, when the user is logged in; otherwise it
 * sends the user to LoginActivity. onResume works out the login state from the saved token.
 * Tapping a row opens ZXZXPJActivity when its status is "3" and ZXZXWDTYActivity otherwise.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.welcome.LoginActivity;
import com.galdalor.ehealth.adapter.ZXZXZXWZAdapter;
import com.galdalor.ehealth.adapter.ZXZXZXWZItem;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZXZXWZActivity extends Fragment {
	private ListView listView;
	private Button btn;
	private JSONObject data;
	private ZXZXService service;
	private ZXZXZXWZAdapter adapter;
	private ZXZXZXWZItem item;
	private List<ZXZXZXWZItem> patients;
	private String doctorCode;
	private String departmentCode;
	private String id;
	/**
	 * Sent as a string with each request; only page 1 is ever requested here.
	 */
	private int curPage = 1;
	private String pageSize = "10";

	/**
	 * Kept between onCreateView calls, so the list is inflated and loaded only once.
	 */
	private View parentView;
	/**
	 * Refreshed in every onResume and read by the button's click handler.
	 */
	boolean isLogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		id = intent.getStringExtra("id");
		doctorCode = intent.getStringExtra("doctorCode");
		departmentCode = intent.getStringExtra("departmentCode");
		// A reused view may still be attached to its old container, and a view can have only one
		// parent, so it is detached before being returned again.
		if (parentView != null) {
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			parentView = inflater.inflate(R.layout.zxzx_zxwz_activity, null);
			listView = (ListView) parentView.findViewById(R.id.lv_zxwz);
			btn = (Button) parentView.findViewById(R.id.bt_zxwz);
			// Runs only on the first inflate; the intent's id is what gets sent as the doctor id.
			getAdviceListByDoc task = new getAdviceListByDoc(id);
			task.execute();
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After login the fragment resumes, and onResume recomputes isLogin, so the next
				// tap goes to the question form.
				if (!isLogin) {// 还未登录
					ToastUtil.showShortMessage(getActivity(), "用户还未登录,请登录！");
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				else {
					Intent consultintent = new Intent();
					consultintent.setClass(getActivity(), ZXZXWYTWActivity.class);
					consultintent.putExtra("doctorCode", doctorCode);
					consultintent.putExtra("departmentCode", departmentCode);
					consultintent.putExtra("id", id);
					startActivity(consultintent);
				}

			}
		});

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The rows come from the same patients list given to the adapter, so position
				// indexes it directly.
				if (patients.get(position).getStatus().toString().equals("3")) {
					Intent consultintent = new Intent();
					consultintent.putExtra("status", patients.get(position)
							.getStatus().toString());
					consultintent.putExtra("id", patients.get(position).getId()
							.toString());
					consultintent.setClass(parentView.getContext(),
							ZXZXPJActivity.class);
					startActivity(consultintent);
				} else {
					Intent consultintent = new Intent();
					consultintent.putExtra("status", patients.get(position)
							.getStatus().toString());
					consultintent.putExtra("id", patients.get(position).getId()
							.toString());
					consultintent.setClass(parentView.getContext(),
							ZXZXWDTYActivity.class);
					startActivity(consultintent);
				}

			}

		});
		return parentView;
	}
	
	
	@Override
	public void onResume() {
		// 判断Token是否存在
		String token = AppCfg.getInstatce(getActivity()).getString("pref_key_token", "");
		// A token counts as valid only if it is longer than 5 characters, e.g. "" or "abc" means
		// not logged in.
		isLogin = token != null && token.length() > 5;
		
		super.onResume();
	}
	private class getAdviceListByDoc extends AsyncTask<String, String, String> {

		private String doctorId;

		public getAdviceListByDoc(String doctorId) {
			this.doctorId = doctorId;
		}

		@Override
		protected String doInBackground(String... params) {
			service = new ZXZXService();

			// curPage is sent as text, e.g. "1", together with pageSize "10".
			data = service.getAdviceListByDoc(doctorId,
					Integer.toString(curPage), pageSize);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Only ret "1" fills the list; any other response leaves it empty with no message.
			if (data.optString("ret").equals("1")) {

				JSONArray obj = data.optJSONArray("list");
				// A new list is built on each load, and missing fields become "" through
				// optString.
				patients = new ArrayList<ZXZXZXWZItem>();
				for (int i = 0; i < obj.length(); i++) {
					JSONObject dpObj = obj.optJSONObject(i);
					item = new ZXZXZXWZItem();
					item.setDoctor(dpObj.optString("doctor"));
					item.setEvaluation(dpObj.optString("evaluation"));
					item.setScore(dpObj.optString("score"));
					item.setStatus(dpObj.optString("status"));
					item.setId(dpObj.optString("id"));
					patients.add(item);
				}
				adapter = new ZXZXZXWZAdapter(getActivity());
				adapter.addData(patients);
				listView.setAdapter(adapter);

			}
			super.onPostExecute(result);
		}
	}

}
