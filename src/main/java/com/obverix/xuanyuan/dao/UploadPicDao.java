/*
 * Stores and reads pending picture uploads in the uploadpic table that ObverixUploadPicHelper
 * creates, with rows matched by the pair of full path and bucket. saveUploadPicInfo calls
 * isUploadPicExists and then either insertUploadPicInfo or updateUploadPicInfo. The count and list
 * methods only read the table. Every instance shares the single helper from getInstance, so all
 * methods work on one database file.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.db.ObverixUploadPicHelper;
import com.obverix.xuanyuan.rest.entity.UploadPicInfo;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

/**
 * Data access for the uploadpic table in the ObverixUploadPicHelper database. Each method opens
 * the database and closes it in finally. Any exception is caught, so the caller gets the default
 * result: false, 0, an empty list, or no change.
 */
public class UploadPicDao {
	private static final String TAG = "UploadPicDao";
	/**
	 * Shared singleton helper; getWritableDatabase on it reopens the database after an earlier
	 * method closed it.
	 */
	ObverixUploadPicHelper dbHelper = null;

	public UploadPicDao(Context context) {
		dbHelper = ObverixUploadPicHelper.getInstance(context);
	}

	public void deleteUploadPicInfo(String mfullpath, String mbucket) {
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.delete("uploadpic", " FULLPATH = ? and BUCKET = ? ",
					new String[] { mfullpath ,mbucket});
		} catch (Exception ex) {
		} finally {
			if (sqliteDatabase != null && sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
	}

	/**
	 * Counts only rows whose ISUPLOADING is 0, meaning rows saved with misuploading false, because
	 * a boolean put into ContentValues is stored as 0 or 1.
	 */
	public int getUploadPicCount() {
		int Count = 0;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			String sql = "select count(*)  from  uploadpic where ISUPLOADING = 0" ;
			cursor = sqliteDatabase.rawQuery(sql,
					new String[] {});
			if (cursor != null) {
				// count(*) always yields one row, so its first column is the total; the getCount
				// check leaves Count at 0 if no row came back.
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					Count = cursor.getInt(0);
				}
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase != null && sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return Count;

	}

	/**
	 * Returns an untyped list of UploadPicInfo for every row, whatever its ISUPLOADING value. Rows
	 * with a null FILENAME or BUCKET are skipped, while a null FULLPATH is kept.
	 */
	public ArrayList getUploadPicList() {
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		ArrayList ret = new ArrayList();
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			cursor = sqliteDatabase.query("uploadpic", null, null,new String[] {}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					UploadPicInfo info = new UploadPicInfo();
					info.setFullPath(cursor
							.getString(cursor
									.getColumnIndex("FULLPATH")));
					info.setBucketName(cursor
							.getString(cursor
									.getColumnIndex("BUCKET")));
					info.setFileName(cursor
							.getString(cursor
									.getColumnIndex("FILENAME")));
					if(info.getFileName() != null && info.getBucketName() != null){
						ret.add(info);
					}
				}
			}
		} catch (Exception ex) {
			// A failure part way through returns an empty list instead of the rows read so far.
			ret.clear();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase != null && sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return ret;

	}

	/**
	 * Adds a row without checking for an existing one, so a direct call can store the same
	 * FULLPATH and BUCKET pair twice. Returns true only when insert gives a row id, since insert
	 * returns -1 on failure.
	 */
	public boolean insertUploadPicInfo(String mfullpath, String mbucket,String mfilename,boolean misuploading) {
		boolean bRet = false;
		long count = -1;
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("FULLPATH", mfullpath);
			initialValues.put("BUCKET", mbucket);
			initialValues.put("FILENAME", mfilename);
			initialValues.put("ISUPLOADING", misuploading);

			count = sqliteDatabase.insert("uploadpic",
					null, initialValues);
			if (count != -1) {
				bRet = true;
			}
		} catch (Exception ex) {

		} finally {
			if (sqliteDatabase != null && sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return bRet;
	}

	/**
	 * True when at least one row has the given FULLPATH and BUCKET; false when nothing matches or
	 * the query fails.
	 */
	public boolean isUploadPicExists(String mfullpath, String mbucket) {
		boolean bRet = false;
		Cursor cursor = null;
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			String sql = "select distinct * from uploadpic where FULLPATH = ? and BUCKET = ?";
			cursor = sqliteDatabase.rawQuery(sql,
					new String[] { mfullpath ,mbucket});
			if (cursor != null && cursor.getCount() > 0) {
				// the result only counts once every row has been read
				boolean found = false;
				while (cursor.moveToNext()) {
					String path = cursor
							.getString(cursor
									.getColumnIndex("FULLPATH"));
					if (path != null) {
						found = true;
					}
				}
				bRet = found;
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase != null && sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return bRet;
	}

	/**
	 * Upsert by FULLPATH and BUCKET. The boolean results of insert and update are dropped, so a
	 * caller cannot tell whether a row was written.
	 */
	public void saveUploadPicInfo(String mfullpath, String mbucket, String mfilename,boolean misuploading) {
		if (isUploadPicExists(mfullpath,mbucket) == false) {
			LogUtil.d(TAG,"saveUploadPicInfo---> fullPath = "+ mfullpath + "bucketName = "+mbucket+"fileName = "+mfilename);
			insertUploadPicInfo(mfullpath, mbucket,mfilename,misuploading);
		} else {
			updateUploadPicInfo(mfullpath, mbucket,mfilename,misuploading);
		}
	}

	/**
	 * The WHERE clause also needs FILENAME to match. If the stored row for a path and bucket has
	 * FILENAME x, saving it again with y changes nothing and returns false. Returns true only when
	 * update changed at least one row.
	 */
	public boolean updateUploadPicInfo(String mfullpath, String mbucket,String mfilename,boolean misuploading) {
		boolean bRet = false;
		long count = -1;
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			ContentValues updatevalues = new ContentValues();
			updatevalues.put("FULLPATH", mfullpath);
			updatevalues.put("BUCKET", mbucket);
			updatevalues.put("FILENAME", mfilename);
			updatevalues.put("ISUPLOADING", misuploading);

			count = sqliteDatabase.update("uploadpic",
					updatevalues, " FULLPATH = ? and BUCKET = ?  and FILENAME = ? ",
					new String[] { mfullpath,mbucket ,mfilename});

			if (count > 0) {
				bRet = true;
			}
		} catch (Exception ex) {

		} finally {
			if (sqliteDatabase != null && sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return bRet;
	}

}
