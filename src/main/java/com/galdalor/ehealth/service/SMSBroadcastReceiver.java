/*
 * Pulls a numeric verification code out of incoming SMS broadcasts and hands it to one registered
 * listener. onReceive decodes each PDU in the "pdus" extra, joins the message bodies in order, and
 * reports the first run of 4 to 8 digits. Broadcasts that arrive before setSMSInteractionListener
 * is called are ignored.
 */
package com.galdalor.ehealth.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信广播接收者：从收到的短信中取出数字验证码
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	/**4到8位连续数字*/
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");
	/**
	 * Only one listener is kept, and a later registration replaces the earlier one.
	 */
	private SMSInteraction listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (listener == null || bundle == null || bundle.get("pdus") == null) {
			return;
		}
		// 长短信分成多个PDU，拼接成完整内容
		StringBuilder body = new StringBuilder();
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			if (sms != null && sms.getMessageBody() != null) {
				body.append(sms.getMessageBody());
			}
		}
		Matcher m = CODE.matcher(body);
		// Only the first match is reported. In "code 482913, valid 5 min" the lone 5 is too short
		// to match, and the lookarounds stop a part of a longer digit run from being taken.
		if (m.find()) {
			listener.setCodeValue(m.group());
		}
	}

	public void setSMSInteractionListener(SMSInteraction listener) {
		this.listener = listener;
	}

	/**
	 * 收到验证码的回调
	 */
	public interface SMSInteraction {
		void setCodeValue(String code);
	}
}
