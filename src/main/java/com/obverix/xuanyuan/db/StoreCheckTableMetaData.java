/*
 * Column names plus CREATE and DROP text for store_check2, which records a LASTCHECK_TIME integer
 * for each USERID and STORE_ID pair. Both statements succeed whether or not the table exists.
 */
package com.obverix.xuanyuan.db;

import android.provider.BaseColumns;

public class StoreCheckTableMetaData implements BaseColumns {
	public static final String TABLE_NAME = "store_check2";

	public static final String USERID = "USERID";
	public static final String STORE_ID = "STORE_ID";
	public static final String LASTCHECK_TIME = "LASTCHECK_TIME";
	
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" 
			+ USERID + " TEXT,"
			+ STORE_ID + " TEXT," 
			+ LASTCHECK_TIME + " INTEGER"
			+ ");";

	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
