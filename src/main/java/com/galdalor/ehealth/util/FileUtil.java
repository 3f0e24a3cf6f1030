/*
 * Opens a local file in an installed app that handles the MIME type guessed from the file's
 * extension, and shows a short toast when no app can.
 */
package com.galdalor.ehealth.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 按扩展名对应的类型调用系统程序打开文件
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		// A name with no dot gives lastIndexOf -1, so the whole name is used as the extension.
		// "Report.PDF" is looked up as "pdf".
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			// Falls back to a wildcard type so the intent can still match a generic viewer when
			// the extension is unknown.
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required when the context is not an Activity, because starting an activity from such a
		// context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShortMessage(context, "没有可以打开该文件的程序");
		}
	}
}
