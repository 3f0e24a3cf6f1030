/*
 * Shows a queue screen with two switchable panels, each filled by its own AsyncTask through
 * PDService. onCreate warns when there is no network, builds one non-cancelable spinner dialog
 * that both tasks share, and starts WDPDTask for the default panel. onClick swaps the button
 * backgrounds and panel visibility, starts the matching task and records the shown panel in type.
 * Rows of the qypd list open PDJHYJXQActivity or PDJHXQActivity with their ksdm and ksmc.
 */
package com.galdalor.ehealth.activity.queue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.BasicAdapter;
import com.galdalor.ehealth.adapter.ListViewAdapterPdxx;
import com.galdalor.ehealth.adapter.ListViewQYPDAdapter;
import com.galdalor.ehealth.adapter.ListViewQYPDAdapter_item;
import com.galdalor.ehealth.module.PdxxModel;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PDJHActivity extends BaseActivity implements View.OnClickListener {

	private TitleLayoutEx titleLayoutEx;// 标题

	private BasicAdapter listViewAdapter;
	private ListView listview;
	private ProgressDialog myDialog;
	private PDService pdService;
	/**
	 * Written by WDPDTask on its worker thread and read in its onPostExecute, which AsyncTask runs
	 * only after doInBackground returns.
	 */
	private List<PdxxModel> pdxxList;
	/**
	 * Replaced by each QYPDTask run. The item click listener indexes it by list position, so its
	 * order must match the rows bound to lv_qypd.
	 */
	ArrayList<HashMap<String, String>> listname = new ArrayList<HashMap<String, String>>();

	private Button bt_wdpd;// 我的排队按钮
	private Button bt_qypd;// 全院排队按钮

	private LinearLayout ll_wdpd;// 我的排队布局
	private LinearLayout ll_qypd;// 全院排队布局
	/**
	 * 0 while ll_wdpd is shown and 1 while ll_qypd is shown. onClick uses it to ignore a tap on
	 * the panel already shown.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pd_pdjh);

		// 判断是否有网络，如果无网络则跳出提示
		if (!NetworkUtil.isNetworkAvailable(PDJHActivity.this)) {
			ToastUtil.showShortMessage(PDJHActivity.this, "网络异常,请检查网络设置！");
		}
		// 标题定义
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.paidui_head);
		titleLayoutEx.setTitle("排队叫号");
		titleLayoutEx.setBack();
		titleLayoutEx.setHome();

		// One dialog serves both tasks. With setCancelable(false) the back key can't close it, so
		// it stays until an onPostExecute dismisses it.
		myDialog = new ProgressDialog(PDJHActivity.this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_doctor_title);
		myDialog.setMessage(getResources().getString(R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);

		bt_wdpd = (Button) findViewById(R.id.bt_wdpd);
		bt_qypd = (Button) findViewById(R.id.bt_qypd);
		ll_wdpd = (LinearLayout) findViewById(R.id.ll_wdpd);
		ll_qypd = (LinearLayout) findViewById(R.id.ll_qypd);
		bt_wdpd.setOnClickListener(this);
		bt_qypd.setOnClickListener(this);
		type = 0;// 默认为显示我的排队界面
		// The token comes from AppCfg under pref_key_token, with an empty string when none is
		// stored, and is passed on unchanged.
		new WDPDTask(AppCfg.getInstatce(PDJHActivity.this).getString("pref_key_token", "")).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计用的页面名称
		StatService.onPageEnd(PDJHActivity.this, "排队叫号页面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(PDJHActivity.this, "排队叫号页面");
	}

	/**
	 * Loads the list for the wdpd panel. Results travel through the pdxxList field, not the return
	 * value, which is always null.
	 */
	private class WDPDTask extends AsyncTask<String, String, String> {

		String token;

		public WDPDTask(String token) {
			super();
			this.token = token;
		}

		@Override
		protected String doInBackground(String... params) {
			pdService = new PDService();
			pdxxList = pdService.getPdxxList(token, handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the dialog closes even when the list is empty or binding throws.
			myDialog.dismiss();
			try {
				// A null or empty result returns early, leaving lv_wdpd with whatever adapter it
				// had, or none on the first load.
				if (pdxxList == null || pdxxList.size() == 0) {
					return;
				}
				listViewAdapter = new ListViewAdapterPdxx(PDJHActivity.this);
				listViewAdapter.addData(pdxxList);
				listview = (ListView) findViewById(R.id.lv_wdpd);
				listview.setAdapter(listViewAdapter);
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == bt_wdpd) {
			// A tap on the panel already shown returns here, so no second fetch starts.
			if (type == 0) {
				return; 
			}
			bt_wdpd.setBackgroundResource(R.drawable.switch_left_selected);
			bt_qypd.setBackgroundResource(R.drawable.switch_right_unselected);
			// Switching back always refetches, because nothing is cached from an earlier run.
			WDPDTask wdpdTask = new WDPDTask(AppCfg.getInstatce(PDJHActivity.this).getString("pref_key_token",
					""));
			wdpdTask.execute();
			ll_wdpd.setVisibility(android.view.View.VISIBLE);
			ll_qypd.setVisibility(android.view.View.GONE);
			type = 0;

		} else if (v == bt_qypd) {
			if(type==1){
				return; 
			}
			bt_wdpd.setBackgroundResource(R.drawable.switch_left_unselected);
			bt_qypd.setBackgroundResource(R.drawable.switch_right_selected);
			QYPDTask qypdTask = new QYPDTask(AppCfg.getInstatce(PDJHActivity.this).getString("pref_key_token",
					""));
			qypdTask.execute();
			ll_qypd.setVisibility(android.view.View.VISIBLE);
			ll_wdpd.setVisibility(android.view.View.GONE);
			type=1;
		}

	}

	/**
	 * Loads the list for the qypd panel into listname and binds it with a click listener that
	 * opens a detail screen.
	 */
	private class QYPDTask extends AsyncTask<String, String, String> {

		String token;

		public QYPDTask(String token) {
			super();
			this.token = token;
		}

		@Override
		protected String doInBackground(String... params) {
			pdService = new PDService();
			listname = pdService.menzhenpd(token, handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();

			// An empty ksmc in the first row is taken to mean nobody is queued. The loop below
			// still runs, so a single such row shows as one blank item.
			if (listname.get(0).get("ksmc").equals("")) {
				Toast.makeText(PDJHActivity.this, "目前没有人排队！", Toast.LENGTH_LONG).show();
			}
			List<ListViewQYPDAdapter_item> data = new ArrayList<ListViewQYPDAdapter_item>();
			for (int i = 0; i < listname.size(); i++) {
				final ListViewQYPDAdapter_item listViewQYPDAdapter_item = new ListViewQYPDAdapter_item();
				listViewQYPDAdapter_item.setText(listname.get(i).get("ksmc"));
				data.add(listViewQYPDAdapter_item);

			}

			listViewAdapter = new ListViewQYPDAdapter(PDJHActivity.this);
			listViewAdapter.addData(data);
			listview = (ListView) findViewById(R.id.lv_qypd);
			listview.setAdapter(listViewAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent intent = new Intent();

					// 科室代码过短时不进入详情页面
					if (!(listname.get(position).get("ksdm").length() > 1)) {
						// For example, ksdm "7" has length 1 and stops here, while "07" goes on.
						return;
					}
					// yslb 为 yjks 的科室进入 PDJHYJXQActivity
					if (listname.get(position).get("yslb").equals("yjks")) {

						// Both branches pass the same two extras and differ only in the target
						// class, which reads them back in its onCreate.
						intent.putExtra("ksdm", listname.get(position).get("ksdm"));
						intent.putExtra("ksmc", listname.get(position).get("ksmc"));
						intent.setClass(PDJHActivity.this, PDJHYJXQActivity.class);
						startActivity(intent);
					}

					// 其余科室进入 PDJHXQActivity
					else {

						intent.putExtra("ksdm", listname.get(position).get("ksdm"));
						intent.putExtra("ksmc", listname.get(position).get("ksmc"));
						intent.setClass(PDJHActivity.this, PDJHXQActivity.class);
						startActivity(intent);
					}
				}

			});
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

	}
}
