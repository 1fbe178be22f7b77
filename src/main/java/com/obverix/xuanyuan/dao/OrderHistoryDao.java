/*
 * Keeps a local SQLite record of recently ordered goods in two tables: ORDER_SALE, keyed by goods
 * id plus a STORETYPE value, and ORDER_STORE_SALE, keyed by goods id plus STOREID. Each save runs
 * an existence query and then updates or inserts, writing the large unit, UNIT_LEVEL 2 and the
 * current time into LASTTIME. Reads return OrderItemWithGoodsInfo objects newest first, with count
 * 0 and the unit forced to the large unit. The store read falls back to the ORDER_SALE list when a
 * store has no rows. Each database operation opens its own handle from the helper and closes it in
 * its finally block.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.db.OrderHistoryHelper;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;
import com.obverix.xuanyuan.util.GoodsUtil;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryDao {
	/**
	 * Set once by the constructor; every query and write in this class gets its database handle
	 * from this helper.
	 */
	OrderHistoryHelper helper = null;  
	public OrderHistoryDao(Context context) {
		super();
		helper =OrderHistoryHelper.getInstance(context);
	}
	
	/**
	 * Caps the number of rows returned from ORDER_SALE; the ORDER_STORE_SALE read has no such cap.
	 */
	private static final int  MAX_ORDERITEM_COUNT = 50;
	
	 /**
	  * Matches the row by GOODSID and the store key, as the existence check does, then rewrites UNIT
	  * with the large unit and UNIT_LEVEL with 2. STORETYPE is not rewritten. Returns false on any
	  * exception.
	  */
	 private  boolean updateOrderByTableName(String tableName, OrderItemWithGoodsInfo item, String storeType)
	 {
		 boolean ret = false;
		 SQLiteDatabase db = null;
		     try {
		    	db = helper.getWritableDatabase();
				ContentValues values  = new ContentValues();
				long currentTime = System.currentTimeMillis();
		        values.put("GOODSID", item.getGoodsId());
				values.put("SPEC", item.getSpec());
				values.put("BARCODE", item.getLargeUnit());
				values.put("NAME", item.getName());
				values.put("SMALL_BARCODE", item.getSmall_barcode());
				values.put("MIDDLE_BARCODE", item.getMiddle_barcode());
				values.put("LARGE_BARCODE", item.getLarge_barcode());
				values.put("UNIT", item.getLargeUnit());
				values.put("UNIT_LEVEL", 2);
				values.put("LASTTIME", currentTime);
				values.put("CONVERSION", item.getConversion());
				
				values.put("LARGE_UNIT", item.getLargeUnit());
				values.put("MIDDLE_UNIT", item.getMiddleUnit());
				values.put("SMALL_UNIT", item.getSmallUnit());
				values.put("PRICE", item.getPrice());

				// update returns the number of changed rows, so 0 (no row for this goods id and
				// key) leaves ret false.
				long rst = db.update(tableName, values," GOODSID = ?  and STORETYPE = ? ",  new String[]{
			     		 item.getGoodsId(), storeType});
				if (rst > 0)
					ret = true;
			} catch (Exception e) {
				ret = false;
			} finally {
				// The handle is closed after every call, so the next operation opens it again
				// through the helper.
				if (db != null && db.isOpen())
					db.close(); 
			} 
		     
		 return ret;
	 }
	 
	 /**
	  * Does nothing when storeType is empty or orders is null; public callers in this class pass a
	  * user id here, so STORETYPE effectively holds that id.
	  */
	 public void saveOrderHistoryEx(List orders, String storeType)
	 {
		 saveOrderItemsEx("ORDER_SALE", orders, storeType);
	 }
	 
	 
	 /**
	  * Returns at most MAX_ORDERITEM_COUNT items for the key, newest first; the list is empty on
	  * no rows or on error.
	  */
	 public ArrayList getOrderHistoryEx(String storeType)
	 {
		 return getOrderItemsByTableNameEx("ORDER_SALE", storeType);
	 }
	 
	/**
	 * Returns true if any row in the table has a non-null GOODSID for this key and store key. The
	 * goods id is bound to LIKE, so '%' or '_' inside an id act as wildcards. A query error
	 * returns false, and the caller then inserts.
	 */
	private boolean isGoodExitsInSqlByTableName(String tableName, String key, String unit, String storeType) {
		boolean ret = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db.rawQuery("select distinct GOODSID,SPEC,BARCODE,NAME,UNIT,LASTTIME"
					+ " from ("
					+ " select distinct * from  "
					+ tableName
					+ "  where  GOODSID like ?  and STORETYPE = ?)",
					new String[] { key, storeType });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String goodsId = cursor.getString(cursor
							.getColumnIndex("GOODSID"));
					if (goodsId != null)
						ret = true;
				}
			}
		} catch (Exception ex) {
			ret = false;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return ret;
	}
	 
	private void saveOrderItem(String tableName, OrderItemWithGoodsInfo item, String storeType) {
		// 如果计数为0或者单位为空则不保存
		if (item.getCount() == 0
				|| StringUtil.isEmptyString(item.getLargeUnit()))
			return;

		// The check matches only by goods id and key, so each goods keeps one row per key whatever
		// unit the item carries.
		boolean existInSql = isGoodExitsInSqlByTableName(tableName, item.getGoodsId(), item.getUnit(), storeType);
		if (existInSql) {
			updateOrderByTableName(tableName, item, storeType);
		} else {
			insertOrderItemByTableName(tableName, item, storeType);
		}
	}
	 
	 
	 /**
	  * Null entries are skipped; a non-OrderItemWithGoodsInfo entry throws ClassCastException out
	  * of the loop, and entries already written stay saved.
	  */
	 private void saveOrderItemsEx(String tableName, List orders, String storeType) {
			if (StringUtil.isEmptyString(storeType) || orders == null)
				return;

			for (Object object : orders) {
				OrderItemWithGoodsInfo order = (OrderItemWithGoodsInfo) object;
				if (order != null)
					saveOrderItem(tableName, order, storeType);
			}
		}
	 
	 /**
	  * Reads every column for the key, ordered by LASTTIME descending so the most recently saved
	  * goods come first.
	  */
	 private ArrayList getOrderItemsByTableNameEx(String tableName, String storeType)
	 {
		 ArrayList items = new ArrayList();
		 SQLiteDatabase db = null;
		 Cursor cursor = null;
	     try {
		    	db = helper.getWritableDatabase();
		    	cursor = db.query(tableName, null,"STORETYPE = ? ", new String[]{storeType},
					        null, null,"LASTTIME desc");
				if (cursor != null && cursor.getCount() > 0) {
					// The size check stops the loop at the cap; with 80 matching rows only the 50
					// newest are returned.
					while (cursor.moveToNext() && items.size() < MAX_ORDERITEM_COUNT) {
						OrderItemWithGoodsInfo info = new OrderItemWithGoodsInfo();
						info.setGoodsId(cursor.getString(cursor.getColumnIndex("GOODSID")));
						info.setCount(0);
						info.setName(cursor.getString(cursor.getColumnIndex("NAME")));
						info.setPrice(0);
						info.setSpecif(cursor.getString(cursor.getColumnIndex("SPEC")));
						info.setUnit(cursor.getString(cursor.getColumnIndex("UNIT")));
						info.setConversion(cursor.getString(cursor.getColumnIndex("CONVERSION")));
						info.setUnit_level(cursor.getInt(cursor.getColumnIndex("UNIT_LEVEL")));
						info.setLargeUnit(cursor.getString(cursor.getColumnIndex("LARGE_UNIT")));
						info.setMiddleUnit(cursor.getString(cursor.getColumnIndex("MIDDLE_UNIT")));
						info.setSmallUnit(cursor.getString(cursor.getColumnIndex("SMALL_UNIT")));
						info.setSmall_barcode(cursor.getString(cursor.getColumnIndex("SMALL_BARCODE")));
						info.setMiddle_barcode(cursor.getString(cursor.getColumnIndex("MIDDLE_BARCODE")));
						info.setLarge_barcode(cursor.getString(cursor.getColumnIndex("LARGE_BARCODE")));
						// The barcode, unit level and unit read above are overwritten with the
						// large barcode, level 2 and the large unit, so callers always get
						// large-unit items whatever UNIT and UNIT_LEVEL hold.
						info.setBarcode(info.getLarge_barcode());
						info.setUnit_level(2);
						info.setUnit(info.getLargeUnit());
						info.setPrice(cursor.getDouble(cursor.getColumnIndex("PRICE")));
						items.add(info);
					}
				
				}
		    	// On success the list is returned here. The finally block still closes the cursor
		    	// and the database.
		    	return items;
			} catch (Exception e) {
				// A failure partway through drops the rows already read, so callers get an empty
				// list rather than a partial one.
				items.clear();
			}finally{
				if (cursor != null&&!cursor.isClosed())
					cursor.close();
				if (db != null&&db.isOpen())
					db.close();
			}
		 return items;
	 }

	/**
	 * Only the insert path writes STORETYPE. The update path keeps the value stored when the row
	 * was first inserted. Exceptions are swallowed and report false, the same as an insert result
	 * of -1.
	 */
	private boolean insertOrderItemByTableName(String tableName, OrderItemWithGoodsInfo item, String storeType)
	{
		 boolean ret = false;
		 SQLiteDatabase db = null;
	    try {
	    	db = helper.getWritableDatabase();
			ContentValues values  = new ContentValues();
			long currentTime = System.currentTimeMillis();
	        values.put("GOODSID", item.getGoodsId());
			values.put("SPEC", item.getSpec());
			values.put("BARCODE", item.getLarge_barcode());//大条码
			values.put("SMALL_BARCODE", item.getSmall_barcode());
			values.put("MIDDLE_BARCODE", item.getMiddle_barcode());
			values.put("LARGE_BARCODE", item.getLarge_barcode());
			values.put("NAME", item.getName());
			values.put("UNIT", item.getLargeUnit());
			values.put("LASTTIME", currentTime);
			values.put("CONVERSION", item.getConversion());
			values.put("UNIT_LEVEL", 2);
			
			values.put("LARGE_UNIT", item.getLargeUnit());
			values.put("MIDDLE_UNIT", item.getMiddleUnit());
			values.put("SMALL_UNIT", item.getSmallUnit());

			values.put("STORETYPE", storeType);
			values.put("PRICE", item.getPrice());
			
			long rst = db.insert(tableName, null, values );
		    if(rst != -1)
			    ret = true;
		} catch (Exception e) {
		} finally {
			if (db != null && db.isOpen()) 
				db.close(); 
		}
	   return ret;
	}
	 
		/**
		 * Removes only rows matching goods id, unit and key, so a row saved under a different UNIT
		 * value stays. The transaction is ended only while the handle is still open.
		 */
		private void deleteOrderHistory(String tableName, OrderItem orderItem,String store_id) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.beginTransaction();
				db.delete(tableName, "GOODSID" + " = ? and " + "UNIT" + " = ? and "+ "STORETYPE" + " = ?",
						new String[] { orderItem.getGoodsId(), orderItem.getUnit(), store_id });
				db.setTransactionSuccessful();
			} catch(Exception e ){
				  e.printStackTrace();
			}finally {
				if (db != null && db.isOpen()){
					db.endTransaction();
					db.close();
				}
			}
		}
		
		/**
		 * Works like the ORDER_SALE existence check, but matches ORDER_STORE_SALE by STOREID; any
		 * exception yields false, which leads to an insert.
		 */
		private boolean isGoodsExistInStore(OrderItemWithGoodsInfo item, String store_id) {
			boolean exsit = false;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = helper.getWritableDatabase();
				cursor = db.rawQuery("select distinct GOODSID,SPEC,BARCODE,NAME,UNIT,LASTTIME"
						+ " from ("
						+ " select distinct * from  "
						+ "ORDER_STORE_SALE"
						+ "  where  GOODSID like ? "
						+ " and " + "STOREID" + " = ?)",
						new String[] { item.getGoodsId(), store_id });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String goodsId = cursor.getString(cursor
								.getColumnIndex("GOODSID"));
						if (goodsId != null)
							exsit = true;
					}
				}
				return exsit;
			} catch (Exception ex) {
				return false;
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if (db != null && db.isOpen())
					db.close();
			}
		}
		
		/**
		 * If the store has no rows (or its read failed and came back empty), the user's ORDER_SALE
		 * history is returned instead, capped at 50 items.
		 */
		public ArrayList getGoodsItemsByStore(String store_id, String userId) {
				ArrayList ret = getGoodsItemsByStore(store_id);
				if (ret.size() == 0)
					ret = getOrderHistoryEx(userId);
				return ret;
		}
		 
		/**
		 * Inserts a store-scoped row carrying STOREID; returns false on an insert result of -1 or
		 * on any exception.
		 */
		private  boolean insertGoodsByStore(OrderItemWithGoodsInfo item, String store_id)
		 {
			 boolean ret = false;
			 SQLiteDatabase db = null;
		     try {
		    	db = helper.getWritableDatabase();
				ContentValues values  = new ContentValues();
				long currentTime = System.currentTimeMillis();
		        values.put("GOODSID", item.getGoodsId());
				values.put("SPEC", item.getSpec());
				values.put("BARCODE", item.getLarge_barcode()); // 详单，默认的是大的条码
				values.put("SMALL_BARCODE", item.getSmall_barcode());
				values.put("MIDDLE_BARCODE", item.getMiddle_barcode());
				values.put("LARGE_BARCODE", item.getLarge_barcode());
				
				values.put("NAME", item.getName());
				values.put("UNIT", item.getLargeUnit());
				values.put("LASTTIME", currentTime);
				values.put("CONVERSION", item.getConversion());
				values.put("UNIT_LEVEL", 2);

				values.put("LARGE_UNIT", item.getLargeUnit());
				values.put("MIDDLE_UNIT", item.getMiddleUnit());
				values.put("SMALL_UNIT", item.getSmallUnit());
				
				values.put("STOREID", store_id);
				values.put("PRICE", item.getPrice());
				
				long rst = db.insert("ORDER_STORE_SALE", null, values );
			    if(rst != -1)
				    ret = true;
			} catch (Exception e) {
			} finally {
				if (db != null && db.isOpen())
					db.close(); 
			} 
		   return ret;
		 }
		 
		private void saveGoodsByStore(OrderItemWithGoodsInfo item, String store_id ) {
			// 如果计数为0或者单位为空则不保存
			if (item.getCount() == 0
					|| StringUtil.isEmptyString(item.getLargeUnit()))
				return;

			// The same skip rule and update-or-insert choice as saveOrderItem, but against
			// ORDER_STORE_SALE.
			boolean existInSql = isGoodsExistInStore(item, store_id);
			if (existInSql) { 
				updateGoodsByStore(item, store_id);
			} else {  
				insertGoodsByStore(item, store_id);
			}
		}

		 /**
		  * Rewrites the row for this goods id and store. The result and any exception are ignored.
		  */
		 private void updateGoodsByStore(OrderItemWithGoodsInfo item, String store_id)
		 {
			 SQLiteDatabase db = null;
		     try {
		    	db = helper.getWritableDatabase();
				ContentValues values  = new ContentValues();
				long currentTime = System.currentTimeMillis();

		        values.put("GOODSID", item.getGoodsId());
				values.put("SPEC", item.getSpec());
				values.put("BARCODE", item.getLargeUnit());
				values.put("NAME", item.getName());
				values.put("SMALL_BARCODE", item.getSmall_barcode());
				values.put("MIDDLE_BARCODE", item.getMiddle_barcode());
				values.put("LARGE_BARCODE", item.getLarge_barcode());
				values.put("UNIT", item.getLargeUnit());
				values.put("UNIT_LEVEL", 2);
				values.put("LASTTIME", currentTime);
				values.put("PRICE", item.getPrice());
				values.put("CONVERSION", item.getConversion());
				
				values.put("LARGE_UNIT", item.getLargeUnit());
				values.put("MIDDLE_UNIT", item.getMiddleUnit());
				values.put("SMALL_UNIT", item.getSmallUnit());
				
				db.update("ORDER_STORE_SALE", values," GOODSID = ?  and STOREID = ? ",  new String[]{
			     		 item.getGoodsId(), store_id});
			} catch (Exception e) {
			} finally {
				if (db != null && db.isOpen())
					db.close();
			}
		 } 

		 /**
		  * Walks the list from last to first, so the first element is written last. Its LASTTIME
		  * is then not earlier than the others, and it sorts at or near the top in newest-first
		  * reads.
		  */
		 public void saveGoodsItemsByStore(List goods, String store_id, String userId) {
			 if (goods == null ||  StringUtil.isEmptyString(store_id))
				    return;
			 
			 for (int i = 0; i < goods.size(); i++) {
			 	OrderItemWithGoodsInfo item = (OrderItemWithGoodsInfo)goods.get(goods.size() - i - 1);
		    	
		    	// Price is rescaled by the ratio of the two rates from GoodsUtil. For example,
		    	// with usability 1 and usability_big 12, a price of 2.5 becomes 2.5 * 12 / 1 = 30.
		    	// A usability of 0 sets the price to 0, which avoids dividing by zero.
		    	int usability = GoodsUtil.getUsabilityRate(item.getUnit_level(), item.getConversion());
		    	int usability_big = GoodsUtil.getUsabilityRate(2,item.getConversion());

		    	if (usability == 0)
		    	{
		        	item.setPrice(0);
		    	}
		    	else
		    	{
		    		item.setPrice(item.getPrice()*usability_big/usability);
		    	}
		    	
		    	// This changes the caller's own item objects: after the call each carries the
		    	// rescaled price and level 2.
		    	item.setUnit_level(2);

		    	saveGoodsByStore(item,store_id);
		        // The same item is also written to ORDER_SALE under userId, which is the history
		        // getGoodsItemsByStore(store_id, userId) falls back to.
		        saveOrderItem("ORDER_SALE", item, userId);
			} 
		}
		 
		/**
		 * Returns all rows for the store, newest first, with no count limit. Unit fields are
		 * forced to the large unit as in the ORDER_SALE read, and an error yields an empty list.
		 */
		private ArrayList getGoodsItemsByStore(String store_id) {
			SQLiteDatabase db = null;
			ArrayList items = new ArrayList();
			Cursor cursor = null;
			try {
				db = helper.getWritableDatabase();
				cursor = db.query("ORDER_STORE_SALE", null, "STOREID" + " = ? ", new String[] { store_id },
								null, null, "LASTTIME desc");
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						OrderItemWithGoodsInfo info = new OrderItemWithGoodsInfo();
						info.setGoodsId(cursor.getString(cursor.getColumnIndex("GOODSID")));
						info.setCount(0);
						info.setName(cursor.getString(cursor.getColumnIndex("NAME")));
						info.setPrice(0);
						info.setSpecif(cursor.getString(cursor.getColumnIndex("SPEC")));
						info.setUnit(cursor.getString(cursor.getColumnIndex("UNIT")));
						info.setConversion(cursor.getString(cursor.getColumnIndex("CONVERSION")));
						info.setUnit_level(cursor.getInt(cursor.getColumnIndex("UNIT_LEVEL")));
						info.setLargeUnit(cursor.getString(cursor.getColumnIndex("LARGE_UNIT")));
						info.setMiddleUnit(cursor.getString(cursor.getColumnIndex("MIDDLE_UNIT")));
						info.setSmallUnit(cursor.getString(cursor.getColumnIndex("SMALL_UNIT")));
						info.setSmall_barcode(cursor.getString(cursor.getColumnIndex("SMALL_BARCODE")));
						info.setMiddle_barcode(cursor.getString(cursor.getColumnIndex("MIDDLE_BARCODE")));
						info.setLarge_barcode(cursor.getString(cursor.getColumnIndex("LARGE_BARCODE")));
						info.setBarcode(info.getLarge_barcode());
						info.setUnit_level(2);
						info.setUnit(info.getLargeUnit());
						info.setPrice(cursor.getDouble(cursor.getColumnIndex("PRICE")));
						items.add(info);
					}
				}
			} catch (Exception e) {
				items.clear();
			}finally{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if (db != null && db.isOpen())
					db.close();
			}

			return items;
		}

		/**
		 * Deletes from ORDER_STORE_SALE by goods id, unit and store. Errors are printed and not
		 * rethrown, so callers cannot tell whether a row was removed.
		 */
		public void deleteOrderHistoryByStore(OrderItem orderItem,String store_id) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.beginTransaction();
				db.delete("ORDER_STORE_SALE", "GOODSID" + " = ? and " + "UNIT"+ " = ? and " + "STOREID" + " = ?",
						new String[] { orderItem.getGoodsId(), orderItem.getUnit(), store_id });
				db.setTransactionSuccessful();
			} catch(Exception e ){
				  e.printStackTrace();
			}finally {
				if (db != null && db.isOpen()){
					db.endTransaction();
					db.close();
				}
			}
		}

		/**
		 * Deletes from ORDER_SALE using userId as the STORETYPE key, the same key
		 * saveGoodsItemsByStore writes with.
		 */
		public void deleteOrderHistory(OrderItem orderItem, String userId) {
			deleteOrderHistory("ORDER_SALE", orderItem, userId);
		}
}
