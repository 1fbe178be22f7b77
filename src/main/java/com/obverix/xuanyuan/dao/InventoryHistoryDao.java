/*
 * Keeps a short history of counted goods in the SQLite table "INVENTORY_TABLE", reached through a
 * shared helper instance. Each public method passes that table name to a private worker that opens
 * the writable database, does one operation and closes it in a finally block. Saving goes item by
 * item: it first checks whether the goods id already has a row, then updates or inserts, so each
 * item opens and closes the database twice. Reading returns at most 30 rows, newest first by
 * LASTTIME. Exceptions are caught inside each worker, so callers only ever see an empty list,
 * false, or nothing.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.db.InventoryHistoryHelper;
import com.obverix.xuanyuan.rest.entity.InventoryItemEntity;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InventoryHistoryDao {

	/**
	 * Obtained once per instance from the helper's getInstance; every worker below closes the
	 * database it gets from it when it finishes.
	 */
	InventoryHistoryHelper dbHelper = null;
	/**
	 * Caps the rows read back; with 45 stored rows, only the 30 with the latest LASTTIME are
	 * returned.
	 */
	private final static int MAX_ORDERITEM_COUNT = 30;

	public InventoryHistoryDao(Context c) {
		dbHelper = InventoryHistoryHelper.getInstance(c);
	}

	/**
	 * 删除盘点记录
	 * 
	 * @param entity
	 */
	private void deleteInventoryHistory(String tableName,
			InventoryItemEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// A row is removed only when both the goods id and the unit match the entity.
			db.delete(tableName, "GOODSID = ? and UNIT = ?",
					new String[] { entity.getGoods_id(), entity.getUnit() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ending the transaction commits only if setTransactionSuccessful was reached; if
			// delete threw, the delete is rolled back.
			if (db != null && db.isOpen()) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 删除盘点记录
	 * 
	 * @param entity
	 */
	public void deleteInventoryHistory(InventoryItemEntity entity) {
		deleteInventoryHistory("INVENTORY_TABLE", entity);
	}

	/**
	 * 读取盘点记录
	 * 
	 * @return
	 */
	private ArrayList getInventoryItemsByTableNameEx(String tableName) {
		ArrayList itemList = new ArrayList();
		SQLiteDatabase db = null;
		Cursor results = null;
		try {
			db = dbHelper.getWritableDatabase();
			String[] conditions = new String[0];

			// No selection is given, so every row is read and then sorted newest first.
			results = db.query(tableName, null, null, conditions, null, null,
					"LASTTIME desc");
			if ((results != null) && (results.getCount() > 0)) {
				// Stops either at the end of the cursor or once the list holds MAX_ORDERITEM_COUNT
				// items.
				while ((results.moveToNext())
						&& (itemList.size() < MAX_ORDERITEM_COUNT)) {
					InventoryItemEntity item = new InventoryItemEntity();
					item.setGoods_id(results.getString(results
							.getColumnIndex("GOODSID")));
					item.setBarcode(results.getString(results
							.getColumnIndex("BARCODE")));
					// Count and price are not written by insert or update, so history items always
					// come back with zero values.
					item.setCount(0);
					item.setName(results.getString(results
							.getColumnIndex("NAME")));
					item.setPrice(0.0);
					item.setSpec(results.getString(results
							.getColumnIndex("SPEC")));
					// The unit is taken from the LARGE_UNIT column, the same value the save path
					// writes into UNIT.
					item.setUnit(results.getString(results
							.getColumnIndex("LARGE_UNIT")));
					item.setConversion(results.getString(results
							.getColumnIndex("CONVERSION")));
					item.setUnit_level(results
							.getInt(results
									.getColumnIndex("UNIT_LEVEL")));
					item.setLargeUnit(results
							.getString(results
									.getColumnIndex("LARGE_UNIT")));
					item.setMiddleUnit(results
							.getString(results
									.getColumnIndex("MIDDLE_UNIT")));
					item.setSmallUnit(results
							.getString(results
									.getColumnIndex("SMALL_UNIT")));
					item.setSmall_barcode(results
							.getString(results
									.getColumnIndex("SMALL_BARCODE")));
					item.setMiddle_barcode(results
							.getString(results
									.getColumnIndex("MIDDLE_BARCODE")));
					item.setLarge_barcode(results
							.getString(results
									.getColumnIndex("LARGE_BARCODE")));
					// PRODUCT_DATE is saved as the decimal text of a long; for example "12345"
					// becomes 12345.
					String temp = results.getString(results
							.getColumnIndex("PRODUCT_DATE"));
					// An empty value leaves the entity's date unset; unparsable text sets the date
					// to 0.
					if (!StringUtil.isEmptyString(temp)) {
						long date = 0;
						try {
							date = Long.parseLong(temp);
						} catch (Exception e) {
							e.printStackTrace();
						}

						item.setDate(date);
					}
					itemList.add(item);
				}
			}
		} catch (Exception e) {
			// Any failure discards rows already read, so a caller gets either the full result or
			// an empty list.
			itemList.clear();
		} finally {
			if (results != null && !results.isClosed()) {
				results.close();
			}
			if ((db != null) && (db.isOpen())) {
				db.close();
			}
		}
		return itemList;
	}

	/**
	 * 查询盘点历史
	 * 
	 * @return
	 */
	public ArrayList getInventoryHistoryEx() {
		return getInventoryItemsByTableNameEx("INVENTORY_TABLE");

	}

	/**
	 * 保存盘点记录
	 * 
	 * @param entity
	 */
	private boolean insertInventoryItemByTableName(String tableName,
			InventoryItemEntity entity, String storeType) {

		boolean bFlag = false;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			long now = System.currentTimeMillis();
			values.put("GOODSID", entity.getGoods_id());
			values.put("SPEC", entity.getSpec());
			// The BARCODE column is filled from the large-unit barcode, not from getBarcode.
			values.put("BARCODE", entity.getLarge_barcode());
			values.put("SMALL_BARCODE", entity.getSmall_barcode());
			values.put("MIDDLE_BARCODE", entity.getMiddle_barcode());
			values.put("LARGE_BARCODE", entity.getLarge_barcode());
			values.put("NAME", entity.getName());
			values.put("UNIT", entity.getLargeUnit());
			values.put("LASTTIME", Long.valueOf(now));
			values.put("CONVERSION",
					entity.getConversion());
			// The unit level is written as a fixed 2 here and in the update path.
			values.put("UNIT_LEVEL", 2);
			values.put("LARGE_UNIT",
					entity.getLargeUnit());
			values.put("MIDDLE_UNIT",
					entity.getMiddleUnit());
			values.put("SMALL_UNIT", entity.getSmallUnit());
			values.put("STORETYPE", storeType);
			values.put("PRODUCT_DATE",
					String.valueOf(entity.getDate()));

			long id = db.insert(tableName, null, values);
			// SQLiteDatabase.insert returns -1 on failure, so true means a row was added.
			if (id != -1) {
				bFlag = true;
			}

		} catch (Exception e) {
			return bFlag;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return bFlag;
	}

	/**
	 * 复用的方法
	 */
	private boolean updateInventoryByTableName(String tableName,
			InventoryItemEntity entity, String storeType) {
		SQLiteDatabase db = null;
		boolean bFlag = false;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Refreshing LASTTIME moves an updated item to the top of the list read back.
			long now = System.currentTimeMillis();
			values.put("GOODSID", entity.getGoods_id());
			values.put("SPEC", entity.getSpec());
			values.put("BARCODE", entity.getBarcode());
			values.put("NAME", entity.getName());
			values.put("SMALL_BARCODE", entity.getSmall_barcode());
			values.put("MIDDLE_BARCODE", entity.getMiddle_barcode());
			values.put("LARGE_BARCODE", entity.getLarge_barcode());
			values.put("UNIT", entity.getLargeUnit());
			values.put("UNIT_LEVEL", 2);
			values.put("LASTTIME", now);
			values.put("CONVERSION",
					entity.getConversion());
			values.put("LARGE_UNIT",
					entity.getLargeUnit());
			values.put("MIDDLE_UNIT",
					entity.getMiddleUnit());
			values.put("SMALL_UNIT", entity.getSmallUnit());
			values.put("PRODUCT_DATE",
					String.valueOf(entity.getDate()));
			values.put("PRODUCT_DATE",
					String.valueOf(entity.getDate()));
			// Matches on GOODSID alone, so every row with that goods id is rewritten; the result
			// is true when at least one row changed.
			long id = db.update(
					tableName,
					values,
					" GOODSID = ? ",
					new String[] { entity.getGoods_id() });
			if (id > 0) {
				bFlag = true;
			}
		} catch (Exception e) {
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return bFlag;
	}

	/**
	 * 查询盘点号码是否存在
	 * 
	 * @param goodsid
	 * @param unit
	 * @return
	 */
	private boolean isInventoryExitsInSqlByTableName(String tableName,
			String goodsid, String unit, String storeType) {
		boolean bFlag = false;
		SQLiteDatabase db = null;
		Cursor results = null;
		try {
			db = dbHelper.getWritableDatabase();

			// The goods id is bound to LIKE; without wildcards in the value this matches the id
			// exactly, apart from SQLite ignoring ASCII case.
			String sql = "select distinct GOODSID,SPEC,BARCODE,NAME,UNIT,LASTTIME  from ( select distinct * from  "
					+ tableName + "  where  GOODSID like ? )";

			String[] paramsValues = { goodsid };

			results = db.rawQuery(sql, paramsValues);

			if (results != null && results.getCount() > 0) {
				// The flag becomes true as soon as any returned row has a non-null GOODSID.
				while (results.moveToNext()) {
					String strGoodsID = null;
					strGoodsID = results.getString(results
							.getColumnIndex("GOODSID"));
					if (strGoodsID != null) {
						bFlag = true;
					}
				}
			}

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed()) {
				results.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return bFlag;
	}

	private void saveInventoryItemsEx(String tableName, List items,
			String storeType) {
		// With an empty store type nothing is saved.
		if (StringUtil.isEmptyString(storeType))
			return;

		if (items != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				InventoryItemEntity itemEntity = (InventoryItemEntity) iterator.next();
				// Null items and items with a count of zero are skipped, so only goods that were
				// actually counted reach the history.
				if (itemEntity != null && itemEntity.getCount() != 0) {
					// The check and the following write use separate database sessions. The
					// boolean results of update and insert are not used.
					if (isInventoryExitsInSqlByTableName(tableName,
							itemEntity.getGoods_id(), itemEntity.getUnit(),
							storeType)) {
						updateInventoryByTableName(tableName, itemEntity,
								storeType);
					} else {
						insertInventoryItemByTableName(tableName, itemEntity,
								storeType);
					}
				}
			}
		}
	}

	/**
	 * 保存商品列表
	 * 
	 * @param items
	 */

	public void saveInventoryHistoryEx(List items, String storeType) {
		// Saves to the single history table; per-item failures are not reported to the caller.
		saveInventoryItemsEx("INVENTORY_TABLE", items,
				storeType);

	}
}
