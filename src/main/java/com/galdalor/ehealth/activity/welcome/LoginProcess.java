/*
 * Performs a mobile-number login in two steps that must run in order: startToProcess calls
 * RegisterLoginService.login, meant for a background thread, and keeps the ResultModel, and then
 * processResult acts on it on the UI thread. When ret is "1", it registers a stored push alias and
 * saves the phone, password, user id, nickname and token to AppCfg. It also fills MyApplication's
 * login fields, returns RESULT_OK with the extra to the calling activity, finishes that activity
 * and starts HxUserTask. When ret is "2" or "3", or the result is null, it dismisses the shared
 * dialog and shows a toast.
 */
package com.galdalor.ehealth.activity.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.MyApplication;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.LoginRegisterResult;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.task.HxUserTask;
import com.galdalor.ehealth.util.ToastUtil;

import java.util.Set;

public class LoginProcess{

	/**
	 * TAG
	 */
	private final String TAG = LoginProcess.class.getSimpleName();
	
	protected BaseActivity mContext;
	
	protected String mPhone;
	
	protected String mPassword;
	
	/**
	 * Null until startToProcess has run, or if the service returned nothing; processResult treats
	 * null as a failed login.
	 */
	protected ResultModel<LoginRegisterResult> loginResult;
	
	private ChatService<BaseModel> chatService;
	
	private ResultModel<BaseModel> hxUserModel;


	protected RegisterLoginService registerLoginService;
	private Dialog myDialog;
	
	/**
	 * The dialog belongs to the caller; processResult dismisses it only in the failure branches,
	 * and LoginActivity dismisses it again after processResult.
	 */
	public LoginProcess(BaseActivity context, String phone, String password, Dialog mDialog){
		this.mContext = context;
		this.mPhone = phone;
		this.mPassword = password;
		this.myDialog = mDialog;
	}
	
	public void startToProcess(){
		
		registerLoginService = new RegisterLoginService();
		this.loginResult = registerLoginService.login(mPhone, mPassword,this.mContext);
		
		if(loginResult!=null){
			loginResult.getRet().equals("1");
		}
	}
	
	public void processResult(String extra){
		
		if(loginResult != null){
			// Only the ret values "1", "2" and "3" are acted on; any other value changes nothing
			// here and leaves the dialog to the caller.
			if(loginResult.getRet().equals("1")){
				String align = AppCfg.getInstatce(mContext).getString("jpush_align","");
				System.out.println("jpush-align："+align);
				if(null!=align&&!align.trim().equals("")){
					RegisterJpushAlign rja = new RegisterJpushAlign(align,mContext);
					rja.execute();
				}
				
				//保存手机号码名称
				AppCfg.getInstatce(mContext).setValue("pref_key_login_name",mPhone);
				//保存密码
				AppCfg.getInstatce(mContext).setValue("pref_key_login_pw",mPassword);
				//保存用户id
				AppCfg.getInstatce(mContext).setValue("userId",loginResult.getData().getId()+"");
				
				String nickName = loginResult.getData().getRealName();
				
				// An empty or missing real name falls back to the phone number, for example ""
				// becomes the phone number as entered.
				if(null==nickName||nickName.length()<1){
					nickName = mPhone;
				}
				
				//保存用户名
				AppCfg.getInstatce(mContext).setValue("nickName",nickName);
				//保存token
				AppCfg.getInstatce(mContext).setValue("pref_key_token",loginResult.getToken());
				//保存登录信息到全局单例工厂
				MyApplication.getInstance().loginResult = loginResult.getData();
				MyApplication.getInstance().LoginFalg = true;
				MyApplication.getInstance().USER_LOGIN_NAME = mPhone;
				MyApplication.getInstance().USER_NICK_NAME = nickName;
				// The id is read back from the value just stored in MyApplication, so it matches
				// the userId saved to AppCfg above.
				String userId = String.valueOf(MyApplication.getInstance().loginResult.getId());
				
				// The activity's own launching intent is reused as the result, so the caller gets
				// its original extras plus "extra", with null turned into an empty string.
				Intent intent = mContext.getIntent();
				intent.putExtra("extra", extra==null?"":extra);
				mContext.setResult(Activity.RESULT_OK,intent);
	    		mContext.finish();
	    		
				//注册环信账户
				new HxUserTask(userId, mPassword).execute();
				
			}else if(loginResult.getRet().equals("2")){
				// Both "2" and "3" show the server's message text instead of a fixed one.
				myDialog.dismiss();
				ToastUtil.showShortMessage(mContext, loginResult.getMsg());
			}else if(loginResult.getRet().equals("3")){
				myDialog.dismiss();
				ToastUtil.showShortMessage(mContext, loginResult.getMsg());
			}
			
		}else{
			myDialog.dismiss();
			// A null result, for example when the service returned nothing, always shows the
			// generic failure toast.
			ToastUtil.showShortMessage(mContext, "登录失败！");
			String jpush_token = AppCfg.getInstatce(mContext).getString("pref_key_token","");
		}
		
	}
	
	private class HxUserProcessTask extends AsyncTask<String, String, String>{

		private String userId;
		private String pw;
		
		public HxUserProcessTask(String userId,String pw){
			chatService = new ChatService<BaseModel>();
			this.userId = userId;
			this.pw = pw;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	/**
	 * 注册极光推送别名
	 *
	 */
	private class RegisterJpushAlign extends AsyncTask<String, String, String>{

		/**
		 * Sets the stored alias with no tags from a background thread; this class's
		 * mAliasTagCallback only logs the outcome.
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
	 * Logs the alias result: code 0 as success, 6002 as a timeout at info level, and any other
	 * code as an error with its value.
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
