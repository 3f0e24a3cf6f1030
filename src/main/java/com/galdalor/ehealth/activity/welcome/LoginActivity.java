/*
 * Runs two sign-in paths for a login screen. The mobile path hands the entered number and password
 * to a LoginProcess inside LoginProcessTask. The WeChat path authorizes through ShareSDK, relays
 * each result as a UIHandler message to handleMessage, and then posts the WeChat identity to
 * HomeService in weixinLoginTask. Both paths share one myDialog spinner and the extra value read
 * from the launching intent, which is passed on when login succeeds. Stored credentials prefill
 * the fields on every resume, and any RESULT_OK from a started screen triggers a login with those
 * stored values.
 */
package com.galdalor.ehealth.activity.welcome;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;

import com.MyApplication;
import com.baidu.mobstat.StatService;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.MainTabActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.task.HxUserTask;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	
	/**
	 * TAG
	 */
	private final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * 电话号码输入框
	 */
	private EditText et_phone;
	
	/**
	 * 密码输入框
	 */
	private EditText et_password;
	
	/**
	 * 登录按钮
	 */
	private Button btn_login;
	
	/**
	 * 注册按钮
	 */
	private TextView tv_register_label;
	/**
	 * Opens WjmiActivity with request code 1; a RESULT_OK from it leads to the automatic login in
	 * onActivityResult.
	 */
	private TextView bt_changepassword;
	
	/**
	 * Tapping it starts WeChat authorization through authorize.
	 */
	private TextView tv_wechat;
	
	/**
	 * 电话号码
	 */
	private String phoneNumber;
	
	/**
	 * 密码
	 */
	private String password;
	
	/**
	 * 等待对话框
	 */
	private ProgressDialog myDialog;

	/**
	 * Holds the "extra" string from the launching intent, or null when absent; both login paths
	 * copy it into the result intent, with null turned into an empty string.
	 */
	private String extra = null;
	
	 /**
	  * These codes are carried by UIHandler messages from the ShareSDK callbacks, and each one
	  * selects one case in handleMessage.
	  */
	 private static final int MSG_USERID_FOUND = 1;
	 private static final int MSG_LOGIN = 2;
	 private static final int MSG_AUTH_CANCEL = 3;
	 private static final int MSG_AUTH_ERROR= 4;
	 private static final int MSG_AUTH_COMPLETE = 5;
	 
	 /**
	  * These hold the WeChat identity, written by authorize, onComplete and login, and read by
	  * handleMessage when MSG_LOGIN arrives; each starts as an empty string, not null.
	  */
	 public String wx_userid = "";
	 public String wx_token = "";
	 public String wx_nickname = "";
	 public String wx_headimgurl = "";
	 
	 /**
		 * 管理首页service
		 */
		private HomeService homeService;
		
		/**
		 * ShareSDK is initialized before the views are wired, so a Wechat platform can be built
		 * when its button is tapped; onDestroy stops it again.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ShareSDK.initSDK(this);
			this.extra = getIntent().getStringExtra("extra");//获取登录参数，判断意图
			setContentView(R.layout.activity_login);
			
			TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
			titleLayout.setTextView(titleLayout.getmTvLeft(),"取消");
			// Cancel does not simply finish: it brings MainTabActivity forward and then closes
			// this screen.
			titleLayout.getmTvLeft().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, MainTabActivity.class);
					// If MainTabActivity is already in the task, the activities above it are
					// removed instead of being stacked under a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					
				}
			});
			this.bt_changepassword = (TextView)findViewById(R.id.btn_changepassword);
			bt_changepassword.setOnClickListener(this);
			this.et_phone = (EditText) findViewById(R.id.et_phone);
			this.et_password = (EditText) findViewById(R.id.et_password);
			this.btn_login = (Button) findViewById(R.id.btn_login);
			this.btn_login.setOnClickListener(this);
			this.tv_register_label = (TextView) findViewById(R.id.tv_register_lebel);
			this.tv_register_label.setOnClickListener(this);
			
			tv_wechat = (TextView) findViewById(R.id.tv_wechat);
			tv_wechat.setOnClickListener(this);
			
			// The dialog is shared by every login task, which shows it before work and dismisses
			// it afterwards; it is not cancelable, so it stays until a task dismisses it.
			myDialog = new ProgressDialog(this);
			myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myDialog.setTitle(R.string.login_title);
			myDialog.setMessage(getResources().getString(R.string.login_tip));
			myDialog.setIndeterminate(false);
			myDialog.setCancelable(false);
			
			new RegisterLoginService();
			
		}
		
		
		/**
		 * Pairs with ShareSDK.initSDK in onCreate.
		 */
		protected void onDestroy() {
			ShareSDK.stopSDK(this);
			super.onDestroy();
		}
		
		/*
		 * 得到页面数据
		 */
		@Override
		protected void onResume() {
			
			// These values are written by LoginProcess after a successful mobile login and also by
			// weixinLoginTask, so the last used credentials reappear on every resume; empty values
			// leave the fields untouched.
			String name = AppCfg.getInstatce(this).getString("pref_key_login_name","");
			String pw = AppCfg.getInstatce(this).getString("pref_key_login_pw","");
			
			if(null!=name&&name.length()>0){
				et_phone.setText(name);
			}
			if(null!=pw&&pw.length()>0){
				et_password.setText(pw);
			}
			
			super.onResume();
			// Page timing runs from onResume to onPause; the page name must match in both calls.
			StatService.onPageStart(this, "登录页面");
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			StatService.onPageEnd(this, "登录页面");
			
		}
		
		/**
		 * 接收注册界面传递过来的数据
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// The requestCode is not checked, so a RESULT_OK from either RegisterActivity (2) or
			// WjmiActivity (1) logs in. The credentials come from AppCfg, not from the returned
			// intent.
			if(resultCode==Activity.RESULT_OK){
				phoneNumber = AppCfg.getInstatce(this).getString("pref_key_login_name","");
				password = AppCfg.getInstatce(this).getString("pref_key_login_pw","");
				myDialog.show();
				new LoginProcessTask(phoneNumber, password).execute();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		/**
		 * Runs the network login in doInBackground and then the result handling in onPostExecute
		 * on the UI thread, because processResult shows toasts and can finish the activity.
		 */
		private class LoginProcessTask extends AsyncTask<String, String, String>{

			protected LoginProcess loginProcess;
			
			public LoginProcessTask(String phone, String pw){
				this.loginProcess = new LoginProcess(LoginActivity.this, phone, pw,myDialog);
				// The mobile number is recorded globally at construction, before the request runs,
				// so it is set whether or not the login succeeds.
				MyApplication.getInstance().setUSER_MOBILE(phone);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				myDialog.show();
			}
			
			@Override
			protected String doInBackground(String... params) {
				this.loginProcess.startToProcess();
				// The return value is unused; the outcome is kept inside loginProcess and read
				// back by processResult.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// processResult can finish the activity or leave it open on failure; in both cases
				// the dialog is dismissed here afterwards.
				loginProcess.processResult(LoginActivity.this.extra);
				myDialog.dismiss();
			}
		}
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_login:
				// Only the phone number is trimmed, so spaces typed into the password are kept and
				// sent.
				phoneNumber = et_phone.getText().toString().trim();
				password = et_password.getText().toString();
				
				// An empty field shows a toast and breaks out of the switch without starting a
				// task or showing the dialog.
				if(phoneNumber.length()==0){
					Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(password.length()==0){
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				}
				
				myDialog.show();
				// The login type is set before the task starts, marking this as a mobile-number
				// login.
				MyApplication.getInstance().ACCOUNT_LOGIN_TYPE = MyApplication.LOIN_TYPE_MOBILE;
				new LoginProcessTask(phoneNumber,password).execute();
				
				break;
			case R.id.tv_register_lebel:
				Intent intent = new Intent(this,RegisterActivity.class);
				// Request code 2; a RESULT_OK from registration leads to the stored-credential
				// login in onActivityResult.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			case R.id.btn_changepassword:
				Intent intent1 = new Intent(this,WjmiActivity.class);
				startActivityForResult(intent1, 1);
				break;
			case R.id.tv_wechat:
				Wechat weinxin = new Wechat(LoginActivity.this);
				authorize(weinxin);
				break;
			default:
				break;
			}
		}
		
		/**
		 * 返回键添加处理
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Each back key press is consumed, so the back button does nothing on this screen; the
			// title's cancel button is the on-screen way out.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		
		// 第三方操作 
		 private void authorize(Platform plat) {
			  // The platform's stored account is removed, and cookies are cleared on
			  // authorization, before the isValid check below.
			  plat.removeAccount();
			  ShareSDK.removeCookieOnAuthorize(true);
			  System.out.println("------authorize ---------");
		  //判断指定平台是否已经完成授权
		  if(plat.isValid()) {
			  System.out.println("------isValid ---------");
		   // When the platform is already authorized and has a user id, the found toast is posted
		   // and login runs at once, skipping the profile request.
		   String userId = plat.getDb().getUserId();
		   this.wx_userid = plat.getDb().getUserId();
		   this.wx_token = plat.getDb().getToken();
		   if(!TextUtils.isEmpty(userId)) {
			   System.out.println("------!TextUtils.isEmpty(userId) ---------");
		    UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
		    login(plat.getName(), userId, null,null);
		    return;
		   }
		  }
		  System.out.println("------authorize end-------");
		  this.wx_token = plat.getDb().getToken();
		  // This activity receives the outcome of showUser through onComplete, onError or
		  // onCancel.
		  plat.setPlatformActionListener(this);
		  // true不使用SSO授权，false使用SSO授权
		  plat.SSOSetting(true);
		  //获取用户资料
		  plat.showUser(null);
		  System.out.println("------authorize end11-------");
		}

		/**
		 * Reads openid, nickname and head image URL from the profile map, but continues to login
		 * only for a user-info action; UIHandler passes the toast message to handleMessage.
		 */
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			System.out.println("------onComplete-------");
			String openId = "";
			if(res != null) {
				openId = (String) res.get("openid").toString();
				this.wx_nickname = (String) res.get("nickname").toString();
				this.wx_headimgurl = (String) res.get("headimgurl").toString();
				this.wx_token = platform.getDb().getToken();
			}
			   
			  if(action == Platform.ACTION_USER_INFOR) {
				  UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
				   login(platform.getName(), platform.getDb().getUserId(), openId, res);
			  }
			  System.out.println("------onComplete end-------");
			  System.out.println(res);
			}
			 
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// Only a failed user-info request shows a toast; the stack trace is printed for every
			// action.
			if(action == Platform.ACTION_USER_INFOR) {
				  UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
				 }
				 throwable.printStackTrace();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// A cancelled user-info request shows the cancel toast; other actions are ignored.
			if(action == Platform.ACTION_USER_INFOR) {
				  UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
				 }
		}

		/**
		 * 判断登录还是注册
		 *
		 * @param plat 平台名称
		 * @param userId userId
		 * @param openId openid
		 * @param res 用户资料
		 */
		private void login(String plat, String userId, String openId, HashMap<String, Object> res) {
			// wx_userid is overwritten with the profile's openid, so the value later sent to the
			// server is the openid, not the userId argument. MSG_LOGIN then makes handleMessage
			// call wxLogin.
			System.out.println("------login-------");
			String wx_openid = (String) res.get("openid").toString();
			this.wx_userid = wx_openid;
			this.wx_nickname = (String) res.get("nickname").toString();
			this.wx_headimgurl = (String) res.get("headimgurl").toString();
			
			Message msg = new Message();
			msg.what = MSG_LOGIN;
			msg.obj = plat;
			UIHandler.sendMessage(msg, this);
		}

		// handle callback result
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false leaves the message free for further handling by the Handler.
			switch(msg.what) {
				case MSG_USERID_FOUND: {
					Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_LOGIN: {
					String text = getString(R.string.logining, msg.obj);
					// The server login reads the wx_ fields, not msg.obj, so they must already be
					// set by login before this message arrives.
					wxLogin(wx_userid,wx_token,wx_nickname,wx_headimgurl);
					System.out.println("---------------");
				}
				break;
				case MSG_AUTH_CANCEL: {
					Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
					System.out.println("-------MSG_AUTH_CANCEL--------");
				}
				break;
				case MSG_AUTH_ERROR: {
					Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
					System.out.println("-------MSG_AUTH_ERROR--------");
				}
				break;
				case  MSG_AUTH_COMPLETE: {
					Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
					
					System.out.println("--------MSG_AUTH_COMPLETE-------");
				}
				break;
			}
			return false;
		}
		
		private void wxLogin(String wx_userid,String wx_token,String wx_nickname,String wx_headimgurl) {
			
			// Marks the session as a WeChat login before the request starts.
			MyApplication.getInstance().ACCOUNT_LOGIN_TYPE = MyApplication.LOIN_TYPE_WEIXIN;
			weixinLoginTask wil = new weixinLoginTask(wx_userid, wx_token, wx_nickname, wx_headimgurl);
			wil.execute();
		}
		
		
		/**
		 * 微信登陆
		 *
		 */
		private class WeinxinLoginProcessTask extends AsyncTask<String, String, String>{

			/**
			 * Same sequence as LoginProcessTask: show the dialog, process in the background, then
			 * pass extra to processResult and dismiss the dialog, but with a WeixinLoginProcess.
			 */
			protected WeixinLoginProcess weinxinLoginProcess;
			
			public WeinxinLoginProcessTask(String phone, String pw){
				this.weinxinLoginProcess = new WeixinLoginProcess(LoginActivity.this, phone, pw,myDialog);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				myDialog.show();
			}
			
			@Override
			protected String doInBackground(String... params) {
				this.weinxinLoginProcess.startToProcess();
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				weinxinLoginProcess.processResult(LoginActivity.this.extra);
				myDialog.dismiss();
			}
		}
		
		/**
		 * Reacts only to what == 2, by showing a login-failure toast; any other code is ignored.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private class MyHandler extends Handler{

			private MyHandler(Looper looper){
				super(looper);
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					Toast.makeText(LoginActivity.this, "登录失败！",2000).show();
					break;

				default:
					break;
				}
			}
		}
			/**
			 * Copies the identity at construction, so later changes to the activity's wx_ fields
			 * do not affect a request already running.
			 */
			private class weixinLoginTask extends AsyncTask<String, String, String> {
				String wx_userid = null;
				String wx_token = null;
				String wx_nickname = null; 
				String wx_headimgurl = null;
				public weixinLoginTask(String wx_userid,String wx_token,String wx_nickname,String wx_headimgurl) {
					this.wx_userid = wx_userid;
					this.wx_token = wx_token;
					this.wx_nickname = wx_nickname;
					this.wx_headimgurl = wx_headimgurl;
				}

				protected String doInBackground(String... params) {
					homeService = new HomeService();

					// With no user id there is no request; onPostExecute then skips parsing and
					// only dismisses the dialog.
					if (this.wx_userid == null)
						return null;
					return homeService.weixinLogin(this.wx_userid,this.wx_token,this.wx_nickname,this.wx_headimgurl);
				}

				@Override
				protected void onPostExecute(String result) {
					if (result != null) {
						try {
							JSONObject obj = new JSONObject(result);
							Intent intent = new Intent();
							// A ret of "10002" sends the WeChat fields, with isWeixinRegistered
							// set to "1", to RegisterActivity to complete the profile, and this
							// screen stays open; every other ret value takes the success branch.
							if (obj.optString("ret").equals("10002"))
							{
								Toast.makeText(LoginActivity.this, "请完善用户资料!", 500).show();
								intent.putExtra("wx_userid",this.wx_userid);
								intent.putExtra("wx_token",this.wx_token);
								intent.putExtra("wx_nickname",this.wx_nickname);
								intent.putExtra("wx_headimgurl",this.wx_headimgurl);
								intent.putExtra("isWeixinRegistered", "1");
								intent.setClass(LoginActivity.this, RegisterActivity.class);
								startActivity(intent);
							} 
							else
							{
								// A push alias is registered only when a non-blank one is stored.
								String align = AppCfg.getInstatce(LoginActivity.this).getString("jpush_align","");
								System.out.println("jpush-align："+align);
								if(null!=align&&!align.trim().equals("")){
									RegisterJpushAlign rja = new RegisterJpushAlign(align,LoginActivity.this);
									rja.execute();
								}
								
								// The user id and nickname come from data.user; the nickname falls
								// back to the mobile number when realName is empty.
								AppCfg.getInstatce(LoginActivity.this).setValue("userId",obj.optJSONObject("data").optJSONObject("user").optString("id")+"");
								String nickName = obj.optJSONObject("data").optJSONObject("user").optString("realName");
								
								if(null==nickName||nickName.length()<1){
									nickName = obj.optJSONObject("data").optJSONObject("user").optString("mobile");
								}
								
								AppCfg.getInstatce(LoginActivity.this).setValue("nickName",nickName);
								AppCfg.getInstatce(LoginActivity.this).setValue("pref_key_token",obj.optJSONObject("data").optString("token"));
								MyApplication.getInstance().LoginFalg = true;
								MyApplication.getInstance().USER_LOGIN_NAME = obj.optJSONObject("data").optJSONObject("user").optString("mobile");
								MyApplication.getInstance().USER_NICK_NAME = nickName;
								String userId = String.valueOf(obj.optJSONObject("data").optJSONObject("user").optString("id"));
								
								
								// Turns a null extra into an empty string, so the result always
								// carries a string for "extra".
								if(LoginActivity.this.extra==null){
									LoginActivity.this.extra = "";
								}
								intent.putExtra("extra", LoginActivity.this.extra);
								// -1 equals Activity.RESULT_OK. The same intent is then reused to
								// start MainTabActivity, so MainTabActivity also receives the
								// extra.
								LoginActivity.this.setResult(-1,intent);
								intent.setClass(LoginActivity.this,MainTabActivity.class);
								startActivity(intent);
								finish();
								
								//账号对应的密码存入SharedPreferences 注册环信账户用
								String mWxPwd = "123456";
								AppCfg.getInstatce(LoginActivity.this).setValue("pref_key_login_pw",mWxPwd);
								
								//注册环信账户
								new HxUserTask(userId, mWxPwd).execute();
							}
						} catch (Exception e) {
							// Any failure while reading the reply, including a missing data or
							// user object, ends here and is sent on as a system-error message with
							// what = 0.
							e.printStackTrace();
							Message message=Message.obtain();
							message.obj="系统异常,请稍后再试!";
							message.what = 0;
							handlerForRet.sendMessage(message);
						}
					}
					// Reached in every case, including a null result, so the dialog never stays
					// open after this task.
					myDialog.dismiss();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					myDialog.show();
				}

			}
		
		/**
		 * 注册极光推送别名
		 *
		 */
		private class RegisterJpushAlign extends AsyncTask<String, String, String>{

			/**
			 * Registers the stored alias with no tags on a background thread; the outcome is only
			 * logged by mAliasTagCallback.
			 */
			private String align = "";
			private Context mContext;
			
			public RegisterJpushAlign(String align,Context context){
				this.align = align;
				mContext = context;
			}
			@Override
			protected String doInBackground(String... params) {
				JPushInterface.setAliasAndTags(mContext.getApplicationContext(), align, null, mAliasTagCallback);
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
			
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		
		}
		
		/**
		 * Logs the alias result: code 0 is logged as success, 6002 as a timeout at info level, and
		 * any other code as an error.
		 */
		private final TagAliasCallback mAliasTagCallback = new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				switch (code) {
				case 0:
					String logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;
				case 6002:// 延迟操作
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
				}

			}

		};

}
