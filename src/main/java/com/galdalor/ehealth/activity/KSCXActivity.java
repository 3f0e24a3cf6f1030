/*
 * Searches departments by an area string typed by the user and lists the results. A click with
 * non-blank text starts a kscxTask, which calls HomeService.getNavigationByArea off the UI thread
 * and stores the rows in the activity's data field. onPostExecute then binds those rows to the
 * ListView.
 */
package com.galdalor.ehealth.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class KSCXActivity extends BaseActivity {
	private Button btn;
	private EditText edit;
	private ListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kscx);
		btn=(Button) findViewById(R.id.btn_kscx);
		edit=(EditText) findViewById(R.id.tv_kscx);
		list = (ListView) findViewById(R.id.list_kscx);
		TitleLayoutEx titleLayoutEx = (TitleLayoutEx) findViewById(R.id.tle_kscx);
		titleLayoutEx.setTitle("科室搜索");
		titleLayoutEx.setBack();
	
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty or whitespace-only input starts no search.
				if(!edit.getText().toString().trim().equals("")){
					kscxTask task=new kscxTask(edit.getText().toString().trim());
					task.execute();
				}
			}
		});
		
	}
	
	private class kscxTask extends AsyncTask<String, String, String>{
		/**
		 * Holds the trimmed query from click time; execute() passes no arguments, so
		 * doInBackground reads this rather than arg0.
		 */
		String area;
		public kscxTask(String area){
			this.area=area;
		}
		@Override
		protected String doInBackground(String... arg0) {
			data = new ArrayList<HashMap<String, String>>();
			homeService = new HomeService();
			// Replaces the shared data field, which onPostExecute reads later on the UI thread.
			data = homeService.getNavigationByArea(area, handlerForRet);
			return null;
		}
		protected void onPostExecute(String result) {
			data.size();
			// Each row's "area" and "dz" values fill area_kscx_item and dz_kscx_item in one
			// kscx_item view.
			SimpleAdapter adapter = new SimpleAdapter(
					KSCXActivity.this, data, R.layout.kscx_item, new String[] { "area",
							"dz" }, new int[] { R.id.area_kscx_item,
							R.id.dz_kscx_item });
			// A new adapter per search replaces the previous results.
			list.setAdapter(adapter);
		}
	}
	
	/**
	 * Written by kscxTask in the background and read in onPostExecute.
	 */
	private ArrayList<HashMap<String, String>> data;
	HomeService homeService;
}
