/*
 * Shows the record entries of one visit. jzxh and ksmc are read from the launching intent, and
 * ksmc becomes the title. JZLSMXTask loads the entries once, in onCreate, through getMzdzbl and
 * shows each one's "jllx" value. Tapping an entry opens JZLSMXJLActivity with that entry's jzxh
 * and its trimmed jllx2.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class JZLSMXActivity extends BaseActivity{
	private TitleLayoutEx titleLayoutEx;
	private ListView listView;
	private ProgressDialog mDialog;
	private ProfileService profileService;
	private String jzxh;
	private String ksmc;
	/**
	 * Replaced by the task's result, and click positions index into this list, so the rows and
	 * entries stay aligned.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile_jzlsjlmx);
		Intent intent = this.getIntent();
		jzxh = intent.getStringExtra("jzxh");
		ksmc = intent.getStringExtra("ksmc");
		
		mDialog = new ProgressDialog(this);// 创建ProgressDialog对象
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		mDialog.setTitle(R.string.loading_title);// 设置标题
		mDialog.setMessage(getResources().getString(R.string.loading_tip));// 设置信息
		mDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		
		titleLayoutEx = (TitleLayoutEx) this.findViewById(R.id.profile_jzlsjlmx_head);
		titleLayoutEx.setTitle(ksmc);
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();
		listView = (ListView) this.findViewById(R.id.lsjlmx_list);
		// The visit key is passed through the constructor, not through execute.
		JZLSMXTask task = new JZLSMXTask(jzxh);
		task.execute();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(JZLSMXActivity.this,JZLSMXJLActivity.class);
				intent.putExtra("jzxh", dataList.get(position).get("jzxh"));
				// The trimmed "jllx2" value is passed as jllx, while the row shows the "jllx"
				// value.
				intent.putExtra("jllx", dataList.get(position).get("jllx2").toString().trim());
				startActivity(intent);
			}
		});
	}
	private class JZLSMXTask  extends AsyncTask<String, String, String> {
		String jzxh;
		public JZLSMXTask(String jzxh) {
			this.jzxh=jzxh;
		}
		@Override
		protected String doInBackground(String... arg0) {
			profileService = new ProfileService();
			dataList = profileService.getMzdzbl(jzxh);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// Maps only the "jllx" key of each map to the row's text view.
			SimpleAdapter adapter = new SimpleAdapter(JZLSMXActivity.this, dataList, R.layout.profile_jzlsmx_item,
					new String[]{"jllx"}, new int[]{R.id.jzlsmx_jllx});
			listView.setAdapter(adapter);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
	}
}
