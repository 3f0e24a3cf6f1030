// Stand-in for ShareSDK's WeChat platform: no WeChat app here, so sign-in fails unless a test gives an account.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	private static HashMap<String, Object> account;

	public Wechat(Context context) {
		super(context);
	}

	// 测试用：设置微信账号，userId为null时恢复为不可用
	public static synchronized void setTestAccount(String userId, String nickname, String headimgurl) {
		if (userId == null) {
			account = null;
			return;
		}
		account = new HashMap<String, Object>();
		account.put("openid", userId);
		account.put("nickname", nickname == null ? "" : nickname);
		account.put("headimgurl", headimgurl == null ? "" : headimgurl);
	}

	@Override
	public String getName() {
		return "Wechat";
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		synchronized (Wechat.class) {
			return account == null ? null : new HashMap<String, Object>(account);
		}
	}
}
