/*
 * Shows a fixed list of nine body-part labels and opens ABWCXMsgActivity for the one tapped.
 * onCreate sets up the spinner dialog and title bar, then runs ABWCXTask, which fills datalist
 * with one map per label under key "bw". Its onPostExecute binds that list to the pull-to-refresh
 * list and only then installs the click handler, so there are no rows to tap before loading ends.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ABWCXActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Each entry is a single-key map {"bw": label}; the task appends to it, so after one run it
	 * holds nine entries in array order.
	 */
	private ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
	private TitleLayoutEx titleEx;
	private ProgressDialog myDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jbk_common);
		myDialog = new ProgressDialog(this);
	    myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    myDialog.setTitle(R.string.home_department_title);
	    myDialog.setMessage(getResources().getString(R.string.home_department_tip));
	    myDialog.setIndeterminate(false);
	    myDialog.setCancelable(false);
	    
		titleEx = (TitleLayoutEx) findViewById(R.id.cjjb_head);
		titleEx.setTitle("按部位查询");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.cjjbList);
		ABWCXTask task = new ABWCXTask();
		task.execute();
	}
	
	private class ABWCXTask extends AsyncTask<String, String, String> {
		String[] list = { "四肢", "口腔", "面部", "臀部", "腰部", "会阴",
				"皮肤", "颈部", "五官" };

		@Override
		protected String doInBackground(String... arg0) {
			for (int i = 0; i < list.length; i++) {
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("bw", list[i]);
				datalist.add(mp);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// SimpleAdapter copies each map's "bw" value into the row's cjjbItem view, so row
			// order matches the label array order.
			SimpleAdapter ListAdapter = new SimpleAdapter(ABWCXActivity.this,
					datalist, R.layout.jbk_common_item,
					new String[] { "bw" }, new int[] { R.id.cjjbItem });
			mPullRefreshListView.getRefreshableView().setAdapter(ListAdapter);
			mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(ABWCXActivity.this, ABWCXMsgActivity.class);
					// The click position is reduced by one before indexing datalist, so position 1
					// reads the first label; that label is passed on as the "bw" extra.
					intent.putExtra("bw", datalist.get(arg2-1).get("bw"));
					startActivity(intent);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before doInBackground runs and is dismissed
			// first thing in onPostExecute.
			myDialog.show();
			super.onPreExecute();
		}
	}
}
