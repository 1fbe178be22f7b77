/*
 * Opens newstore_order.db through a shared SQLiteOpenHelper and keeps the newstore_order table
 * defined by NewStoreTableMetaData. onCreate builds the table for a new file. onUpgrade drops the
 * table and rebuilds it from the current statement.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

/**
 * NewStoreOrderHelper
 * 新店下单数据库！
 */
public class NewStoreOrderHelper extends SQLiteOpenHelper {

    private static final String TAG = "NewStoreOrderHelper";

    public static final String DATABASE_NAME = "newstore_order.db";

    /**
     * Raising this value sends existing files through onUpgrade, which deletes every stored order
     * row.
     */
    public static final int DATABASE_VERSION = 5;

    private static NewStoreOrderHelper mHelper;

    /**
     * 构造函数
     *
     * @param context
     */
    private NewStoreOrderHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public NewStoreOrderHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Public, unlike the other constructor, so callers can open another file name or version
        // apart from the getInstance instance.
        super(context, name, factory, version);
    }

    /**
     * 获取数据库帮助类实例
     *
     * @param context
     * @return
     */
    public synchronized static NewStoreOrderHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new NewStoreOrderHelper(context.getApplicationContext());
        }
        return mHelper;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, NewStoreTableMetaData.CREATE_TABLE_SQL);
        db.execSQL(NewStoreTableMetaData.CREATE_TABLE_SQL);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come before onCreate, because CREATE TABLE IF NOT EXISTS would otherwise
        // keep the old layout. For example, going from version 4 to 5 leaves an empty table with
        // the current columns.
        LogUtil.d(TAG, NewStoreTableMetaData.DROP_TABLE_SQL);
        db.execSQL(NewStoreTableMetaData.DROP_TABLE_SQL);
        onCreate(db);
    }
}
