/*
 * Lists, page by page, the records HomeService returns for one body-part label received as the
 * "bw" extra, and opens CjjbMsgActivity for a tapped row. onCreate starts the first ABWCXTask for
 * page 1, and each time the last row becomes visible another task is started for the next page.
 * Every task fetches into its own buffer off the UI thread and appends it to the shared datalist
 * in onPostExecute. The adapter is created on the first such call and only notified on later ones.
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
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ABWCXMsgActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter listAdapter;
	private TitleLayoutEx titleEx;
	private ProgressDialog myDialog;
	private HomeService homeService;
	private String bw;
	/**
	 * The page number is kept as a string because it is passed straight to the service; it only
	 * grows, one step per last-item event.
	 */
	private String curPage="1";
	private String pageSize="10";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jbk_common);
		bw = getIntent().getStringExtra("bw");
		myDialog = new ProgressDialog(this);
	    myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    myDialog.setTitle(R.string.home_department_title);
	    myDialog.setMessage(getResources().getString(R.string.home_department_tip));
	    myDialog.setIndeterminate(false);
	    myDialog.setCancelable(false);
	    
		titleEx = (TitleLayoutEx) findViewById(R.id.cjjb_head);
		titleEx.setTitle(bw);
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.cjjbList);
		ABWCXTask task = new ABWCXTask(bw,curPage,pageSize);
		task.execute();
		
		
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
        		Intent intent = new Intent();
        		// Position minus one indexes datalist, so position 1 is the first loaded row; that
        		// row's "jbid" and "jbmc" values are forwarded.
        		intent.putExtra("jbid",datalist.get(arg2-1).get("jbid"));
        		intent.putExtra("jbmc",datalist.get(arg2-1).get("jbmc"));
        		intent.setClass(ABWCXMsgActivity.this, CjjbMsgActivity.class);
    			startActivity(intent);
			}
        });
        // Load the next page when the end of the list is reached
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            	// Parses, increments and stores back, e.g. "1" becomes "2"; the value is copied
            	// into the next task's constructor, so a task already running keeps the page it
            	// started with.
            	curPage=String.valueOf(Integer.parseInt(curPage)+1);
            	ABWCXTask task = new ABWCXTask(bw,curPage,pageSize);
        		task.execute();
            }
    });
	}
	private class ABWCXTask extends AsyncTask<String, String, String> {
		String bw;
		String curPage;
		String pageSize;
		/**
		 * Per-task buffer: the background thread writes only here, while datalist, which the
		 * adapter reads, is changed only on the UI thread in onPostExecute.
		 */
		ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
		public ABWCXTask(String bw,String curPage,String pageSize) {
			this.bw=bw;
			this.curPage=curPage;
			this.pageSize=pageSize;
		}
		@Override
		protected String doInBackground(String... arg0) {
			// Replaces the outer homeService field on every run, then calls getJbByBw with this
			// task's own label, page and page size.
			homeService = new HomeService();
			page.addAll(homeService.getJbByBw(bw,curPage,pageSize));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// Appending keeps earlier pages, so the rows of page 2 follow those of page 1 in the
			// same list.
			datalist.addAll(page);
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
				return;
			}
			// The adapter is built once over the whole accumulated list, showing "jbmc" as the
			// row text.
			listAdapter = new SimpleAdapter(ABWCXMsgActivity.this,
					datalist, R.layout.jbk_common_item, new String[] { "jbmc" },
					new int[] { R.id.cjjbItem });
			mPullRefreshListView.getRefreshableView().setAdapter(listAdapter);
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}
	}
}
