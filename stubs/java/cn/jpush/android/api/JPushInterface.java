// Stand-in for the JPush SDK's JPushInterface: a local push service with no server; it keeps its
// stopped state and a registration id given at init (alias and tags are only echoed back).
package cn.jpush.android.api;

import java.util.Set;
import java.util.UUID;

import android.content.Context;

public class JPushInterface {

	private static String registrationId = "";
	private static boolean stopped;

	// 初始化：注册后得到注册ID
	public static synchronized void init(Context context) {
		if (registrationId.length() == 0) {
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
		}
	}

	// 页面统计：本地服务无需记录
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	// 未初始化时为空串
	public static synchronized String getRegistrationID(Context context) {
		return registrationId;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
