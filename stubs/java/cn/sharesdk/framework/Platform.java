// Stand-in for ShareSDK's Platform: a sign-in platform with its account db; answers on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	// 平台上的用户资料（openid、nickname、headimgurl），平台不可用时为null
	protected abstract HashMap<String, Object> userInfo();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.token != null;
	}

	public void removeAccount() {
		db.userId = null;
		db.token = null;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
	}

	// 授权并取用户资料，结果在主线程回调
	public void showUser(String account) {
		// Answers on the main looper, unlike ShareSDK, which calls the listener on a background
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = userInfo();
				if (listener == null) {
					return;
				}
				if (res == null) {
					listener.onError(Platform.this, ACTION_USER_INFOR,
							new IllegalStateException(getName() + " client not available"));
					return;
				}
				db.userId = res.get("openid").toString();
				db.token = UUID.randomUUID().toString();
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}
