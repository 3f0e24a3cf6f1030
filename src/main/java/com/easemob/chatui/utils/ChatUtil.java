/*
 * Logs in through the shared SDK helper and records the outcome in the application's IMLoginFalg
 * field.
 */
package com.easemob.chatui.utils;

import com.MyApplication;

/**
 * 聊天工具
 */
public class ChatUtil {
	/**
	 * 登录环信（同步，在后台线程调用），返回是否成功
	 */
	public static boolean login_new(String userId, String pwd) {
		boolean ok = MyApplication.hxSDKHelper.login(userId, pwd);
		MyApplication.getInstance().IMLoginFalg = ok;
		return ok;
	}
}
