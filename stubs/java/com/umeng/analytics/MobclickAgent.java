// Stand-in for Umeng's MobclickAgent: analytics with no server, online config is not fetched.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
