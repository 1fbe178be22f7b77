/*
 * Stores new-store orders in the newstore_order table of NewStoreOrderHelper, scoped to the
 * current troop from TroopHelper and the current user from the application. saveNewStoreOrder is
 * the public write path and picks updateNewStoreOrder or insertNewStoreOrder from
 * isNewStoreOrderExists; getNewStoreOrders reads rows back and deleteNewStoreOrderHistory removes
 * one. List values such as approver ids and order items are kept as JSON text written with
 * Util.toJson and parsed back with Util.genEntity. Every method opens its own database and closes
 * it in finally.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.db.NewStoreOrderHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.rest.entity.OrderItem;

import java.util.ArrayList;

public class NewStoreOrderDao {
	
	private NewStoreOrderHelper dbHelper = null;
	private XuanyuanApplication app;
	
	public NewStoreOrderDao(Context context,XuanyuanApplication application) {
		dbHelper = NewStoreOrderHelper.getInstance(context);
		// The application is passed in rather than taken from the context; it supplies the current
		// user id and the TroopHelper instance.
		app = application;
	}
	
	private boolean insertNewStoreOrder(NewStoreOrderEntity storeOrderEntity){
		boolean result = false;
		SQLiteDatabase database= null;
		try{
	    	database = dbHelper.getWritableDatabase();
	    	ContentValues values = new ContentValues();
	    	// troop_id and user_id come from the session, not from the entity; together with
	    	// store_id they form the key used by update and delete.
	    	values.put("troop_id", TroopHelper.getInstance(app).getTroopId());
	    	values.put("user_id", app.getCurrentUserId());
	    	values.put("store_id", storeOrderEntity.getStoreId());
	    	values.put("total_price", storeOrderEntity.getTotalPrice());
	    	values.put("remark", storeOrderEntity.getRemarks());
	    	// Lists are stored as JSON strings, which getNewStoreOrders parses back into String[]
	    	// and OrderItem[].
	    	values.put("approversIds", Util.toJson(storeOrderEntity.getApproversIds()));
	    	values.put("items", Util.toJson(storeOrderEntity.getItems()));
	    	values.put("store_name", storeOrderEntity.getStoreName());
	    	values.put("created_time", storeOrderEntity.getCreatedTime());
	    	values.put("address", storeOrderEntity.getAddress());
	    	values.put("depotId", storeOrderEntity.getDepotId());
	    	values.put("payType", storeOrderEntity.getPayType());
	    	values.put("orderid", storeOrderEntity.getOrderId());
	    	values.put("order_remarks", storeOrderEntity.getOrderRemarks());
	    	// insert returns -1 when the row could not be added; that and an exception are the
	    	// only ways this returns false.
	    	long insertId= database.insert("newstore_order", null, values);
	    	if (-1 != insertId) {
				result = true;
			}
		} catch (Exception e){
			return result;
		} finally {
			if((database != null) && database.isOpen()){
				database.close();
			}
		}
		return result;
	
	}
	
	private boolean isNewStoreOrderExists(String staffId){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try{
	    	database = dbHelper.getWritableDatabase();
	    	// Matches on the current troop and user from the session.
	    	cursor = database.rawQuery("select * from newstore_order" + 
					" where " + 
					" troop_id = ? and user_id = ? ", new String[]{TroopHelper.getInstance(app).getTroopId(),app.getCurrentUserId()});
	    	if (cursor != null && cursor.getCount() > 0) {
	    		cursor.moveToNext();
				return false;
			} 
		} catch (Exception e){
			return false;
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			if((database != null) && database.isOpen()){
				database.close();
			}
		}
		return false;
	}
	
	private boolean updateNewStoreOrder(NewStoreOrderEntity storeOrderEntity){
		boolean result = false;
		SQLiteDatabase database =null;
		try{
	    	database = dbHelper.getWritableDatabase();
	    	ContentValues values = new ContentValues();
	    	TroopHelper troopHelper = TroopHelper.getInstance(app);
	    	values.put("total_price", storeOrderEntity.getTotalPrice());
	    	values.put("remark", storeOrderEntity.getRemarks());
	    	values.put("approversIds", Util.toJson(storeOrderEntity.getApproversIds()));
	    	values.put("items", Util.toJson(storeOrderEntity.getItems()));
	    	values.put("store_name", storeOrderEntity.getStoreName());
	    	values.put("created_time", storeOrderEntity.getCreatedTime());
	    	values.put("address", storeOrderEntity.getAddress());
	    	values.put("depotId", storeOrderEntity.getDepotId());
	    	values.put("payType", storeOrderEntity.getPayType());
	    	values.put("orderid", storeOrderEntity.getOrderId());
	    	values.put("order_remarks", storeOrderEntity.getOrderRemarks());
	    	// The key columns are left out of values, so an update changes only the order content
	    	// of the row matching troop, user and store.
	    	String where = " troop_id = ? and user_id = ? and store_id = ?";
	    	long updateCount = database.update("newstore_order", values, where, new String[]{troopHelper.getTroopId(),app.getCurrentUserId(),storeOrderEntity.getStoreId()});
			// update reports a row count, so zero matching rows still gives true; only an
			// exception gives false.
			if (updateCount != -1) {
				result = true;
			}
			// Returning inside try still runs finally, which closes the database.
			return result;
		} catch(Exception e){
			return false;
		} finally {
			if((database != null) && database.isOpen()){
				database.close();
			}
		}
	}
	
	
	public void deleteNewStoreOrderHistory(NewStoreOrderEntity newStoreOrderEntity){
    	SQLiteDatabase database = null;
		try{
	    	database = dbHelper.getWritableDatabase();
	    	// The delete runs in a transaction; without setTransactionSuccessful, endTransaction
	    	// in finally rolls it back, so a thrown exception leaves the table unchanged.
	    	database.beginTransaction();
	    	// created_time is compared as text, so it must match the stored string exactly, such
	    	// as the value returned by getNewStoreOrders.
	    	String where = "troop_id = ? and user_id = ? and store_id = ?  and created_time = ? ";
	    	database.delete("newstore_order", where, new String[]{TroopHelper.getInstance(app).getTroopId(),app.getCurrentUserId(),newStoreOrderEntity.getStoreId(), newStoreOrderEntity.getCreatedTime()});
	    	database.setTransactionSuccessful();
		} catch(Exception e){
			
		} finally {
			if(database != null &&  database.isOpen()){
				// endTransaction comes before close; both are skipped when getWritableDatabase
				// failed and database is still null.
				database.endTransaction();
				database.close();
			}
		}
    }
	
	/**
	 * 取得新建卖场订单历史记录
	 * @return
	 */
	public ArrayList getNewStoreOrders(){
		//查询处理
		SQLiteDatabase database = null;
		Cursor cursor = null;
		ArrayList<NewStoreOrderEntity> list = new ArrayList<NewStoreOrderEntity>();
		try {
			database = dbHelper.getWritableDatabase();
			cursor = database.rawQuery("select *  " +
					"from newstore_order " +
					" where  troop_id = ? and user_id = ?" , new String[]{ TroopHelper.getInstance(app).getTroopId(),app.getCurrentUserId()});
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					NewStoreOrderEntity newStoreOrderEntity = new NewStoreOrderEntity(null);
					newStoreOrderEntity.setStoreId(cursor.getString(cursor.getColumnIndex("store_id")));
					newStoreOrderEntity.setTotalPrice(cursor.getDouble(cursor.getColumnIndex("total_price")));
					newStoreOrderEntity.setRemarks(cursor.getString(cursor.getColumnIndex("remark")));
					newStoreOrderEntity.setOrderRemarks(cursor.getString(cursor.getColumnIndex("order_remarks")));
					newStoreOrderEntity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					String approverIds = cursor.getString(cursor.getColumnIndex("approversIds"));
					// A null result from genEntity leaves approvers unset on the entity instead of
					// setting an empty list.
					String[] aStringApprovers = Util.genEntity(approverIds, String[].class);
					if(aStringApprovers != null){
						ArrayList<String> arrayList = new ArrayList<String>();
						for (String string : aStringApprovers) {
							arrayList.add(string);
						}
						newStoreOrderEntity.setApproversIds(arrayList);
					}
					
					String orderItemsString = cursor.getString(cursor.getColumnIndex("items"));
					OrderItem[] aOrderEntities = Util.genEntity(orderItemsString, OrderItem[].class);
					ArrayList<OrderItem> list2= new ArrayList<OrderItem>();
					// Any exception inside this loop, including one from parsing items, stops
					// reading at the empty catch, so the returned list holds only the orders built
					// before it.
					for (OrderItem item : aOrderEntities) {
						list2.add(item);
					}
					newStoreOrderEntity.setItems(list2);
					
					newStoreOrderEntity.setStoreName(cursor.getString(cursor.getColumnIndex("store_name")));
					newStoreOrderEntity.setOrderId(cursor.getString(cursor.getColumnIndex("orderid")));
					newStoreOrderEntity.setCreatedTime(cursor.getString(cursor.getColumnIndex("created_time")));
					newStoreOrderEntity.setDepotId(cursor.getString(cursor.getColumnIndex("depotId")));
					newStoreOrderEntity.setPayType(cursor.getInt(cursor.getColumnIndex("payType")));
					list.add(newStoreOrderEntity);
				}
			}
		} catch (Exception e) {
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			if((database != null) && database.isOpen()){
				database.close();
			}
		}

		return list;
	}
	
	/**
	 * 新建卖场订单数据入库
	 * @param storeOrderEntity
	 */
	public void saveNewStoreOrder(NewStoreOrderEntity storeOrderEntity){
		// Dispatches on isNewStoreOrderExists; both branches key on the current troop and user,
		// and update also on the store id.
		if(isNewStoreOrderExists(storeOrderEntity.getStoreId())){
			updateNewStoreOrder(storeOrderEntity);
		}else{
			insertNewStoreOrder(storeOrderEntity);
		}
	}
}
