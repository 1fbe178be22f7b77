/*
 * Column names, two table names and their CREATE and DROP statements for goods order history.
 * ORDER_SALE and ORDER_STORE_SALE share every column except the first, which is STORETYPE in one
 * and STOREID in the other. OrderHistoryHelper runs these statements.
 */
package com.obverix.xuanyuan.db;

import android.provider.BaseColumns;

public class OrderHistoryTableMetaData implements BaseColumns {

  /**
   * This is the first column of ORDER_SALE only.
   */
  public static final String STORETYPE = "STORETYPE";
  /**
   * This is the first column of ORDER_STORE_SALE only.
   */
  public static final String STOREID = "STOREID";
  public static final String GOODSID = "GOODSID";
  public static final String BARCODE = "BARCODE";
  public static final String SMALL_BARCODE = "SMALL_BARCODE";
  public static final String MIDDLE_BARCODE = "MIDDLE_BARCODE";
  public static final String LARGE_BARCODE = "LARGE_BARCODE";
  public static final String NAME = "NAME";
  public static final String UNIT = "UNIT";
  /**
   * UNIT_LEVEL is declared INTEGER in both tables, while the other unit columns are TEXT.
   */
  public static final String UNIT_LEVEL = "UNIT_LEVEL";
  /**
   * CONVERSION is stored as TEXT, not as a number.
   */
  public static final String CONVERSION = "CONVERSION";
  public static final String LARGE_UNIT = "LARGE_UNIT";
  public static final String MIDDLE_UNIT = "MIDDLE_UNIT";
  public static final String SMALL_UNIT = "SMALL_UNIT";  
  public static final String SPEC = "SPEC";
  /**
   * PRICE is declared as double, which SQLite gives REAL affinity. OrderHistoryHelper also adds
   * this column to ORDER_SALE with ALTER TABLE when upgrading to version 6.
   */
  public static final String PRICE = "PRICE";
  public static final String LASTTIME = "LASTTIME";
  
  
  /**
   * ORDER_SALE rows carry STORETYPE. ORDER_STORE_SALE rows carry STOREID instead.
   */
  public static final String ORDER_TABLE_NAME = "ORDER_SALE";
  public static final String ORDER_STORE_TABLE_NAME = "ORDER_STORE_SALE";
  
  
  /** DDLs 表创建语句 **/
  public static final String CREATE_ORDER_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "  
      + ORDER_TABLE_NAME 
      + "("
      + STORETYPE + " TEXT,"
      + GOODSID + " TEXT,"
      + SPEC + " TEXT,"
      + BARCODE + " TEXT,"
      + SMALL_BARCODE + " TEXT,"
      + MIDDLE_BARCODE + " TEXT,"
      + LARGE_BARCODE + " TEXT,"
      + NAME + " TEXT,"
      + UNIT + " TEXT,"
      + UNIT_LEVEL + " INTEGER,"
      + CONVERSION + " TEXT,"
      + LARGE_UNIT + " TEXT,"
      + MIDDLE_UNIT + " TEXT,"
      + SMALL_UNIT + " TEXT,"
      + PRICE + " double,"
      + LASTTIME + " INTEGER"
      + ");";
  
  /** DDLs 表创建语句 **/
  public static final String CREATE_ORDER_STORE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "  
      + ORDER_STORE_TABLE_NAME 
      + "("
      + STOREID + " TEXT,"
      + GOODSID + " TEXT,"
      + SPEC + " TEXT,"
      + BARCODE + " TEXT,"
      + SMALL_BARCODE + " TEXT,"
      + MIDDLE_BARCODE + " TEXT,"
      + LARGE_BARCODE + " TEXT,"
      + NAME + " TEXT,"
      + UNIT + " TEXT,"
      + UNIT_LEVEL + " INTEGER,"
      + CONVERSION + " TEXT,"
      + LARGE_UNIT + " TEXT,"
      + MIDDLE_UNIT + " TEXT,"
      + SMALL_UNIT + " TEXT,"
      + PRICE + " double,"
      + LASTTIME + " INTEGER"
      + ");";

  /**
   * IF EXISTS turns these drops into no-ops when the table is missing.
   */
  public static final String DROP_ORDER_TABLE_SQL = "DROP TABLE IF EXISTS " + ORDER_TABLE_NAME;
  public static final String DROP_ORDER_STORE_TABLE_SQL = "DROP TABLE IF EXISTS " + ORDER_STORE_TABLE_NAME;
}
