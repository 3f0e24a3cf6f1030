/*
 * Lists the account's patients for hospital arrival sign-in and lets the user open the sign-in
 * list for one of them or go add a patient. Each onResume runs SignListTask, which shows a
 * spinner, fetches the patient list through PDService, shortens 18-character card numbers and sets
 * brid to the first patient's brid. MyHandler is given to the list adapter and overwrites brid
 * with the mzhm from a message's data. The query button then passes whichever brid was set last to
 * DaoyuanSignListActivity.
 */
package com.galdalor.ehealth.activity.home;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.profile.NewJZRBDActivity;
import com.galdalor.ehealth.adapter.ListViewAdapterBG;
import com.galdalor.ehealth.adapter.ListViewAdapterBG_item;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaoyuanSignActivity extends BaseActivity implements View.OnClickListener{
    private ProgressDialog mDialog;
    /**添加就诊人*/
    private TextView tv_tjjzr;
    private Button bt_jybg;
    private Button bt_cx;
    private Button bt_jcbg;
	private ListView listView;
	private ListView listView2;
	private int btJybgId;
	ArrayList<HashMap<String, String>> listname=new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> listname2=new ArrayList<HashMap<String, String>>();
	private ListViewAdapterBG listViewAdapterBG; 
	private TitleLayoutEx titleLayoutEx;
	/**
	 * Id passed on by the query button; it stays null until a list with at least one patient loads
	 * or a MyHandler message arrives.
	 */
	private String brid;
	private PDService pdService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyuan_sign_first);	
		// This only warns; setup and the later load still go ahead without a network.
		if (!NetworkUtil.isNetworkAvailable(DaoyuanSignActivity.this)) {
			ToastUtil.showShortMessage(DaoyuanSignActivity.this, "网络异常,请检查网络设置！");
		}
		titleLayoutEx = (TitleLayoutEx)findViewById(R.id.qiandao_head);
		titleLayoutEx.setTitle("到院签到");
		titleLayoutEx.setBack();	
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),R.drawable.home);
		titleLayoutEx.setHome();
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle("添加就诊人列表中");
		mDialog.setMessage(getResources().getString(R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		listView=(ListView)findViewById(R.id.ls_list);
		bt_cx=(Button) findViewById(R.id.bt_cx);
		tv_tjjzr=(TextView) findViewById(R.id.tv_tjjzr);
		bt_cx.setOnClickListener(this);
        tv_tjjzr.setOnClickListener(this);
		btJybgId=R.id.bt_jybg;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads after returning from adding a patient; the
		// StatService page start here pairs with the page end in onPause.
		SignListTask signListTask=new SignListTask(AppCfg.getInstatce(this).getString("pref_key_token", ""));
		signListTask.execute();
		StatService.onPageStart(this, "到院签到");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "到院签到");
	}
	@Override
	public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.tv_tjjzr:
				intent=new Intent();
				intent.setClass(this, NewJZRBDActivity.class);
				this.startActivity(intent);
				break;
			case R.id.bt_cx:
				intent=new Intent();
				intent.setClass(this, DaoyuanSignListActivity.class);
				// brid is the first listed patient unless a MyHandler message has replaced it
				// since.
				intent.putExtra("brid", brid);
				this.startActivity(intent);
				break;
			}
	}
	@TargetApi(16)
	public class MyHandler extends Handler{
		private MyHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle bd=msg.getData();
			// Stores the value kept under mzhm, not brid, into the brid field that bt_cx sends.
			brid = bd.getString("mzhm");
		}
	}
	
	private class SignListTask extends AsyncTask<String,String,String>{
		String token;
		public SignListTask(String string){
			token=string;
		}
		@Override
		protected String doInBackground(String... arg0) {
			pdService=new PDService();
			// Replaces listname outright. onPostExecute then walks it, expecting brxm, jzhm and
			// brid in each map, with jzhm non-null for the length check.
			listname = pdService.xianchengservice(token,handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the list is built, pairing with show() in onPreExecute.
			mDialog.dismiss();
			List<ListViewAdapterBG_item> data = new ArrayList<ListViewAdapterBG_item>();
			for (int i = 0; i < listname.size(); i++) {
				ListViewAdapterBG_item listViewAdapterBG_item = new ListViewAdapterBG_item();
				listViewAdapterBG_item.setXingming(listname.get(i).get("brxm"));
				String jzhm=listname.get(i).get("jzhm");
				// 18位卡号只显示前4位和第10位之后的部分
				if(jzhm.length()==18){
					String jzhmBegin = jzhm.substring(0, 4);
					String jzhmEnd = jzhm.substring(10);
					jzhm = jzhmBegin + jzhmEnd;
				}
				listViewAdapterBG_item.setKahao(jzhm);
				listViewAdapterBG_item.setBrid(listname.get(i).get("brid"));
				// Defaulting to the first entry gives bt_cx an id before any message arrives; an
				// empty list leaves brid unchanged.
				if(i==0){
					brid = listname.get(i).get("brid");
				}
				data.add(listViewAdapterBG_item);
			}
			// A new handler on the main looper for each load, so messages the adapter sends update
			// brid on the UI thread.
			MyHandler handler = new MyHandler(DaoyuanSignActivity.this.getMainLooper());
			listViewAdapterBG = new ListViewAdapterBG(DaoyuanSignActivity.this, handler);
			listViewAdapterBG.addData(data);
			listView.setAdapter(listViewAdapterBG);
			
		}
		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
	}
}
