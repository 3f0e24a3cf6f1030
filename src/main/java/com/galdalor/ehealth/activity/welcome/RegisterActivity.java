/*
 * Account registration screen. It collects name, phone, password and an SMS code. The code button
 * validates the phone number, starts VerifyProcessTask and a 60-second countdown that blocks
 * resending. The register button checks the fields in a fixed order and then runs
 * RegisterProcessTask, which calls RegisterLoginService.register. On success it caches the
 * credentials and finishes with RESULT_OK. When the isWeixinRegistered extra is present, the
 * password rows are hidden and skipped, and the WeChat data from the intent goes into register().
 * Incoming SMS reach setCodeValue through SMSBroadcastReceiver and fill the code field.
 */
package com.galdalor.ehealth.activity.welcome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.WebActivity;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.service.SMSBroadcastReceiver;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.sys.Contants;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

/**
 * This class is the single click listener for the checkbox, the code button, the policy link and
 * the register button. It is also the callback target that SMSBroadcastReceiver uses to deliver
 * code text.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,SMSBroadcastReceiver.SMSInteraction{
	private Button dagou;
	private TextView text_register,tv_getCode;
	private Button btn_register;// 注册
	private EditText et_user_name,et_phone,et_password,et_confirm_password,et_code;
	private RelativeLayout layout_password,layout_confirm_password;

	private ProgressDialog myDialog;//等待条
	
	/**
	 * onClick fills these on the UI thread, and RegisterProcessTask reads them on its background
	 * thread. They start as empty strings, not null.
	 */
	private String userName = "";
	private String phoneNumber = "";
	private String password = "";
	private String confirm_password = "";
	private String code = "";
	
	/**
	 * These values are copied from the launching intent in onCreate. Each is null when its extra
	 * is missing, and all of them are passed unchanged to register().
	 */
	public String wx_userid = "";
	public String wx_token = "";
	public String wx_nickname = "";
	public String wx_headimgurl = "";
	/**
	 * Any non-null value, whatever its content, switches the screen into the mode without
	 * passwords.
	 */
	public String isWeixinRegistered = "";
	
	
	/**
	 * State of the agreement checkbox, toggled by the dagou button. It must be true before either
	 * branch submits a registration.
	 */
	private boolean dagouBoolean = true;	//默认是“√”状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		Intent intent = getIntent();
		wx_userid = intent.getStringExtra("wx_userid");
		wx_token = intent.getStringExtra("wx_token");
		wx_nickname = intent.getStringExtra("wx_nickname");
		wx_headimgurl = intent.getStringExtra("wx_headimgurl");
		isWeixinRegistered = intent.getStringExtra("isWeixinRegistered");
		
		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayout.setTitle(getResources().getString(R.string.btn_register));
		titleLayout.getLeftImageView().setImageResource(R.drawable.btn_main_back);
		titleLayout.getLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		dagou = (Button) findViewById(R.id.dagou_register);	//已阅读并同意隐私政策复选框
		text_register = (TextView) findViewById(R.id.text_register);	//已阅读并同意隐私政策
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		layout_password = (RelativeLayout) findViewById(R.id.layout_password);
		layout_confirm_password = (RelativeLayout) findViewById(R.id.layout_confirm_password);
		
		// In this mode btn_register never reads the password fields, so password and
		// confirm_password stay at their initial empty strings.
		if(isWeixinRegistered!=null){
			layout_password.setVisibility(View.GONE);
			layout_confirm_password.setVisibility(View.GONE);
		}
		
		et_code = (EditText) findViewById(R.id.et_code);
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		btn_register = (Button) findViewById(R.id.btn_register);	//注册按钮
		text_register.setText("已阅读并同意隐私政策");
		// setFlags replaces the paint flags with underline only, so the policy text is drawn as a
		// link.
		text_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );

		dagou.setOnClickListener(this);
		tv_getCode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		text_register.setOnClickListener(this);
		
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.register_title);
		myDialog.setMessage(getResources().getString(R.string.register_tip));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(false);
		new RegisterLoginService();
		// Starts listening for incoming SMS so that a received code can fill et_code without
		// typing.
		regSMSReceiver();
	}
	
	 /**
	  * Counts down 60 000 ms in 1 000 ms ticks. With 42 500 ms left the label reads 42秒后可重发,
	  * because the integer division truncates. The timer is only started from onClick, after
	  * tv_getCode has been found.
	  */
	 private CountDownTimer timer=new CountDownTimer(1*60*1000, 1*1000){

         @Override
         public void onTick(long millisUntilFinished) {
                 tv_getCode.setText(millisUntilFinished / 1000 + "秒后可重发");
         }
         @Override
         public void onFinish() {
                 tv_getCode.setEnabled(true);
                 tv_getCode.setText("获取验证码");
                 tv_getCode.setBackgroundResource(R.drawable.register_btn);
                 tv_getCode.setTextColor(tv_getCode.getResources().getColor(R.color.white));
                 
         }
		 
	 };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		//获取验证码	
		case R.id.tv_getCode:
			// The trimmed number is checked twice: first for emptiness, then for format with
			// StringUtil.checkCellPhone. Only a number that passes both sends a request.
			if (et_phone.getText().toString().trim().equals("")) {
				ToastUtil.showShortMessage(this, "请输入手机号码!");
			}
			else if(!StringUtil.checkCellPhone(et_phone.getText().toString().trim())){
				ToastUtil.showShortMessage(this, "请输入正确的手机号码!");
			}
			else{
				phoneNumber = et_phone.getText().toString().trim();
				
				// The request runs in the background. The button is disabled and the countdown
				// starts straight away, whatever the request later returns.
				VerifyProcessTask verifyProcessTask = new VerifyProcessTask(phoneNumber);
				verifyProcessTask.execute();
				
				tv_getCode.setEnabled(false);
				tv_getCode.setBackgroundResource(R.drawable.register_btn_flase);
				tv_getCode.setTextColor(tv_getCode.getResources().getColor(R.color.zcyzm));
				timer.start();
			}
			break;
			
			
			
		//复选框	
		case R.id.dagou_register:
			// Each tap flips both the stored flag and the checkbox image between the on and off
			// drawables.
			if(dagouBoolean==true){
				dagou.setBackgroundResource(R.drawable.dx_checkbox_off);
				dagouBoolean = false;
			}else{
				dagou.setBackgroundResource(R.drawable.dx_checkbox_on);
				dagouBoolean = true;
			}
			break;
			
		//隐私政策
		case R.id.text_register:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("url", Contants.BASE_IP + "/wapPage/view?id=25");
			startActivity(intent);
			break;	
			
		case R.id.btn_register:
			userName = et_user_name.getText().toString().trim();
			phoneNumber = et_phone.getText().toString().trim();
			code = et_code.getText().toString().trim();
			
			// Passwords are read only outside WeChat mode.
			if(isWeixinRegistered==null){
				password = et_password.getText().toString().trim();
				confirm_password = et_confirm_password.getText().toString().trim();
			}
			
			// Checks run in this order: name, phone, then (normal mode) password length, password
			// match, code and agreement. In WeChat mode only code and agreement follow. The first
			// failing check shows a toast and stops.
			if (userName.equals("")) {
				ToastUtil.showShortMessage(this, "请输入姓名!");
			}
			
			else if (phoneNumber.equals("")) {
				ToastUtil.showShortMessage(this, "请输入手机号码!");
			}
			
			else if(isWeixinRegistered==null){
				// The password must be 6 to 15 characters after trimming, and the confirmation
				// must not be empty. For example, "abc12" (5 characters) is rejected and "abc123"
				// (6 characters) passes on to the match check.
				if (password.equals("")||confirm_password.equals("")||password.length()<6||password.length()>15) {
					ToastUtil.showShortMessage(this, "请输入密码!(密码长度6-15)");
				}
				else if(!password.equals(confirm_password)){
					ToastUtil.showShortMessage(this, "两次输入的密码不一致!");
				}
				else if (code.equals("")) {
					ToastUtil.showShortMessage(this, "请输入验证码!");
				}
				else if(dagouBoolean==false){
					ToastUtil.showShortMessage(this, "请同意隐私政策！");
				}
				else {
					code = et_code.getText().toString().trim();
					new RegisterProcessTask().execute();
				}
				
			}
			else if (code.equals("")) {
				ToastUtil.showShortMessage(this, "请输入验证码!");
			}
			else if(dagouBoolean==false){
				ToastUtil.showShortMessage(this, "请同意隐私政策！");
			}
			else {
				code = et_code.getText().toString().trim();
				new RegisterProcessTask().execute();
			}
			
			break;
		}
	}

	/**
	 * Shows the blocking progress dialog in onPreExecute. It then calls register off the UI thread
	 * with the current field values and the WeChat data. onPostExecute parses a reply of the form
	 * status#message.
	 */
	private class RegisterProcessTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			RegisterLoginService registerLoginService = new RegisterLoginService();
			return registerLoginService.register(userName,phoneNumber,password,code,isWeixinRegistered, wx_userid, wx_token, wx_nickname, wx_headimgurl);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply only closes the dialog, with no message to the user.
			if (result == null) {
				myDialog.dismiss();
			} else {
				// The reply is split on '#'. Part 0 is the status and part 1 the text shown. For
				// example, "1#注册成功" counts as success and displays 注册成功; any other status displays
				// its text and keeps the screen open.
				if (result.split("#")[0].equals("1")) {
					myDialog.dismiss();
					
					// Stores the phone number and password under the same login keys that
					// WeixinLoginProcess writes. In WeChat mode the stored password is empty.
					AppCfg.getInstatce(RegisterActivity.this).setValue("pref_key_login_name", phoneNumber);   // 缓存登录名
					AppCfg.getInstatce(RegisterActivity.this).setValue("pref_key_login_pw", password);   //缓存密码
					
					Toast.makeText(RegisterActivity.this, result.split("#")[1], 3000).show();

					
					// Hands the original launch intent back with RESULT_OK to the activity that
					// started this one for a result.
					setResult(RESULT_OK, getIntent());
					finish();

				} else {
					Toast.makeText(RegisterActivity.this, result.split("#")[1], 3000).show();
					myDialog.dismiss();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
	}
	
	
	//验证码请求
	private class VerifyProcessTask extends AsyncTask<String, String, String>{
		
		protected String name = "";
		public VerifyProcessTask(String name){
			this.name = name;
		}
		
		@Override
		protected String doInBackground(String... params) {
			RegisterLoginService registerLoginService = new RegisterLoginService();
			return registerLoginService.getCode(name);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				Toast.makeText(RegisterActivity.this, result, 3000).show();
			}
			myDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
				
	}

	
	/**
	 * 注册接收验证码监听
	 */
	public void regSMSReceiver() {
		// Listens for the system SMS_RECEIVED broadcast. The priority is set to Integer.MAX_VALUE,
		// the largest value the filter accepts, so this receiver ranks ahead of lower-priority
		// receivers. The receiver reports back through setCodeValue.
		IntentFilter inFilter = new IntentFilter(); 
		inFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                    // 设置最高优先级
		inFilter.setPriority(Integer.MAX_VALUE);     
		SMSBroadcastReceiver smsBR = new SMSBroadcastReceiver(); 
		this.registerReceiver(smsBR, inFilter);
                 // 注册监听
		smsBR.setSMSInteractionListener(this);
	}

	
	/**
	 * 接收到短信后填入验证码
	 */
	@Override
	public void setCodeValue(String content) {
		// Writes the content delivered by the receiver into the code field exactly as received.
		if (et_code != null) {
			et_code.setText(content);
		}
	}
	
	
  
}
