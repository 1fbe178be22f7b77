/*
 * Keeps a history of task ids per user and troop in TASKID_TABLE2, each stamped with the time it
 * was saved. saveTaskId checks for an identical task, user and troop row, then updates or inserts
 * it, and both paths set CREATEDTIME to the current time. getAllTaskids and getTaskIdCount only
 * see rows saved within the last three days, while the delete methods remove rows of any age.
 * Every method opens its own database from the helper and closes it before returning.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.db.TaskIdHistoryHelper;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;

public class TaskidHistoryDao {
	private TaskIdHistoryHelper helper = null;
	
	public TaskidHistoryDao(Context context) {
		helper = TaskIdHistoryHelper.getInstance(context);
	}
	
	/**
	 * 保存一个TaskId  到TASKID_TABLE2. 如果存在, 就覆盖. 
	 * @param taskId
	 * @param userId
	 */
	public void saveTaskId(String taskId, String userId, String troopId){
		// 先判断该TaskId 是否存在.  如果存在 , update. 否则, insert.
		if (StringUtil.isEmptyString(troopId) || StringUtil.isEmptyString(userId) || StringUtil.isEmptyString(taskId) )
			return;
		// Reached only when all three ids are non-empty; blank input is dropped silently.
		boolean exists = isTaskIdExists(taskId, userId, troopId);
		if (exists){
			updateTaskId(taskId, userId, troopId);
		}else{
			insertTaksId(taskId, userId, troopId);
		}
	}
	
	/**
	 * 新增一条TaskId记录. 
	 * @param taskId
	 * @param userId
	 */
	private boolean insertTaksId(String taskId, String userId, String troopId) {
		boolean insert = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Wall-clock milliseconds; the three-day window in the read methods compares against
			// this value.
			long createdTime = System.currentTimeMillis();
			values.put("TASKID", taskId);
			values.put("USERID", userId);
			values.put("TROOPID", troopId);
			values.put("CREATEDTIME", createdTime);
			final long index = db.insert("TASKID_TABLE2",null, values);
			if (index == -1){
				insert = false;
			}else{
				insert = true;
			}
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
	 * 指定的TaskId 是否存在. 
	 * @param taskId
	 * @param troopId
	 * @param userId
	 * @return
	 */
	private boolean isTaskIdExists(String taskId, String userId, String troopId) {
		Cursor c = null;
		SQLiteDatabase db = null;
		boolean exist = false;
		try {
			db = helper.getWritableDatabase();
			String sql = "select *  from TASKID_TABLE2  where  TASKID = ? and USERID = ? and TROOPID = ? " ;
			String[] params = {taskId, userId, troopId};
			c = db.rawQuery(sql, params);
			// All matching rows are walked, and any one with a non-null TASKID makes the result
			// true.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					String id = c.getString(c
							.getColumnIndex("TASKID"));
					if (id != null) {
						exist = true;
					}
				}
			}
		} catch (Exception e) {
			exist = false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return exist;
	}
	
	private boolean updateTaskId(String taskId, String userId, String troopId) {
		boolean update = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Overwriting CREATEDTIME with now means saving an existing task id again restarts its
			// three-day window.
			long createdTime = System.currentTimeMillis();
			values.put("TASKID", taskId);
			values.put("USERID", userId);
			values.put("TROOPID", troopId);
			values.put("CREATEDTIME", createdTime);
			String whereClause = " TASKID = ? and USERID = ?  and TROOPID = ? " ;
			String[] whereArgs = {taskId, userId, troopId};
			final long index = db.update("TASKID_TABLE2", values, whereClause, whereArgs);
			if (index == -1)
				update = false;
			else
				update = true;
		} catch (Exception e) {
			update = false;
		}finally{
			if (db != null && db.isOpen())
				db.close();
		}
		return update;
	}
	
	/**
	 * 返回最近三天内保存的taskid 集合. 
	 * @return
	 */
	public ArrayList getAllTaskids(String userid, String troopId){
		Cursor c = null;
		ArrayList taskids = new ArrayList();
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			// THREE_DAY_TIME is 3*24*3600*1000 = 259,200,000 ms, which fits in int arithmetic;
			// with now at 1,000,000,000,000 the cutoff is 999,740,800,000, and only rows strictly
			// newer are returned.
			c = db.query("TASKID_TABLE2",null," USERID = ? and TROOPID = ? and CREATEDTIME > ?" , new String[]{userid, troopId,String.valueOf(System.currentTimeMillis()-(THREE_DAY_TIME))}, null, null, null);
			if (c!=null && c.getCount() >0) {
				while (c.moveToNext()) {
					String taskid = c.getString(c.getColumnIndex("TASKID"));
					taskids.add(taskid);
				}
			}
		}catch(Exception e){
			// On failure the caller receives an empty list, never null, even if some rows were
			// already added.
			taskids.clear(); 
		}finally{
			if (c != null && !c.isClosed())
				c.close();
			if (db != null && db.isOpen())
				db.close();
		}
		return taskids;
	}
	/**
	 * 三天的毫秒数, 只统计此时间段内的taskid.
	 */
	private static final long THREE_DAY_TIME = 3*24*3600*1000;
	
	/**
	 * 删除指定的taskid. 
	 * @param userid
	 * @param troopId
	 * @param taskId
	 */
	public void deleteTaskIdHistory(String userid,String troopId ,String taskId){
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			// If delete throws, setTransactionSuccessful is skipped, so endTransaction rolls the
			// delete back.
			db.beginTransaction();
			String clause = "TASKID = ? and USERID = ? and TROOPID = ?";
			String[] args = {taskId, userid, troopId};
			db.delete("TASKID_TABLE2", clause, args);
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db != null && db.isOpen()){
				// endTransaction is only reached when the database is still open.
				db.endTransaction();
				db.close();
			}
		}
		
	}
	
	/**
	 * 清空之前的该user id 和 troop所有的历史taskid记录. 
	 * @param userId
	 */
	public void deleteAllTaskIds(String userId, String troopId) {
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			db.beginTransaction();
			String clause = "USERID = ? and TROOPID = ?";
			String[] args = {userId, troopId};
			// Removes every row for this user and troop, whatever its age.
			db.delete("TASKID_TABLE2", clause, args);
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db != null && db.isOpen()){
				db.endTransaction();
				db.close();
			}
		}
	}
	
	
	/**
	 * 获取最近三天内的taskid数量. 
	 * @param userid
	 * @param troop_id
	 * @return
	 */
	public int getTaskIdCount(String userid , String troop_id) {
		Cursor c = null;
		int count = 0; 
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			// Uses the same cutoff as getAllTaskids, so the count matches that list's size when no
			// rows change between the calls.
			String sql = "select count(*)  from  TASKID_TABLE2  where  USERID = ? and TROOPID = ? and CREATEDTIME > ?";
			String[] params = {userid, troop_id, String.valueOf(System.currentTimeMillis()-(THREE_DAY_TIME))};
			c = db.rawQuery(sql,params);
			if (c != null) {
				c.moveToFirst();
				if (c.getCount() > 0) {
					count = c.getInt(0);
				}
			}
		}catch (Exception e) {
			// Any failure is reported as a count of zero.
			count = 0;
		}finally{
			if (c != null && !c.isClosed())
				c.close();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return count;
	}
}
