/*
 * Stores HuanxinUserInfo records in the hxuserinfo SQLite table through the shared helper.
 * Updates, deletes and existence checks match on the ID column, while reads match on HXID. Each
 * method opens the writable database itself and closes it in a finally block, so no connection is
 * held between calls. Errors are swallowed: writers report false, and readers return null or
 * false. saveHXUserInfo chains the existence check with an insert or an update to give one upsert
 * by ID.
 */
package com.obverix.xuanyuan.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.rest.entity.HuanxinUserInfo;

public class HXUserInfoDao {
     /**
      * The single helper instance that every DAO shares.
      */
     HXUserInfoHelper bHelp=null;
	public HXUserInfoDao(Context context) {
		bHelp=HXUserInfoHelper.getInstance(context);
	}
    
	/**
	 * Overwrites mobile, username, avatar and HXID on every row whose ID matches, and stamps
	 * UPDATETIME with the current time; the ID itself is left unchanged. Any exception leaves the
	 * result false.
	 */
	private boolean updateHXUserInfo(HuanxinUserInfo userInfo) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = bHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			long time = System.currentTimeMillis();
			values.put(HXUserInfoTableMetaData.AVATAR, userInfo.getAvatar());
			values.put(HXUserInfoTableMetaData.MOBILE, userInfo.getMobile());
			values.put(HXUserInfoTableMetaData.USERNAME,
					userInfo.getUsername());
			values.put(HXUserInfoTableMetaData.HXID, userInfo.getHxId());
			values.put(HXUserInfoTableMetaData.UPDATETIME, time);
			long lResult = db.update(HXUserInfoTableMetaData.HXUSERINFO_TABLE_NAME,
					values, " ID = ?",
					new String[] { userInfo.getId() });
			if (lResult != -1L) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return result;
	}
    
	/**
	 * Removes every row whose ID matches userInfo's ID; errors are ignored and nothing is
	 * reported.
	 */
	public void deleteHXUserInfo(HuanxinUserInfo userInfo) {
		SQLiteDatabase db = null;
		try {
			db = bHelp.getWritableDatabase();
			db.delete(HXUserInfoTableMetaData.HXUSERINFO_TABLE_NAME,"ID = ? ",new String[] { userInfo.getId() });
		} catch (Exception e) {
			
		} finally {
			if (null != db) {
				if (db.isOpen()) {
					db.close();
				}
			}
		}
		
	}
	/**
	 * Looks up by HXID, not ID. When several rows share the HXID, each pass of the loop replaces
	 * the object, so the last row read wins. With no match, or on any exception, the result is
	 * null.
	 */
	public HuanxinUserInfo getHXUserInfo(String imId) {
		SQLiteDatabase db = null;
		Cursor c = null;
		HuanxinUserInfo userInfo = null;
		
		try {
			db = bHelp.getWritableDatabase();
			c = db.query(HXUserInfoTableMetaData.HXUSERINFO_TABLE_NAME, 
					null,
					"HXID = ? ",
					new String[] { imId }, null, null, null);
			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					userInfo = new HuanxinUserInfo ();
					userInfo.setAvatar(c.getString(c.getColumnIndex(HXUserInfoTableMetaData.AVATAR)));
					userInfo.setId(c.getString(c.getColumnIndex(HXUserInfoTableMetaData.ID)));
					userInfo.setMobile(c.getString(c.getColumnIndex(HXUserInfoTableMetaData.MOBILE)));
					userInfo.setUsername(c.getString(c.getColumnIndex(HXUserInfoTableMetaData.USERNAME)));
					userInfo.setLastUpdateTime(c.getLong(c.getColumnIndex(HXUserInfoTableMetaData.UPDATETIME)));
					userInfo.setHxId(c.getString(c.getColumnIndex(HXUserInfoTableMetaData.HXID)));
				}
			} 
		} catch (Exception e) {
			userInfo = null;
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
			if (null != db && db.isOpen()) {
				db.close();
			}
		}
		return userInfo;
	}
	/**
	 * Adds a new row stamped with the current time and returns true only when SQLite returns a row
	 * id. The table has no key, so calling this directly for an ID that is already stored adds a
	 * second row; saveHXUserInfo checks for the ID first.
	 */
	public boolean insertHXUserInfo(HuanxinUserInfo userInfo) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = bHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(HXUserInfoTableMetaData.ID, userInfo.getId());
			values.put(HXUserInfoTableMetaData.MOBILE, userInfo.getMobile());
			values.put(HXUserInfoTableMetaData.USERNAME,userInfo.getUsername());
			values.put(HXUserInfoTableMetaData.HXID, userInfo.getHxId());
			values.put(HXUserInfoTableMetaData.AVATAR, userInfo.getAvatar());
			values.put(HXUserInfoTableMetaData.UPDATETIME,System.currentTimeMillis());
			long l = db.insert(HXUserInfoTableMetaData.HXUSERINFO_TABLE_NAME, null, values);
			if (l != -1L) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if ( null != db && db.isOpen()) {
				db.close();
			}
		}
		return result;
	}
    
	/**
	 * True when at least one row has userInfo's ID; any exception gives false.
	 */
	public boolean isHXUserInfoExists(HuanxinUserInfo userInfo) {
		boolean result = false;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = bHelp.getWritableDatabase();
			c = db.rawQuery("select distinct * from "+ HXUserInfoTableMetaData.HXUSERINFO_TABLE_NAME	+ " where ID = ?  ",new String[] { userInfo.getId() });
			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					String id = c.getString(c.getColumnIndex(HXUserInfoTableMetaData.ID));
					if (id != null) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			result = false;
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
			if (null != db && db.isOpen()) {
				db.close();
			}
		}
		return result;
	}
	/**
	 * The check and the write each open and close the database separately.
	 */
	public void saveHXUserInfo(HuanxinUserInfo userInfo){
		if(!isHXUserInfoExists(userInfo)){
			insertHXUserInfo(userInfo);
		}else{
			updateHXUserInfo(userInfo);
		}
	}
}
