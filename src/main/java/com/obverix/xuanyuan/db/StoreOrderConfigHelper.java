/*
 * One shared SQLiteOpenHelper for orderconfig.db, which holds only the table from
 * OrderConfigMetaData. It creates that table on first open and rebuilds it empty on any version
 * change.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

public class StoreOrderConfigHelper extends SQLiteOpenHelper {

    private static final String TAG = "StoreOrderConfigHelper";

	private static StoreOrderConfigHelper mHelper = null;
	public static final String DATABASE_NAME = "orderconfig.db";
	public static final int DATABASE_VERSION = 1;

	private StoreOrderConfigHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private StoreOrderConfigHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static synchronized StoreOrderConfigHelper getInstance(Context context) {
		// The helper is built once under the class lock, and the context passed on later calls is
		// not used.
		if (mHelper == null) {
			mHelper = new StoreOrderConfigHelper(context);
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	    LogUtil.d(TAG, OrderConfigMetaData.CREATE_TABLE_SQL);
		db.execSQL(OrderConfigMetaData.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    LogUtil.d(TAG, OrderConfigMetaData.DROP_TABLE_SQL);
	    // Dropping before onCreate discards every stored order configuration row, so raising
	    // DATABASE_VERSION wipes that data.
	    db.execSQL(OrderConfigMetaData.DROP_TABLE_SQL);
	    onCreate(db);
	}
}
