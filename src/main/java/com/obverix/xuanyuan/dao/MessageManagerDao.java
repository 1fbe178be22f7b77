/*
 * Reads and changes the message tables for the signed-in user: message_list rows carry an unread
 * flag, type and send time for the conversation list, while message_history rows are searched or
 * deleted per conversation. The user id and mobile are read from the XuanyuanApplication captured
 * in the constructor on every call.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.db.ObverixDataBaseHelper;
import com.obverix.xuanyuan.message.MessageManagerListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the message_list and message_history tables. Every query is limited to the
 * current user's mobile from app.getCurrentUser(), and each method opens the database and closes it in
 * finally.
 */
public class MessageManagerDao {
	
	Context context;
	ObverixDataBaseHelper dbHelper = null;
	private XuanyuanApplication app;
	
	public MessageManagerDao(Context context){
		dbHelper = ObverixDataBaseHelper.getInstance(context);
		this.context = context;
		// The application context must be a XuanyuanApplication, or this cast throws
		// ClassCastException.
		app = (XuanyuanApplication)context.getApplicationContext();
	}
	
	/**
	 * 清除来自指定用户的未读消息标记
	 * @param from
	 * @return
	 */
	public boolean clearNewMsg(String from){
        boolean result = false;
        SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			ContentValues messageListValues = new ContentValues();
			messageListValues.put("newMsgFlag", 0);
			// update returns the number of rows changed, never -1, so result is true even when no
			// row matched; only an exception leaves it false.
			long up = database.update("message_list", messageListValues, " uFrom = ? and uTo = ?  and uMobile = ? ", new String[]{from,app.getCurrentUserId(),app.getCurrentUser().getMobile()});
			if (-1 != up) {
				result = true;
			}
		} catch(Exception e){
			return result;
		} finally {
			if((database != null) && database.isOpen()){
				database.close();
			}
		}
		return result;
	}
	
	
	/**
	 * 删除会话历史记录
	 * @param other
	 * @return 
	 */
	public boolean deleteHistoryMsg(String other){
		boolean result = false;
        SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			// Removes messages in both directions between other and the current user id; unlike
			// the other methods here, no uMobile condition applies.
			long del = database.delete("message_history", " (uTo = ? and uFrom = ?) or  (uTo = ? and uFrom = ?)", new String[]{other,app.getCurrentUserId(),app.getCurrentUserId(),other});
			if (del >= 0) {
				result = true;
			}
		} catch(Exception e){
			return result;
		} finally {
			if((database != null) && database.isOpen()){
				database.close();
			}
		}		
		return result;
	}
	
	/**
	 * 删除未读消息记录
	 * @return
	 */
	public boolean deleteMessageList(String from){
		boolean result = false;
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			// Removes every row from this sender under the current mobile, whatever its uTo; as
			// with the update above, a zero count still returns true.
			long del = database.delete("message_list", " uFrom = ? and uMobile = ? ", new String[]{from,app.getCurrentUser().getMobile()});
			if (del >= 0) {
				result = true;
			}
		} catch(Exception e){
			return result;
		} finally {
			if((database != null) && database.isOpen()){
				database.close();
			}
		}		
		return result;
	}

	
	/**
	 * 取得消息列表
	 * @param user
	 * @return
	 */
	public List getMessageList(String user){
		//查询处理
		SQLiteDatabase database = null;
		// Created before the try so that a failed query still returns a list, empty or partly
		// filled, since the catch below is empty.
		List<MessageManagerListItem> list = new ArrayList<MessageManagerListItem>();
		Cursor cursor = null;
		try {
			database = dbHelper.getWritableDatabase();

			// user is matched against uTo; higher type values come first, then the newest sendTime
			// within a type.
			cursor = database.rawQuery("select distinct * from message_list where (uTo = ? ) and uMobile = ?  order by type desc, sendTime desc", new String[]{user,app.getCurrentUser().getMobile()});

			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					MessageManagerListItem item = new MessageManagerListItem();
					item.setFromName(cursor.getString(cursor.getColumnIndex("uFromName")));
					item.setToName(cursor.getString(cursor.getColumnIndex("uToName")));
					item.setFrom(cursor.getString(cursor.getColumnIndex("uFrom")));
					item.setTo(cursor.getString(cursor.getColumnIndex("uTo")));
					item.setMessageContent(cursor.getString(cursor.getColumnIndex("message")));
					item.setTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
					item.setNewMsg(cursor.getInt(cursor.getColumnIndex("newMsgFlag")));
					item.setType(cursor.getInt(cursor.getColumnIndex("type")));
					list.add(item);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if((database != null) && database.isOpen()){
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * 搜索消息记录
	 * @param content
	 * @return
	 */
	public List getSearchMessageList(String content){
		//查询处理
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<MessageManagerListItem> list = new ArrayList<MessageManagerListItem>();
		try {
			database = dbHelper.getWritableDatabase();
			// content is wrapped as %content%, so a % or _ inside it also acts as a wildcard and a
			// null content becomes the text %null%; the outer distinct keeps one row per
			// combination of uFromName, uToName, uFrom and uTo, however many messages match.
			cursor = database.rawQuery("select distinct uFromName,uToName,uFrom,uTo  from " +
					                   "( select distinct * from  message_history  where  (uFromName like ? or " +
					                   " message  like ? ) and uMobile = ?   order by sendTime desc) ", new String[]{"%"+content+"%","%"+content+"%",app.getCurrentUser().getMobile()});
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					MessageManagerListItem item = new MessageManagerListItem();
					item.setFromName(cursor.getString(cursor.getColumnIndex("uFromName")));
					item.setToName(cursor.getString(cursor.getColumnIndex("uToName")));
					item.setFrom(cursor.getString(cursor.getColumnIndex("uFrom")));
					item.setTo(cursor.getString(cursor.getColumnIndex("uTo")));
					item.setMessageContent("");
					// Rows whose uFrom equals this literal get type 3 and all others get 0;
					// content, time and unread flag are fixed values because only participant
					// columns are selected.
					if("123456".equals(item.getFrom())){
						item.setType(3);
					}else{
						item.setType(0);
					}
					
					item.setTime(0);
					item.setNewMsg(0);
					list.add(item);
				}
			}
		} catch (Exception e) {
			// Unlike getMessageList, a failure here returns null, so callers must check for it.
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if((database != null) && database.isOpen()){
				database.close();
			}
		}
		return list;
	}

	
}
