/*
 * Form for adding and binding a new patient: name, ID card number, phone, SMS verification code,
 * address, and a default-binding switch. The switch state is persisted through AppCfg and restored
 * on the next open. "Get code" validates the phone, requests a code in the background, and locks
 * itself for a 60-second countdown. Submit validates the fields in order, derives the sex from the
 * ID card, and runs ADDRELUSERMEDBINDTask. A "ret" of "1" returns RESULT_OK and closes the screen.
 * An SMS receiver registered in onCreate fills the code field through setCodeValue. Both tasks
 * share mDialog, and VerifyProcessTask reads the phone field.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.ProfileService;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.service.SMSBroadcastReceiver;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.IdcardUtils;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.HashMap;

/**
 * 新增就诊人绑定
 * 
 */
public class NewJZRBDActivity extends BaseActivity implements View.OnClickListener, SMSBroadcastReceiver.SMSInteraction
{

	private EditText xmEt = null;
	private EditText idCardEt = null;
	private EditText phoneEt = null;
	private EditText yzmEt = null;
	private EditText addressEt = null;
	private TextView hqyzmTv = null;
	private ImageView switchIv = null;
	private Button submitBtn = null;

	/**
	 * Filled from the inputs only when submit is pressed.
	 */
	private String xm = "";
	private String idCard = "";
	private String phone = "";
	private String yzm = "";
	private String brxb = "";// 男,女,未知
	/**
	 * Sent as "1" or "0" and kept in step with the switch and new_jzrbd_mrjzr_boolean.
	 */
	private String defalutBind = "0";

