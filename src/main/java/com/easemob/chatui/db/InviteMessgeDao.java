/*
 * Stores friend requests and group applications in the invite table. Rows are written from
 * InviteMessage objects with the status kept as its enum ordinal, read back newest first, updated
 * by row id and deleted by sender username.
 */
package com.easemob.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.easemob.chatui.domain.InviteMessage;
import com.easemob.chatui.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求、入群申请表
 */
public class InviteMessgeDao {
	static final String TABLE_NAME = "chat_invites";
	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("reason", message.getReason());
		// getMessagesList maps this number back through values(), so for example a stored 3
		// becomes AGREED.
		values.put("status", message.getStatus().ordinal());
		// insert returns the new row id, or -1 on failure, and that value becomes the message id.
		message.setId((int) dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values));
	}

	/** 全部消息，新的在前 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Ordering by the autoincrement id descending is what puts the most recently saved row
		// first.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME,
				new String[] { "id", "username", "groupid", "groupname", "reason", "status" }, null, null, null, null,
				"id DESC");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setId(cursor.getInt(0));
			msg.setFrom(cursor.getString(1));
			msg.setGroupId(cursor.getString(2));
			msg.setGroupName(cursor.getString(3));
			msg.setReason(cursor.getString(4));
			msg.setStatus(InviteMesageStatus.values()[cursor.getInt(5)]);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	public void updateMessage(int msgId, ContentValues values) {
		dbHelper.getWritableDatabase().update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(msgId) });
	}

	public void deleteMessage(String from) {
		// Removes every row from that sender, whether it is a friend request or a group
		// application.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, "username = ?", new String[] { from });
	}
}
