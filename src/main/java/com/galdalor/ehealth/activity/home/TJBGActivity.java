/*
 * Runs a physical-exam report lookup screen with three ways to search: by ID card number plus SMS
 * code, by exam number plus SMS code, or by picking a bound patient from a list. onCreate wires
 * three tab labels to sfz(), tjbh() and jzr(). The first two swap hints and re-install the click
 * listeners on the shared code button and query button, and jzr() shows the patient list.
 * Background AsyncTasks call HomeService or ProfileService and store replies in shared fields
 * (yzjg, msgcode, patients) that the UI thread reads in onPostExecute or on later clicks. Each
 * successful lookup opens TJJGLBActivity with a "key" extra of "1", "2" or "3" telling it which
 * search was used.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.os.AsyncTask;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.PatientAdapter;
import com.galdalor.ehealth.module.PatientModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TJBGActivity extends BaseActivity{
	private TitleLayoutEx titleEx;
	private TextView tv_sfz;
	private TextView tv_tjbh;
	private TextView tv_jzr;
	private EditText ev_mm;
	private EditText ev_zh;
	private EditText ev_yzm;
	private Button bv_sfzcx;
	private TextView tv_hqyz;
	private LinearLayout layout_sfbh;
	private LinearLayout layout_jzr;
	private ListView listView;
	private Button bv_jzr;
	private PatientAdapter adapter;
	
	/**
	 * Page number sent with both list requests; it starts at 1 and nothing in this class changes
	 * it, so only the first page of 10 is requested.
	 */
	private int curPage = 1;
	/**
	 * Last reply map from HomeService, written in the background by HqyzmTask, TjbhTask and
	 * JzrTask and read through its "msg", "msgcode" and "ret" keys in their onPostExecute; each
	 * request overwrites the previous reply.
	 */
	private HashMap<String, String> yzjg;
	private ArrayList<HashMap<String,String>> data;
	private String sfz_zh;
	/**
	 * Phone number the last code was requested for; both code-request listeners set it together
	 * with tjbh_mm, and the query buttons compare the typed number against it.
	 */
	private String sfz_mm;
	private String sfz_yzm;
	private String tjbh_zh;
	private String tjbh_mm;
	private String tjbh_yzm;
	private ProgressDialog myDialog;
	private List<PatientModel> patients;
	/**
	 * SMS code from the last completed code request; only the ID-card query compares the typed
	 * code against it, and it stays null until a request has completed.
	 */
	private String msgcode;
	private String code;
	
	//倒数计时
		private CountDownTimer timer = new CountDownTimer(60000,1000) {
			// Runs for 60 s with 1 s ticks and is started when a code is requested; the label
			// shows whole seconds left by integer division, e.g. 42700 ms gives "42秒后可重发".
			@Override
			public void onTick(long millisUntilFinished) {		
				tv_hqyz.setText(millisUntilFinished/1000+"秒后可重发");
			}		
			// Re-enables the button and restores the text, background and colour that the
			// code-request listeners changed when they started the timer.
			@Override
			public void onFinish() {
				tv_hqyz.setEnabled(true);
				tv_hqyz.setText("获取验证码");
				tv_hqyz.setBackgroundResource(R.drawable.register_btn);
				tv_hqyz.setTextColor(tv_hqyz.getResources().getColor(R.color.white));		
			}			
		};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjbg);
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleEx.setTitle("体检报告");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		// One shared spinner dialog that the user cannot cancel, shown by the patient-list and
		// code-request tasks while they run.
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.loading_title);
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		tv_sfz = (TextView) findViewById(R.id.tv_tjbg_sfz);
		
		tv_tjbh = (TextView) findViewById(R.id.tv_tjbg_tjbh);
		
		tv_jzr = (TextView) findViewById(R.id.tv_tjbg_jzr);
		
		layout_sfbh = (LinearLayout) findViewById(R.id.layout_tjbg_sfbh);
		
		tv_hqyz = (TextView) findViewById(R.id.tv_tjbg_hqyz);
		
		bv_sfzcx = (Button) findViewById(R.id.tv_tjbg_sfzcx);
		
		ev_mm = (EditText) findViewById(R.id.ev_tjbg_mm);
		
		ev_zh = (EditText) findViewById(R.id.ev_tjbg_zh);
		
		ev_yzm = (EditText) findViewById(R.id.ev_tjbg_yzm);
		// These reads happen before the user has typed anything; the query listeners read the
		// inputs again on each click.
		sfz_zh = ev_zh.getText().toString().trim();
		sfz_mm = ev_mm.getText().toString().trim();
		sfz_yzm = ev_yzm.getText().toString().trim();
		
		bv_jzr = (Button) findViewById(R.id.bv_tjbg_jzr);
		
		layout_jzr = (LinearLayout) findViewById(R.id.layout_tjbg_jzr);
		
		listView = (ListView) findViewById(R.id.lv_tjbg_jzr);
		
		
		// The ID-card tab is the default, so its form and listeners are ready before any tab is
		// tapped.
		sfz();
		
		// Each tab listener highlights its own label, clears the other two to no background and
		// the tjbg text colour, then rebuilds the form for that tab.
		tv_sfz.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View arg0) {
				tv_sfz.setBackgroundResource(R.drawable.jkxgjzc_yg_zuo);
				tv_sfz.setTextColor(tv_sfz.getResources().getColor(R.color.white));
				tv_tjbh.setBackgroundResource(0);
				tv_tjbh.setTextColor(tv_tjbh.getResources().getColor(R.color.tjbg));
				tv_jzr.setBackgroundResource(0);
				tv_jzr.setTextColor(tv_jzr.getResources().getColor(R.color.tjbg));
				sfz();
			}
		});
		
		tv_tjbh.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				tv_tjbh.setBackgroundResource(R.color.tjbg);
				tv_tjbh.setTextColor(tv_tjbh.getResources().getColor(R.color.white));
				tv_sfz.setBackgroundResource(0);
				tv_sfz.setTextColor(tv_sfz.getResources().getColor(R.color.tjbg));
				tv_jzr.setBackgroundResource(0);
				tv_jzr.setTextColor(tv_jzr.getResources().getColor(R.color.tjbg));
				tjbh();
			}
		});
		tv_jzr.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				tv_jzr.setBackgroundResource(R.drawable.jkxgjzc_yg_you);
				tv_jzr.setTextColor(tv_jzr.getResources().getColor(R.color.white));
				tv_sfz.setBackgroundResource(0);
				tv_sfz.setTextColor(tv_sfz.getResources().getColor(R.color.tjbg));
				tv_tjbh.setBackgroundResource(0);
				tv_tjbh.setTextColor(tv_tjbh.getResources().getColor(R.color.tjbg));
				jzr();
			}
		});
		
	}
	
	/**
	 * Reuses the ID-card form with an exam-number hint, clearing its three inputs, and replaces
	 * the listeners on the shared code and query buttons set by sfz().
	 */
	private void tjbh(){
		ev_zh.setText("");
		ev_mm.setText("");
		ev_yzm.setText("");
		ev_zh.setHint("体检编号");
		ev_mm.setHint("手机号码");
		layout_sfbh.setVisibility(View.VISIBLE);
		layout_jzr.setVisibility(View.GONE);
		tv_hqyz.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				tjbh_zh = ev_zh.getText().toString().trim();
				// a code requested on either tab may be used on the other
				sfz_mm = tjbh_mm = ev_mm.getText().toString().trim();
				if (tjbh_mm.equals("")) {
					Toast.makeText(TJBGActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				}else{
					// The button is disabled and the timer started before the request is sent, so
					// no second code can be requested until onFinish re-enables it.
					tv_hqyz.setEnabled(false);
					tv_hqyz.setBackgroundResource(R.drawable.register_btn_flase);
					tv_hqyz.setTextColor(tv_hqyz.getResources().getColor(R.color.zcyzm));
					timer.start();
					HqyzmTask hqyzmTask = new HqyzmTask(tjbh_mm);
					hqyzmTask.execute();
				}
				
			}
		});
		bv_sfzcx.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				tjbh_zh = ev_zh.getText().toString().trim();
				tjbh_yzm = ev_yzm.getText().toString().trim();
				String mm = ev_mm.getText().toString().trim();
				if (tjbh_zh.equals("")) {
					Toast.makeText(TJBGActivity.this, "请输入体检编号！", Toast.LENGTH_LONG).show();
				}else if(mm.equals("")){
					Toast.makeText(TJBGActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				}else if (tjbh_yzm.equals("")) {
					Toast.makeText(TJBGActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
				}else if (!(mm.equals(tjbh_mm))) {
					Toast.makeText(TJBGActivity.this, "手机号码和验证码不匹配！", Toast.LENGTH_LONG).show();
				}else{
					tjbh_mm = ev_mm.getText().toString().trim();
					// On this tab the code is checked by the server: TjbhTask sends number, phone
					// and code, and only opens the result screen on a "ret" of "1".
					TjbhTask tjbhTask = new TjbhTask(tjbh_zh, tjbh_mm, tjbh_yzm);
					tjbhTask.execute();
				}
				
			}
		});

	}
	
	/**
	 * Hides the form, shows the patient list and reloads the bound patients on every visit to this
	 * tab.
	 */
	private void jzr(){
		layout_sfbh.setVisibility(View.GONE);
		layout_jzr.setVisibility(View.VISIBLE);
		HomeRegistrationList registrationList = new HomeRegistrationList();
		registrationList.execute();
		bv_jzr.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Does nothing when no patients were loaded, or when the selected patient lacks a
				// name or a getJzhm value; otherwise sends the selected patient's name and getYldh
				// number.
				if (patients == null || patients.size()==0) {
					
				}else{
					if (patients.get(adapter.index).getBrxm()==null||patients.get(adapter.index).getJzhm()==null) {
						
					}else{
						String xm = patients.get(adapter.index).getBrxm();
						String sjhm = patients.get(adapter.index).getYldh();
						JzrTask jzrTask = new JzrTask(xm, sjhm);
						jzrTask.execute();
					}
				}
				
			}
		});
	}
	
	/**
	 * Clears and re-hints the shared inputs for the ID-card search and installs listeners whose
	 * query opens the result screen after a local check of the SMS code.
	 */
	@SuppressWarnings("null")
	private void sfz(){
		ev_zh.setText("");
		ev_mm.setText("");
		ev_yzm.setText("");
		ev_zh.setHint("身份证号码");
		ev_mm.setHint("手机号码");
		layout_sfbh.setVisibility(View.VISIBLE);
		layout_jzr.setVisibility(View.GONE);
		
		tv_hqyz.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// a code requested on either tab may be used on the other
				tjbh_mm = sfz_mm = ev_mm.getText().toString().trim();
				if (sfz_mm.equals("")) {
					Toast.makeText(TJBGActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				}else{
					tv_hqyz.setEnabled(false);
					tv_hqyz.setBackgroundResource(R.drawable.register_btn_flase);
					tv_hqyz.setTextColor(tv_hqyz.getResources().getColor(R.color.zcyzm));
					timer.start();
					HqyzmTask hqyzmTask = new HqyzmTask(sfz_mm);
					hqyzmTask.execute();
				}
			}
		});
		
		bv_sfzcx.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				sfz_zh = ev_zh.getText().toString().trim();
				sfz_yzm = ev_yzm.getText().toString().trim();
				String mm = ev_mm.getText().toString().trim();
				if (sfz_zh.equals("")) {
					Toast.makeText(TJBGActivity.this, "请输入身份证号！", Toast.LENGTH_LONG).show();
				}else if(mm.equals("")){
					Toast.makeText(TJBGActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				}else if (sfz_yzm.equals("")) {
					Toast.makeText(TJBGActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
				} else if (msgcode == null || !(msgcode.equals(ev_yzm.getText().toString().trim()))) {
					Toast.makeText(TJBGActivity.this, "验证码错误！或验证码已过期", Toast.LENGTH_LONG).show();
				} else if (!(mm.equals(sfz_mm))) {
					Toast.makeText(TJBGActivity.this, "手机号码和验证码不匹配！", Toast.LENGTH_LONG).show();
				}else{
					sfz_mm = ev_mm.getText().toString().trim();
					// Key "1" tells TJJGLBActivity the search is by ID number, phone and code; no
					// lookup request is sent from this screen on this path.
					Intent intent = new Intent();
					intent.putExtra("key", "1");
					intent.putExtra("sfzh", sfz_zh);
					intent.putExtra("sjhm", sfz_mm);
					intent.putExtra("code", sfz_yzm);
					intent.setClass(TJBGActivity.this, TJJGLBActivity.class);
					startActivity(intent);
				}
				
				
			}
		});
		
	}
	
	
	/**
	 * 就诊人列表
	 */
	private class HomeRegistrationList extends AsyncTask<String, String, String> {
		private String searchType = "";
		ProfileService service = new ProfileService();
		public HomeRegistrationList() {
			
		}

		@Override
		protected String doInBackground(String... arg0) {
			ResultModel<List<PatientModel>> result = service.getRelMedBindList(
					searchType, handlerForRet);
			// patients is written on the background thread and read in onPostExecute and on later
			// clicks; a null result clears it.
			if (result!=null) {
				patients = result.getData();
			} else {
				patients = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// 查询结果listview显示
			if (patients != null) {
				// A new adapter replaces any earlier one; when patients is null the adapter is not
				// replaced, so the earlier list stays on screen.
				adapter = new PatientAdapter(TJBGActivity.this,1);
				adapter.addData(patients);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new listOnItemClick());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
	}
	
	/**
	 * Requests an SMS code for the phone number passed as name; the reply goes to yzjg and its
	 * "msgcode" to the shared field used by the ID-card check.
	 */
	private class HqyzmTask extends AsyncTask<String, String, String> {

		private HomeService homeService;
		
		protected String name;
		
		public HqyzmTask(String name){
			this.name = name;
		}
		
		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			yzjg = homeService.getCode(name);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The reply's "msg" is shown whatever the outcome.
			Toast.makeText(TJBGActivity.this, yzjg.get("msg"), 3000).show();
			msgcode = yzjg.get("msgcode");
			myDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

	}
	
	/**
	 * Checks exam number, phone and code with the server for page curPage at 10 per page; unlike
	 * the list and code-request tasks it shows no progress dialog.
	 */
	private class TjbhTask extends AsyncTask<String, String, String> {

		private HomeService homeService;
		
		private String tjbh,sjhm,code;
		
		public TjbhTask(String name,String sjhm,String code){
			this.tjbh = name;
			this.sjhm = sjhm;
			this.code = code;
		}
		
		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			data = new ArrayList<HashMap<String,String>>();
			yzjg = homeService.getTjBgListTjbhYz(tjbh, sjhm, code,Integer.toString(curPage), "10");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On a "ret" of "1" the result screen gets key "2" and the activity's fields, which
			// match the task's values because both were read on the same click; any other ret
			// shows the reply's message.
			if (yzjg.get("ret").equals("1")) {
				Intent intent = new Intent();
				intent.putExtra("key", "2");
				intent.putExtra("tjbh", tjbh_zh);
				intent.putExtra("sjhm", tjbh_mm);
				intent.putExtra("code", tjbh_yzm);
				intent.setClass(TJBGActivity.this, TJJGLBActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(TJBGActivity.this, yzjg.get("msg"), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Checks the chosen patient's name and phone with the server; the reply's message is shown on
	 * every reply, before the ret check.
	 */
	private class JzrTask extends AsyncTask<String, String, String> {

		private HomeService homeService;
		
		private String xm,sjhm;
		
		public JzrTask(String xm,String sjhm){
			this.xm = xm;
			this.sjhm = sjhm;
		}
		
		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			data = new ArrayList<HashMap<String,String>>();
			yzjg = homeService.getTjBgListJzrYz(xm, sjhm, Integer.toString(curPage), "10");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(TJBGActivity.this, yzjg.get("msg"), Toast.LENGTH_LONG).show();
			if (yzjg.get("ret").equals("1")) {
				Intent intent = new Intent();
				intent.putExtra("key", "3");
				// The extras come from the selection at the time the reply arrives, read through
				// adapter.index, not from the task's xm and sjhm.
				intent.putExtra("xm", patients.get(adapter.index).getBrxm());
				intent.putExtra("sjhm", patients.get(adapter.index).getYldh());
				intent.setClass(TJBGActivity.this, TJJGLBActivity.class);
				startActivity(intent);
			}
			
		}
		
	}
	
	/**
	 * Stores the tapped row as the adapter's selected index, which the query button and JzrTask
	 * read.
	 */
	private class listOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			adapter.setIndex(position);
		}
	}
	
}
