/*
 * Column names for TASKID_TABLE2, which stores TASKID, USERID and TROOPID as text plus a
 * CREATEDTIME integer, with its CREATE and DROP statements.
 */
package com.obverix.xuanyuan.db;

public class TaskidHistoryMetaData {
  public static final String TASKID = "TASKID";
  public static final String USERID = "USERID";
  public static final String TROOPID = "TROOPID";
  public static final String CREATEDTIME = "CREATEDTIME";

  public static final String TASKID_TABLE = "TASKID_TABLE2";
  
  public static final String CREATE_TASKID_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "  
      + TASKID_TABLE 
      + "("+ TASKID + " TEXT,"
      +  USERID  + " TEXT,"
      + TROOPID + " TEXT,"
      + CREATEDTIME + " INTEGER"
      + " );";

  /**
   * Drops TASKID_TABLE2; TaskIdHistoryHelper runs it in onUpgrade.
   */
  public static final String DROP_ORDER_TABLE_SQL = "DROP TABLE IF EXISTS " + TASKID_TABLE;
}
