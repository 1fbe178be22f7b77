package com.obverix.xuanyuan.db;

import android.provider.BaseColumns;

/**
 * MessageHistoryTableMetaData
 * 消息详细表元数据!
 */
public class MessageHistoryTableMetaData implements BaseColumns {
    public static final String TABLE_NAME = "message_history";
    public static final String TO = "uTo";
    public static final String FROM = "uFrom";
    public static final String FROMNAME = "uFromName";
    public static final String TONAME = "uToName";
    public static final String LAYOUT_ID = "layoutID";
    public static final String MESSAGE = "message";
    public static final String SENDTIME = "sendTime";
    public static final String MSGTYPE = "msgType";
    public static final String MOBILE = "uMobile";
    public static final String FORMAT = "format";
    /**
     * Column order in the table differs from the order of the constants, so read columns by name,
     * not by position. Schema changes reach existing installs only through a ObverixDataBaseHelper
     * version bump, which drops this table.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + FROM + " TEXT,"
            + TO + " TEXT,"
            + FROMNAME + " TEXT,"
            + TONAME + " TEXT,"
            + LAYOUT_ID + " INTEGER,"
            + MESSAGE + " TEXT,"
            + SENDTIME + " INTEGER,"
            + MSGTYPE + " INTEGER,"
            + MOBILE + " TEXT,"
            + FORMAT + " INTEGER"
            + ");";

    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
            + TABLE_NAME;
}
