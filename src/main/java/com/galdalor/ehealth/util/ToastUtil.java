/*
 * Shows toasts through the application context. When called off the main thread, showShortMessage,
 * and showByString through it, re-post the call to the main looper. showLongMessage and showById
 * call Toast directly, so they need a thread with a looper.
 */
package com.galdalor.ehealth.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class ToastUtil {

	public static void showShortMessage(final Context context, final String msg) {
		// 后台线程里调用时交给主线程显示
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showShortMessage(context, msg);
				}
			});
			return;
		}
		// Using the application context keeps the toast from holding a reference to an Activity.
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongMessage(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	public static void showByString(Context context, String msg) {
		showShortMessage(context, msg);
	}

	public static void showById(Context context, int resId) {
		Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
