package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.XuanyuanApplication;

/**
 * The chat user's own database, one file per chat user name, with the contacts table that UserDao reads.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context, XuanyuanApplication app) {
		super(context, app.getHuanXinUserName() + "_chat.db", null, 1);
	}

	public static DbOpenHelper getInstance(Context context, XuanyuanApplication app) {
		if (instance == null) {
			instance = new DbOpenHelper(context, app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contacts (username TEXT PRIMARY KEY, nick TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Closes the database; the next getInstance opens the one of the user then logged in. */
	public void closeDB() {
		close();
		instance = null;
	}
}
