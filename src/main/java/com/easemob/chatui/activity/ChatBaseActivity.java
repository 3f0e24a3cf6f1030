/*
 * Base for chat screens that reports every return to the foreground to the chat SDK through
 * activityResumed.
 */
package com.easemob.chatui.activity;

import android.app.Activity;

import com.easemob.chat.EMChatManager;

/**
 * 聊天界面的Activity基类：回到前台时告诉聊天服务
 */
public class ChatBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}
}
