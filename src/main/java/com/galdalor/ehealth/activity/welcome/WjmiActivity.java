/*
 * Password-recovery screen. "Get code" checks the phone number, asks RegisterLoginService for an
 * SMS code, and locks the button for a 60 s countdown; an SMS receiver fills the code field in
 * automatically. "Reset" checks the form and calls ProfileService.forgetPassword, which answers
 * "flag#message". On a flag of "1" the phone and new password are saved to AppCfg, RESULT_OK is
 * set and the screen closes. The form fields are copied into members on the click, before a task
 * starts, and the tasks read those members on their background thread.
 */
package com.galdalor.ehealth.activity.welcome;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.service.SMSBroadcastReceiver;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class WjmiActivity extends BaseActivity implements View.OnClickListener,
		SMSBroadcastReceiver.SMSInteraction {
	/**
	 * Copied from the inputs in onClick just before a task is executed; read by the tasks'
	 * doInBackground.
	 */
	private String realName = "";
	private String userName = "";
	private String newPassword = "";
	private String qrNewPassword = "";
	private String yzm = "";
	private ProgressDialog mDialog;
	private TitleLayoutEx titleLayoutEx;
	private EditText wjmm_name;// 真实姓名
	private EditText wjmm_phone;// 手机号码
	private EditText wjmm_mm;// 新密码
	private EditText wjmm_qrmm;// 确认新密码
	private EditText wjmm_yzm;// 验证码
	private Button wjmm_hqyzm;// 获取验证码
	private Button wjmm_zhmm;// 更新账户密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wjmm);
		// One dialog is shared by both tasks. It cannot be cancelled, so the user waits until
		// onPostExecute dismisses it.
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);

		this.titleLayoutEx = (TitleLayoutEx) this.findViewById(R.id.xgsj_head);
		this.titleLayoutEx.setTitle("找回密码");
		this.titleLayoutEx.setBack();

		// Registered before the views are looked up, which is why setCodeValue checks the code
		// field for null.
		regSMSReceiver();
		
		wjmm_name = (EditText) findViewById(R.id.wjmm_name);
		wjmm_phone = (EditText) findViewById(R.id.wjmm_phone);
		wjmm_mm = (EditText) findViewById(R.id.wjmm_mm);
		wjmm_qrmm = (EditText) findViewById(R.id.wjmm_qrmm);
		wjmm_yzm = (EditText) findViewById(R.id.wjmm_yzm);
		wjmm_hqyzm = (Button) findViewById(R.id.wjmm_hqyzm);// 获取验证码
		wjmm_zhmm = (Button) findViewById(R.id.wjmm_zhmm);// 更新账户密码
		// 设置监听器
		wjmm_hqyzm.setOnClickListener(this);
		wjmm_zhmm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.wjmm_hqyzm:// 获取验证码
			// 得到用户名
			userName = wjmm_phone.getText().toString().trim();
			// 判断手机号码是否合法
			if (!StringUtil.checkCellPhone(userName.trim())) {
				ToastUtil.showShortMessage(this, "请输入正确的手机号码!");
				return;
			}
			// 发送验证码，并且考虑服务器端获取短验证码的速度问题
			VerifyProcessTask task = new VerifyProcessTask();
			task.execute();
			// 防止用户连点，倒计时结束前禁用按钮
			wjmm_hqyzm.setEnabled(false);
			wjmm_hqyzm
					.setBackgroundResource(R.drawable.register_btn_flase);
			wjmm_hqyzm.setTextColor(wjmm_hqyzm.getResources().getColor(R.color.zcyzm));
			timer.start();
			break;
		case R.id.wjmm_zhmm:// 更新账户密码
			realName = wjmm_name.getText().toString().trim();// 真实姓名
			userName = wjmm_phone.getText().toString().trim();// 手机号码
			newPassword = wjmm_mm.getText().toString().trim();// 新密码
			qrNewPassword = wjmm_qrmm.getText().toString().trim();// 新密码（重复）
			yzm = wjmm_yzm.getText().toString().trim();// 验证码

			// 判断手机号码是否合法
			if (!StringUtil.checkCellPhone(userName.trim())) {
				ToastUtil.showShortMessage(this, "请输入正确的手机号码!");
				return;
			}
			// 验证码是否填写
			if (yzm.equals("")) {
				ToastUtil.showShortMessage(this, "请输入验证码!");
				return;
			}
			// 新密码是否填写
			if (newPassword.equals("")) {
				ToastUtil.showShortMessage(this, "请输入新密码!");
				return;
			}
			// 新密码是否一致
			if (!newPassword.equals(qrNewPassword)) {
				ToastUtil.showShortMessage(this, "两次输入密码不一致!");
				return;
			}

			// 执行重置密码action
			QrxgmmTask myTask = new QrxgmmTask();
			myTask.execute();
			break;
		}
	}

	/**
	 * 修改密码 异步线程
	 */
	private class QrxgmmTask extends AsyncTask<String, String, String> {
		public QrxgmmTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			ProfileService service = new ProfileService();
			String result = service.forgetPassword(realName, userName,
					newPassword, yzm);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is split on "#": for example "1#msg" gives flag "1" (success) and the
			// message "msg", which is shown in both branches.
			if (result.split("#")[0].equals("1")) {
				// 修改成功
				mDialog.dismiss();
				// The phone number is saved as the login name together with the new password.
				AppCfg.getInstatce(WjmiActivity.this).setValue(
						"pref_key_login_name", userName);// 用户名
				AppCfg.getInstatce(WjmiActivity.this).setValue(
						"pref_key_login_pw", newPassword);// 密码
				Toast.makeText(WjmiActivity.this, result.split("#")[1], 3000)
						.show();
				// Returns the launching intent to the caller with RESULT_OK.
				setResult(RESULT_OK, getIntent());// 回到上一页
				finish();
			} else {
				Toast.makeText(WjmiActivity.this, result.split("#")[1], 3000)
						.show();
				mDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setTitle("加载中");
			mDialog.setMessage("正在修改密码,请稍后...");
			mDialog.show();
		}
	}

	/**
	 * 获取验证码
	 * 
	 */
	private class VerifyProcessTask extends
			AsyncTask<String, String, String> {
		RegisterLoginService loginService;

		public VerifyProcessTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			loginService = new RegisterLoginService();
			String mType = "2";
			String result = loginService.getCode(userName, mType);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject obj;
			try {
				// The response carries ret, sendMobile and msg. A ret of "1" means the code was
				// sent; otherwise msg is shown. A parse error shows no toast, but the dialog is
				// still dismissed.
				obj = new JSONObject(result);
				if (obj != null) {
					String ret = obj.optString("ret");
					if (ret.equals("1")) {// 发送验证码成功
						String mTip = "已经向" + obj.optString("sendMobile")
								+ "发送验证码,请注意查收";
						Toast.makeText(WjmiActivity.this, mTip, 3000).show();
					} else {
						String mTip = obj.optString("msg");
						Toast.makeText(WjmiActivity.this, mTip, 3000).show();
					}
				}
			} catch (JSONException e) {
			}
			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setTitle("加载中");
			mDialog.setMessage("正在获取验证短信,请稍后...");
			mDialog.show();
		}
	}

	/**
	 * 注册接受短信广播接收者
	 */
	public void regSMSReceiver() {
		IntentFilter filter = new IntentFilter();
		// Listens for incoming SMS at the highest priority; the receiver passes the code back
		// through setSMSInteractionListener to setCodeValue.
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		SMSBroadcastReceiver SMSBR = new SMSBroadcastReceiver();
		registerReceiver(SMSBR, filter);
		SMSBR.setSMSInteractionListener(this);
	}

	/**
	 * 60秒倒计时
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			wjmm_hqyzm.setText(new StringBuilder().append(
					millisUntilFinished / 1000).append("秒后可重发").toString());
		}

		@Override
		public void onFinish() {
			// Restores the button's enabled state, label, background and white text, so the user
			// can request a code again.
			wjmm_hqyzm.setEnabled(true);
			wjmm_hqyzm.setText("获取验证码");
			wjmm_hqyzm
					.setBackgroundResource(R.drawable.register_btn);
			wjmm_hqyzm.setTextColor(wjmm_hqyzm.getResources().getColor(R.color.white));
		}
	};

	/**
	 * 短信接口回调，自动填充验证码
	 */
	@Override
	public void setCodeValue(String content) {
		// Guards against the callback arriving before onCreate has assigned the code field.
		if(wjmm_yzm!=null){
			wjmm_yzm.setText(content);
		}
	}
}
