/*
 * Opens uploadpic.db through a shared SQLiteOpenHelper and makes sure it holds the uploadpic table
 * used by UploadPicDao and the store_check2 table. Both tables are created in onCreate and again,
 * with IF NOT EXISTS, in the constructor. onUpgrade adds the ISUPLOADING column to files from
 * version 1.
 */
package com.obverix.xuanyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obverix.xuanyuan.util.LogUtil;

/**
 * ObverixUploadPicHelper
 * 图片上传本地数据库！
 */
public class ObverixUploadPicHelper extends SQLiteOpenHelper {

    private static final String TAG = "ObverixUploadPicHelper";

    public static final String DATABASE_NAME = "uploadpic.db";

    public static final int DATABASE_VERSION = 2;

    private static ObverixUploadPicHelper mHelper;

    /**
     * 构造函数，并确保所需的表已存在
     *
     * @param context
     */
    ObverixUploadPicHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getWritableDatabase runs onCreate or onUpgrade first if needed. The statements after it
        // then make sure both tables exist even when the stored version already equals
        // DATABASE_VERSION and neither callback runs.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS uploadpic(FULLPATH TEXT,BUCKET TEXT,FILENAME TEXT,ISUPLOADING INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS store_check2(USERID TEXT,STORE_ID TEXT,LASTCHECK_TIME INTEGER);");
    }

    /**
     * 构造函数
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    private ObverixUploadPicHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 获取数据库帮助类实例
     *
     * @param context
     * @return
     */
    public synchronized static ObverixUploadPicHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new ObverixUploadPicHelper(context.getApplicationContext());
        }
        return mHelper;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "CREATE TABLE IF NOT EXISTS uploadpic(FULLPATH TEXT,BUCKET TEXT,FILENAME TEXT,ISUPLOADING INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS uploadpic(FULLPATH TEXT,BUCKET TEXT,FILENAME TEXT,ISUPLOADING INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS store_check2(USERID TEXT,STORE_ID TEXT,LASTCHECK_TIME INTEGER);");

    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has a step; any other old version falls to default and gets no change.
        // The ALTER is the only way ISUPLOADING reaches an older table, since CREATE TABLE IF NOT
        // EXISTS does nothing when uploadpic already exists.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE uploadpic ADD COLUMN ISUPLOADING INTEGER;");
            default:
                break;
        }
    }
}
