/*
 * Changes the account password. It is constructed from a ChangepasswordActivity with the old
 * password, the new password and a token. startToProcess calls RegisterLoginService.submit and
 * keeps its int return code, and processResult must run afterwards to act on that code.
 */
package com.galdalor.ehealth.activity.welcome;

import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.RegisterLoginService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;

public class SubmitProcess {
	
	protected boolean submit = true;
	protected String msg = "";
	protected int submitResult;
	protected String moldpassword;
	protected String minputpassword;
	protected BaseActivity mContext;
	protected String token;
	protected RegisterLoginService registerSubmitService;
	protected int ret; //返回码
	

	public SubmitProcess(ChangepasswordActivity changepasswordActivity, String oldpassword, String inputpassword,String token) {
		this.mContext = changepasswordActivity;
		this.moldpassword=oldpassword;
		this.minputpassword=inputpassword;
		this.token=token;
	}
	
	public void startToProcess(){
		registerSubmitService = new RegisterLoginService();
		// processResult treats a stored code of 1 as success.
		ret = registerSubmitService.submit(moldpassword,minputpassword,token );
	}

	public void processResult() {
		// On success the cached login password is overwritten with the new one, keeping the stored
		// credentials in step with the account. On failure msg is appended; this class never sets
		// it, so it stays empty unless a subclass assigns it.
		if (ret==1) {
			//用新密码替换已保存的密码
			AppCfg.getInstatce(mContext).setValue("pref_key_login_pw", minputpassword);
			ToastUtil.showShortMessage(mContext, "修改成功");
		} else {
			ToastUtil.showShortMessage(mContext, "修改失败！" + msg);
		}
	}

}