	/**
	 * Holds "是" (on) or "否" (off) and is compared as a string. It mirrors the AppCfg key of the
	 * same name.
	 */
	private String new_jzrbd_mrjzr_boolean = "否";
	private ProgressDialog mDialog;
	private ProfileService profileService;
	/**
	 * Replaced by the map that ADDRELUSERMEDBINDTask gets back from ProfileService.
	 */
	private HashMap<String, String> dataMp = new HashMap<String, String>();

	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_new_jzrbd);
		TitleLayoutEx titleLayoutEx = (TitleLayoutEx) findViewById(R.id.layout_head);
		titleLayoutEx.setTitle("新增就诊者");
		titleLayoutEx.setBack();// 是否设置返回键
		// 通过资源id设置右侧按钮的图像
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();

		initView();
		// Shared by both tasks. Each one sets its own title and message in onPreExecute before
		// showing it.
		mDialog = new ProgressDialog(this);
		// Called after initView, so yzmEt already exists when a code arrives.
		regSMSReceiver();
	}

	private void initView()
	{
		xmEt = (EditText) findViewById(R.id.new_jzrbd_xm);
		idCardEt = (EditText) findViewById(R.id.new_jzrbd_idcard);
		addressEt = (EditText) findViewById(R.id.new_jzrbd_add);
		phoneEt = (EditText) findViewById(R.id.new_jzrbd_phone);
		yzmEt = (EditText) findViewById(R.id.new_jzrbd_yzm);
		hqyzmTv = (TextView) findViewById(R.id.new_jzrbd_hqyzm);
		switchIv = (ImageView) findViewById(R.id.new_jzrbd_switch);
		submitBtn = (Button) findViewById(R.id.new_jzrbd_submit);

		// Defaults to "否" when nothing is stored, so on first use the switch shows off and
		// defalutBind is "0".
		new_jzrbd_mrjzr_boolean = AppCfg.getInstatce(NewJZRBDActivity.this).getString("new_jzrbd_mrjzr_boolean", "否");

		if (new_jzrbd_mrjzr_boolean.equals("是"))
		{
			switchIv.setBackgroundResource(R.drawable.switch_on);
			defalutBind = "1";
		}
		else
		{
			switchIv.setBackgroundResource(R.drawable.switch_off);
			defalutBind = "0";
		}

		hqyzmTv.setOnClickListener(this);
		switchIv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each tap updates the image, the in-memory flag, defalutBind and the stored
				// AppCfg value together, so the next visit reopens in the same state.
				if (new_jzrbd_mrjzr_boolean.equals("是"))
				{
					switchIv.setBackgroundResource(R.drawable.switch_off);
					new_jzrbd_mrjzr_boolean = "否";
					defalutBind = "0";
					// 就诊人默认是否绑定进行存储
					AppCfg.getInstatce(NewJZRBDActivity.this).setValue("new_jzrbd_mrjzr_boolean", new_jzrbd_mrjzr_boolean);
				}
				else
				{
					switchIv.setBackgroundResource(R.drawable.switch_on);
					new_jzrbd_mrjzr_boolean = "是";
					defalutBind = "1";
					// 把flag数据存起来
					AppCfg.getInstatce(NewJZRBDActivity.this).setValue("new_jzrbd_mrjzr_boolean", new_jzrbd_mrjzr_boolean);
				}
				Log.e("11new_jzrbd_mrjzr_boolean", new_jzrbd_mrjzr_boolean.toString());
			}
		});

		submitBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			Bundle bundle = data.getExtras();
		}
		else if (resultCode == RESULT_CANCELED)
		{
			ToastUtil.showShortMessage(this, "查询不到就诊人信息");
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == submitBtn)
		{
			// Values are trimmed, then checked in order: name, ID card, phone, code. The first
			// failure shows a toast and returns, so no request is sent.
			xm = xmEt.getText().toString().trim();
			idCard = idCardEt.getText().toString().trim();
			phone = phoneEt.getText().toString().trim();
			yzm = yzmEt.getText().toString().trim();
			String address = addressEt.getText().toString().trim();

			if (xm == null || xm.equals(""))
			{
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
				return;
			}

			if (!IdcardUtils.validateCard(idCard))
			{
				Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_LONG).show();
				return;
			}

			if (!StringUtil.checkCellPhone(phone.trim()))
			{
				ToastUtil.showShortMessage(this, "请输入正确的手机号码");
				return;
			}

			if (yzm == null || yzm.length() == 0)
			{
				ToastUtil.showShortMessage(this, "请输入验证码");
				return;
			}

			// "M" maps to 男 and "F" to 女; any other result maps to 未知.
			if (IdcardUtils.getGenderByIdCard(idCard).equals("M"))
			{
				brxb = "男";
			}
			else if (IdcardUtils.getGenderByIdCard(idCard).equals("F"))
			{
				brxb = "女";
			}
			else
			{
				brxb = "未知";
			}

			// The values are passed to the task's constructor rather than read from the fields
			// later.
			new ADDRELUSERMEDBINDTask(xm, idCard, brxb, phone, defalutBind, yzm, address).execute();
		}
		else if (v == hqyzmTv)
		{

			// Stored in the field because VerifyProcessTask reads this.phone when it runs, not the
			// EditText.
			phone = phoneEt.getText().toString().trim();
			if (!StringUtil.checkCellPhone(phone.trim()))
			{
				ToastUtil.showShortMessage(this, "请输入正确的手机号码!");
				return;
			}
			// 获取验证码倒计时
			VerifyProcessTask verify = new VerifyProcessTask();
			verify.execute();

			// Disabled as soon as the request starts and re-enabled only in onFinish, so "get
			// code" stays locked for the full 60 seconds whether the request succeeds or not.
			hqyzmTv.setEnabled(false);
			hqyzmTv.setBackgroundResource(R.drawable.register_btn_flase);
			hqyzmTv.setTextColor(hqyzmTv.getResources().getColor(R.color.zcyzm));
			timer.start();
		}
	}

	/**
	 * Counts down 60000 ms in 1000 ms ticks.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division truncates: 59999 ms remaining shows "59秒后可重发".
			hqyzmTv.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@Override
		public void onFinish()
		{
			hqyzmTv.setEnabled(true);
			hqyzmTv.setText("获取验证码");
			hqyzmTv.setBackgroundResource(R.drawable.register_btn);
			hqyzmTv.setTextColor(hqyzmTv.getResources().getColor(R.color.white));
		}
	};

	private class VerifyProcessTask extends AsyncTask<String, String, String>
	{
		RegisterLoginService loginService;

		public VerifyProcessTask()
		{
		}

		@Override
		protected String doInBackground(String... params)
		{
			loginService = new RegisterLoginService();
			// The returned string is shown as-is in a toast by onPostExecute.
			return loginService.getCode(phone);
		}

		@Override
		protected void onPostExecute(String result)
		{
			Toast.makeText(NewJZRBDActivity.this, result, Toast.LENGTH_LONG).show();
			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mDialog.setTitle("加载中");
			mDialog.setMessage("正在获取验证短信,请稍后...");
			mDialog.show();
		}
	}

	private class ADDRELUSERMEDBINDTask extends AsyncTask<String, String, String>
	{

		String brxm;
		String sfzh;
		String brxb;
		String yldh;
		String defalutBind;
		String code;
		String address;

		public ADDRELUSERMEDBINDTask(String brxm, String sfzh, String brxb, String yldh, String defalutBind, String code, String address)
		{
			super();
			this.brxm = brxm;
			this.sfzh = sfzh;
			this.brxb = brxb;
			this.yldh = yldh;
			this.defalutBind = defalutBind;
			this.code = code;
			this.address = address;
		}

		@Override
		protected String doInBackground(String... params)
		{

			// The map is stored in the activity's dataMp rather than returned, and onPostExecute
			// reads it there. The null return value is not used.
			dataMp = new ProfileService().addRelUserMedBind(brxm, sfzh, brxb, yldh, defalutBind, code, address, handlerForRet);

			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			mDialog.dismiss();
			// On a null map the dialog just closes and the form stays open for another try.
			if (dataMp != null)
			{
				Toast.makeText(NewJZRBDActivity.this, dataMp.get("msg"), Toast.LENGTH_LONG).show();
				// Only "1" counts as success: the launching intent goes back with RESULT_OK and
				// the screen closes. Any other value only shows the "msg" toast.
				if (dataMp.get("ret").equals("1"))
				{
					setResult(RESULT_OK, getIntent());
					finish();
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mDialog.setTitle("新增就诊者");
			mDialog.setMessage("正在提交中,请稍后...");
			mDialog.show();
		}

	}

	public void regSMSReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Listens for the SMS_RECEIVED action at the highest priority an IntentFilter accepts.
		filter.setPriority(Integer.MAX_VALUE);

		SMSBroadcastReceiver smsBR = new SMSBroadcastReceiver();
		registerReceiver(smsBR, filter);
		// The receiver passes the code it extracts to setCodeValue.
		smsBR.setSMSInteractionListener(this);
	}

	@Override
	public void setCodeValue(String content)
	{
		// Overwrites anything the user has already typed in the code field.
		if (yzmEt != null) yzmEt.setText(content);
	}
}
