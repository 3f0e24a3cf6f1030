/*
 * Shows queue details for the ksdm handed over in the starting intent. onCreate reads ksdm and
 * ksmc, sets the title bar, builds a non-cancelable spinner dialog and shows ksmc in tv_mz, then
 * starts the AsyncTask XQListActivity. The task fetches rows with PDService.pdxq, dismisses the
 * dialog and binds one ListpdxqAdapter item per row to lst_jhmz.
 */
package com.galdalor.ehealth.activity.queue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListpdxqAdapter;
import com.galdalor.ehealth.adapter.ListpdxqAdapter_item;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PDJHXQActivity extends Activity {
	private TitleLayoutEx titleLayoutEx;// 标题

	private ListpdxqAdapter listpdxqAdapter;
	private ListView listView;
	private String ksdm;
	private String ksmc;
	private ProgressDialog myDialog;
	private PDService pdService;
	private TextView tv_mz;
	/**
	 * Starts as an empty list and is replaced by the task's result.
	 */
	ArrayList<HashMap<String, String>> listName = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdjh_jhmz);
		Intent intent = getIntent();

		// PDJHActivity puts both extras before starting this screen. getStringExtra returns null
		// for a missing key, and that null is passed on.
		ksdm = intent.getStringExtra("ksdm");
		ksmc = intent.getStringExtra("ksmc");
		/////////////标题定义/////////////
		titleLayoutEx=(TitleLayoutEx)findViewById(R.id.jhmz_head);
		titleLayoutEx.setTitle("排队叫号");
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();
		myDialog = new ProgressDialog(PDJHXQActivity.this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_doctor_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);		
		listView=(ListView)findViewById(R.id.lst_jhmz);
		tv_mz=(TextView)findViewById(R.id.tv_mz);
		tv_mz.setText(ksmc);
		
		// The token is read from AppCfg under pref_key_token, defaulting to an empty string, and
		// ksdm is passed as received.
		XQListActivity xqlistActivity = new XQListActivity(AppCfg.getInstatce(PDJHXQActivity.this).getString("pref_key_token",""),ksdm);
		xqlistActivity.execute();

	}

	private class XQListActivity extends AsyncTask<String, String, String> {

		String token;
		String ksdm;

		public XQListActivity(String token, String ksdm) {
			super();
			this.token = token;
			this.ksdm = ksdm;
		}

		@Override
		protected String doInBackground(String... params) {
			pdService = new PDService();
			listName = pdService.pdxq(token, ksdm);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the rows are read so the dialog closes first.
			myDialog.dismiss();
			// An empty dlrs in the first row means nobody is queued. The rows are still listed
			// afterwards.
			if (listName.get(0).get("dlrs").equals("")) {
				Toast.makeText(PDJHXQActivity.this, "目前没有人排队", Toast.LENGTH_LONG).show();
			}
			List<ListpdxqAdapter_item> data = new ArrayList<ListpdxqAdapter_item>();
			for (int i = 0; i < listName.size(); i++) {

				final ListpdxqAdapter_item listViewQYPDAdapter_item = new ListpdxqAdapter_item();
				// Row keys map to item fields as yslb to Mzj, ysxm to Mxm, dqhm to Mhmp and dlrs
				// to Mddrs. A row lacking a key hands that setter null.
				listViewQYPDAdapter_item.setMzj(listName.get(i).get("yslb"));
				listViewQYPDAdapter_item.setMxm(listName.get(i).get("ysxm"));
				listViewQYPDAdapter_item.setMhmp(listName.get(i).get("dqhm"));
				listViewQYPDAdapter_item.setMddrs(listName.get(i).get("dlrs"));
				data.add(listViewQYPDAdapter_item);

			}
			listpdxqAdapter = new ListpdxqAdapter(PDJHXQActivity.this);
			listpdxqAdapter.addData(data);
			// listView was looked up once in onCreate, so this only swaps in the new adapter.
			listView.setAdapter(listpdxqAdapter);
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

	}

}
