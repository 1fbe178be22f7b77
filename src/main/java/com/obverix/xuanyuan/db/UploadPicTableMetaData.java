/*
 * Column names and statements for the uploadpic table, which tracks FULLPATH, BUCKET and FILENAME
 * with an ISUPLOADING integer.
 */
package com.obverix.xuanyuan.db;

import android.provider.BaseColumns;

public class UploadPicTableMetaData implements BaseColumns {
	public static final String TABLE_NAME = "uploadpic";
	
	public static final String FULLPATH = "FULLPATH";
	public static final String BUCKET = "BUCKET";
	public static final String FILENAME = "FILENAME";
	public static final String ISUPLOADING = "ISUPLOADING";
	
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" 
			+ FULLPATH + " TEXT,"
			+ BUCKET + " TEXT," 
			+ FILENAME + " TEXT," 
			+ ISUPLOADING + " INTEGER"
			+ ");";

	/**
	 * Adds ISUPLOADING to an existing uploadpic table. SQLite rejects this if the column already
	 * exists, as it does in tables built from CREATE_TABLE_SQL.
	 */
	public static final String ALTER_ISUPLOADING = "ALTER TABLE " + TABLE_NAME +
			" ADD COLUMN " + ISUPLOADING + " INTEGER" + 
			";";

	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
