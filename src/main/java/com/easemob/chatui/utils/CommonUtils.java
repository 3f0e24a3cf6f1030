/*
 * Small chat helpers that delegate the SD card check to SDCardUtil and build a notification digest
 * from a message's text.
 */
package com.easemob.chatui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.galdalor.ehealth.util.SDCardUtil;

public class CommonUtils {
	/** SD卡是否可用 */
	public static boolean isExitsSdcard() {
		return SDCardUtil.isSDCardExist();
	}

	/** 通知栏显示的消息摘要：文字消息即其内容 */
	public static String getMessageDigest(EMMessage message, Context context) {
		return message.getText();
	}
}
