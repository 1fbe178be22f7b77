/*
 * Opens obverix.db through one shared SQLiteOpenHelper and owns the schema of its two message
 * tables, taking each table's create and drop SQL from its metadata class. A new file gets both
 * tables in onCreate. A file at a lower version loses both tables and their rows in onUpgrade,
 * which then rebuilds them.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

/**
 * ObverixDataBaseHelper
 * 消息本地数据库！
 */
public class ObverixDataBaseHelper extends SQLiteOpenHelper {

    /**
     * obverix.db holds the two message tables, message_history and message_list.
     */
    private static final String TAG = "DataBaseHelper";

    public static final String DATABASE_NAME = "obverix.db";

    /**
     * Raising this value wipes all stored messages on existing installs, because onUpgrade drops
     * both tables instead of altering them.
     */
    public static final int DATABASE_VERSION = 3;

    private static ObverixDataBaseHelper mHelper;

    /**
     * 构造函数
     *
     * @param context
     */
    private ObverixDataBaseHelper(Context context) {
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
    private ObverixDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 获取数据库帮助类实例
     *
     * @param context
     * @return
     */
    public synchronized static ObverixDataBaseHelper getInstance(Context context) {
        if (mHelper == null) {
            // getInstance is synchronized, so concurrent first calls still build only one helper,
            // and that helper is bound to the application context.
            mHelper = new ObverixDataBaseHelper(context.getApplicationContext());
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
        LogUtil.d(TAG, MessageHistoryTableMetaData.CREATE_TABLE_SQL);
        db.execSQL(MessageHistoryTableMetaData.CREATE_TABLE_SQL);
        LogUtil.d(TAG, MessageListTableMetaData.CREATE_TABLE_SQL);
        db.execSQL(MessageListTableMetaData.CREATE_TABLE_SQL);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate because their create statements use IF NOT
        // EXISTS and would otherwise keep an old layout.
        LogUtil.d(TAG, MessageHistoryTableMetaData.DROP_TABLE_SQL);
        db.execSQL(MessageHistoryTableMetaData.DROP_TABLE_SQL);
        LogUtil.d(TAG, MessageListTableMetaData.DROP_TABLE_SQL);
        db.execSQL(MessageListTableMetaData.DROP_TABLE_SQL);
        onCreate(db);
    }
}
