/*
 * Logs in with phone and password and applies the outcome. startToProcess calls
 * RegisterLoginService.login and keeps the ResultModel in loginResult. processResult must run
 * after it. On ret "1" it sends any saved JPush alias, caches credentials, user id, nickname and
 * token in AppCfg, and fills the MyApplication session fields. It then returns RESULT_OK with an
 * extra to the calling activity and starts HxUserTask. A ret of "2" or "3", or a null result,
 * dismisses the dialog passed to the constructor and shows a failure toast.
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

public class WeixinLoginProcess {

	
	private final String TAG = WeixinLoginProcess.class.getSimpleName();
	
	protected String mPhone; // 登录名
	protected String mPassword; // 密码
	protected String mLoginType; // 登录类型
	protected RegisterLoginService registerLoginService; // 登陆注册业务逻辑处理
	protected BaseActivity mContext; // 上下文
	protected ResultModel<LoginRegisterResult> loginResult;
	private Dialog myDialog;
	
	 private ChatService<BaseModel> chatService;
	 private ResultModel<BaseModel> hxUserModel;
	
	public WeixinLoginProcess(BaseActivity context, String phone, String password, Dialog myDialog) {
		mContext = context;
		mPhone = phone;
		mPassword = password;
		this.myDialog = myDialog;
		
	}

	public void startToProcess() {
			registerLoginService = new RegisterLoginService();
				// The activity is passed along to the service. The ret branches that follow take
				// no action; the outcome is handled only in processResult.
				loginResult = registerLoginService.login(mPhone, mPassword,mContext);
					if(loginResult!=null){
							if(loginResult.getRet().equals("1")){
							   						
							}else if(loginResult.getRet().equals("2")){
								
							}else if(loginResult.getRet().equals("3")){
								
							}
					}
				}

	public void processResult(String extra){
		if(loginResult!=null){
			// A ret value outside "1", "2" and "3" matches no branch, so no toast is shown and the
			// dialog is left as it is.
			if(loginResult.getRet().equals("1")){
				// The alias is read from the jpush_align setting, which defaults to empty. Only a
				// non-blank alias is sent to JPush, and that happens in the background.
				String align=AppCfg.getInstatce(mContext).getString("jpush_align", "");
				System.out.println("jpush-align："+align);
				if(align != null && !align.trim().equals("") ){
					RegisterJpushAlign rja = new RegisterJpushAlign(align, mContext);
					rja.execute();
				}
				AppCfg.getInstatce(mContext).setValue("pref_key_login_name", mPhone);
				AppCfg.getInstatce(mContext).setValue("pref_key_login_pw", mPassword);
				// The numeric id is stored as text; for example, id 42 is saved as "42".
				AppCfg.getInstatce(mContext).setValue("userId", loginResult.getData().getId()+"");
				
				String nickName = loginResult.getData().getRealName();
				// A null or empty real name falls back to the phone number, so a nickname is
				// always stored.
				if(nickName == null || nickName.length() < 1){
					nickName = mPhone;
				}
				AppCfg.getInstatce(mContext).setValue("nickName", nickName);
				AppCfg.getInstatce(mContext).setValue("pref_key_token", loginResult.getToken());
				
				// Marks the app-wide session as logged in. Other screens read the user and names
				// from these MyApplication fields.
				MyApplication.getInstance().loginResult = loginResult.getData();
				MyApplication.getInstance().LoginFalg = true;
				MyApplication.getInstance().USER_LOGIN_NAME = mPhone;
				MyApplication.getInstance().USER_NICK_NAME = nickName;
					
				String userId=MyApplication.getInstance().loginResult.getId()+"";
				//登陆成功的回传
				Intent intent = mContext.getIntent();
				intent.putExtra("extra", extra==null?"":extra);
				mContext.setResult(Activity.RESULT_OK, intent);
				mContext.finish();
				// The chat-user task is started after finish(), with the stored user id text and
				// the login password.
				new HxUserTask(userId, mPassword).execute();
			}else if(loginResult.getRet().equals("2")){
				myDialog.dismiss();
				ToastUtil.showShortMessage(mContext, "登录失败！"+loginResult.getMsg());
			}else if(loginResult.getRet().equals("3")){
				myDialog.dismiss();
				ToastUtil.showShortMessage(mContext, "登录失败！"+loginResult.getMsg());
				
			}
		}else{
			myDialog.dismiss();
			ToastUtil.showShortMessage(mContext, "登录失败！");
			AppCfg.getInstatce(mContext).getString("pref_key_token", "");
		}
		
	}
	
	/**
	 * Calls JPushInterface.setAliasAndTags in the background with the alias, null tags and
	 * mAliasTagCallback. The outcome arrives in that callback, and onPostExecute does nothing.
	 */
	private class RegisterJpushAlign extends AsyncTask<String, String, String> {
		private String align = "";
		private Context mContext;
		
		public RegisterJpushAlign(String align,Context mContext){
			this.align = align;
			this.mContext = mContext;
		}

		@Override
		protected String doInBackground(String... arg0) {
			JPushInterface.setAliasAndTags(mContext.getApplicationContext(), align,
					null, mAliasTagCallback);
			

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
	 * Logs the JPush outcome. Code 0 logs success and 6002 logs a timeout with a retry hint, both
	 * at info level. Every other code is logged at error level together with the code.
	 */
	private final TagAliasCallback mAliasTagCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 0:
                String logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
    };
    
    
    private class HxUserProcessTask extends AsyncTask<String, String, String> {
		private String userId,pw;
		public HxUserProcessTask(String userId,String pw) {
			chatService = new ChatService<BaseModel>();
			this.userId=userId;
			this.pw=pw;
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
}
