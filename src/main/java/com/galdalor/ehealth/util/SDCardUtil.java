/*
 * Reports whether external storage is mounted, gives its root path, and creates a folder directly
 * under that root.
 */
package com.galdalor.ehealth.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

	/***
	 * 判断SDCard是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/***
	 * 获得SDCard的路径
	 * 
	 * @return
	 */
	public static String getSDPath() {

		File sdDir = null;
		if (isSDCardExist()) // 判断sd卡是否存在
		{
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		// This is null when storage is not mounted, and newDir then does nothing; its mkdir makes
		// a single level, so the parent folders of filePath must already exist.
		if (sdDir == null) {
			return null;
		}
		String path = sdDir.getAbsolutePath();
		return path;
	}

	/**
	 * 在SDCard上创建文件夹
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static void newDir(String filePath) {
		// 取得SDCard目录
		String sdPath = getSDPath();
		// 当获得到SDCard目录时
		if (sdPath != null) {
			// 获得生成文件夹对象
			File file = new File(sdPath + "/" + filePath);
			// 生成文件夹
			file.mkdir();
		}
	}

}
