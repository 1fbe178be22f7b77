/*
 * Stores, per store and user, the time of the last check in the store_check2 table through the
 * shared helper. Each method opens and closes the database itself. Insert does not look for an
 * existing row, so the caller chooses between insert and update.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.db.ObverixUploadPicHelper;

public class StoreCheckDao {
	ObverixUploadPicHelper helper = null;  

	public StoreCheckDao(Context context) {
		super();
		helper = ObverixUploadPicHelper.getInstance(context);
	}

	public boolean insertCheckInHistory(String storeId, long lastCheckTime, String userId) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("STORE_ID", storeId);
			values.put("LASTCHECK_TIME", lastCheckTime);
			values.put("USERID", userId);
			long rst = db.insert("store_check2", null, values);
			if (rst != -1)
				ret = true;
		} catch (Exception e) {
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
		return ret;
	}

	/**
	 * Returns the LASTCHECK_TIME of the last row the cursor yields when several rows match, and 0
	 * when no row matches or the query fails.
	 */
	public long getLastCheckTimeByStoreId(String storeId, String userId) {
		long time = 0;

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db.rawQuery("select * from store_check2"
					+ " where " + " STORE_ID = ? and USERID = ?",
					new String[] { storeId, userId });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					time = cursor.getLong(cursor.getColumnIndex("LASTCHECK_TIME"));
				}
			}
			return time;
		} catch (Exception ex) {
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}
	}

		/**
		 * Rewrites LASTCHECK_TIME for rows matching both store and user. Only an exception or a -1
		 * result gives false, so a result of 0 changed rows still returns true.
		 */
		public boolean updateListMessage(String storeId, long lastCheckTime, String userId) {
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("STORE_ID", storeId);
				values.put("LASTCHECK_TIME", lastCheckTime);

				long rst = db.update("store_check2", values, " STORE_ID = ? and USERID = ?",
						new String[] { storeId, userId });
				if (rst == -1){return false;}
			} catch (Exception e) {
				return false;
			} finally {
				if (db != null && db.isOpen())
					db.close();
			}
			return true;
		}

}
