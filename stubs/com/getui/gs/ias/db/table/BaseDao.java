/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree tables (EventTable, PageEventDao) that extend it: a table in the
 * SDK's database (DbHelper) that can create and drop itself; encode/decode turn text into the stored
 * bytes (Base64) and back. Subclasses name their create statement as getCreateSql() or getCreateTableSql().
 */
package com.getui.gs.ias.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.getui.gs.ias.db.DbHelper;

import java.nio.charset.Charset;

public abstract class BaseDao {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected final DbHelper dbHelper;

    protected BaseDao() {
        dbHelper = DbHelper.getInstance();
    }

    abstract String getTableName();

    String getCreateSql() {
        return null;
    }

    String getCreateTableSql() {
        return getCreateSql();
    }

    public void createTable(SQLiteDatabase db) {
        String sql = getCreateTableSql();
        if (sql != null) {
            db.execSQL(sql);
        }
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists " + getTableName());
    }

    protected byte[] encode(byte[] plain) {
        return plain == null ? null : Base64.encode(plain, Base64.NO_WRAP);
    }

    protected String decode(byte[] stored) {
        if (stored == null) {
            return null;
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return new String(stored, UTF_8);
        }
    }
}
