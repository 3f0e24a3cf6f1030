/*
 * Shows the detail rows of one visit for one record kind. The "jllx" extra picks the kind and the
 * "jzxh" extra names the visit. onCreate matches jllx against four fixed labels, and each matching
 * branch calls init, relabels the column headers and starts the task for that kind. Each task
 * shows the spinner and fetches rows from ProfileService off the main thread into the shared
 * dataList. It then dismisses the spinner and binds the rows with a SimpleAdapter. If jllx matches
 * none of the labels, no layout is set and nothing is fetched.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class JZLSMXJLActivity extends BaseActivity{

	private ListView listView;
	private ProgressDialog mDialog;
	private String jllx;
	private TextView head1;
	private TextView head2;
	private TextView head3;
	private TextView head4;
	private TextView head5;
    private TitleLayoutEx  titleLayoutEx;
	private String jzxh;

	/**
	 * Shared by all four tasks: each doInBackground replaces this reference with the service
	 * result, and the matching onPostExecute reads it. onCreate starts at most one task.
	 */
	private ArrayList<HashMap<String, String>> dataList=new ArrayList<HashMap<String,String>>();
	private ProfileService profileService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=this.getIntent();
		jzxh=intent.getStringExtra("jzxh");
		jllx=intent.getStringExtra("jllx");
		// Each branch calls init first because init sets the content view, and the header lookups
		// and setText calls after it need those views to exist.
		if (jllx.equals("处方记录")) {
			this.init();
			head4=(TextView)findViewById(R.id.profile_head4);
			head5=(TextView)findViewById(R.id.profile_head5);
			head4.setVisibility(View.VISIBLE);
			head5.setVisibility(View.VISIBLE);
			// setTextSize(float) takes scaled pixels, so each header is set to 15 sp.
			head1.setTextSize(15);
			head2.setTextSize(15);
			head3.setTextSize(15);
			head4.setTextSize(15);
			head5.setTextSize(15);
			head1.setText("药品名");
			head2.setText("频次");
			head3.setText("用法");
			head4.setText("单次用量");
			head5.setText("总量");
			// jzxh goes in through the constructor; execute() is called with no arguments, so the
			// params of doInBackground go unused.
			getMzcfmxTask getMzcfmxTask=new getMzcfmxTask(jzxh);
			getMzcfmxTask.execute();
		}else if (jllx.equals("检查记录")) {
			this.init();
			head1.setText("检查时间");
			head2.setText("检查名称");
			head3.setText("检查医生");
			getMzjcjlTask getMzjcjlTask=new getMzjcjlTask(jzxh);
			getMzjcjlTask.execute();
		}else if (jllx.equals("诊断记录")) {
			this.init();
			head1.setText("诊断名称");
			head2.setText("诊断时间");
			head3.setText("诊断医生");
			getMzjbzdTask getMzjbzdTask=new getMzjbzdTask(jzxh);
			getMzjbzdTask.execute();
		}else if (jllx.equals("检验记录")) {
			this.init();
			head1.setText("检验名称");
			head2.setText("检验时间");
			head3.setText("检验医生");
			getMzjyjlTask getMzjyjlTask=new getMzjyjlTask(jzxh);
			getMzjyjlTask.execute();
		}	
	}	
	/**
	 * Inflates profile_jzrcx and caches the first three headers and the list. It builds the
	 * non-cancelable spinner that the tasks show and dismiss, and sets the title to jllx with back
	 * and home actions.
	 */
	private void init(){	
		setContentView(R.layout.profile_jzrcx);
		head1=(TextView)findViewById(R.id.profile_head1);
		head2=(TextView)findViewById(R.id.profile_head2);
		head3=(TextView)findViewById(R.id.profile_head3);
		mDialog=new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(R.string.loading_title);
		mDialog.setMessage(getResources().getString(R.string.loading_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		titleLayoutEx=(TitleLayoutEx)findViewById(R.id.profile_jzrcx_head);
		titleLayoutEx.setTitle(jllx);
        titleLayoutEx.setBack();
    	titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
        titleLayoutEx.setHome();
		listView=(ListView)findViewById(R.id.profile_jzrcx_list);
		
	}
	
	/**
	 * The task keeps its own copy of jzxh, taken at construction.
	 */
	private class getMzcfmxTask extends AsyncTask<String, String, String>{
			String jzxh;
			public getMzcfmxTask(String jzxh) {
				this.jzxh=jzxh;
			}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; the null it returns reaches onPostExecute and is ignored
			// there.
			profileService=new ProfileService();
			dataList=profileService.getMzcfmx(jzxh);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// SimpleAdapter pairs keys and view ids by position: "ypmc" fills mzcfjl_ypmc, "sypc"
			// fills mzcfjl_sypc, and so on through "ypzl" to mzcfjl_ypzl.
			SimpleAdapter adapter = new SimpleAdapter(JZLSMXJLActivity.this, dataList,
					R.layout.profile_cfjl_item, new String[] {"ypmc","sypc", "ypyf","ycjl","ypzl" },
					new int[] {R.id.mzcfjl_ypmc,R.id.mzcfjl_sypc,R.id.mzcfjl_ypyf,R.id.mzcfjl_ycjl,R.id.mzcfjl_ypzl});		
				listView.setAdapter(adapter);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the fetch, so the spinner is up while doInBackground
			// works, and it cannot be dismissed by the user because init made it non-cancelable.
			mDialog.show();
		}
	}
	private class getMzjbzdTask extends AsyncTask<String, String, String>{
		String jzxh;
		public getMzjbzdTask(String jzxh) {
			this.jzxh=jzxh;
		}
		
		@Override
		protected String doInBackground(String... params) {
			profileService=new ProfileService();
			dataList=profileService.getMzjbzd(jzxh);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			SimpleAdapter adapter = new SimpleAdapter(JZLSMXJLActivity.this, dataList,
					R.layout.profile_mzjbzd, new String[] {"zdmc","zdsj", "ysxm"},
					new int[] {R.id.mzjbzd_zdmc,R.id.mzjbzd_zdsj,R.id.mzjbzd_ysxm});		
				listView.setAdapter(adapter);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}
	private class getMzjcjlTask extends AsyncTask<String, String, String>{
		String jzxh;
		public getMzjcjlTask(String jzxh) {
			this.jzxh=jzxh;
		}
		
		@Override
		protected String doInBackground(String... params) {
			profileService=new ProfileService();
			dataList=profileService.getMzjcjl(jzxh);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// The inspection rows use the same row layout, keys and view ids as the lab task
			// below; only the service call differs.
			SimpleAdapter adapter = new SimpleAdapter(JZLSMXJLActivity.this, dataList,
					R.layout.profile_mzjyjl, new String[] {"ylmc","kdrq", "ysxm"},
					new int[] {R.id.mzjbzd_ylmc,R.id.mzjbzd_kdrq,R.id.mzjbzd_ysxm});		
				listView.setAdapter(adapter);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}
	private class getMzjyjlTask extends AsyncTask<String, String, String>{
		String jzxh;
		public getMzjyjlTask(String jzxh) {
			this.jzxh=jzxh;
		}
		
		@Override
		protected String doInBackground(String... params) {
			profileService=new ProfileService();
			dataList=profileService.getMzjyjl(jzxh);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			SimpleAdapter adapter = new SimpleAdapter(JZLSMXJLActivity.this, dataList,
					R.layout.profile_mzjyjl, new String[] {"ylmc","kdrq", "ysxm"},
					new int[] {R.id.mzjbzd_ylmc,R.id.mzjbzd_kdrq,R.id.mzjbzd_ysxm});		
				listView.setAdapter(adapter);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}
	
}
