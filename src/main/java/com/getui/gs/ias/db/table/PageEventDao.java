/*
 * Stores page-view events in a SQLite table named "p" through the helper inherited from BaseDao,
 * one row per visit with enter and exit times, page name, source page, titles, an exit flag, and
 * the channel and app version taken from AppConfig. saveEvent writes a row and then trims the
 * table to its 2000 newest rows. Readers fetch batches filtered by a channel/version pair, which
 * getLastGroupKeys can supply, and callers remove handled rows with deleteEvents or by time with
 * deleteBefore. Every method logs and swallows its own errors, returning 0, null, an empty map or
 * false instead of throwing.
 */
package com.getui.gs.ias.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.util.IasLog;
import com.getui.gs.ias.db.model.PageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageEventDao extends BaseDao {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PageEventDao instance;

    private PageEventDao() {
    }

    @Override
    String getTableName() {
        return "p";
    }

    @Override
    String getCreateTableSql() {
        // Going by what saveEvent writes, e holds the enter time, i the page name, t the title, w
        // the webview title, p the exit flag, j the source page, k the exit time, q the channel
        // and v the app version.
        return "create table if not exists " + getTableName()
                + "(_id integer primary key autoincrement, e text, i text, t text, w text, p text, j text, k text,q text,v text)";
    }

    public int countEventsBefore(long before) {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The cutoff is bound as a string; the count stays 0 when the query fails or yields no
            // row.
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + getTableName() + " where e < ?", new String[]{"" + before + ""});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            IasLog.error(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    IasLog.error(e);
                }
            }
        }
        return count;
    }

    //查询指定渠道和版本下某个时间点之前的页面事件
    public List queryEvents(long before, int limit, HashMap qv) {
        List pageEventes = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // qv must hold "q" and "v" strings, as getLastGroupKeys returns. Rows saved without a
            // channel or version have NULL there and never match the equality tests. A null value
            // from qv makes the bind fail, which lands in the catch and returns null rather than
            // an empty list. limit caps the batch size.
            cursor = db.rawQuery("select *from p where q = ? and v =  ? and e < ? limit ?", new String[]{(String) qv.get("q"), (String) qv.get("v"), "" + before + "", "" + limit + ""});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    pageEventes.add(readEvent(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            IasLog.error(e);
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    IasLog.error(e);
                }
            }
        }
        return pageEventes;
    }


    //删除最早的 limit 条数据
    public void clearOutTimeData(int limit) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The subquery picks the limit smallest _id values, which with autoincrement are the
            // earliest inserted rows; for example, limit 3 removes the three oldest rows.
            db.delete(getTableName(), "_id in (select _id from p order by _id ASC limit ?)", new String[]{String.valueOf(limit)});
            IasLog.debug("--- pageEventDao clearOutTimeData count ---" + limit);
        } catch (Throwable e) {
            IasLog.error(e);
        }
    }

    /**
     * Deletes each event by its stored id inside one transaction so the batch commits together.
     * deleteRow catches its own errors, so a failing row is only logged and the others still
     * commit.
     */
    public void deleteEvents(List<PageEvent> pageEventList) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (PageEvent event : pageEventList) {
                deleteRow(event.getId());
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            IasLog.error(e);
        } finally {
            if (db != null) {
                // Commits only if setTransactionSuccessful was reached; an exception thrown inside
                // the loop rolls back the whole batch.
                db.endTransaction();
            }
        }
    }

    /**
     * Double-checked creation so that concurrent first calls end up sharing one object.
     */
    public static PageEventDao getInstance() {
        if (instance == null) {
            synchronized (PageEventDao.class) {
                if (instance == null) {
                    instance = new PageEventDao();
                }
            }
        }
        return instance;
    }

    private PageEvent readEvent(Cursor cursor) {
        PageEvent pageEvent = new PageEvent();

        // Column 0 is _id, the value deleteRow later matches against rowid.
        long rowId = cursor.getLong(0);
        long enterTime = cursor.getLong(cursor.getColumnIndexOrThrow("e"));

        long exitTime = cursor.getLong(cursor.getColumnIndexOrThrow("k"));
        String isExit = cursor.getString(cursor.getColumnIndexOrThrow("p"));
        byte[] pageNameByte = cursor.getBlob(cursor.getColumnIndexOrThrow("i"));
        byte[] fromByte = cursor.getBlob(cursor.getColumnIndexOrThrow("j"));
        // Columns t, w, q and v may be NULL; for each of them the matching setter is then skipped
        // and the PageEvent keeps its own default.
        byte[] titleNameByte = cursor.getBlob(cursor.getColumnIndex("t"));
        byte[] webTitleNameByte = cursor.getBlob(cursor.getColumnIndex("w"));
        String qudao = cursor.getString(cursor.getColumnIndex("q"));
        String version = cursor.getString(cursor.getColumnIndex("v"));
        String webTitle = "";
        String title = "";
        if (titleNameByte != null) {
            title = decode(titleNameByte);
            pageEvent.setTitle(title);
        }
        if (webTitleNameByte != null) {
            webTitle = decode(webTitleNameByte);
            pageEvent.setWebviewTitle(webTitle);
        }
        // saveEvent writes the text "null" when there is no webview title, so that marker is
        // turned back into an empty title here.
        if (webTitleNameByte != null) {
            if (decode(webTitleNameByte).equals("null")) {
                pageEvent.setWebviewTitle("");
            }
        }
        String pageFrom = "";
        if (fromByte != null) {
            pageFrom = decode(fromByte);
        }

        String pageName = "";
        if (pageNameByte != null) {
            pageName = decode(pageNameByte);
            pageEvent.setPageName(pageName);
        }

        pageEvent.setId(rowId);
        pageEvent.setEnterTime(enterTime);
        pageEvent.setExitTime(exitTime);
        pageEvent.setFrom(pageFrom);
        pageEvent.setExit(isExit);

        String channel = "";
        String softwareVersion = "";
        if (qudao != null) {
            channel = qudao;
            pageEvent.setChannel(channel);
        }

        if (version != null) {
            softwareVersion = version;
            pageEvent.setVersion(softwareVersion);
        }

        IasLog.info("read page event from db," + "rowId :" + rowId + "," + "from :" + pageFrom + "," + "pageName : " + pageName
                + "," + "title : " + title + "," + "web" + "view title : " + webTitle + "," + "entertime : " + enterTime + "," + "exittime : " + exitTime, ",isExit :" + isExit + ",qudao : " + channel + ",version : " + softwareVersion);
        return pageEvent;
    }

    //清理某个时间点之前的数据
    public void deleteBefore(long before) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes every row whose enter time is below the cutoff, with the cutoff bound as a
            // string.
            db.delete(getTableName(), "e < ?", new String[]{"" + before + ""});
        } catch (Throwable e) {
            IasLog.error(e);
        }
    }

    public boolean saveEvent(PageEvent pageEvent) {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            // The enter time is stored as its decimal string, while text fields go through encode
            // before insert.
            String enterTime = String.valueOf(pageEvent.getEnterTime());
            values.put("e", enterTime);
            String pageName = pageEvent.getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                values.put("i", encode(pageName.getBytes()));
                IasLog.debug("page... pageName insert: " + pageName);
            }
            if (!TextUtils.isEmpty(pageEvent.getFrom())) {
                values.put("j", encode(pageEvent.getFrom().getBytes()));
                IasLog.debug("page... from insert: " + pageEvent.getFrom());
            } else {
                // An empty source is stored as the encoded word "null", the same marker used for
                // an empty webview title below, so j and w are never NULL for rows written here.
                values.put("j", encode("null".getBytes()));
            }

            values.put("k", pageEvent.getExitTime());

            String title = pageEvent.getTitle();
            if (!TextUtils.isEmpty(title)) {
                values.put("t", encode(title.getBytes()));
            }
            String webTitle = pageEvent.getWebviewTitle();
            if (!TextUtils.isEmpty(webTitle)) {
                values.put("w", encode(webTitle.getBytes()));
                IasLog.debug("page... webview insert: " + webTitle);
            } else {
                values.put("w", encode("null".getBytes()));
            }

            values.put("p", pageEvent.getExit());

            // Channel and version come from AppConfig at save time, not from the event; they are
            // left NULL when empty.
            if (!TextUtils.isEmpty(AppConfig.channel)) {
                values.put("q", AppConfig.channel);
            }
            if (!TextUtils.isEmpty(AppConfig.appVersion)) {
                values.put("v", AppConfig.appVersion);
            }
            IasLog.debug("page... 上条记录界面的时间间隔为: " + (pageEvent.getExitTime() - pageEvent.getEnterTime()) + " 毫秒，" + "isExit 字段为: " + pageEvent.getExit());
            long rowId = -1;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            rowId = db.insert("p", null, values);
            // insert returns -1 on failure. After a successful insert the table is capped at 2000
            // rows: with 2003 rows, clearOutTimeData(3) drops the three oldest. The method then
            // returns true whether or not the trim worked, since clearOutTimeData swallows its
            // errors.
            if (rowId > 0) {
                int pageCount = PageEventDao.getInstance().countAll();
                if (pageCount > 2000) {
                    PageEventDao.getInstance().clearOutTimeData(pageCount-2000);
                    return true;
                }
            }
            return rowId > 0;
        } catch (Throwable e) {
            IasLog.error(e);
        }
        // Reached only after an exception was caught, so it returns false.
        return result;
    }

    private void deleteRow(long pageEventId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // For an integer primary key, rowid is the same value as _id.
            db.delete(getTableName(), "rowid=?", new String[]{"" + pageEventId + ""});
        } catch (Throwable e) {
            IasLog.error(e);
        }
    }

    public HashMap getLastGroupKeys() {

        HashMap groupCount = new HashMap();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Reads the distinct channel/version pairs and keeps the one the cursor returns last;
            // an empty table or a failed query gives an empty map.
            cursor = db.rawQuery("SELECT q,v FROM " + getTableName() + " GROUP BY q,v", new String[]{});
            if (cursor != null && cursor.moveToLast()) {
                groupCount.put("q", cursor.getString(0));
                groupCount.put("v", cursor.getString(1));
            }
        } catch (Throwable e) {
            IasLog.error(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    IasLog.error(e);
                }
            }
        }
        return groupCount;
    }

    public int countAll() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + getTableName() + " where 1=1", new String[]{});
            // The COUNT query returns a single row, so moveToLast lands on it.
            if (cursor != null && cursor.moveToLast()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            IasLog.error(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    IasLog.error(e);
                }
            }
        }
        return count;
    }

}
