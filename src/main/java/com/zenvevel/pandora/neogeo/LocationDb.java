/*
 * Stores one journey's location fixes in its own table of an encrypted SQLCipher database and
 * reads them back as JSON. open runs the constructor, which opens the shared database file and
 * creates the table for the given id; savePosition then appends or overwrites rows, exportPoints
 * reads every row in time order into a LocatePoints and closes the database, and deleteRecordsUpTo
 * removes rows up to a row id through a scheduler and closes it too. lastPosition and lastRowId
 * are kept in memory only and tie each save to the row written before it.
 */
package com.zenvevel.pandora.neogeo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.RxSchedulers;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

import so.ofo.labofo.utils.common.AuthJni;

public class LocationDb {
    /**
     * Entry.TABLE_PREFIX followed by the id given to open; stays null if the constructor fails
     * before it is set.
     */
    private String tableName;
    /**
     * Row id of the last insert: -1 until an insert succeeds, and -1 again when insert reports
     * failure; savePosition's update targets this row.
     */
    private long lastRowId = -1L;
    private static final long TIMEOUT_MS = 10_000L;
    /**
     * Last position written, used only for the 5 m check in savePosition; it starts null, so the
     * first save after open is always an insert.
     */
    private CommonPosition lastPosition;

    private static final String DB_BASE_NAME = "Journey_v7";

    /**
     * Null when opening failed; every public method checks for null and then does nothing.
     */
    private SQLiteDatabase database;

    private LocationDb() {

    }

