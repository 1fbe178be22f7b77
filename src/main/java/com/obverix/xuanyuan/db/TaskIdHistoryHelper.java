/*
 * One shared SQLiteOpenHelper for taskid.db, which holds the TASKID_TABLE2 table from
 * TaskidHistoryMetaData. The table is created on first open. Whenever the stored version is older
 * than 3, it is dropped and recreated and its rows are lost.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

public class TaskIdHistoryHelper extends SQLiteOpenHelper  {
    private static final String TAG = "TaskIdHistoryHelper";

  private static TaskIdHistoryHelper mHelper = null;
  public static final String DATABASE_NAME = "taskid.db";
  public static final int DATABASE_VERSION = 3;

  private TaskIdHistoryHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  private TaskIdHistoryHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }
  
  /**
   * Singleton
   */
  public static synchronized TaskIdHistoryHelper getInstance(Context context) {
    // A single instance is created under the class lock, and context arguments on later calls go
    // unused.
    if (mHelper == null) {
      mHelper = new TaskIdHistoryHelper(context);
    }
    return mHelper;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    LogUtil.d(TAG, TaskidHistoryMetaData.CREATE_TASKID_TABLE_SQL);
    db.execSQL(TaskidHistoryMetaData.CREATE_TASKID_TABLE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   
    LogUtil.d(TAG, TaskidHistoryMetaData.DROP_ORDER_TABLE_SQL);
    // Despite its name, DROP_ORDER_TABLE_SQL drops TASKID_TABLE2, the same table onCreate then
    // recreates.
    db.execSQL(TaskidHistoryMetaData.DROP_ORDER_TABLE_SQL);
    onCreate(db);
  }
  
  
}
