/*
 * One shared SQLiteOpenHelper for troopmember.db, which holds the troopmember table. Its
 * constructor opens the database at once, so the create or upgrade callbacks run when getInstance
 * first builds the helper.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

public class TroopMemberDataHelper extends SQLiteOpenHelper   {

  private static final String TAG = "TroopMemberDataHelper";

  private static TroopMemberDataHelper mHelper = null;
  public static final String DATABASE_NAME = "troopmember.db";
  public static final int DATABASE_VERSION = 1;

  /**
   * This constructor is package-private, so code in this package can build instances besides the
   * one getInstance keeps.
   */
  TroopMemberDataHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    SQLiteDatabase db = this.getWritableDatabase();
    // The CREATE runs on every construction; IF NOT EXISTS makes it a no-op when onCreate has
    // already built the table.
    db.execSQL(TroopMemberMetaData.CREATE_TABLE_SQL);
  }

  private TroopMemberDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }
  
  /**
   * Singleton
   */
  public static synchronized TroopMemberDataHelper getInstance(Context context) {
    if (mHelper == null) {
      mHelper = new TroopMemberDataHelper(context);
    }
    return mHelper;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    LogUtil.d(TAG, TroopMemberMetaData.CREATE_TABLE_SQL);

    db.execSQL(TroopMemberMetaData.CREATE_TABLE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
    LogUtil.d(TAG, TroopMemberMetaData.DROP_TABLE_SQL);

    // Any version change drops the table with all its rows before onCreate rebuilds it.
    db.execSQL(TroopMemberMetaData.DROP_TABLE_SQL);
    onCreate(db);
  }

}
