/*
 * Logs the user in to the chat service in the background. If that login fails, it calls
 * chatService.hxUser with the same credentials and then tries the login once more. A flag on the
 * application object stops a second task from starting while one is already running.
 */
package com.galdalor.ehealth.task;

import android.os.AsyncTask;

import com.MyApplication;
import com.easemob.chatui.utils.ChatUtil;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;

/**
 * 环信注册登录
 *
 */
public class HxUserTask  extends AsyncTask<String, String, String>{
	private String userId;
	private String pw;
	
	ChatService chatService = new ChatService();
	private ResultModel<BaseModel> hxUserModel;
	public HxUserTask(String userId,String pw) {
		this.userId=userId;
		this.pw=pw;
	}

	@Override
	protected void onPreExecute() {
		if(MyApplication.getInstance().IMLoginIngFalg){
			// A task cancelled here never runs doInBackground and gets onCancelled rather than
			// onPostExecute, so it leaves the flag held by the running task untouched.
			cancel(true);
		}else{
			MyApplication.getInstance().IMLoginIngFalg=true;
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// Set in onPreExecute before the background work starts and cleared in onPostExecute.
		MyApplication.getInstance().IMLoginIngFalg=true;
		if (ChatUtil.login_new(userId,pw)){
			//已登录，不进行任何操作
			
		}else{
			//登录失败，先请求服务端处理环信账号
			hxUserModel=chatService.hxUser(userId, pw);
			//登录环信im
			ChatUtil.login_new(userId,pw);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		MyApplication.getInstance().IMLoginIngFalg=false;
	}

}
