/*
 * SQL text and column names for the store_orderconfig table, where each row holds depot_id,
 * pay_type and update_time for one user_id and store_id pair. Callers bind values to the ?
 * placeholders in the order each statement lists its columns.
 */
package com.obverix.xuanyuan.db;

public class OrderConfigMetaData {
	public static final String TABLE_NAME = "store_orderconfig";
	
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			"user_id TEXT," +
			"store_id TEXT," + 
			"depot_id TEXT," +
			"pay_type INTEGER," + 
			"update_time INTEGER" + 
			" );";
	
	public static final String STOREID = "store_id";
	public static final String UPDATE_TIME = "update_time";
	public static final String PAY_TYPE = "pay_type";
	public static final String DEPOT_ID = "depot_id";
	public static final String USERID = "user_id";
	
	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * Binds store_id first, then user_id.
	 */
	public static final String SELECT_ORDERCONFIG_BY_STOREID = "SELECT * FROM " + TABLE_NAME + " WHERE +" 
			+ STOREID + " = ? and " + USERID + " = ?";
	
	/**
	 * Bind order is update_time, pay_type, depot_id, then user_id and store_id for the WHERE
	 * clause.
	 */
	public static final String UPDATE_ORDERCONFIG_BY_STOREID = "UPDATE " + TABLE_NAME 
			+ " SET " + UPDATE_TIME + " = ? ," + PAY_TYPE + " = ? ,"  + DEPOT_ID + " = ?" + " WHERE " + USERID + " = ?" + " and " + STOREID + " = ?";
	
	/**
	 * The bind order differs from the table's column order: store_id, update_time, user_id,
	 * pay_type, depot_id.
	 */
	public static final String INSERT_ORDERCONFIG_BY_STOREID = "INSERT INTO " + TABLE_NAME 
			+ " (" + STOREID + "," + UPDATE_TIME + " , " + USERID + ", " 
			+ PAY_TYPE + "," + DEPOT_ID + ")" + " VALUES (?, ?,?,?,?)";
}
