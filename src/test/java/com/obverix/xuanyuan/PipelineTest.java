package com.obverix.xuanyuan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obverix.xuanyuan.user.HXUserInfoHelper;
import com.obverix.xuanyuan.user.HXUserInfoTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's manifest and resources package reach Robolectric, and the app's own database helper runs in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipelineTest {
	@Test
	public void appDatabaseRunsInTheManifestsPackage() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("com.obverix.xuanyuan", context.getPackageName());

		SQLiteDatabase db = HXUserInfoHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(HXUserInfoTableMetaData.ID, "u1");
		values.put(HXUserInfoTableMetaData.MOBILE, "13900000000");
		db.insert(HXUserInfoTableMetaData.HXUSERINFO_TABLE_NAME, null, values);
		Cursor cursor = db.query(HXUserInfoTableMetaData.HXUSERINFO_TABLE_NAME, null,
				HXUserInfoTableMetaData.ID + "=?", new String[] { "u1" }, null, null, null);
		cursor.moveToFirst();
		assertEquals("13900000000", cursor.getString(cursor.getColumnIndex(HXUserInfoTableMetaData.MOBILE)));
		cursor.close();
	}
}
