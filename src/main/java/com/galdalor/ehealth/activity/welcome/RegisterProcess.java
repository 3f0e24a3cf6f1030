/*
 * Holds registration inputs and turns a registration result into a toast. The constructor stores
 * the activity, the phone number, the password and the code. startToProcesss only creates the
 * service objects and makes no request. processResults reads the protected result field, so result
 * must be assigned before it runs.
 */
package com.galdalor.ehealth.activity.welcome;

import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.LoginRegisterResult;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.util.ToastUtil;

public class RegisterProcess {

	/**
	 * This field receives the phone argument of the constructor.
	 */
	protected String name; //设置姓名
	protected String password; //设置密码
	protected String code;  //设置验证码
    protected RegisterLoginService registerLoginService;  //登陆注册业务逻辑处理
	protected BaseActivity mContext;  //上下文
	protected String msg = "";  //获取返回码信息
	protected ResultModel<LoginRegisterResult> result; //源数据 返回码
	private ChatService<BaseModel> chatService;
	private ResultModel<BaseModel> resultModel;
	
	public RegisterProcess(BaseActivity mContext,String phone,String pw,String code) {
		this.mContext = mContext;
		this.name=phone;
		this.password=pw;
		this.code=code;
	}
	
	public void startToProcesss(){
		registerLoginService = new RegisterLoginService();
		chatService = new ChatService<BaseModel>();
	}
	
	public void processResults(){
		// A ret of "1" shows 注册成功！. Any other value shows 注册失败！ followed by the message from the
		// same result.
		if (result.getRet().equals("1")) {
			
			ToastUtil.showShortMessage(mContext, "注册成功！");
				  
		} else {
			if (!result.getRet().equals("1")) {//注册失败
				ToastUtil.showShortMessage(mContext, "注册失败！"+result.getMsg());
			} else {
				ToastUtil.showShortMessage(mContext, "注册失败！"+resultModel.getMsg());
				
			}
		}
	}
	
}
