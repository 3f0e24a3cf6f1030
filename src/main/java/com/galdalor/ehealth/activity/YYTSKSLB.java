/*
 * Lists featured departments. onCreate sets up the title and a spinner, then YYTSKSLBTask loads
 * rows from HomeService.getTsks in the background into the shared datalist field. After loading, a
 * SimpleAdapter maps each row's departmentName to the list text. A click passes that row's
 * departmentCode and departmentName to YYGCWK as ksdm and ksmc.
 */
package com.galdalor.ehealth.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class YYTSKSLB extends Activity {
	private ListView listView;
	private HomeService homeService;
	private ProgressDialog myDialog;
	private TitleLayoutEx titleLayoutEx;
	/**
	 * Row maps keyed by departmentName and departmentCode; the task's result replaces the whole
	 * list rather than adding to it.
	 */
	private ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_tskslb);
		
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
		}

		TitleLayoutEx titleLayoutEx = (TitleLayoutEx) findViewById(R.id.tesekeshiliebiao_head);
		titleLayoutEx.setTitle("特色科室列表");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();

		this.myDialog = new ProgressDialog(this);
		this.myDialog.setProgressStyle(myDialog.STYLE_SPINNER);
		this.myDialog.setTitle(R.string.home_department_title);
		this.myDialog.setMessage(this.getResources().getString(R.string.home_department_tip));
		this.myDialog.setIndeterminate(false);// 设置进度条是否为不明确
		this.myDialog.setCancelable(false);// 进度条是否可以按退回键取消
		this.listView = (ListView) this.findViewById(R.id.YytsksList);
		YYTSKSLBTask ysk = new YYTSKSLBTask();
		ysk.execute();
	}

	private class YYTSKSLBTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			// The rows travel through the field, not through the return value, which is always
			// null; onPostExecute reads datalist directly.
			datalist = homeService.getTsks();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			(YYTSKSLB.this).myDialog.dismiss();
			// If getTsks gives null, no adapter is set and the list stays empty, but the click
			// listener below is still attached.
			if (datalist != null) {

				SimpleAdapter listItemAdapter = new SimpleAdapter(YYTSKSLB.this, datalist, R.layout.fragment_tsks,
						new String[] { "departmentName" }, new int[] { R.id.tsks_txt });

				listView.setAdapter(listItemAdapter);

			}
			// The position indexes datalist directly because the adapter was built over that same
			// list; for example, row 2 sends datalist.get(2)'s code and name.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("ksdm", datalist.get(position).get("departmentCode"));

					intent.putExtra("ksmc", datalist.get(position).get("departmentName"));
					intent.setClass(YYTSKSLB.this, YYGCWK.class);
					YYTSKSLB.this.startActivity(intent);

				}

			});

		}

		@Override
		protected void onPreExecute() {
			// Shown before the background work starts and dismissed in onPostExecute once the rows
			// have arrived.
			YYTSKSLB.this.myDialog.show();
			super.onPreExecute();
		}

	}
}
