/*
 * Shows the visit-guide categories in a grid, each cell with a picture, a name and a read count,
 * and opens a per-category list on tap. Every onResume starts a LoadData task, which shows the
 * progress dialog and fetches categories from JZZNService on a background thread. The task fills
 * the shared listmvItem field and then posts message 1 to a MyHandler bound to the main looper.
 * The handler binds listmvItem to the grid through a SimpleAdapter and attaches ItemClickListener,
 * which sends the tapped category name to JZZNListActivity. Because this reruns on each resume,
 * read counts stored by other screens appear on return.
 */
package com.galdalor.ehealth.activity.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.JZZNTypeModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.JZZNService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JZZNActivity extends Activity {

	private TitleLayoutEx titleEx;
	 
	private ArrayList<HashMap<String, Object>> listmvItem;
	private GridView gridView;// 视图对象
	
	private ListView listView;
	private ProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_jzzn);
		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayout.setBack();
		titleLayout.setTitle("就诊指南");
		gridView = (GridView) findViewById(R.id.gv_service_jcxj);
		
		
		// Built once here and then shown and dismissed by each LoadData run; setCancelable(false)
		// keeps a back press from closing it while data loads.
		mDialog = new ProgressDialog(this);
		mDialog.setProgress(0);
		mDialog.setTitle("载入数据中");
		mDialog.setMessage(this.getResources().getString(R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//启动数据载入线程
		MyHandler handler = new MyHandler(getMainLooper(), this);
		LoadData ld = new LoadData(this, handler);
		ld.execute();
	}
	
	/**
	 * 自定义点击事件
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is one of the maps built in LoadData, so "tv_jzzn" holds the category name,
			// including the fixed 体检手册 entry.
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);

			// 打开listactivity
			Intent intent = new Intent();
			intent.putExtra("type", (String) item.get("tv_jzzn"));
			intent.setClass(JZZNActivity.this, JZZNListActivity.class);
			startActivity(intent);
		}

	}

	private class LoadData extends AsyncTask<String, String, String> {
		private MyHandler handler;
		private Context mContext;

		public LoadData(Context mContext, MyHandler handler) {
			this.handler = handler;
			this.mContext = mContext;
		}

		@Override
		protected String doInBackground(String... params) {
			// 载入就诊指南分类
			listmvItem = new ArrayList<HashMap<String, Object>>();
			JZZNService js = new JZZNService();
			ResultModel<List<JZZNTypeModel>> rm = js.getMGNum();
			List<JZZNTypeModel> jzznList = rm.getData();
			int[] pics = { 
					R.drawable.chuyuanshouce, 
					R.drawable.ruyuanshouce,
					R.drawable.menzhenrumen, 
					R.drawable.tijianshouce };

			// Pictures cycle through the four drawables by index: with five categories, the fifth
			// gets pics[0].
			for (int i = 0; i < jzznList.size(); i++) {
				HashMap<String, Object> mp = new HashMap<String, Object>();
				mp.put("mv_jzzn", pics[i % 4]);
				mp.put("tv_jzzn", jzznList.get(i).getType());

				// 已读数量
				String yiduValue = AppCfg.getInstatce(mContext).getString(
						jzznList.get(i).getType(), "");
				int yiduNum = 0;
				if (!yiduValue.trim().equals("")) {
					String[] items = yiduValue.split(",");
					yiduNum = items.length;
				}
				
				mp.put("tv_ydsl", "已读:" + yiduNum + "/"
						+ jzznList.get(i).getNum());
				listmvItem.add(mp);
			}
			// 添加体检手册
			HashMap<String, Object> mp = new HashMap<String, Object>();
			mp.put("mv_jzzn", pics[3]);
			mp.put("tv_jzzn", "体检手册");
			mp.put("tv_ydsl", "已读:0" + "/" + 0);
			listmvItem.add(mp);
			// Sent only after listmvItem is complete, so the handler on the main thread reads a
			// finished list; the dialog is dismissed separately in onPostExecute.
			handler.sendEmptyMessage(1);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class MyHandler extends Handler {
		private Context mContext;

		private MyHandler(Looper looper, Context mContext) {
			super(looper);
			this.mContext = mContext;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 载入GridView
				SimpleAdapter simpleAdapter = new SimpleAdapter(mContext,
						listmvItem, R.layout.service_jzzn_item, 
						 new String[]{"mv_jzzn", "tv_jzzn", "tv_ydsl"},
						new int[]{R.id.mv_jzzn,
								R.id.tv_jzzn, R.id.tv_ydsl});
				gridView.setAdapter(simpleAdapter);// 为GridView视图组件加载适配器
				gridView.setOnItemClickListener(new ItemClickListener());
				break;
			default:
				break;
			}
		}
	}
}
