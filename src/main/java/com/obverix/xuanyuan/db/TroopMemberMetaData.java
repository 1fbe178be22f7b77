/*
 * Column names for the troopmember table, with the CREATE and DROP statements that
 * TroopMemberDataHelper runs.
 */
package com.obverix.xuanyuan.db;

public class TroopMemberMetaData {
  /**
   * No primary key or uniqueness is declared, so several rows can share the same ID.
   */
  public static final String ID = "ID";
  public static final String USER = "USER";
  public static final String TROOP_ID = "TROOP_ID";
  /**
   * ROLE, TEAM_CODE and LASTUPDATE_TIME are INTEGER columns. The rest, including both dates, are
   * TEXT.
   */
  public static final String ROLE = "ROLE";
  public static final String TEAM_CODE = "TEAM_CODE";
  public static final String CREATED_DATE = "CREATED_DATE";
  public static final String UPDATED_DATE = "UPDATED_DATE";
  public static final String STATUS = "STATUS";
  public static final String LASTUPDATE_TIME = "LASTUPDATE_TIME";

  public static final String TABLE_NAME = "troopmember";
  
  public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "  
      + TABLE_NAME 
      + "("
      + ID + " TEXT,"
      + USER + " TEXT,"
      + TROOP_ID + " TEXT,"
      + ROLE + " INTEGER,"
      + TEAM_CODE + " INTEGER,"
      + CREATED_DATE + " TEXT,"
      + UPDATED_DATE + " TEXT,"
      + STATUS + " TEXT,"
      + LASTUPDATE_TIME + " INTEGER"
      + ");";
 
  public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
