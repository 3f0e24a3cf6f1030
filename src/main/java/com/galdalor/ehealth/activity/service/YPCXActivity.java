/*
 * Pages through drug search results from YPService into a pull-to-refresh list. Each YPCXTask
 * shows a modal spinner and fetches one page for the current keyword and mCurrentPage. It appends
 * any rows to the shared adapter and then advances the page. The first page loads in onCreate with
 * the initial empty keyword. The search button clears the list and restarts at page 1 with the
 * trimmed text. Pulling up from the bottom requests the next page, and tapping a row opens a
 * detail screen with that drug's fields.
 */
package com.galdalor.ehealth.activity.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewYpModelAdapter;
import com.galdalor.ehealth.module.YpModel;
import com.galdalor.ehealth.service.YPService;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
* 药品查询
*/
public class YPCXActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	//搜索关键字
	private EditText et_jiancheng;
	
	//搜索按钮
	private Button bt_search;
	
	//上拉加载列表
	private PullToRefreshListView mPullRefreshListView;
	
	//药品查询关键字
	private String mYpmc = "";
	
	// 分页要用到的变量
	private int mPageSize = 10;
	/**
	 * The next page to request. It is advanced only when a page returns rows, so after pages 1 and
	 * 2 each return data it is 3. An empty or null page leaves it unchanged, so the next pull asks
	 * for the same page again.
	 */
	private int mCurrentPage = 1;
	/**
	 * Accumulates rows from every page; only onClick empties it.
	 */
	private ListViewYpModelAdapter mAdapter;
	
	/**
	 * Not cancelable, so the user cannot dismiss it while a fetch is running; every task shows it
	 * before fetching and dismisses it afterwards.
	 */
	private ProgressDialog myDialog;
	
	//返回数据集合
	private List<YpModel>	addYpList;
	
	//用于查询返回数据的对象
	YPService ypService;
	
	//公用标题
    private TitleLayoutEx titlayoutEx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_ypcx);
		
		//通过ID获得显示控件
	    et_jiancheng = (EditText) findViewById(R.id.et_jiancheng);
	    bt_search = (Button)findViewById(R.id.bt_search);
	    mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
	    // 只允许从底部上拉加载更多
	    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    
	    //配置提示框
	    myDialog =new ProgressDialog(this);
	    myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    myDialog.setTitle(R.string.loading_title);
	    myDialog.setMessage(this.getResources().getString(R.string.loading_tip));
	    myDialog.setIndeterminate(false);
	    myDialog.setCancelable(false);
	    bt_search.setOnClickListener(this);
		
	    //初始化标题
		titlayoutEx=(TitleLayoutEx) findViewById(R.id.yaopinchaxun_head);
		titlayoutEx.setTitle("药品查询");
		titlayoutEx.setBack();
		titlayoutEx.setHome();
		
		// 上拉刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Builds an abbreviated date and time string from the current clock for
						// the "last updated" label.
						String label = DateUtils.formatDateTime(getApplicationContext(),  System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						// 显示最后更新时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					    // Do work to refresh the list here.
						new YPCXTask().execute();
					}
		});

		// 滚动到底部时不做处理
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
		});
		
		// The adapter and item listener go on the inner ListView returned by getRefreshableView,
		// not on the pull-to-refresh wrapper.
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new ListViewYpModelAdapter(YPCXActivity.this);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
		// The initial load uses the empty starting keyword and page 1.
		new YPCXTask().execute();
		
	}
	
	@Override
	public void onClick(View v) {
		if(v==bt_search){
			// Cleared before the keyword and page are reset, so results for the new keyword are
			// not appended after the old ones.
			mAdapter.clear();
			//获得查询关键字
			mYpmc=et_jiancheng.getText().toString().trim();
			mCurrentPage=1;
			new YPCXTask().execute();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
		// 列表带有刷新头，位置需减一
		int i=position-1;
		// The title extra and the "药品名称:" extra both hold the drug name. The price extra gets "元"
		// appended to the value from getLsjg.
		Intent intent = new Intent(this, ListViewDetailActivity.class);
		intent.putExtra("title",  mAdapter.getItem(i).getYpmc());
		intent.putExtra("药品名称:",mAdapter.getItem(i).getYpmc());
		intent.putExtra("药品单位:",mAdapter.getItem(i).getYpdw());
		intent.putExtra("药品规格:",mAdapter.getItem(i).getYpgg());
		intent.putExtra("药品剂量:",mAdapter.getItem(i).getYpjl());
		intent.putExtra("药品价格:",mAdapter.getItem(i).getLsjg()+"元");
		intent.putExtra("药品产地:",mAdapter.getItem(i).getCdmc());
		startActivity(intent);
	}
	
	/**
	 *使用异步方式层药品查询处理
	 */
	private class YPCXTask extends AsyncTask<String, String, String> {

		public YPCXTask() {
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			// A new service is created per run. getData is cast to List<YpModel> without a check,
			// which the annotation on this method suppresses.
			ypService=new YPService();
			addYpList = (List<YpModel>) ypService.getYp(mYpmc, mPageSize, mCurrentPage).getData();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null or empty page changes neither the adapter nor mCurrentPage.
			if(addYpList!=null){
				if (addYpList.size()>0) {
					mAdapter.addData(addYpList);
					mAdapter.notifyDataSetChanged();
					mCurrentPage++;
				}
			}
			// Called on every completion, so the pull indicator resets even when no rows arrived.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
			myDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}

	}
	
}
