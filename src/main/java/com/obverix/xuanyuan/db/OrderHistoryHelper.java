/*
 * One shared SQLiteOpenHelper for orderhistory.db. It creates the ORDER_SALE and ORDER_STORE_SALE
 * tables on first open and migrates older files to version 6, using the schema text in
 * OrderHistoryTableMetaData.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

public class OrderHistoryHelper extends SQLiteOpenHelper  {
    private static final String TAG = "OrderHistoryHelper";

  private static OrderHistoryHelper mHelper = null;
  public static final String DATABASE_NAME = "orderhistory.db";
  public static final int DATABASE_VERSION = 6;

  private OrderHistoryHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  private OrderHistoryHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }
  
  /**
   * Singleton
   */
  public static synchronized OrderHistoryHelper getInstance(Context context) {
    // Creation happens once under the class lock, so concurrent first calls share one helper, and
    // later calls ignore their context.
    if (mHelper == null) {
      mHelper = new OrderHistoryHelper(context);
    }
    return mHelper;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    LogUtil.d(TAG, OrderHistoryTableMetaData.CREATE_ORDER_TABLE_SQL);
    db.execSQL(OrderHistoryTableMetaData.CREATE_ORDER_TABLE_SQL);
    db.execSQL(OrderHistoryTableMetaData.CREATE_ORDER_STORE_TABLE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   
	  // The branch is chosen by newVersion, not oldVersion. With DATABASE_VERSION at 6, every
	  // upgrade runs the case 6 steps whatever the stored version is, and cases 2 to 5 do nothing.
	  switch (newVersion) {
	    case 2:		
				break;
	    case 3:		
			break;
	    case 4:		
			break;
	    case 5:		
			break;
	   
	    case 6:
	    	db.execSQL("ALTER TABLE " + OrderHistoryTableMetaData.ORDER_TABLE_NAME + " ADD COLUMN "
	    			+ OrderHistoryTableMetaData.PRICE + " double");
	    	// IF NOT EXISTS lets this statement run even when the store table is already present.
	    	db.execSQL(OrderHistoryTableMetaData.CREATE_ORDER_STORE_TABLE_SQL);
	    break;	    		    
		}
  }
}
