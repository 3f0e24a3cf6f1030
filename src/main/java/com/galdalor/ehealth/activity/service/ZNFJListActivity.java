/*
 * Loads the triage body-part list in a background task and shows it once loaded. The "sex" extra,
 * 0 when absent, is passed to BodyListAdapter along with the parts. A null response or null data
 * keeps bodyArray null, and onPostExecute then shows an error toast instead of setting an adapter.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.BodyListAdapter;
import com.galdalor.ehealth.module.BodyModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.BodyService;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能分诊的部位列表(ZNFJActivity里的一页), 点击部位进入ZNFJSymptomActivity
 */
public class ZNFJListActivity extends Activity {
	/**
	 * Read in onCreate before the task starts, so the task sees its final value.
	 */
	private int sex;
	private ListView lv;
	private ArrayList<BodyModel> bodyArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_znfjlist);
		lv = (ListView) findViewById(R.id.znfjlist_list);
		sex = getIntent().getIntExtra("sex", 0);
		new BodyListTask().execute();
	}

	private class BodyListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Network call on the worker thread; its result reaches the UI only through the
			// bodyArray field.
			ResultModel<List<BodyModel>> rm = new BodyService().getGuideBody();
			if (rm != null && rm.getData() != null) {
				bodyArray = new ArrayList<BodyModel>(rm.getData());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (bodyArray == null) {
				ToastUtil.showShortMessage(ZNFJListActivity.this, "系统异常,请稍后再试!");
				return;
			}
			lv.setAdapter(new BodyListAdapter(ZNFJListActivity.this, bodyArray, sex));
		}
	}
}
