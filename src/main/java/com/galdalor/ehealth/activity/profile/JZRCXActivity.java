/*
 * Lists one patient's visits. The patient id comes from the "brid" extra, and the name from "brxm"
 * is shown as the title. JZLSTask shows a spinner, fetches the visits from ProfileService off the
 * main thread into dataList, then binds them to the list. Tapping a row opens JZLSMXActivity with
 * that row's "ksmc" and "jzxh".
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

public class JZRCXActivity extends BaseActivity{
	private ListView listView;
	private ProgressDialog mDialog;
	private String brid;
	private String brxm;
    private TitleLayoutEx  titleLayoutEx;

	/**
	 * Replaced by JZLSTask and read by the click listener, so a clicked position indexes the same
	 * list the adapter was built from.
	 */
	private ArrayList<HashMap<String, String>> dataList=new ArrayList<HashMap<String,String>>();

	private ProfileService profileService;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_jzrcx);
		Intent intent=this.getIntent();
		brid=intent.getStringExtra("brid");
		brxm=intent.getStringExtra("brxm");
		mDialog=new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(R.string.loading_title);
		mDialog.setMessage(getResources().getString(R.string.loading_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		titleLayoutEx=(TitleLayoutEx)findViewById(R.id.profile_jzrcx_head);
		titleLayoutEx.setTitle(brxm);
        titleLayoutEx.setBack();
    	titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
        titleLayoutEx.setHome();
		listView=(ListView)findViewById(R.id.profile_jzrcx_list);
		
		JZLSTask jzlsTask=new JZLSTask(brid);
		jzlsTask.execute();

		
		// Registered before the data arrive, but rows exist only once onPostExecute sets the
		// adapter, so no click can reach dataList before it is filled.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(JZRCXActivity.this, JZLSMXActivity.class);
				intent.putExtra("ksmc", dataList.get(position).get("ksmc"));
				intent.putExtra("jzxh",dataList.get(position).get("jzxh"));
				startActivity(intent);
			}
		});
	}
	private class JZLSTask extends AsyncTask<String, String, String>{
		String brid;
		
		public JZLSTask(String brid) {
			this.brid=brid;
		}

		@Override
		protected String doInBackground(String... params) {
			profileService=new ProfileService();
			dataList=profileService.getMzjzjl(brid,handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// A null or empty result leaves the list without an adapter, so it stays blank; the
			// spinner is still dismissed above.
			if (dataList!=null && dataList.size()>0) {
				SimpleAdapter adapter = new SimpleAdapter(JZRCXActivity.this, dataList,
						R.layout.profile_jzrcx_item, new String[] {"ysxm","jssj", "ksmc"},
						new int[] {R.id.jzrcx_ysxm,R.id.jzrcx_jssj,R.id.jzrcx_ksmc});		
					listView.setAdapter(adapter);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}
		
	}

}
