/*
 * Shows the visit-guide articles for one category. onCreate reads the category from the "type"
 * extra, uses it as the title and starts JZZNListTask. The task fetches the list off the main
 * thread and stores it in jzznArray. onPostExecute then binds that list to the ListView, or shows
 * an error toast when it is still null.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.JZZNListAdapter;
import com.galdalor.ehealth.module.JZZNModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.JZZNListService;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊指南某一类别的文章列表, 点击文章由JZZNListAdapter打开WebActivity
 */
public class JZZNListActivity extends Activity {
	private String type;
	private ListView lv;
	/**
	 * Stays null unless the fetch returned data, so onPostExecute treats null as the failure
	 * signal.
	 */
	private ArrayList<JZZNModel> jzznArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jzznlist);
		type = getIntent().getStringExtra("type");
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.jzznlist_head);
		titleEx.setTitle(type);
		titleEx.setBack();
		titleEx.setHome();
		lv = (ListView) findViewById(R.id.jzznlist_list);
		new JZZNListTask().execute();
	}

	private class JZZNListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs on the worker thread; a null response or null data leaves jzznArray null.
			ResultModel<List<JZZNModel>> rm = new JZZNListService().getMGList(type);
			if (rm != null && rm.getData() != null) {
				jzznArray = new ArrayList<JZZNModel>(rm.getData());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (jzznArray == null) {
				ToastUtil.showShortMessage(JZZNListActivity.this, "系统异常,请稍后再试!");
				return;
			}
			lv.setAdapter(new JZZNListAdapter(JZZNListActivity.this, jzznArray));
		}
	}
}
