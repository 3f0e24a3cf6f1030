/*
 * Process-wide singleton that logs each uncaught exception with its thread name and then passes it
 * on to whichever handler was the default before init ran. The identity check in init makes a
 * second call a no-op. Without that check, defaultHandler would be set to this object, and
 * uncaughtException would call itself without end.
 */
package com.galdalor.ehealth.util;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理类：记录未捕获的异常，再交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	/**系统原有的异常处理器*/
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 注册为默认异常处理器
	 */
	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "线程" + thread.getName() + "异常退出", ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
