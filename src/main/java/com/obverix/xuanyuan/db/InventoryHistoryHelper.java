/*
 * Opens inventoryhistory.db through one shared SQLiteOpenHelper and creates INVENTORY_TABLE from
 * the statement in InventoryHistoryTableMetaData. The framework calls onCreate when the file is
 * new and onUpgrade when its stored version is below DATABASE_VERSION.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

/**
 * InventoryHistoryHelper
 * 库存历史本地数据库！
 */
public class InventoryHistoryHelper extends SQLiteOpenHelper {

    private static final String TAG = "InventoryHistoryHelper";

    public static final String DATABASE_NAME = "inventoryhistory.db";

    public static final int DATABASE_VERSION = 2;

    private static InventoryHistoryHelper mHelper;

    /**
     * 构造函数
     *
     * @param context
     */
    private InventoryHistoryHelper(Context context) {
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
    private InventoryHistoryHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 获取数据库帮助类实例
     *
     * @param context
     * @return
     */
    public synchronized static InventoryHistoryHelper getInstance(Context context) {
        if (mHelper == null) {
            // Holding the application context keeps a short-lived component such as an Activity
            // from being retained by the static instance.
            mHelper = new InventoryHistoryHelper(context.getApplicationContext());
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
        LogUtil.d(TAG, InventoryHistoryTableMetaData.CREATE_ORDER_TABLE_SQL);
        db.execSQL(InventoryHistoryTableMetaData.CREATE_ORDER_TABLE_SQL);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the drop statement. The table and its rows stay, and onCreate is not run
        // again, so columns later added to the create statement never reach a file that already
        // exists.
        LogUtil.d(TAG, InventoryHistoryTableMetaData.DROP_ORDER_TABLE_SQL);
    }
}
