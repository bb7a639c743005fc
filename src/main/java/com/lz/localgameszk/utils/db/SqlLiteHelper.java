/*
 * Opens the app's SQLite file cfkjb.db at version 1 and, when the file is first created, creates
 * the single table that DbService reads and writes.
 */
package com.lz.localgameszk.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {
    /**
     * 当前数据库的版本
     */
    private static final int DBVersion = 1;

    public SqlLiteHelper(Context context) {
        super(context,"cfkjb.db", null, DBVersion);
    }

    /**
     * 数据表
     */
    public final String TABLE_SZK = "table_szk";

    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 数据库第一次被创建时onCreate会被调用
         */
        String sql = "create table if not exists " + TABLE_SZK
                + "(uid integer default 0,njid text null, dyid integer default 0, word text null, ciyu text null, itime integer default 0);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**
         * 如果DBVersion值被改为2，系统发现现有数据库版本不同，即会调用onUpgrade
         */
    }


}
