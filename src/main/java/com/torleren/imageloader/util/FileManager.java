/*
 * Returns the cache path under the storage root, with a trailing slash only when an SD card is
 * present.
 */
package com.torleren.imageloader.util;

public class FileManager {
	public static String getSaveFilePath() {
		return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath()
				+ "ehealth/cache/" : CommonUtil.getRootFilePath()
				+ "ehealth/cache";
	}
}
