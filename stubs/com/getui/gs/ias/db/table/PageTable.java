/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree DbHelper: the page-visit table, the same one PageEventDao uses.
 */
package com.getui.gs.ias.db.table;

public class PageTable extends BaseDao {
    private static PageTable instance;

    private PageTable() {
    }

    public static synchronized PageTable getInstance() {
        if (instance == null) {
            instance = new PageTable();
        }
        return instance;
    }

    @Override
    String getTableName() {
        return PageEventDao.getInstance().getTableName();
    }

    @Override
    String getCreateTableSql() {
        return PageEventDao.getInstance().getCreateTableSql();
    }
}
