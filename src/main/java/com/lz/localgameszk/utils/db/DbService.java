/*
 * Keeps a per-user list of word entries in the SQLite table that SqlLiteHelper creates, and can
 * count, page through and clear them. One shared instance is handed out by getInstance. Each
 * public method that filters by user first reads the current user id from SharedPreferencesUtil
 * into mStringUserid. Every public method takes the connection through getWriteDatabase, runs its
 * statement inside a transaction, and in finally ends the transaction and calls dbclose, so open
 * and release calls stay paired. Rows are matched on njid, dyid, word and uid, and the ciyu list
 * is stored as a JSON string through Gson.
 */
package com.lz.localgameszk.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgameszk.bean.DanYuanBean;
import com.lz.localgameszk.utils.CacheUtis.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {

    private Context mContext;
    private SqlLiteHelper mSql;
    //打开的数据引用的数量，当此值为0时，可以关闭数据库连接
    private AtomicInteger mOpenCounter;
    private SQLiteDatabase mDatabase;
    private static DbService instance;
    private Gson mGson;
    /**
     * Reassigned at the start of each user-filtered method; clearTable does not read it.
     */
    private String mStringUserid;
    /**
     * The Context from the first call is kept for the life of the instance; contexts passed on
     * later calls are ignored.
     */
    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context);
        }
        return instance;
    }

    private DbService(Context context) {
        this.mSql = new SqlLiteHelper(context);
        this.mOpenCounter = new AtomicInteger();
        mContext = context;
        mGson = new Gson();
    }

    /**
     * Returns -2 when the same njid, dyid, word and user already have a row, 1 once the insert
     * call finishes without an exception, and -1 if an exception is caught. The duplicate check
     * opens and releases its own connection, so the counter drops to zero and the database is
     * reopened for the insert.
     */
    public int insertSzk(String njid,int dyid, DanYuanBean.WordItemsBean wordItemsBean) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        if(isInSzk(njid, dyid,wordItemsBean)){//已经存在
            return -2;
        }

        int ret = -1;
        SQLiteDatabase db = this.getWriteDatabase();
        db.beginTransaction();

        try{
            ContentValues values = new ContentValues();
            // Seconds since the epoch; queryCtList sorts on this column so the newest entries come
            // first.
            int itime = (int) (System.currentTimeMillis()/1000);
            values.put("uid", mStringUserid);
            values.put("itime", itime);
            values.put("dyid", dyid);
            values.put("word", wordItemsBean.getWord());

            // Serialized as a JSON array string; queryCtList parses it back as List<String>.
            values.put("ciyu", mGson.toJson(wordItemsBean.getCiyu()));
            values.put("njid", njid);

            db.insert(mSql.TABLE_SZK, null, values);
            db.setTransactionSuccessful();
            ret=1;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
            this.dbclose(null);
        }
        return ret;

    }

    /**
     * Counts the current user's rows matching njid, dyid and word, with dyid bound as its decimal
     * string. If the query throws, count stays 0 and the result is false.
     */
    public boolean isInSzk(String njid,int dyid, DanYuanBean.WordItemsBean wordItemsBean) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        int count = 0;
        SQLiteDatabase db = this.getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try{
            String sql = "select count(1) from " + mSql.TABLE_SZK + " where njid=? and dyid=? and word=? and uid=?";
            cursor = db.rawQuery(sql, new String[]{njid, "" + dyid,wordItemsBean.getWord(), mStringUserid});
            cursor.move(-1);
            if(cursor.moveToNext()){
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
            this.dbclose(cursor);
        }

        return count <=0 ? false : true;
    }
    /**
     * Number of rows stored for the current user; 0 when the query throws.
     */
    public int queryTotalZskCnt(){
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        int count = 0;
        SQLiteDatabase db = this.getWriteDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try{
            String sql = "select count(1) from " + mSql.TABLE_SZK + " where uid=?";
            cursor = db.rawQuery(sql, new String[]{mStringUserid});
            cursor.move(-1);
            if(cursor.moveToNext()){
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
            this.dbclose(cursor);
        }

        return count;
    }

    /**
     * page is 1-based: offset = (page-1)*limmit, so page 3 with limmit 20 skips 40 rows and
     * returns rows 41 to 60, newest first by itime. A column the cursor lacks leaves that bean
     * field unset, and an empty ciyu string leaves ciyu unset. If an exception is thrown midway,
     * the rows read before it are still returned.
     */
    public List<DanYuanBean.WordItemsBean> queryCtList(int page,int limmit){
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        List<DanYuanBean.WordItemsBean> wordItemsBeans = new ArrayList<>();

        SQLiteDatabase db = this.getWriteDatabase();
        db.beginTransaction();
        int myoffset = (page-1)*limmit;
        Cursor cursor = null;
        try{
            String sql = "select * from (select * from " + mSql.TABLE_SZK + " where uid=? order by itime desc) limit ? offset ? ;";
            cursor = db.rawQuery(sql, new String[]{mStringUserid,""+limmit,""+myoffset});
            cursor.move(-1);
            while(cursor.moveToNext()) {
                DanYuanBean.WordItemsBean recordVo = new DanYuanBean.WordItemsBean();

                int njidIndex = cursor.getColumnIndex("njid");
                if(njidIndex>=0){
                    recordVo.setNjid(cursor.getString(njidIndex));
                }

                int dyidIndex = cursor.getColumnIndex("dyid");
                if(dyidIndex>=0){
                    recordVo.setDyid(cursor.getInt(dyidIndex));
                }

                int wordIndex = cursor.getColumnIndex("word");
                if(wordIndex>=0){
                    recordVo.setWord(cursor.getString(wordIndex));
                }

                int ciyuIndex = cursor.getColumnIndex("ciyu");
                if(ciyuIndex>=0){
                    String ciyuStr = cursor.getString(ciyuIndex);
                    if(!TextUtils.isEmpty(ciyuStr)){
                        List<String> ciyuList = mGson.fromJson(ciyuStr, new TypeToken<List<String>>(){}.getType());
                        recordVo.setCiyu(ciyuList);
                    }
                }

                wordItemsBeans.add(recordVo);
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
            this.dbclose(cursor);
        }

        return wordItemsBeans;
    }



    /**
     * Deletes every row in the table, for all users, not only the current one.
     */
    public void clearTable(){
        SQLiteDatabase db = this.getWriteDatabase();
        db.beginTransaction();
        try{
            db.execSQL("DELETE FROM "+mSql.TABLE_SZK);
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
            this.dbclose(null);
        }
    }

    /**
     * Opens the writable database only when the counter goes from 0 to 1; later callers share the
     * same handle until dbclose brings the counter back to 0. Both methods are synchronized on the
     * instance so the count and mDatabase change together.
     */
    private synchronized SQLiteDatabase getWriteDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * The cursor is closed on every release; the database only when the last holder releases it.
     */
    private synchronized void dbclose(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // Each getWriteDatabase call needs exactly one matching dbclose, or the count no longer
        // reaches 0 when the last user releases the handle.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if(mDatabase != null) {
                mDatabase.close();
            }
        }

    }
}
