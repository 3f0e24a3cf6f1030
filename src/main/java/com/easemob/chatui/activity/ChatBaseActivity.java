package com.easemob.chatui.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.MainTabActivity;

/**
 * 聊天界面的Activity基类，与ChatBaseFragment作用相同
 */
public class ChatBaseActivity extends Activity {
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

	/**
	 * 应用在前台时发新消息通知
	 */
	protected void notifyNewMessage(EMMessage message) {
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}

		// 构建Notification
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);

		String ticker = CommonUtils.getMessageDigest(message, this);
		String st = getResources().getString(R.string.expression);
		if (message.getType() == EMMessage.Type.TXT) {
			ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
		}
		mBuilder.setTicker(message.getFrom() + ": " + ticker);

		Intent intent = new Intent(this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);
	}
}
