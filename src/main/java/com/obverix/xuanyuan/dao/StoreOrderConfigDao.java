/*
 * Persists one order configuration per store and user pair in the store_orderconfig table and
 * reads it back. saveOrderConfig first asks isStoreOrderConfigExists whether a row matches the
 * store id and user id, then calls either updateOrderConfig or insertOrderConfig. getOrderConfig
 * rebuilds a StoreOrderConfigEntity from that row. Each method opens a writable database from the
 * shared helper and closes it in its finally block, so the existence check and the following write
 * run as two separate open and close cycles with no transaction spanning them.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.db.StoreOrderConfigHelper;
import com.obverix.xuanyuan.rest.entity.StoreOrderConfigEntity;
import com.obverix.xuanyuan.util.StringUtil;

public class StoreOrderConfigDao {
	
	/**
	 * Set once from the helper's getInstance in the constructor; every method here gets its
	 * database from it.
	 */
	StoreOrderConfigHelper helper = null;
	
	public StoreOrderConfigDao(Context context) {
		helper = StoreOrderConfigHelper.getInstance(context);
	}
	
	/**
	 * 是否存在该用户在该门店的订货配置. 
	 * @param uid
	 * @param user_id
	 * @return
	 */
	private boolean isStoreOrderConfigExists(String uid, String user_id) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean isExist = false;
		try {
			db = helper.getWritableDatabase();
			String sql = "SELECT * FROM store_orderconfig WHERE +store_id = ? and user_id = ?";
			String[] selectionArgs = {uid, user_id};
			cursor = db.rawQuery(sql, selectionArgs);
			// Yields true only when a matching row exists and its store_id is non-empty; any
			// exception yields false, which makes saveOrderConfig insert.
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				String uid_c = cursor.getString(cursor.getColumnIndex("store_id"));
				if (!StringUtil.isEmptyString(uid_c))
					isExist = true;
			}
		} catch (Exception e) {
			isExist = false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return isExist;
	}
	
	/**
	 * 保存订货配置. 已存在则更新, 否则插入. 
	 * @param config
	 * @param user_id
	 */
	public void saveOrderConfig(StoreOrderConfigEntity config, String user_id) {
		// A null or empty depot id is written as "", and getOrderConfig turns "" back into null,
		// so null survives a save and load round trip.
		if (StringUtil.isEmptyString(config.getDepotId())) {
			config.setDepotId("");
		}
		if (isStoreOrderConfigExists(config.getStoreId(), user_id)) {
			updateOrderConfig(config, user_id);  // update  a old item
		} else {
			insertOrderConfig(config, user_id);   // insert a new item
		}
	}
	
	/**
	 * 更新数据库表store_orderconfig.
	 * @param config
	 * @return
	 */
	private boolean updateOrderConfig(StoreOrderConfigEntity config, String user_id) {
		boolean update = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("store_id", config.getStoreId());
			values.put("update_time", config.getUpdateTime());
			// The stored user_id column comes from the entity, while the row is matched by the
			// user_id argument, so the two can differ.
			values.put("user_id", config.getUserId());
			values.put("depot_id", config.getDepotId());
			values.put("pay_type", config.getPayType());
			
			String whereClause = " store_id = ? and user_id = ?";
			String[] whereArgs = {config.getStoreId(), user_id};
			// update returns the number of affected rows, so a call that throws nothing reports
			// true even when zero rows matched.
			final long index = db.update("store_orderconfig", values, whereClause, whereArgs);
			if (index == -1) {
				update = false;
			} else
				update = true;
		} catch (Exception e) {
			update = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return update;
	}
	
	/**
	 * 插入一条订货配置到数据库. 
	 * @param config
	 * @param user_id
	 * @return
	 */
	private boolean insertOrderConfig(StoreOrderConfigEntity config, String user_id) {
		boolean insert = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("store_id", config.getStoreId());
			values.put("update_time", config.getUpdateTime());
			values.put("user_id", config.getUserId());
			values.put("depot_id", config.getDepotId());
			values.put("pay_type", config.getPayType());
			// insert returns -1 when the row cannot be written, which maps to false.
			final long index = db.insert("store_orderconfig",null, values);
			if (index == -1) {
				insert = false;
			} else
				insert = true;
		} catch (Exception e) {
			insert = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return insert;
	}

	/**
	 * 根据用户id和门店id,获取存储的仓库ID和结算方式.
	 * @param uid
	 * @param user_id
	 * @return
	 */
	public StoreOrderConfigEntity getOrderConfig(String uid, String user_id) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		StoreOrderConfigEntity config = null;
		try {
			// When no row matches, the result is this default entity (pay type -1, null depot,
			// update time 0) rather than null; null comes back only after an exception.
			config = new StoreOrderConfigEntity();
			config.setPayType(-1);
			config.setDepotId(null);
			config.setStoreId(uid);
			config.setUserId(user_id);
			config.setUpdateTime(0l);
			db = helper.getWritableDatabase();
			String sql = "SELECT * FROM store_orderconfig WHERE +store_id = ? and user_id = ?";
			String[] selectionArgs = {uid, user_id};
			cursor = db.rawQuery(sql, selectionArgs);
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is read.
				config.setPayType(cursor.getInt(cursor.getColumnIndex("pay_type")));
				String depot_id = cursor.getString(cursor.getColumnIndex("depot_id"));
				if (StringUtil.isEmptyString(depot_id)) {
					depot_id = null;
				}
				config.setDepotId(depot_id);
				config.setStoreId(uid);
				config.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
			}
		} catch (Exception e) {
			config = null;
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return config;
	}
}
