/*
 * Wraps one private SharedPreferences file, named by CONFIG_NAME, behind a lazily created shared
 * instance that offers typed getters and setters over string keys. Setters and removal write
 * through commit, so each change is stored before the call returns.
 */
package com.galdalor.ehealth.sys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用來存取應用程式控制相關配置
 * 
 */

public class AppCfg {

	public static final String APP_CFG_NAME = "com.galdalor";

	/**
	 * Created by the first getInstatce call; later calls reuse it and ignore their context
	 * argument.
	 */
	private static AppCfg mInstance = null;
	private static SharedPreferences mSharePreferences;
	public static final String CONFIG_NAME = "smarthome.cfg";

	/**
	 * 获取配置实例
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static AppCfg getInstatce(Context context) {

		if (mInstance == null) {
			mInstance = new AppCfg(context);
		}

		return mInstance;
	}

	private AppCfg(Context context) {
		// MODE_PRIVATE makes the file readable only by this app.
		mSharePreferences = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
	}

	public boolean contains(String key) {
		return mSharePreferences.contains(key);
	}

	public void setValue(String key, Boolean value) {
		// commit writes synchronously on the calling thread; every setValue overload drops its
		// success flag.
		mSharePreferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, Boolean defValue) {
		return mSharePreferences.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		mSharePreferences.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		mSharePreferences.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mSharePreferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mSharePreferences.getInt(key, defValue);
	}

	public void setValue(String key, long value) {
		mSharePreferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mSharePreferences.getLong(key, defValue);
	}

	/**
	 * 
	 * @Title removeCfgItem
	 * @Description remove config
	 * @param key
	 * @return
	 */
	public boolean removeCfgItem(String key) {
		// Unlike the setters, this returns commit's result, which is false when the write to
		// storage fails; removing an absent key still commits.
		return mSharePreferences.edit().remove(key).commit();
	}

}
