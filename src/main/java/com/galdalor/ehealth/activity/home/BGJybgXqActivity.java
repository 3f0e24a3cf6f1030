/*
 * Shows the detail of one lab report. onCreate takes the title and sample number from the Intent,
 * prepares the title bar, three header text views and a spinner dialog, then runs the Jcbgxq task
 * with the stored token and the sample number. The fetched list carries header data in its first
 * row and result lines after it. onPostExecute fills the header views from row 0, removes it, and
 * turns the remaining rows into items for ListViewAdapterBGJYBGXQ.
 */
package com.galdalor.ehealth.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewAdapterBGJYBGXQ;
import com.galdalor.ehealth.adapter.ListViewAdapterBGJYBGXQ_item;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BGJybgXqActivity extends Activity {

	private PDService pdService;
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	private ListViewAdapterBGJYBGXQ listViewAdapterBGJCBGXQ;
	private ProgressDialog mDialog;
	private TitleLayoutEx titleLayoutEx;
	private ListView listView;
	private String zhxm;
	private String ybbh;
	private String shsj;
	private TextView tvXm;
	private TextView tvSJ;
	private TextView tvRxm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bgjybgxq);
		Intent intent = getIntent();
		zhxm=intent.getStringExtra("zhxm");
		shsj=intent.getStringExtra("shsj");
		ybbh=intent.getStringExtra("ybbh");
		tvXm=(TextView) findViewById(R.id.tv_xm);
		tvSJ=(TextView) findViewById(R.id.tv_sj);
		tvRxm=(TextView) findViewById(R.id.tv_rxm);
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.jybgxq_head);
		titleLayoutEx.setTitle(zhxm);
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();

		mDialog=new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(getResources().getString(R.string.home_department_title));
		mDialog.setMessage(getResources().getString(R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		
		listView = (ListView) findViewById(R.id.lst_jybgxq);
		// The token is read from the app preferences with an empty-string default and sent with
		// ybbh.
		Jcbgxq jcbgxq= new Jcbgxq(AppCfg.getInstatce(this).getString("pref_key_token", ""),ybbh);
		jcbgxq.execute();
	}

	
	
	private class Jcbgxq extends AsyncTask<String, String, String> {

		String token;
		String ybbh;
		
		
		
		public Jcbgxq(String token, String ybbh) {
			this.token = token;
			this.ybbh = ybbh;
		
		}

		@Override
		protected String doInBackground(String... params) {
			pdService = new PDService();
			arrayList=pdService.jybgxq(token, ybbh);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// Row 0 holds the report header rather than a result line; removing it keeps it out of
			// the list built below. For example, 4 returned rows give one header and 3 list items.
			if(arrayList!=null&&arrayList.size()>0){
				tvXm.setText(arrayList.get(0).get("zhxm"));
				tvSJ.setText(arrayList.get(0).get("jysj"));
				tvRxm.setText(arrayList.get(0).get("brxm"));
				arrayList.remove(0);
			}
			// Checked after the removal, so a reply holding only the header row still fills the
			// header views but also shows the toast and an empty list.
			if(arrayList!=null&&arrayList.size()<1){
				Toast.makeText(BGJybgXqActivity.this,"目前没有信息", Toast.LENGTH_LONG).show();
			}
			
			List<ListViewAdapterBGJYBGXQ_item> data = new ArrayList<ListViewAdapterBGJYBGXQ_item>();
			// The null test in the loop condition turns a null result into an empty adapter; in
			// that case neither the header nor the toast is shown.
			for (int i = 0; arrayList != null && i < arrayList.size(); i++) {
				ListViewAdapterBGJYBGXQ_item jyxx=new ListViewAdapterBGJYBGXQ_item();
				jyxx.setCkfw(arrayList.get(i).get("ckfw"));
				jyxx.setJyjg(arrayList.get(i).get("jyjg"));
				jyxx.setJyxm(arrayList.get(i).get("jyxm"));
				jyxx.setXmdw(arrayList.get(i).get("xmdw"));
				jyxx.setYbbh(arrayList.get(i).get("ybbh"));
				jyxx.setJgts(arrayList.get(i).get("jgts"));
				jyxx.setJgts1(arrayList.get(i).get("jgts1"));
				data.add(jyxx);
			}
			// A new adapter is built and set on every run, even when data is empty.
			listViewAdapterBGJCBGXQ=new ListViewAdapterBGJYBGXQ(BGJybgXqActivity.this);
			listViewAdapterBGJCBGXQ.addData(data);	
			listView.setAdapter(listViewAdapterBGJCBGXQ);
			
			
	
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}

		

	}
}
