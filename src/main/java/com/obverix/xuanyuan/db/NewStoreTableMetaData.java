/*
 * Holds the column names of the newstore_order table and the SQL that NewStoreOrderHelper runs to
 * create and drop it. Code that reads or writes orders uses these constants so its names match the
 * schema.
 */
package com.obverix.xuanyuan.db;

import android.provider.BaseColumns;

/**
 * NewStoreTableMetaData
 * 新店下单表元数据!
 */
public class NewStoreTableMetaData implements BaseColumns {
    public static final String TABLE_NAME = "newstore_order";
    public static final String TROOPID = "troop_id";
    public static final String USERID = "user_id";
    public static final String STOREID = "store_id";
    public static final String TOTALPRICE = "total_price";
    public static final String REMARK = "remark";
    public static final String APPROVERS_IDS = "approversIds";
    public static final String ITEMS = "items";
    public static final String STORENAME = "store_name";
    public static final String CREATED_TIME = "created_time";
    public static final String STOREADDRESS = "address";
    public static final String DEPOT_ID = "depotId";
    public static final String ORDERREMARKS = "order_remarks";
    public static final String ORDERID = "orderid";
    public static final String PAYTYPE = "payType";
    /**
     * TOTALPRICE is FLOAT and PAYTYPE is INTEGER; every other column, including CREATED_TIME and
     * ITEMS, is TEXT. With no key or unique constraint, the same ORDERID can appear in several
     * rows.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + TROOPID + " TEXT,"
            + USERID + " TEXT,"
            + STOREID + " TEXT,"
            + TOTALPRICE + " FLOAT,"
            + REMARK + " TEXT,"
            + APPROVERS_IDS + " TEXT,"
            + ITEMS + " TEXT,"
            + STORENAME + " TEXT,"
            + CREATED_TIME + " TEXT,"
            + STOREADDRESS + " TEXT,"
            + DEPOT_ID + " TEXT,"
            + ORDERREMARKS + " TEXT,"
            + ORDERID + " TEXT,"
            + PAYTYPE + " INTEGER "
            + ");";

    /**
     * NewStoreOrderHelper.onUpgrade runs this before recreating the table.
     */
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
            + TABLE_NAME;
}
