/*
 * Stores and reads chat data for the signed-in user in two SQLite tables: message_history holds
 * individual messages, and message_list holds one summary row per conversation with its unread
 * count in newMsgFlag. Each public method gets a writable database from the shared helper, runs
 * one query, insert, update or delete, and closes the database in finally, so no connection is
 * kept between calls. Every read and every insert is scoped by the current user's mobile, which
 * comes from the application object. Conversation rows written by saveListMessage and
 * updateListMessage are keyed with the other party as uFrom and the current user as uTo.
 * Exceptions are swallowed and come back as 0, false or null, or are simply ignored.
 */
package com.obverix.xuanyuan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.db.ObverixDataBaseHelper;
import com.obverix.xuanyuan.rest.entity.ChatEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageHistoryDao {
	/**
	 * Shared helper from getInstance; each method asks it for a writable database and closes that
	 * database before returning.
	 */
	ObverixDataBaseHelper bHelp = null;
	private Context context;
	private XuanyuanApplication app;

	/**
	 * The application context must be a XuanyuanApplication, or the cast throws
	 * ClassCastException; app supplies the current user's id, name and mobile to the later calls.
	 */
	public MessageHistoryDao(Context context) {
		bHelp = ObverixDataBaseHelper.getInstance(context);
		this.context = context;
		app = (XuanyuanApplication) context.getApplicationContext();
	}

	/**
	 * Picks the other party of a message: if the current user is the sender, the recipient id is
	 * returned, otherwise the sender id. For example, from=A, to=B with current user A gives B,
	 * and from=B, to=A also gives B.
	 */
	private String toId(ChatEntity context) {
		if (context.getFrom().equals(app.getCurrentUserId()))
			return context.getTo();
		else
			return context.getFrom();
	}

	/**
	 * Same rule as toId, but compares the sender name with the current user's username, so a
	 * message between A and B yields the other person's name either way.
	 */
	private String toName(ChatEntity context) {
		if (context.getFromName().equals(app.getCurrentUser().getUsername()))
			return context.getToName();
		else
			return context.getFromName();
	}

	// 删除所有的聊天联系人
	public synchronized void clear() {
		SQLiteDatabase db = null;
		try {
			db = bHelp.getWritableDatabase();
			// The transaction commits the delete only if setTransactionSuccessful is reached; on
			// an exception, endTransaction in finally rolls it back and the exception is dropped.
			db.beginTransaction();
			db.delete("message_list", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (null != db && db.isOpen()) {
				db.endTransaction();
				db.close();
			}
		}
	}

	// 获取当前联系人的聊天记录总数
	public int countAllMsg(String uFrom, String uTo) {
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		int count = 0;
		try {
			sd = bHelp.getWritableDatabase();
			String sql = "select count(*) from message_history"
					+ " where ( ( uFrom = ? and uTo = ? ) or ( uFrom = ? and uTo = ? ) ) and uMobile = ?";
			// The four placeholders take uFrom, uTo, uTo, uFrom, so both directions are counted:
			// countAllMsg(A, B) counts messages from A to B and from B to A.
			cursor = sd.rawQuery(sql, new String[] { uFrom, uTo, uTo, uFrom,
					app.getCurrentUser().getMobile() });
			// count(*) returns a single row; count stays 0 if the query throws.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return count;
	}

	// 获取所有未读的消息
	public int countAllNewMsg(String uTo) {
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		int count = 0;
		try {
			sd = bHelp.getWritableDatabase();
			// sum adds the unread flags of every conversation row addressed to uTo, giving one row
			// with the total across all contacts.
			String sql = "select sum(newMsgFlag) as newMsgFlag from message_list"
					+ " where uTo = ? and uMobile = ? ";
			cursor = sd.rawQuery(sql,
					new String[] { uTo, app.getCurrentUser().getMobile() });
			if (cursor.getCount() > 0) {
				int newMsg = 0;
				while (cursor.moveToNext()) {
					newMsg = cursor.getInt(cursor
							.getColumnIndex("newMsgFlag"));
				}
				count = newMsg;
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return count;
	}

	// 获取指定联系人的未读消息数
	public int countNewMsg(String uFrom) {
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		int count = 0;
		try {
			sd = bHelp.getWritableDatabase();
			cursor = sd.query("message_list", null,
					" uFrom = ?  and uMobile = ? ", new String[] { uFrom,
							app.getCurrentUser().getMobile() }, null, null, null);
			if (cursor.getCount() > 0) {
				// Each pass overwrites count, so with several matching rows the result is the
				// newMsgFlag of the last row the cursor returns. No uTo filter is applied here.
				while (cursor.moveToNext()) {
					int newMsg = cursor.getInt(cursor
							.getColumnIndex("newMsgFlag"));
					count = newMsg;
				}
			}
		} catch (Exception e) {

			// Returning inside catch still runs finally, so the cursor and database are closed
			// before 0 comes back.
			return 0;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return count;
	}

	// 获取群组消息总数
	public int countTeamAllMsg(String uTo, String uFrom) {
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		int count = 0;
		try {
			sd = bHelp.getWritableDatabase();
			String sql = "select count(*) from message_history"
					+ " where ( uFrom like '%' || ? || '%' and uTo = ? ) and uMobile = ? and msgType = ?";
			cursor = sd.rawQuery(sql, new String[] { uFrom, uTo,
					app.getCurrentUser().getMobile(), String.valueOf(4) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return count;
	}

	// 删除用户的所有聊天记录
	public boolean deleteAllMessageHistory() {
		SQLiteDatabase db = null;
		boolean f = false;
		try {
			db = bHelp.getWritableDatabase();
			db.beginTransaction();
			int i = db
					.delete("message_history", null, null);
			// delete returns the number of rows removed, so any non-negative count reports
			// success, including zero on an empty table.
			if (i >= 0) {
				f = true;
			} else {
				f = false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			f = false;
		} finally {
			if (null != db && db.isOpen()) {
				db.endTransaction();
				db.close();
			}
		}
		return f;
	}

	// 删除指定的聊天联系人
	public boolean deleteListMessage(String uff, String utt) {
		SQLiteDatabase db = null;
		try {
			db = bHelp.getWritableDatabase();
			db.beginTransaction();
			// Only the row in the uff-to-utt direction is removed; uMobile is not checked here.
			db.delete("message_list",
					"uFrom = ? and uTo = ? ", new String[] { uff, utt });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			if (null != db && db.isOpen()) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	// 删除指定联系人和指定消息的聊天记录
	public boolean deleteMessage(ChatEntity mHistory) {
		SQLiteDatabase db = null;
		try {
			db = bHelp.getWritableDatabase();
			db.beginTransaction();
			// A message is identified by sender, recipient, content and sendTime together.
			// createDate is turned into its decimal string, so 1500 becomes "1500", to serve as a
			// selection argument. All rows matching all four are deleted.
			db.delete("message_history",
					"uFrom = ? and uTo = ? and message = ? and sendTime = ?",
					new String[] { mHistory.getFrom(), mHistory.getTo(),
							mHistory.getContent(),
							mHistory.getCreateDate() + "" });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			if (null != db && db.isOpen()) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	// 删除指定的聊天记录
	public boolean deleteMessageHistory(String uff, String utt) {
		SQLiteDatabase db = null;
		try {
			db = bHelp.getWritableDatabase();
			db.beginTransaction();
			// Removes messages sent from uff to utt only; messages in the opposite direction stay.
			db.delete("message_history",
					"uFrom = ? and uTo = ? ", new String[] { uff, utt });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			if (null != db && db.isOpen()) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	// 获取当前联系人的所有消息
	public ArrayList getMessageHistory(String ff, String tt) {
		SQLiteDatabase sd = null;
		ArrayList mArrayList = new ArrayList();
		Cursor cursor = null;
		try {
			sd = bHelp.getWritableDatabase();
			// The ORDER BY is appended to the selection, which query places after WHERE. Messages
			// therefore come oldest first, and rows with equal sendTime are ordered by the higher
			// layoutID first. Because the condition is symmetric, the argument order tt, ff, ff,
			// tt still matches both directions.
			cursor = sd.query("message_history", null,
					" ( ( uFrom = ? and uTo = ? ) or ( uFrom = ? and uTo = ? ) ) and uMobile = ? "
							+ " order by sendTime asc , layoutID desc", new String[] { tt,
							ff, ff, tt, app.getCurrentUser().getMobile() }, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ChatEntity e = new ChatEntity();
					e.setFrom(cursor.getString(cursor
							.getColumnIndex("uFrom")));
					e.setTo(cursor.getString(cursor.getColumnIndex("uTo")));
					e.setFromName(cursor.getString(cursor
							.getColumnIndex("uFromName")));
					e.setToName(cursor.getString(cursor
							.getColumnIndex("uToName")));
					e.setContent(cursor.getString(cursor
							.getColumnIndex("message")));
					e.setLayoutID(cursor.getInt(cursor
							.getColumnIndex("layoutID")));
					e.setCreateDate(cursor.getLong(cursor
							.getColumnIndex("sendTime")));
					e.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
					e.setType(cursor.getInt(cursor.getColumnIndex("msgType")));
					mArrayList.add(e);
				}
			}
		} catch (Exception e) {
			// On failure, null is returned instead of an empty list, so callers must check for
			// null; no matches give an empty list.
			return null;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return mArrayList;
	}

	// 分页获取当前联系人的消息
	public ArrayList getMessageHistory(String ff, String tt, int offset,
			int pagesize) {
		SQLiteDatabase sd = null;
		ArrayList mArrayList = new ArrayList();
		Cursor cursor = null;
		try {
			sd = bHelp.getWritableDatabase();
			cursor = sd.query(
					"message_history",
					null,
					" ( ( uFrom = ? and uTo = ? ) or ( uFrom = ? and uTo = ? ) ) and uMobile = ? "
							+ " order by sendTime asc , layoutID desc limit ?"
							+ ",?", new String[] { tt, ff, ff, tt,
								app.getCurrentUser().getMobile(), offset + "",
								pagesize + "" }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ChatEntity e = new ChatEntity();
					e.setFrom(cursor.getString(cursor
							.getColumnIndex("uFrom")));
					e.setTo(cursor.getString(cursor.getColumnIndex("uTo")));
					e.setFromName(cursor.getString(cursor
							.getColumnIndex("uFromName")));
					e.setToName(cursor.getString(cursor
							.getColumnIndex("uToName")));
					e.setContent(cursor.getString(cursor
							.getColumnIndex("message")));
					e.setLayoutID(cursor.getInt(cursor
							.getColumnIndex("layoutID")));
					e.setCreateDate(cursor.getLong(cursor
							.getColumnIndex("sendTime")));
					e.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
					e.setType(cursor.getInt(cursor.getColumnIndex("msgType")));
					mArrayList.add(e);
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return mArrayList;
	}

	// 分页获取当前群组的消息
	public ArrayList getTeamMessageHistory(String ff, String tt, int offset,
			int pagesize) {
		SQLiteDatabase sd = null;
		ArrayList mArrayList = new ArrayList();
		Cursor cursor = null;
		try {
			sd = bHelp.getWritableDatabase();
			// Group form of the paged query: ff is matched as a substring of uFrom, tt must equal
			// uTo, and only msgType 4 rows are returned, with the same ordering and paging as
			// getMessageHistory.
			cursor = sd.query(
					"message_history",
					null,
					" ( uFrom  like '%' || ? || '%' and uTo = ? ) and uMobile = ? "
							+ " and msgType = ?"
							+ " order by sendTime asc , layoutID desc limit ?"
							+ ",?", new String[] { ff, tt,
								app.getCurrentUser().getMobile(), String.valueOf(4),
								offset + "", pagesize + "" }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ChatEntity e = new ChatEntity();
					e.setFrom(cursor.getString(cursor
							.getColumnIndex("uFrom")));
					e.setTo(cursor.getString(cursor.getColumnIndex("uTo")));
					e.setFromName(cursor.getString(cursor
							.getColumnIndex("uFromName")));
					e.setToName(cursor.getString(cursor
							.getColumnIndex("uToName")));
					e.setContent(cursor.getString(cursor
							.getColumnIndex("message")));
					e.setLayoutID(cursor.getInt(cursor
							.getColumnIndex("layoutID")));
					e.setCreateDate(cursor.getLong(cursor
							.getColumnIndex("sendTime")));
					e.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
					e.setType(cursor.getInt(cursor.getColumnIndex("msgType")));
					mArrayList.add(e);
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return mArrayList;
	}

	// 是否已经记录过联系人聊天
	public boolean hasRecorded(String from, String to) {
		SQLiteDatabase sd = null;
		Cursor cursor = null;
		try {
			sd = bHelp.getWritableDatabase();
			cursor = sd.query("message_list", null,
					" uFrom = ? and uTo = ?  and uMobile = ?", new String[] {
							from, to, app.getCurrentUser().getMobile() }, null, null,
					null);
			// Any matching message_list row means the conversation is already recorded; returning
			// from inside try still runs finally, which closes the cursor and database.
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if (null != sd && sd.isOpen()) {
				sd.close();
				sd = null;
			}
		}
		return false;
	}

	// 保存当前联系人的聊天记录
	public boolean insertMessageHistory(ChatEntity mHistory) {
		SQLiteDatabase db = null;
		boolean f = false;
		try {
			db = bHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("uFrom", mHistory.getFrom());
			values.put("uFromName", mHistory.getFromName());
			values.put("uTo", mHistory.getTo());
			values.put("uToName", mHistory.getToName());
			values.put("message", mHistory.getContent());
			values.put("layoutID", mHistory.getLayoutID());
			values.put("sendTime", mHistory.getCreateDate());
			values.put("msgType", mHistory.getType());
			values.put("format", mHistory.getFormat());
			// Stamped with the current user's mobile, so reads that filter on uMobile return this
			// row only for that user.
			values.put("uMobile", app.getCurrentUser().getMobile());
			long i = db.insert("message_history",
					null, values);
			// insert returns the new row id, or -1 when the row could not be written.
			if (i != -1) {
				f = true;
			} else {
				f = false;
			}
		} catch (Exception e) {
			f = false;
		} finally {
			if (null != db && db.isOpen()) {
				db.close();
				db = null;
			}
		}
		return f;
	}

	// 批量保存聊天记录
	public boolean insertMessageList(List ml) {
		SQLiteDatabase db = null;
		boolean f = false;
		try {
			db = bHelp.getWritableDatabase();
			db.beginTransaction();
			// One ContentValues is reused: each iteration overwrites the same six keys before
			// insert, so each row gets the current entity's values. Names, msgType and format are
			// not written here.
			ContentValues values = new ContentValues();
			for (Iterator localIterator = ml.iterator(); localIterator
					.hasNext();) {
				ChatEntity mHistory = (ChatEntity) localIterator.next();
				values.put("uFrom", mHistory.getFrom());
				values.put("uTo", mHistory.getTo());
				values.put("message", mHistory.getContent());
				values.put("layoutID", mHistory.getLayoutID());
				values.put("sendTime", mHistory.getCreateDate());
				values.put("uMobile", app.getCurrentUser().getMobile());
				// The insert result is not checked. f becomes true once the loop ends without an
				// exception, and the transaction then commits every row. An exception, including
				// one from a null list, rolls all rows back and returns false.
				db.insert("message_history", null, values);
			}
			db.setTransactionSuccessful();
			f = true;
		} catch (Exception e) {
			f = false;
		} finally {
			if (db != null && db.isOpen()) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
		return f;
	}

	// 保存聊天联系人
	public boolean saveListMessage(ChatEntity mHistory) {
		SQLiteDatabase db = null;
		boolean f = false;
		try {
			db = bHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The row is stored as if the other party sent it to the current user: uFrom is the id
			// from toId and uTo is always the current user, whichever way the message went.
			values.put("uFrom", toId(mHistory));
			values.put("uTo", app.getCurrentUserId());
			values.put("uFromName", toName(mHistory));
			values.put("uToName", app.getCurrentUser().getUsername());
			values.put("message", mHistory.getContent());
			values.put("sendTime", mHistory.getCreateDate());
			values.put("newMsgFlag", mHistory.getNewMsg());
			values.put("type", mHistory.getType());
			values.put("uMobile", app.getCurrentUser().getMobile());
			long re = db
					.insert("message_list", null, values);
			if (re != -1) {
				f = true;
			} else {
				f = false;
			}
		} catch (Exception e) {
			f = false;
		} finally {
			if (null != db && db.isOpen()) {
				db.close();
				db = null;
			}
		}
		return f;
	}

	// 更新聊天联系人
	public boolean updateListMessage(ChatEntity mHistory) {
		SQLiteDatabase db = null;
		boolean f = false;
		try {
			db = bHelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("uFromName", toName(mHistory));
			values.put("uToName", app.getCurrentUser().getUsername());
			values.put("message", mHistory.getContent());
			values.put("sendTime", mHistory.getCreateDate());
			values.put("newMsgFlag", mHistory.getNewMsg());
			values.put("type", mHistory.getType());
			// Matches the row by the same key saveListMessage writes: the other party as uFrom and
			// the current user as uTo. update returns the number of changed rows, so zero (no such
			// row yet) still gives true; only -1 counts as failure.
			int re = db.update("message_list", values,
					" uFrom = ? and uTo = ? ", new String[] { toId(mHistory),
							app.getCurrentUserId() });

			if (re == -1) {
				f = false;
				// Closing here and setting db to null leaves nothing for the finally block to
				// close.
				if (db.isOpen()) {
					db.close();
					db = null;
				}
			} else {
				f = true;
				if (db.isOpen()) {
					db.close();
					db = null;
				}
			}
		} catch (Exception e) {
			f = false;
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		} finally {
			if (null != db && db.isOpen()) {
				db.close();
				db = null;
			}
		}
		return f;
	}
}
