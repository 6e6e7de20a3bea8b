/*
 * Creates and opens the SQLite database file named by dbName at schema version 1, with one message
 * table of message ids and cache times. PushDao builds its SQL from the static name fields below.
 */
package com.zenvevel.ofopush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class OpenHelper extends SQLiteOpenHelper {

    /**
     * Public and mutable; PushDao reads these names in every statement, so they must keep matching
     * the table that onCreate created.
     */
    public static String dbName = "ofo_push.db";
    public static String tableName = "message";
    public static String msgIdColumn = "msgId";
    public static String cacheTimeColumn = "cacheTime";

    public OpenHelper(Context context) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msgId has no unique constraint, so the same id can be stored in several rows; _id grows
        // by itself for each insert.
        String sql = "create table " + tableName + " (_id integer primary key autoincrement,"
            + msgIdColumn + " varchar(2250)" + ","
                + cacheTimeColumn + " integer)";
        // db is declared as SQLiteDatabase, so this check passes for any non-null db and the
        // NBSSQLiteInstrumentation wrapper runs the statement.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
