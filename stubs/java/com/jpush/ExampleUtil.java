// Stand-in for the JPush sample's ExampleUtil: the push app key and the app version, read from the package.
package com.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ExampleUtil {

	// 取manifest中的JPUSH_APPKEY，没有时返回null
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString("JPUSH_APPKEY");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public static String GetVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "Unknown";
		}
	}
}
