/*
 * Shared SQLite helper for the chat database at version 1. It creates the contact table and the
 * invite table on first open, and both DAOs get their connection through getInstance, so they
 * share one helper.
 */
package com.easemob.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库：联系人表和邀请表
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static DbOpenHelper instance;
	private final Context appContext;

	private DbOpenHelper(Context appContext) {
		super(appContext, "chat.db", null, 1);
		this.appContext = appContext;
	}

	/** 应用实例变了（如重新启动）时重建 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Comparing by identity with the application context rebuilds the helper only when that
		// context object changes; otherwise every caller gets the same instance.
		if (instance == null || instance.appContext != app) {
			instance = new DbOpenHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (username TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
