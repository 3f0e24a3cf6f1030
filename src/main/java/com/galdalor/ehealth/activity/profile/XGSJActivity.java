/*
 * Runs a two-step account reset screen. The user enters an 11-character phone number and requests
 * a verification code, then submits a password, the phone number and the code to change the
 * account's login name. Both steps run as AsyncTasks that share one non-cancelable spinner dialog,
 * and each task sets its own title and message before showing it. The code request sets the qr
 * flag, and the submit button refuses to start the reset until that flag is true. After a
 * successful reset the phone number becomes the stored login name, in AppCfg preferences and in
 * the application-wide field, and the activity closes.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.MyApplication;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.HashMap;

public class XGSJActivity extends BaseActivity {
	/**
	 * Holds the last response from userNameChange. XGSJTask replaces it from the background thread
	 * and reads it in onPostExecute, where null means no response arrived.
	 */
	private HashMap<String, String> dataMp = new HashMap<String, String>();
	private TitleLayoutEx titleLayoutEx;
	private EditText xgsj_name;
	private EditText xgsj_mm, xgsj_phone, xgsj_qrmm, yzm;
	private Button btn_zhmm;
	private String realName;
	/**
	 * Written by VerifyProcessTask with whatever getCode returns, then overwritten with the typed
	 * code when the reset is submitted. After the request, only whether it is null decides
	 * success.
	 */
	private String code;// 验证码
	private String password;
	private String qrNewPassword;
	private String userName;// 手机号
	private String newPassword;// 新密码
	private String newUserName;
	private EditText mm;
	private Button hqyzm;
	private ProgressDialog mDialog;
	/**
	 * Gate for the reset button. Only VerifyProcessTask sets it, and only to true, and nothing
	 * clears it, so one successful code request unlocks any number of submissions.
	 */
	private boolean qr = false;
	private ProfileService profileService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_xgsj);
		// Built once and reused by both tasks. It is not cancelable, so the user cannot dismiss it
		// while a request runs.
		mDialog = new ProgressDialog(XGSJActivity.this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.xgsj_head);
		titleLayoutEx.setTitle("找回密码");
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(),
				R.drawable.home);
		titleLayoutEx.setHome();
		mm = (EditText) findViewById(R.id.xgsj_mm);
		xgsj_name = (EditText) findViewById(R.id.xgsj_name);
		xgsj_phone = (EditText) findViewById(R.id.xgsj_phone);
		xgsj_mm = (EditText) findViewById(R.id.xgsj_mm);
		xgsj_qrmm = (EditText) findViewById(R.id.xgsj_qrmm);
		yzm = (EditText) findViewById(R.id.xgsj_yzm);
		hqyzm = (Button) findViewById(R.id.xgsj_hqyzm);

		btn_zhmm = (Button) findViewById(R.id.xgsj_btn);
		hqyzm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				userName = xgsj_phone.getText().toString().trim();
				// Only the trimmed length is checked: " 13800000000 " passes as 11 characters. A
				// 10-digit entry or digits with inner spaces are rejected with a toast, and no
				// request is sent.
				if (userName.length() != 11) {
					Toast.makeText(XGSJActivity.this, "输入的手机号格式不正确", 1000)
							.show();
				} else {
					VerifyProcessTask task = new VerifyProcessTask(userName);
					task.execute();
				}

			}
		});
		btn_zhmm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The password, code and phone number are read at click time, so edits made after
				// the code request are what get sent.
				if (qr) {
					password = mm.getText().toString().trim();
					code = yzm.getText().toString().trim();
					newUserName = xgsj_phone.getText().toString().trim();
					XGSJTask task = new XGSJTask(password, newUserName, code);
					task.execute();
				} else {
					Toast.makeText(XGSJActivity.this, "请先获取验证码", 3000)
							.show();
				}

			}

		});

	}

	/**
	 * Calls ProfileService.userNameChange off the UI thread and applies the outcome on it. The
	 * constructor captures its arguments, so later edits to the fields do not change a running
	 * request.
	 */
	private class XGSJTask extends AsyncTask<String, String, String> {

		String password;
		String newUserName;
		String code;

		public XGSJTask(String password, String newUserName, String code) {
			this.password = password;
			this.newUserName = newUserName;
			this.code = code;
		}

		@Override
		protected String doInBackground(String... params) {
			profileService = new ProfileService();
			dataMp = profileService.userNameChange(password, newUserName, code);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// Success requires ret equal to "1". A missing ret key hands null to equalsIgnoreCase,
			// which returns false, so the else branch shows the server message or the fallback
			// text.
			if (dataMp != null && "1".equalsIgnoreCase(dataMp.get("ret"))) {

				Toast.makeText(XGSJActivity.this, dataMp.get("msg"), 3000)
						.show();

				// Stores the new name under pref_key_login_name and in the application field
				// before finish closes the screen.
				AppCfg.getInstatce(XGSJActivity.this)
						.setValue("pref_key_login_name", newUserName);
				MyApplication.getInstance().USER_LOGIN_NAME = newUserName;
				finish();
			} else {
				Toast.makeText(XGSJActivity.this, dataMp != null ? dataMp.get("msg") : "失败", 3000)
						.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setTitle("提示");
			mDialog.setMessage("正在重置账户,请稍后...");
			mDialog.show();
		}

	}

	/**
	 * 获取校验码
	 * 
	 */
	private class VerifyProcessTask extends AsyncTask<String, String, String> {
		protected String name;

		public VerifyProcessTask(String name) {
			this.name = name;
		}

		RegisterLoginService loginService;

		@Override
		protected String doInBackground(String... params) {
			// Sends the phone number captured at click time. The result lands in the outer code
			// field, which onPostExecute reads on the UI thread.
			loginService = new RegisterLoginService();
			code = loginService.getCode(name);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any non-null result counts as sent, whatever its content. Null shows a failure toast
			// and leaves qr unchanged.
			if (code != null) {
				Toast.makeText(XGSJActivity.this, "发送成功", 3000)
						.show();
				qr = true;
			} else {
				Toast.makeText(XGSJActivity.this, "失败", 3000)
						.show();
			}
			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setTitle("提示");
			mDialog.setMessage("正在发送验证码,请稍后...");
			mDialog.show();
		}

	}

}
