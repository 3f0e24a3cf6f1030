/*
 * Storage helpers. SD card presence is delegated to SDCardUtil, and the root path ends in a slash
 * so file names can be appended directly.
 */
package com.torleren.imageloader.util;

import android.os.Environment;

import com.galdalor.ehealth.util.SDCardUtil;

/**
 * 存储工具：SD卡检查交给SDCardUtil
 */
public class CommonUtil {

	public static boolean hasSDCard() {
		return SDCardUtil.isSDCardExist();
	}

	/**
	 * 外部存储根目录，以"/"结尾
	 */
	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
