/*
 * Reads the contacts table through the shared DbOpenHelper, so it sees the database of whichever
 * chat user that helper was opened for.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.Cursor;

import com.obverix.xuanyuan.XuanyuanApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地联系人: the contacts saved in the chat user's database.
 */
public class UserDao {
	private final DbOpenHelper dbHelper;

	public UserDao(Context context, XuanyuanApplication app) {
		dbHelper = DbOpenHelper.getInstance(context, app);
	}

	/** Chat user name to nick name. */
	public Map<String, String> getContactList() {
		Map<String, String> contacts = new HashMap<String, String>();
		// username is the table's primary key, so each key lands in the map once; the nick value
		// may be null.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT username, nick FROM contacts", null);
		while (cursor.moveToNext()) {
			contacts.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		return contacts;
	}
}
