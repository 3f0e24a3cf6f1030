/*
 * Shows one appointment's details from intent extras and lets the user cancel it. onCreate copies
 * the extras into fields and text views, and hides the cancel button unless ghbz is "已预约". A click
 * runs SubsribeMessage with the stored token and yyxh, which calls HomeService in the background.
 * On the UI thread it then shows the result, and when the first entry's ret is "1" it opens
 * FragmentDepartmentRecord and finishes.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

//预约详情
public class FragmentSubsribeMessage extends BaseActivity{
	/**
	 * Replaced by the list that the cancel call returns. onPostExecute reads only its first entry.
	 */
	private ArrayList<HashMap<String, String>> listData=new ArrayList<HashMap<String,String>>();
	
	private TitleLayoutEx titleEx;
	private TextView textGhbz;//挂号标志
	private TextView textYsxm;//就诊医生
	private TextView textKsmc;//就诊科室
	private TextView textYyrq;//就诊日期
	private TextView textJzxh;//就诊序号
	private TextView textKsdz;//就诊地址
	private TextView textBrxm; //病人姓名
	private TextView textZblb;
	private TextView textJzsj;//就诊时间
	private Button btn;//取消预约按钮
	//字符串
	private String yyrq;//预约日期
	private String ghbz;//挂号标志
	private String ysxm;//预约医生
	private String ksmc;//科室名称
	private String jzxh;//就诊序号
	private String ksdz;//科室地址
	private String yyxh;//预约号
	private String jzsj;//就诊时间
	private String brxm;//病人姓名
	private String zblb;

	private String token=null;
	/**
	 * Used only to forward to FragmentDepartmentRecord after a successful cancel.
	 */
	private String name,password;
	private HomeService homeService;
	
	//弹出框
	private ProgressDialog myDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_subsribe_message);
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆圈
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		titleEx = (TitleLayoutEx) findViewById(R.id.fragment_layout_head);
		titleEx.setTitle("预约详情");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home);
		titleEx.setHome();
		Intent intent=getIntent();
		ksmc=intent.getStringExtra("ksmc");
		brxm=intent.getStringExtra("brxm");
		ysxm=intent.getStringExtra("ysxm");
		yyrq=intent.getStringExtra("yyrq");
		zblb=intent.getStringExtra("zblb");
		jzxh=intent.getStringExtra("jzxh");
		ghbz=intent.getStringExtra("ghbz");
		ksdz=intent.getStringExtra("ksdz");
		yyxh=intent.getStringExtra("yyxh");
		name=intent.getStringExtra("name");
		jzsj=intent.getStringExtra("jzsj");
		password=intent.getStringExtra("password");
		textGhbz=(TextView) findViewById(R.id.fragmentSubsribeGhbz);
		textYsxm=(TextView) findViewById(R.id.fragmentSubsribeYsxm);
		textKsmc=(TextView) findViewById(R.id.fragmentSubsribeKsmc);
		textYyrq=(TextView) findViewById(R.id.fragmentSubsribeYyrq);
		textJzxh=(TextView) findViewById(R.id.fragmentSubsribeJzxh);
		textKsdz=(TextView) findViewById(R.id.fragmentSubsribeKsdz);
		textBrxm=(TextView) findViewById(R.id.fragmentSubsribeBrxm);
		textZblb=(TextView) findViewById(R.id.fragmentSubsribeZblb);
		textJzsj=(TextView) findViewById(R.id.fragmentSubsribeJzsj);
		btn=(Button) findViewById(R.id.fragmentSubsribeBtn);
		// Read once here. The click handler later uses this same value.
		token=AppCfg.getInstatce(this).getString("pref_key_token", "");
		textGhbz.setText(ghbz);
		textYsxm.setText(ysxm);
		textKsmc.setText(ksmc);
		textYyrq.setText(yyrq);
		textJzxh.setText(jzxh);
		textKsdz.setText(ksdz);
		textBrxm.setText(brxm);
		textZblb.setText(zblb);
		textJzsj.setText(jzsj);
		// Any ghbz other than "已预约" hides the cancel button, so only those appointments can be
		// cancelled.
		if(!ghbz.equals("已预约")){
			btn.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is created per click because an AsyncTask instance can execute only
				// once.
				SubsribeMessage message=new SubsribeMessage(token, yyxh);
				message.execute();
			}
		});
	}
	//取消预约
	private class SubsribeMessage extends AsyncTask<String, String, String>{
		/**
		 * These shadow the activity's fields and keep the values passed at construction.
		 */
		String token,yyxh;
		public SubsribeMessage (String token,String yyxh) {
			this.token=token;
			this.yyxh=yyxh;
		}
		@Override
		protected String doInBackground(String... params) {
			homeService=new HomeService();
			listData=homeService.SubsribeMessage(token, yyxh, handlerForRet);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// An empty result and any ret other than "1" both end in the same "取消失败" toast.
			if(listData.size()!=0){
				if(listData.get(0).get("ret").equals("1")){
					// The toast text joins the msg and msg2 values of the first entry.
					Toast.makeText(FragmentSubsribeMessage.this, listData.get(0).get("msg")+listData.get(0).get("msg2"), Toast.LENGTH_LONG).show();
					Intent intent=new Intent(FragmentSubsribeMessage.this,FragmentDepartmentRecord.class);
					intent.putExtra("name", name);
					intent.putExtra("password", password);
					startActivity(intent);
					// Finishing removes this detail screen, so going back from the record list
					// does not return to the cancelled appointment.
					finish();
				}else{
					Toast.makeText(FragmentSubsribeMessage.this, "取消失败", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(FragmentSubsribeMessage.this, "取消失败", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so it blocks input until onPostExecute dismisses it.
			myDialog.show();
		}
		
	}
}
