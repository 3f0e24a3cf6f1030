/*
 * Fetches a list of examination reports in the background and shows each one's report date as a
 * list row. onCreate reads the "key" extra and starts one of three AsyncTasks. Each task calls a
 * HomeService query for page curPage with a page size of "10" and stores the rows in the shared
 * data field. Its onPostExecute then binds those rows to the ListView. Tapping a row forwards that
 * row's "tjbh" and "bgrq" to TJJGXQActivity.
 */
package com.galdalor.ehealth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import android.os.AsyncTask;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class TJJGLBActivity extends BaseActivity{

	private ListView listView;
	/**
	 * Rows of the latest result, written by whichever task ran and read by the adapter and the
	 * click handler; each map is keyed by field name, with "bgrq" displayed and "tjbh" passed on.
	 */
	private ArrayList<HashMap<String, String>> data;
	private TitleLayoutEx titleEx;
	private HomeService homeService;
	private String sfzh,sjhm,code,tjbh,xm;
	/**
	 * Page number sent with every query, starting at 1 and advanced after each non-empty result.
	 */
	private int curPage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjjglb);
		titleEx=(TitleLayoutEx)findViewById(R.id.layout_head);
		titleEx.setTitle("体检报告");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		listView=(ListView)findViewById(R.id.lv_tjjglb);
		Intent intent=getIntent();
		// Key "1" queries by sfzh, sjhm and code, "2" by tjbh, sjhm and code, and "3" by xm and
		// sjhm only; any other value starts no task, so the list stays empty.
		if(intent.getStringExtra("key").equals("1")){
			sfzh=intent.getStringExtra("sfzh");
			sjhm=intent.getStringExtra("sjhm");
			code=intent.getStringExtra("code");
			SfzTask s=new SfzTask(sfzh, sjhm, code);
			s.execute();
		}else if(intent.getStringExtra("key").equals("2")){
			 tjbh=intent.getStringExtra("tjbh");
			sjhm=intent.getStringExtra("sjhm");
			code=intent.getStringExtra("code");
			TjbhTask t=new TjbhTask(tjbh,sjhm,code);
			t.execute();
		}else if(intent.getStringExtra("key").equals("3")){
			xm=intent.getStringExtra("xm");
			sjhm=intent.getStringExtra("sjhm");
			JzrTask j=new JzrTask(xm, sjhm);
			j.execute();
		}
		
		// arg2 is the clicked position and indexes data directly, because the adapter was built
		// over that same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reusing the launching Intent keeps its existing extras, such as key and sjhm,
				// alongside the two added here.
				Intent i=getIntent();
				i.putExtra("tjbh", data.get(arg2).get("tjbh"));
				i.putExtra("bgrq", data.get(arg2).get("bgrq"));
				i.setClass(TJJGLBActivity.this, TJJGXQActivity.class);
				startActivity(i);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	private class SfzTask extends AsyncTask<String, String, String>{
		private String sfzh,sjhm,code;
		public SfzTask(String sfzh,String sjhm,String code) {
			this.sfzh=sfzh;
			this.sjhm=sjhm;
			this.code=code;
		}
		@Override
		protected String doInBackground(String... params) {
			homeService=new HomeService();
			data=new ArrayList<HashMap<String,String>>();
			// Runs off the main thread; the returned list replaces the empty one just created, and
			// on the first call the page argument is "1".
			data=homeService.getTjBgListSfz(sfzh, sjhm, code, Integer.toString(curPage), "10");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter is replaced only when rows came back, and curPage then moves from 1 to
			// 2; an empty or null result leaves the current list unchanged.
			if(null!=data&&data.size()>0){
				curPage++;
				SimpleAdapter adapter=new SimpleAdapter(TJJGLBActivity.this, data, R.layout.activity_tjbglb_item, new String[]{"bgrq"}, new int[]{R.id.tv_tjbglb_item});
				listView.setAdapter(adapter);
			}
		}
		
		
	}
	private class TjbhTask extends AsyncTask<String, String, String>{
		private String tjbh,sjhm,code;
		public TjbhTask(String tjbh,String sjhm,String code) {
			this.tjbh=tjbh;
			this.sjhm=sjhm;
			this.code=code;
		}
		@Override
		protected String doInBackground(String... params) {
			homeService=new HomeService();
			data=new ArrayList<HashMap<String,String>>();
			data=homeService.getTjBgListTjbh(tjbh, sjhm, code, Integer.toString(curPage), "10");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Same binding as SfzTask, for the tjbh query.
			if(data.size()>0){
				curPage++;
				SimpleAdapter adapter=new SimpleAdapter(TJJGLBActivity.this, data, R.layout.activity_tjbglb_item, new String[]{"bgrq"}, new int[]{R.id.tv_tjbglb_item});
				listView.setAdapter(adapter);
			}
		}
		
		
	}
	private class JzrTask extends AsyncTask<String, String, String>{
		private String xm,sjhm;
		public JzrTask(String xm,String sjhm) {
			this.xm=xm;
			this.sjhm=sjhm;
		}
		@Override
		protected String doInBackground(String... params) {
			homeService=new HomeService();
			data=new ArrayList<HashMap<String,String>>();
			// This query takes no code value.
			data=homeService.getTjBgListJzr(xm, sjhm,Integer.toString(curPage), "10");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(data.size()>0){
				curPage++;
				SimpleAdapter adapter=new SimpleAdapter(TJJGLBActivity.this, data, R.layout.activity_tjbglb_item, new String[]{"bgrq"}, new int[]{R.id.tv_tjbglb_item});
				listView.setAdapter(adapter);
			}
		}
		
		
	}
}
