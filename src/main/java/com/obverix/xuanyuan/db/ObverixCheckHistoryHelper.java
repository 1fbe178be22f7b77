package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

/**
 * ObverixCheckHistoryHelper
 * 门店检查记录本地数据库！
 */
public class ObverixCheckHistoryHelper extends SQLiteOpenHelper {

	private static final String TAG = "ObverixCheckHistoryHelper";

	/**
	 * Same file name as ObverixUploadPicHelper, so both helpers open one file. That helper also
	 * creates store_check2.
	 */
	public static final String DATABASE_NAME = "uploadpic.db";

	public static final int DATABASE_VERSION = 1;

	private static ObverixUploadPicHelper mHelper;

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	private ObverixCheckHistoryHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	private ObverixCheckHistoryHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 获取数据库帮助类实例
	 *
	 * @param context
	 * @return
	 */
	public synchronized static ObverixUploadPicHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = ObverixUploadPicHelper.getInstance(context);
		}
		return mHelper;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d(TAG, "CREATE TABLE IF NOT EXISTS store_check2(USERID TEXT,STORE_ID TEXT,LASTCHECK_TIME INTEGER);");
		// IF NOT EXISTS keeps this harmless when the upload-picture helper has already created the
		// same table in the shared file.
		db.execSQL("CREATE TABLE IF NOT EXISTS store_check2(USERID TEXT,STORE_ID TEXT,LASTCHECK_TIME INTEGER);");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.d(TAG, MessageHistoryTableMetaData.DROP_TABLE_SQL);
		// Every upgrade discards all store_check2 rows, whatever oldVersion is, and then recreates
		// an empty table.
		db.execSQL("DROP TABLE IF EXISTS store_check2");
		onCreate(db);
	}
}
