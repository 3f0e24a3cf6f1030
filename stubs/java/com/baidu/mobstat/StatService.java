// Stand-in for Baidu mobstat's StatService: analytics with no server, page starts and ends are dropped.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
