/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree DbHelper: a small key/value table of SDK facts.
 */
package com.getui.gs.ias.db.table;

public class MetaTable extends BaseDao {
    private static MetaTable instance;

    private MetaTable() {
    }

    public static synchronized MetaTable getInstance() {
        if (instance == null) {
            instance = new MetaTable();
        }
        return instance;
    }

    @Override
    String getTableName() {
        return "m";
    }

    @Override
    String getCreateSql() {
        return "create table if not exists m (_id integer primary key autoincrement, k text unique, v text)";
    }
}
