/*
 * Shows the detail of one examination report. onCreate reads the title and the report number from
 * the launching Intent, sets up the title bar and a non-cancelable spinner dialog, then starts the
 * Jcbgxq task. The task shows the dialog, fetches rows from PDService on a worker thread using the
 * stored token, and on the UI thread turns each row into a list item for ListViewAdapterBGJCBGXQ.
 * The arrayList field carries the result from the background fetch to onPostExecute.
 */
package com.galdalor.ehealth.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewAdapterBGJCBGXQ;
import com.galdalor.ehealth.adapter.ListViewAdapterBGJCBGXQ_item;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BGJcbgXqActivity extends Activity {

	private PDService pdService;
	/**
	 * Replaced wholesale by the service result in doInBackground, so it can become null, which
	 * onPostExecute checks.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	private ListViewAdapterBGJCBGXQ listViewAdapterBGJCBGXQ;
	private ProgressDialog mDialog;
	private TitleLayoutEx titleLayoutEx;
	private ListView listView;
	private String jcxm;
	private String mmzhm;
	private String jcbh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bgjcbgxq);
		Intent intent = getIntent();
		jcxm=intent.getStringExtra("jcxm");
		mmzhm=intent.getStringExtra("mzhm");
		jcbh=intent.getStringExtra("jcbh");
		
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.jcbgxq_head);
		titleLayoutEx.setTitle(jcxm);
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();

		mDialog=new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(getResources()
				.getString(R.string.home_department_title));
		mDialog.setMessage(getResources().getString(
				R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		
		listView = (ListView) findViewById(R.id.lst_jcbgxq);
		// The token comes from the app preferences with an empty string as default; jcbh is the
		// report number read from the Intent above.
		Jcbgxq jcbgxq= new Jcbgxq(AppCfg.getInstatce(this).getString("pref_key_token", ""),jcbh);
		jcbgxq.execute();
	}

	
	
	private class Jcbgxq extends AsyncTask<String, String, String> {

		String token;
		String jcbh;
		
		
		
		public Jcbgxq(String token, String jcbh) {
			this.token = token;
			this.jcbh = jcbh;
		
		}

		@Override
		protected String doInBackground(String... params) {
			pdService = new PDService();
			// Runs off the UI thread; AsyncTask makes this assignment visible to onPostExecute,
			// which runs after this method returns.
			arrayList=pdService.jcbgxq(token, jcbh);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// A null result shows the "no information" toast, while an empty list falls through
			// and sets an adapter with no rows and no toast.
			if(arrayList!=null){
			List<ListViewAdapterBGJCBGXQ_item> data = new ArrayList<ListViewAdapterBGJCBGXQ_item>();
			for (int i = 0; i < arrayList.size(); i++) {
				ListViewAdapterBGJCBGXQ_item listViewAdapterBGJCBGXQ_item=new ListViewAdapterBGJCBGXQ_item();
				// Each row's map values are copied into the item's fields key by key; a key
				// missing from the row passes null to that setter.
				listViewAdapterBGJCBGXQ_item.setTv_bw(arrayList.get(i).get("jcxm"));
				listViewAdapterBGJCBGXQ_item.setTv_sj(arrayList.get(i).get("jcsj"));
				listViewAdapterBGJCBGXQ_item.setTv_jzrxm(arrayList.get(i).get("brxm"));
				listViewAdapterBGJCBGXQ_item.setTv_zdmx1(arrayList.get(i).get("zdms"));
				listViewAdapterBGJCBGXQ_item.setTv_zdjg1(arrayList.get(i).get("bgzd"));
				data.add(listViewAdapterBGJCBGXQ_item);
			}

			listViewAdapterBGJCBGXQ=new ListViewAdapterBGJCBGXQ(BGJcbgXqActivity.this);
			listViewAdapterBGJCBGXQ.addData(data);	
			listView.setAdapter(listViewAdapterBGJCBGXQ);
		}
			else{
				Toast.makeText(BGJcbgXqActivity.this,"目前没有信息", Toast.LENGTH_LONG).show();
				
			}
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		

	}
}
