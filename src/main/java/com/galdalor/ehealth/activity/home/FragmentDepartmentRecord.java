/*
 * Shows the user's appointment records in a pull-to-refresh list, loaded one page at a time with
 * the name and password passed in the launching intent and a stored token. Each time the screen
 * resumes, the list is emptied and page 1 is loaded by FragmentRecordTask, which binds a new
 * SimpleAdapter to listName. Scrolling to the last row starts JzTask for the next page, which
 * appends to that same listName and refreshes the existing adapter. Tapping a row opens
 * FragmentSubsribeMessage with that record's fields and closes this screen.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预约记录
 */
public class FragmentDepartmentRecord extends BaseActivity{
	//获取的接口时的值
    private String name = null;
    private String password = null;
	
    /**
     * One-based page number sent to the service; reset to 1 in onResume and raised by one on each
     * scroll to the end.
     */
    private int curPage = 1;
    //本地保存的token值
    private String token;
    /**
     * Shown instead of the list when no records are loaded; hidden until a load comes back empty.
     */
    private TextView yyjl_wsj;
    //title
    private TitleLayoutEx titleEx;
    //列表
	private PullToRefreshListView mPullRefreshListView;
	//存储数据
	private ArrayList<HashMap<String, String>> listName;
	
	/**
	 * Shared by both tasks: each shows it in onPreExecute and dismisses it in onPostExecute; it
	 * cannot be cancelled.
	 */
	private ProgressDialog myDialog;
	//service
	private HomeService homeService;
    //适配器
	private SimpleAdapter simpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_doctor_rescord);
		
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.fragmentDoctorList);
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false); 
		myDialog.setCancelable(false);
		
		yyjl_wsj = (TextView)findViewById(R.id.yyjl_wsj);
		yyjl_wsj.setVisibility(View.GONE);
		
		titleEx = (TitleLayoutEx)findViewById(R.id.fragment_layout_head);		
		titleEx.setTitle("预约记录");
		titleEx.setBack();
		titleEx.getLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				finish();
			}
		});
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		// The extras and the token are read once here and copied into every task, so a running
		// task keeps the values it was created with; the token falls back to the empty string when
		// nothing is saved.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		password = intent.getStringExtra("password");
		//获取token
		token = AppCfg.getInstatce(this).getString("pref_key_token", "");
		
		//滚到底部  请求下一个页面的内容
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page is raised before the task is built, so after the first load (page 1)
				// the first scroll to the end requests page 2.
				++curPage;
				//AsyncTask  获得下一个页面的数据
				JzTask jzTask = new JzTask(token, name, password, curPage);
				jzTask.execute(new String[0]);
			}
			
		});
		
		//点击显示那条信息的详情
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
					// Row positions are one ahead of listName indexes, so the row at position 1
					// reads listName.get(0).
					Intent intent = new Intent(FragmentDepartmentRecord.this,FragmentSubsribeMessage.class);
					intent.putExtra("ksmc", listName.get(position-1).get("ksmc"));
					intent.putExtra("brxm", listName.get(position-1).get("brxm"));
					intent.putExtra("ysxm", listName.get(position-1).get("ysxm"));
					intent.putExtra("yyrq", listName.get(position-1).get("yyrq"));
					intent.putExtra("zblb", listName.get(position-1).get("zblb"));
					intent.putExtra("jzxh", listName.get(position-1).get("jzxh"));
					intent.putExtra("ghbz", listName.get(position-1).get("ghbz"));
					intent.putExtra("ksdz", listName.get(position-1).get("ksdz"));
					intent.putExtra("yyxh", listName.get(position-1).get("yyxh"));
					intent.putExtra("jzsj", listName.get(position-1).get("jzsj"));
					intent.putExtra("name", name);
					intent.putExtra("password", password);
					
					startActivity(intent);
					// Finishing after startActivity removes this screen from the back stack, so
					// leaving the detail screen does not return here.
					finish();
			}
		});
	}
	
    /**
     * Runs when the screen first appears and each time it comes back to the foreground.
     */
    @Override
    protected void onResume() {
    	// The list is recreated and reloaded from page 1 before each load because the tasks append
    	// to it. Without this, every resume would duplicate the records.
    	listName = new ArrayList<HashMap<String,String>>();
    	curPage = 1;
    	//请求预约记录
		FragmentRecordTask  fragmentRecordTask = new FragmentRecordTask(token, name, password, curPage);
		fragmentRecordTask.execute(new String[0]);		
    	super.onResume();
    }	
    
    /**
     * Loads the first page. It adds rows straight into listName on the background thread, then on
     * the main thread shows either the empty view or a new adapter over listName.
     */
    private class FragmentRecordTask extends AsyncTask<String, String, String>{
    	private String token;
    	private String name;
    	private String password;
    	private int curPage;
    	
    	
    	public FragmentRecordTask(String token, String name, String password,int curPage){
    		this.token = token;
    		this.name = name;
    		this.password = password;
    		this.curPage = curPage;
    	}
		@Override
		protected String doInBackground(String... params) {
			// Each task replaces the shared homeService field with a fresh instance before calling
			// it.
			homeService = new HomeService();
			//获取预约记录并追加到列表
			listName.addAll(homeService.record(token, name, password,curPage,handlerForRet));
			return null;
		}	 
		
		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// An empty first page hides the list and shows the no-records view instead.
			if(listName.size() == 0){
				mPullRefreshListView.setVisibility(View.GONE);
				yyjl_wsj.setVisibility(View.VISIBLE);
			}else{
				mPullRefreshListView.setVisibility(View.VISIBLE);
				yyjl_wsj.setVisibility(View.GONE);
				// The key array and the view-id array are paired by index: "brxm" fills
				// recordBrxm, "ghbz" fills recordGhbz, and so on for all eight fields.
				simpleAdapter = new SimpleAdapter
						(FragmentDepartmentRecord.this, 
								listName, 
								R.layout.fragment_doctor_rescord_item,
								new String[]{"brxm","ghbz","jzxh","ysxm","yyrq","zblb","jzsj","ksmc"},
								new int[]{R.id.recordBrxm,R.id.recordGhbz,R.id.recordJzxh,R.id.recordYsxm,R.id.recordYyrq,R.id.recordZblb,R.id.recordJzsj,R.id.recordKsmc}
								);
				((ListView)mPullRefreshListView.getRefreshableView()).setAdapter(simpleAdapter);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
    }
    
    /**
     * Loads a later page. It fetches into its own page list off the main thread and merges into
     * listName only in onPostExecute, so the shared list changes on the main thread right before
     * the adapter is notified.
     */
    private class  JzTask extends AsyncTask<String, String, String>{
    	private String token;
    	private String name;
    	private String password;
    	private int curPage;
    	
    	private ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
    	
    	public JzTask(String token, String name, String password,int curPage){
    		this.token = token;
    		this.name = name;
    		this.password = password;
    		this.curPage = curPage;
    	}
		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			//获取预约记录并追加到列表
			page.addAll(homeService.record(token, name, password,curPage,handlerForRet));
			return null;
		}	
		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			listName.addAll(page);
			// When rows exist, the adapter built by FragmentRecordTask is notified of the appended
			// rows and the list's refresh indicator is closed.
			if(listName.size() == 0){
				mPullRefreshListView.setVisibility(View.GONE);
				yyjl_wsj.setVisibility(View.VISIBLE);
			}else{
				simpleAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
    	
    }
	/**
	 * A back-key press finishes the activity and reports the event as handled; every other key
	 * goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnboolean = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			returnboolean = super.onKeyDown(keyCode, event);
		}
		return returnboolean;
	}

}
