/*
 * Reads and writes cached images under ehealth/temp on external storage and collects streams into
 * byte arrays. Data read by readStream can be saved with storeInSD under a name, and
 * getOriginalBitmap decodes the file saved under that same name.
 */
package com.galdalor.ehealth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类，缓存文件存在SD卡的ehealth/temp目录
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	private static File getCacheFile(String fileName) {
		return new File(SDCardUtil.getSDPath() + "/ehealth/temp", fileName);
	}

	/**
	 * 读取缓存的图片，不存在时返回null
	 */
	public static Bitmap getOriginalBitmap(String fileName) {
		File file = getCacheFile(fileName);
		if (!file.isFile()) {
			return null;
		}
		// decodeFile gives null when the file is not a decodable image, so callers get null here
		// too.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 读取输入流的全部数据
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The stream is closed here after a full read, so the caller must not use it afterwards.
		in.close();
		return out.toByteArray();
	}

	/**
	 * 图片数据保存到SD卡缓存
	 */
	public static void storeInSD(byte[] data, String fileName) {
		File file = getCacheFile(fileName);
		// Creates the temp directory on the first save. A failure to create it shows up as the
		// IOException logged below.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "保存图片失败", e);
		}
	}
}
