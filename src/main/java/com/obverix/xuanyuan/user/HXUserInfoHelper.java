/*
 * Creates and opens the hxuserinfo.db SQLite database at schema version 1, handing out one
 * process-wide instance through the synchronized getInstance. The table is built from the
 * metadata's SQL. Any version change drops the table and creates it empty again, which discards
 * the stored rows.
 */
package com.obverix.xuanyuan.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HXUserInfoHelper extends SQLiteOpenHelper {
	private static HXUserInfoHelper mHelper = null;

	private HXUserInfoHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private HXUserInfoHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static synchronized HXUserInfoHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new HXUserInfoHelper(context);
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(HXUserInfoTableMetaData.CREATE_ORDER_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(HXUserInfoTableMetaData.DROP_ORDER_TABLE_SQL);
		onCreate(db);
	}

	public static final String DATABASE_NAME = "hxuserinfo.db";
	public static final int DATABASE_VERSION = 1;
}