    private LocationDb(String id) {
        // Any failure here, including loading the native libraries or using the key, is only
        // logged, leaving database null or the table absent; callers can check isOpen.
        try {
            SQLiteDatabase.loadLibs(PandoraModule.getContext());
            // The key comes from AuthJni, so it must be the same on every run or SQLCipher cannot
            // read the existing file.
            database = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(), new AuthJni().getAuthKey(PandoraModule
                    .getContext()), null);

            tableName = Entry.TABLE_PREFIX + id;

            if (database != null) {
                // IF NOT EXISTS keeps rows from earlier opens of the same id; the column names
                // written out here must match those in Entry.
                final String sql = "CREATE TABLE IF NOT EXISTS " + "\"" + tableName + "\"" + " " +
                        "(_id INTEGER PRIMARY KEY AUTOINCRE" +
                        "MENT, latitude REAL, longitude REAL, altitude REAL, velocity REAL, accuracy REAL, bearing REAL, provider INTEGER, time INTEGER)";
                database.execSQL(sql);
            }
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    public static LocationDb open(String postId) {
        return new LocationDb(postId);
    }

    /**
     * All ids share one file, Journey_v7.db in the app's private files directory, each with its
     * own table; the directory and an empty file are created if missing, and a failure to create
     * the file is only printed, with the File returned regardless.
     */
    private File getDatabaseFile() {
        String directory = PandoraModule.getContext().getFilesDir().getAbsolutePath() + "/";
        String path = directory + "/" + DB_BASE_NAME + ".db";
        File dir = new File(directory);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }


    public boolean isOpen() {
        return database == null ? false : database.isOpen();
    }

    public void savePosition(@NonNull CommonPosition position) {
        try {
            if (database != null) {
                // Example: the previous fix had accuracy 20 and the new one lies 3 m away;
                // accuracy 10 overwrites the previous row in place, accuracy 20 or 30 is dropped,
                // and a fix 6 m away becomes a new row. A smaller accuracy value counts as better.
                boolean shouldUpdate = false;
                if (lastPosition != null && MapUtils.distanceBetween(position, lastPosition) < 5) { // 与上一条记录距离小于5米
                    // 精度优于上一条记录时覆盖上一条记录，否则该条记录作废
                    if (position.getAccuracy() < lastPosition.getAccuracy()) {
                        shouldUpdate = true;
                    } else {
                        return;
                    }
                }

                ContentValues values = new ContentValues();
                values.put(Entry.COLUMN_LATITUDE, position.getLatitude());
                values.put(Entry.COLUMN_LONGITUDE, position.getLongitude());
                values.put(Entry.COLUMN_ALTITUDE, position.getAltitude());
                values.put(Entry.COLUMN_TIME, position.getTime());
                values.put(Entry.COLUMN_VELOCITY, position.getSpeed());
                values.put(Entry.COLUMN_ACCURACY, position.getAccuracy());
                values.put(Entry.COLUMN_BEARING, position.getBearing());
                values.put(Entry.COLUMN_PROVIDER, position.getLocationType());

                // The update leaves lastRowId unchanged, so a run of ever better fixes at one spot
                // keeps overwriting the same row; an update touching other than exactly one row is
                // reported but not retried.
                if (shouldUpdate) {
                    String args[] = {String.valueOf(lastRowId)};
                    int result = database.update(tableName, values, Entry._ID + " = ?",
                            args);

                    if (result != 1) {
                        NonFatalException.report(new IllegalStateException("No record to update."));
                    }
                } else {
                    lastRowId = database.insert(tableName, null, values);
                }
                // After a failed insert lastRowId is -1 and lastPosition keeps the older point, so
                // the next fix is compared with the last one actually stored.
                if (lastRowId != -1) {
                    lastPosition = position;
                }
            }
        } catch (Exception e) {
            LogUtil.error(e, "occur error when save journey position!");
        }
    }

    public void close() {
        try {
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            LogUtil.error(e, "occur error when close journey path db!");
        }
    }

    @Nullable
    public LocatePoints exportPoints() {
        Cursor cursor = null;
        LocatePoints locatePoints = null;

        try {
            if (database != null) {
                final String[]
                        projection = {
                                Entry._ID, Entry.COLUMN_LATITUDE, Entry.COLUMN_LONGITUDE, Entry.COLUMN_ALTITUDE,
                                Entry.COLUMN_VELOCITY, Entry.COLUMN_ACCURACY, Entry.COLUMN_TIME,
                                Entry.COLUMN_BEARING, Entry.COLUMN_PROVIDER
                        };
                final String selection = null;
                final String[] selectionArgs = null;
                // Rows are sorted by time, not by _id, which is why the loop tracks the largest id
                // on its own.
                final String sortOrder = Entry.COLUMN_TIME + " ASC";

                cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);


                int latIdx = cursor.getColumnIndex(Entry.COLUMN_LATITUDE);
                int lngIdx = cursor.getColumnIndex(Entry.COLUMN_LONGITUDE);
                int altIdx = cursor.getColumnIndex(Entry.COLUMN_ALTITUDE);
                int velIdx = cursor.getColumnIndex(Entry.COLUMN_VELOCITY);
                int accIdx = cursor.getColumnIndex(Entry.COLUMN_ACCURACY);
                int timIdx = cursor.getColumnIndex(Entry.COLUMN_TIME);
                int bearIdx = cursor.getColumnIndex(Entry.COLUMN_BEARING);
                int typeIdx = cursor.getColumnIndex(Entry.COLUMN_PROVIDER);
                int idIdx = cursor.getColumnIndex(Entry._ID);

                JSONArray itemsJson = new JSONArray();
                // Highest _id seen; for rows with ids 3, 7 and 5 in time order it ends as 7 and
                // becomes LocatePoints.lastId.
                int _id = -1;

                while (cursor.moveToNext()) {
                    JSONArray itemJson = new JSONArray();
                    // Coordinates are read back as double to keep their full precision, the other
                    // REAL columns as float.
                    double itemLat = cursor.getDouble(latIdx);
                    double itemLng = cursor.getDouble(lngIdx);
                    float itemAlt = cursor.getFloat(altIdx);
                    long itemTime = cursor.getLong(timIdx);
                    float itemVel = cursor.getFloat(velIdx);
                    float itemAcc = cursor.getFloat(accIdx);
                    float itemBear = cursor.getFloat(bearIdx);
                    int itemType = cursor.getInt(typeIdx);

                    // Each row becomes an eight-value array in the order latitude, longitude,
                    // altitude, time, velocity, accuracy, bearing, provider; readers go by
                    // position, so this order must stay fixed.
                    itemJson.put(itemLat);
                    itemJson.put(itemLng);
                    itemJson.put(itemAlt);
                    itemJson.put(itemTime);
                    itemJson.put(itemVel);
                    itemJson.put(itemAcc);
                    itemJson.put(itemBear);
                    itemJson.put(itemType);
                    itemsJson.put(itemJson);
                    int itemId = cursor.getInt(idIdx);
                    _id = itemId > _id ? itemId : _id;
                }

                // An empty table gives null rather than an empty LocatePoints, as does any error.
                if (itemsJson.length() > 0) {
                    locatePoints = new LocatePoints(_id, itemsJson);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e, "export journey path error");
        } finally {
            // The database is closed here as well as the cursor, so after an export isOpen returns
            // false.
            if (cursor != null) {
                cursor.close();
            }
            close();
        }

        return locatePoints;
    }

    /**
     * Deletes rows of table Entry.TABLE_PREFIX + postId whose _id is at most rowId, e.g. rowId 7
     * removes rows 1 to 7 and keeps 8 onward; postId names the table directly and need not be this
     * instance's id. The work runs through RxSchedulers.post and ends by closing the database;
     * only SQLException is caught.
     */
    public void deleteRecordsUpTo(final String postId, final int rowId) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (database != null) {
                        String sql = "DELETE FROM " + Entry.TABLE_PREFIX +
                                postId + " WHERE _id<=" +
                                rowId;
                        database.execSQL(sql);
                        database.close();
                    }
                } catch (SQLException e) {
                    LogUtil.error(e.toString());
                }
            }
        });
    }

    /**
     * Names shared by the content values and the queries; BaseColumns supplies _ID, which is
     * "_id". The CREATE TABLE text spells these names out itself, so a rename must change both.
     */
    private static abstract class Entry implements BaseColumns {
        public static final String TABLE_PREFIX = "journey_path_";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_ALTITUDE = "altitude";
        public static final String COLUMN_VELOCITY = "velocity";
        public static final String COLUMN_ACCURACY = "accuracy";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_BEARING = "bearing";
        public static final String COLUMN_PROVIDER = "provider";
    }
}
