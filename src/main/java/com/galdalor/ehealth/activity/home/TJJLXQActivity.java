/*
 * Shows the full details of one appointment record and lets the user cancel it while it is still
 * in the booked state. The record id arrives in the "id" intent extra. On every resume, TjjlTask
 * fetches the record and fills the text views. The cancel button runs execQxtjTask. When the
 * server accepts the cancel, the button is hidden and TjjlTask runs again, so the status shown is
 * refreshed.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import org.json.JSONObject;

/**
 * 预约记录详情界面
 */
public class TJJLXQActivity extends BaseActivity{
	private TitleLayoutEx titleEx;
	private ProgressDialog myDialog;
	
	/**
	 * Record id taken from the launching intent; both tasks send it to HomeService.
	 */
	private String id;
	/**
	 * Detail response, expected to carry the record under "yyjl".
	 */
	private JSONObject data;
	/**
	 * Response to the cancel request, checked for "ret" equal to "1".
	 */
	private JSONObject dataQx; 
	private HomeService homeService;
	
	private TextView tv_xm;
	private TextView tv_sfzh;
	private TextView tv_tcmc;
	private TextView tv_tcjg;
	private TextView tv_yyrq;
	private TextView tv_flag;
	
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjjlxq);
		
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_tjjlxq_head);
		titleEx.setTitle("预约记录详情");
		titleEx.setBack();
		// 返回到首页
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		//进度条初始化
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		
		this.id=getIntent().getStringExtra("id");
		tv_xm  = (TextView) findViewById(R.id.tv_tjjlxq_xm);
		tv_sfzh = (TextView) findViewById(R.id.tv_tjjlxq_sfzh);
		tv_tcmc = (TextView) findViewById(R.id.tv_tjjlxq_tcmc);
		tv_tcjg = (TextView) findViewById(R.id.tv_tjjlxq_tcjg);
		tv_yyrq = (TextView) findViewById(R.id.tv_tjjlxq_yyrq);
		tv_flag = (TextView) findViewById(R.id.tv_tjjlxq_flag);
		btn = (Button) findViewById(R.id.bv_tjjlxq);
	}
	
	@Override  
    protected void onResume() {  
		// Fetches the record on each resume, so the views reflect the server state after returning
		// to this screen.
		TjjlTask tjTask = new TjjlTask(id,AppCfg.getInstatce(
				MyApplication.getInstance().getApplicationContext()).
				getString("pref_key_token", ""));
		tjTask.execute();
		// The click listener is set again on each resume; each click sends one cancel request with
		// the current token.
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				execQxtjTask qxtjTask = new execQxtjTask(id,AppCfg.getInstatce(
						MyApplication.getInstance().getApplicationContext()).
						getString("pref_key_token", ""));
				qxtjTask.execute();
			}
			
		});
		
        super.onResume();
    }
	
	private class TjjlTask extends AsyncTask<String, String, String>{
		private String id;
		private String token;
		
		public TjjlTask(String id, String token) {
			this.id = id;
			this.token = token;
		}

		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			data = homeService.getTjYyjl(id,token);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Falls back to null when the response is null or has no "yyjl" object, and then no
			// view is changed.
			JSONObject data_list = data != null ? data.optJSONObject("yyjl") : null;
			if(data_list != null && data.length() > 0){
				
				tv_xm.setText(data_list.optString("xm"));
				tv_sfzh.setText(data_list.optString("sfzh"));
				tv_tcmc.setText(data_list.optString("tcmc"));
				// Wraps the price in a currency sign and a unit suffix; a tcjg of "120" shows as
				// "￥120元".
				tv_tcjg.setText("￥"+data_list.optString("tcjg")+"元");
				tv_yyrq.setText(data_list.optString("yyrq"));
				// Only flag "0" (booked) makes the cancel button visible; the other states leave
				// its visibility as it was.
				if(data_list.optString("flag").equals("0"))
				{
					tv_flag.setText("已预约");
					btn.setVisibility(View.VISIBLE);
				}else if(data_list.optString("flag").equals("1"))
				{
					tv_flag.setText("已体检");
				}else if(data_list.optString("flag").equals("2"))
				{
					tv_flag.setText("已取消");
				}
			}
			
			myDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	private class execQxtjTask extends AsyncTask<String, String, String>{
		private String yyId;
		private String token;
		
		public execQxtjTask(String yyId, String token) {
			this.yyId = yyId;
			this.token = token;
		}

		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			dataQx = homeService.execQxtj(id,token);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// On success, shows the server message, hides the button and re-runs TjjlTask; on any
			// other "ret" it only dismisses the spinner.
			if (dataQx.optString("ret").equals("1")) {
				ToastUtil.showLongMessage(TJJLXQActivity.this,
						dataQx.optString("msg"));
				btn.setVisibility(View.GONE);
				TjjlTask tjTask = new TjjlTask(id,AppCfg.getInstatce(
						MyApplication.getInstance().getApplicationContext()).
						getString("pref_key_token", ""));
				tjTask.execute();
			}

			myDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
