/*
 * Lists the patients bound to the account and lets the user open their lab or examination reports.
 * Each onResume reruns the Xc task, so the list is fetched again when the user comes back from
 * another screen, such as the one for adding a patient. Xc fetches rows from PDService, builds
 * list items with a shortened card number, and gives the adapter a MyHandler through which a row
 * can send back its mzhm. The query button reads the shared fields mzhm (selected patient) and bl
 * (selected tab) to start BGJCBGActivity.
 */
package com.galdalor.ehealth.activity.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.profile.NewJZRBDActivity;
import com.galdalor.ehealth.adapter.ListViewAdapterBG;
import com.galdalor.ehealth.adapter.ListViewAdapterBG_item;
import com.galdalor.ehealth.service.PDService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BGWDBGActivity extends BaseActivity implements View.OnClickListener {

	private PDService pdService;
	private TextView tv_tjjzr;
	private Button bt_cx;
	private ProgressDialog mDialog;
	private TitleLayoutEx titleLayoutEx;
	private ListView listView, listView2;
	ArrayList<HashMap<String, String>> listname = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> listname2 = new ArrayList<HashMap<String, String>>();
	private ListViewAdapterBG listViewAdapterBG;
	private Button bt_jcbg;
	private Button bt_jybg;
	/**
	 * The number sent with a query; set to the first row's value after each load and replaced by
	 * MyHandler when the adapter reports a selection.
	 */
	private String mzhm;
	private String mzhm_new;
	/**
	 * Holds the view id of the selected tab, bt_jybg or bt_jcbg, and decides the "type" extra sent
	 * on query.
	 */
	private int bl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bgwdbg);
		// Only warns; the screen still builds and the fetch in onResume still runs.
		if (!(NetworkUtil.isNetworkAvailable(this))) {
			ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
		}
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.wodebaogao_head);
		
		titleLayoutEx.setTitle("我的报告");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();
		
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle("添加就诊人列表中");
		mDialog.setMessage(getResources().getString(
				R.string.home_department_tip));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		listView = (ListView) findViewById(R.id.ls_list);
		bt_jcbg = (Button) findViewById(R.id.bt_jcbg);
		bt_jybg = (Button) findViewById(R.id.bt_jybg);
		bt_cx = (Button) findViewById(R.id.bt_cx);
		tv_tjjzr = (TextView) findViewById(R.id.tv_tjjzr);	
		bt_jcbg.setOnClickListener(this);
		bt_jybg.setOnClickListener(this);
		bt_cx.setOnClickListener(this);
		tv_tjjzr.setOnClickListener(this);
		// The lab report tab is the default, so a query before any tab is tapped uses "jybg".
		bl = R.id.bt_jybg;
	}

	// 接收列表适配器传回的门诊号码
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyHandler extends Handler {   
    /**
     * Bound to the looper passed in; it is created with the main looper, so handleMessage writes
     * mzhm on the UI thread, the same thread that reads it in onClick.
     */
    private MyHandler(Looper looper) {   
        super(looper);   
    }   
    @Override   
    public void handleMessage(Message msg) {   
        super.handleMessage(msg);   
        Bundle bd = msg.getData();   
		// Overwrites the default set in onPostExecute; a message whose data has no "mzhm" key sets
		// it to null.
		mzhm = bd.getString("mzhm");
    }   
   }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after creation, so the patient list is refreshed each
		// time the screen returns.
		Xc xianchengservice = new Xc(AppCfg.getInstatce(BGWDBGActivity.this)
				.getString("pref_key_token", ""));
		xianchengservice.execute();
		
		StatService.onPageStart(this, "我的报告页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "我的报告页面");

	}

	// 异步线程
	private class Xc extends AsyncTask<String, String, String> {

		String token;

		public Xc(String token) {
			this.token = token;
		}

		@Override
		protected String doInBackground(String... params) {
			pdService = new PDService();
			// The service receives handlerForRet along with the token.
			listname = pdService.xianchengservice(token,handlerForRet);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();

			List<ListViewAdapterBG_item> data = new ArrayList<ListViewAdapterBG_item>();
			for (int i = 0; i < listname.size(); i++) {
				ListViewAdapterBG_item listViewAdapterBG_item1 = new ListViewAdapterBG_item();
				listViewAdapterBG_item1.setXingming(listname.get(i)
						.get("brxm"));
				String jzhm=listname.get(i).get("jzhm");
				// An 18-character number keeps only its first 4 and last 8 characters:
				// substring(0, 4) keeps indexes 0 to 3, substring(10) keeps 10 to 17, giving 12
				// characters. Numbers of any other length are shown unchanged.
				if(jzhm.length()==18){
					String jzhmBegin=jzhm.substring(0, 4);
					String jzhmEnd=jzhm.substring(10);
					jzhm=jzhmBegin+jzhmEnd;
				}
				listViewAdapterBG_item1.setKahao(jzhm);
				// Only the first row sets the default mzhm, so a query before any row is picked
				// uses the first patient.
				if(i==0){
					mzhm=listname.get(i).get("mzhm");
				}
				mzhm_new=listname.get(i).get("mzhm");
				listViewAdapterBG_item1.setMzhm(mzhm_new);
				data.add(listViewAdapterBG_item1);
			}
			// A new handler and adapter are created on every load, replacing the previous adapter.
			@SuppressLint("NewApi") MyHandler handler=new MyHandler(getMainLooper());
			listViewAdapterBG = new ListViewAdapterBG(BGWDBGActivity.this,handler);
			listViewAdapterBG.addData(data);
			listView.setAdapter(listViewAdapterBG);
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_jybg:
			bt_jybg.setBackgroundResource(R.drawable.blue_btn_left_checked);
			bt_jcbg.setBackgroundResource(R.drawable.blue_btn_right_uncheck);
			bt_jybg.setTextColor(Color.WHITE);
			bt_jcbg.setTextColor(Color.BLACK);
			bl = R.id.bt_jybg;
			break;
		case R.id.bt_jcbg:
			bt_jybg.setBackgroundResource(R.drawable.blue_btn_left_uncheck);
			bt_jcbg.setBackgroundResource(R.drawable.blue_btn_right_checked);
			bt_jybg.setTextColor(Color.BLACK);
			bt_jcbg.setTextColor(Color.WHITE);
			bl = R.id.bt_jcbg;
			break;
		case R.id.tv_tjjzr:
			Intent intent = new Intent();
			intent.setClass(this, NewJZRBDActivity.class);
			startActivity(intent);
			
			break;
		case R.id.bt_cx:
			// Both branches open the same activity with the current mzhm; only the "type" extra
			// differs, "jybg" or "jcbg".
			if (bl == R.id.bt_jybg) {
				Intent intent2 = new Intent();
				intent2.setClass(this, BGJCBGActivity.class);
				intent2.putExtra("mzhm", mzhm);
				intent2.putExtra("type", "jybg");
				startActivity(intent2);
			} else if (bl == R.id.bt_jcbg) {
					Intent intent2 = new Intent();
					intent2.setClass(this, BGJCBGActivity.class);
					intent2.putExtra("mzhm", mzhm);
					intent2.putExtra("type", "jcbg");
					startActivity(intent2);

			}
			break;
		}
	}
}
