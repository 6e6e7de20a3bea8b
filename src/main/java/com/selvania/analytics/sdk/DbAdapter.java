package com.selvania.analytics.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvania.analytics.sdk.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite queue of events waiting for upload. Each row holds one event's JSON, the kind of event
 * (0 track, 1 performance) and when it was stored.
 */
class DbAdapter {
    /**
     * insertEvent answers this when the queue is full, so the caller sends at once.
     */
    static final int DB_FULL = -2;
    private static final int MAX_ROWS = 10000;
    private static final String KEY_DATA = "data";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CREATED_AT = "created_at";

    enum Table {
        EVENTS("events");

        private final String name;

        Table(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final DatabaseHelper helper;

    DbAdapter(Context context, String path) {
        helper = new DatabaseHelper(context, path);
    }

    /**
     * Stores the event and answers how many events of this kind wait, -1 on error, or DB_FULL.
     */
    public int insertEvent(JSONObject data, Table table, int type) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_DATA, data.toString());
            values.put(KEY_TYPE, type);
            values.put(KEY_CREATED_AT, System.currentTimeMillis());
            db.insert(table.getName(), null, values);
            int count = count(db, table, type);
            return count >= MAX_ROWS ? DB_FULL : count;
        } catch (RuntimeException e) {
            L.error(e.toString());
            return -1;
        }
    }

    /**
     * The oldest events of this kind, up to limit: {id of the last one, JSON array of them}, or
     * null when none wait.
     */
    public String[] queryEvents(Table table, int limit, int type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(table.getName(), new String[]{"_id", KEY_DATA}, KEY_TYPE + " = ?",
                    new String[]{String.valueOf(type)}, null, null, "_id ASC",
                    String.valueOf(limit));
            JSONArray array = new JSONArray();
            String lastId = null;
            while (cursor.moveToNext()) {
                lastId = cursor.getString(0);
                try {
                    array.put(new JSONObject(cursor.getString(1)));
                } catch (JSONException e) {
                    L.error(e.toString());
                }
            }
            if (lastId == null || array.length() == 0) {
                return null;
            }
            return new String[]{lastId, array.toString()};
        } catch (RuntimeException e) {
            L.error(e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the events of this kind up to lastId and answers how many are left, -1 on error.
     */
    public int deleteEvents(String lastId, Table table, int type) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(table.getName(), "_id <= ? AND " + KEY_TYPE + " = ?",
                    new String[]{lastId, String.valueOf(type)});
            return count(db, table, type);
        } catch (RuntimeException e) {
            L.error(e.toString());
            return -1;
        }
    }

    private int count(SQLiteDatabase db, Table table, int type) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table.getName() + " WHERE " + KEY_TYPE + " = ?",
                new String[]{String.valueOf(type)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Table.EVENTS.getName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_DATA + " TEXT NOT NULL, " + KEY_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                    + KEY_CREATED_AT + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
