/*
 * Records push message ids with a cache time, so a caller can ask whether an id was seen before
 * and prune old rows by time. Each method opens the database through the shared OpenHelper, runs
 * one statement and closes it again. add and hasMsgId log any exception and return false.
 * deleteByTime catches only failures after the database is opened.
 */
package com.zenvevel.ofopush.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zenvevel.pandora.utils.LogUtil;

@NBSInstrumented
public class PushDao {
    private OpenHelper openHelper;

    public PushDao(Context context) {
        openHelper = new OpenHelper(context);
    }

    /**
     * 保存
     */
    public boolean add(String msgId, long cacheTime) {
        boolean saveResult = false;
        // A null or empty id is rejected before the database is opened, returning false.
        if (TextUtils.isEmpty(msgId)) {
            return saveResult;
        }
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(OpenHelper.msgIdColumn, msgId);
            values.put(OpenHelper.cacheTimeColumn, cacheTime);
            long num;
            // For any non-null db this check is true, so the NBSSQLiteInstrumentation wrapper
            // performs the insert.
            if (!(db instanceof SQLiteDatabase)) {
                num = db.insert(OpenHelper.tableName, null, values);
            } else {
                num = NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, OpenHelper.tableName, null, values);
            }
            db.close();
            // insert returns -1 on failure, so a new row id such as 7 gives true and -1 gives
            // false; an exception leaves saveResult false.
            saveResult = num != -1;
        } catch (Exception e) {
            LogUtil.error("PushDao add error");
        }
        return saveResult;
    }

    /**
     * 删除
     */
    public void deleteByTime(long cacheTime) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        try {
            // Removes every row whose cacheTime is at or below the cutoff: with cacheTime 1000,
            // rows at 500 and 1000 go and a row at 1001 stays. The long is concatenated into the
            // SQL text, not bound as an argument.
            String sql = "delete from " + OpenHelper.tableName + " where " + OpenHelper.cacheTimeColumn+ " <= "+cacheTime;
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
            }
            db.close();
        } catch (Exception e) {
            LogUtil.error("deleteByTime error");
        } finally {
            db.close();
        }
    }

    /**
     * 判断是否存在
     */
    public boolean hasMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            Cursor cursor;
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(OpenHelper.tableName, new String[]{
                        OpenHelper.msgIdColumn}, OpenHelper.msgIdColumn + "=?", new String[]{msgId}, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, OpenHelper.tableName, new String[]{
                        OpenHelper.msgIdColumn}, OpenHelper.msgIdColumn + "=?", new String[]{msgId}, null, null, null);
            }
            // Any matching row makes moveToFirst succeed; the cursor is closed on both paths
            // before the method returns.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.error("isHasMsgId error");
        } finally {
            // The finally block closes the database even when the query throws; db stays null if
            // opening it failed.
            if (db != null) {
                db.close();
            }
        }
        return false;
    }
}
