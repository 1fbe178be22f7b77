package com.obverix.xuanyuan.db;

import android.provider.BaseColumns;

/**
 * MessageListTableMetaData
 * 消息列表头表元数据！
 */
public class MessageListTableMetaData implements BaseColumns {
    public static final String TABLE_NAME = "message_list";
    public static final String TO = "uTo";
    public static final String FROM = "uFrom";
    public static final String FROMNAME = "uFromName";
    public static final String TONAME = "uToName";
    public static final String MESSAGE = "message";
    public static final String MOBILE = "uMobile";
    public static final String SENDTIME = "sendTime";
    public static final String TYPE = "type";
    public static final String NEWMSG_FLAG = "newMsgFlag";
    /**
     * Shares the uTo, uFrom, uFromName, uToName, message, uMobile and sendTime names with
     * message_history. Schema changes reach existing installs only through a ObverixDataBaseHelper
     * version bump, which drops both message tables.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + FROM + " TEXT,"
            + TO + " TEXT,"
            + FROMNAME + " TEXT,"
            + TONAME + " TEXT,"
            + MESSAGE + " TEXT,"
            + NEWMSG_FLAG + " INTEGER, "
            + TYPE + " INTEGER, "
            + MOBILE + " TEXT,"
            + SENDTIME + " INTEGER"
            + ");";

    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
            + TABLE_NAME;
}
