/*
 * Keeps the chat contact table, which holds only usernames. saveContactList replaces the whole
 * table inside one transaction, and getContactList rebuilds User objects keyed by username.
 */
package com.easemob.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatui.domain.User;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * 联系人表
 */
public class UserDao {
	static final String TABLE_NAME = "chat_users";
	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** 用新的联系人列表替换表中全部内容 */
	public void saveContactList(Collection<User> users) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Inside the transaction, a failure part way through rolls back and leaves the old list
		// instead of a half-cleared table.
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (User user : users) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				// With username as the primary key, replace leaves a single row for a repeated
				// username.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public Map<String, User> getContactList() {
		// The map is keyed by username; an empty table yields an empty map, never null.
		Map<String, User> users = new Hashtable<String, User>();
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, new String[] { "username" }, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			User user = new User();
			user.setUsername(cursor.getString(0));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	public void deleteContact(String username) {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, "username = ?", new String[] { username });
	}
}
