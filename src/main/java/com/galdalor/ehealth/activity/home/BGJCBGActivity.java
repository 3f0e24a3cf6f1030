/*
 * Shows either lab reports or examination reports for the "mzhm" value passed in the intent,
 * chosen by the "type" extra: "jybg" selects lab reports and any other value examination reports.
 * onCreate sets a matching title, then starts Mjcbg. Mjcbg calls the matching PDService method
 * with the stored token, page size 15 and page 1, then on the UI thread turns the rows into list
 * items or shows the empty-state text. Tapping a row forwards that row's keys to the matching
 * detail activity.
 */
package com.galdalor.ehealth.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewAdapterBgList;
import com.galdalor.ehealth.adapter.ListViewAdapterBgList_item;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BGJCBGActivity extends Activity {
	private String mzhm;
	private String type;
	private TitleLayoutEx titleLayoutEx;
	ArrayList<HashMap<String,String>> listname=new ArrayList<HashMap<String,String>>();
	private ListView listView;
	private PDService pdService;
	private ProgressDialog mDialog;
	private TextView yyjl_wsj;
	private ListViewAdapterBgList listViewAdapterJcbg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bgjcbg);
		// Both extras are read without defaults; type is trimmed and compared in several places,
		// so it must be present.
		Intent intent=this.getIntent();
		mzhm=intent.getStringExtra("mzhm");
		type=intent.getStringExtra("type");
		yyjl_wsj =(TextView) findViewById(R.id.jyjcbg_wsj);
		// The empty-state text starts hidden and is shown only when the task returns no rows.
		yyjl_wsj.setVisibility(View.GONE);
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.jcbg_head);
		if(type.trim().equals("jybg")){
			titleLayoutEx.setTitle("检验报告");
		}else {
			titleLayoutEx.setTitle("检查报告");
		}
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();
		mDialog = new ProgressDialog(this);
		mDialog.setProgress(0);
	    mDialog.setTitle("搜索报告中");
	    mDialog.setMessage(getResources().getString(R.string.home_department_tip));
	    mDialog.setIndeterminate(false);
	    mDialog.setCancelable(false);
        listView = (ListView) findViewById(R.id.lst_jcbg);
        listView.setVerticalScrollBarEnabled(false);
        // The token comes from the "pref_key_token" setting, or is empty if unset; "15" and "1"
        // fill the constructor's pageSize and curPage slots in that order, so page 1 with size 15
        // is requested.
        Mjcbg mjcbg=new Mjcbg(AppCfg.getInstatce(this).getString("pref_key_token", ""), "15", "1", mzhm);
    	mjcbg.execute();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				Intent intent=new Intent();
				
				// Position indexes listname directly, because the adapter's items are built from
				// listname in the same order. The lab branch forwards "zhxm", "shsj" and "ybbh";
				// the other branch forwards "jcxm", "jcbh" and the outer mzhm.
				if(type.trim().equals("jybg")){
					intent.putExtra("zhxm", listname.get(position).get("zhxm"));
    				intent.putExtra("shsj",  listname.get(position).get("shsj"));
    				intent.putExtra("ybbh", listname.get(position).get("ybbh"));
    				intent.setClass(BGJCBGActivity.this, BGJybgXqActivity.class);
				}else {
					intent.putExtra("jcxm", listname.get(position).get("jcxm"));
    				intent.putExtra("jcbh", listname.get(position).get("jcbh"));
    				intent.putExtra("mzhm", mzhm);
    				intent.setClass(BGJCBGActivity.this, BGJcbgXqActivity.class);
				}
				startActivity(intent);
				
			}
		});
	}
	private class Mjcbg extends AsyncTask<String, String, String> {
		String token;
		String pageSize;
		String curPage;
		String mzhm;
		public Mjcbg(String token,String pageSize,String curPage,String mzhm){
			this.token=token;
			this.pageSize=pageSize;
			this.curPage=curPage;
			this.mzhm=mzhm;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			pdService = new PDService();
			if(type.trim().equals("jybg")){
				// The service result replaces listname outright; it is read again on the UI thread
				// in onPostExecute and by the click handler.
				listname=pdService.jybgservice(token, pageSize, curPage, mzhm);
			}else {
				listname=pdService.jcbgservice(token, pageSize, curPage, mzhm);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// A null or empty result leaves the list without an adapter, so nothing is tappable,
			// and reveals the empty-state text instead.
			if (listname != null && listname.size() >= 1) {
				List<ListViewAdapterBgList_item> data = new ArrayList<ListViewAdapterBgList_item>();
				for (int i = 0; i < listname.size(); i++) {
					ListViewAdapterBgList_item listViewAdapter_item=new ListViewAdapterBgList_item();
					// Lab rows show "zhxm" and "shsj", and examination rows show "jcxm" and
					// "jcsj", as the item's tv_bw and tv_sj values.
					if(type.trim().equals("jybg")){
						listViewAdapter_item.setTv_bw(listname.get(i).get("zhxm"));
						listViewAdapter_item.setTv_sj(listname.get(i).get("shsj"));
					}else {
						listViewAdapter_item.setTv_bw(listname.get(i).get("jcxm"));
						listViewAdapter_item.setTv_sj(listname.get(i).get("jcsj"));
					}
					
					data.add(listViewAdapter_item);
				}
				listViewAdapterJcbg = new ListViewAdapterBgList(
						BGJCBGActivity.this);
				listViewAdapterJcbg.addData(data);
				listView.setAdapter(listViewAdapterJcbg);
			} else {
				yyjl_wsj.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
	}
	
}
