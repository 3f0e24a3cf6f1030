/*
 * Base fragment for chat screens. It gets the NotificationManager once the host activity exists
 * and tells EMChatManager on each resume that an activity is active. notifyNewMessage builds a
 * notification only while the app is in the foreground, with a ticker of "sender: digest" and a
 * tap target of MainTabActivity.
 */
package com.easemob.chatui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.MainTabActivity;

public class ChatBaseFragment extends Fragment {
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// notifyNewMessage relies on this; calling it before onActivityCreated would hit a null
		// manager.
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	protected void notifyNewMessage(EMMessage message) {
		// Returns early when the app is in the background, so no notification is built in that
		// case.
		if (!EasyUtils.isAppRunningForeground(getActivity())) {
			return;
		}

		// 构建Notification
		android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity());
		mBuilder.setSmallIcon(getActivity().getApplicationInfo().icon).setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		String ticker = CommonUtils.getMessageDigest(message, getActivity());
		String st = getResources().getString(R.string.expression);
		if (message.getType() == EMMessage.Type.TXT) {
			// Turns bracketed tokens of two or three characters into the expression string; for
			// example "hi [ab]" becomes "hi " followed by that string.
			ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
		}
		mBuilder.setTicker(message.getFrom() + ": " + ticker);

		Intent intent = new Intent(getActivity(), MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), notifiId, intent,
				PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		// Posted and then cancelled straight away under the same fixed id 11, so any later call
		// replaces the same slot.
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);
	}
}
