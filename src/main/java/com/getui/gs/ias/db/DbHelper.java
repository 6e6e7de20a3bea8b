/*
 * Opens the SQLite file ias.db through one shared helper and creates the meta, page-event, event
 * and page tables inside one transaction. Any version change, up or down, drops the page-event,
 * page and event tables and rebuilds them through onCreate, so the rows stored in those tables are
 * lost.
 */
package com.getui.gs.ias.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.db.table.EventTable;
import com.getui.gs.ias.db.table.MetaTable;
import com.getui.gs.ias.db.table.PageEventDao;
import com.getui.gs.ias.db.table.PageTable;
import com.getui.gs.ias.util.IasLog;

/**
 * Database helper.
 * 
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising or lowering this number makes SQLiteOpenHelper call onUpgrade or onDowngrade on an
	 * existing file, which discards the dropped tables' rows.
	 */
	private static final int DB_VERSION = 5; // 版本信息.
	private static final String DB_NAME = "ias.db"; // Db name.

	private static DbHelper instance;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Get the shared instance.
	 */
	public static DbHelper getInstance() {

		if (null == instance) {
			synchronized (DbHelper.class) {
				if (null == instance) {
					// The helper is built lazily from AppConfig.context, so that context must be
					// set before the first call.
					instance = new DbHelper(AppConfig.context);
				}
			}
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			// If any create throws, setTransactionSuccessful is skipped and endTransaction rolls
			// back every table made so far; the failure is only logged, not rethrown.
			db.beginTransaction();
			MetaTable.getInstance().createTable(db);
			PageEventDao.getInstance().createTable(db);
			EventTable.getInstance().createTable(db);
			PageTable.getInstance().createTable(db);

			IasLog.info("DBHelper create tables success!");

			db.setTransactionSuccessful();
		} catch (Throwable t) {			
			IasLog.info("DBHelper create tables failed!");
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade ignores both version numbers, so swapping them still gives the same
		// drop-and-recreate.
		onUpgrade(db, newVersion, oldVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		IasLog.info("DBHelper drop all tables!");

		// Each drop has its own try, so one failing table does not stop the others from being
		// dropped before onCreate runs.
		try {
			PageEventDao.getInstance().dropTable(db);
		} catch (Throwable e) {
			IasLog.error(e);
		}
		try {
			PageTable.getInstance().dropTable(db);
		} catch (Exception e) {
			IasLog.error(e);
		}
		try {
			EventTable.getInstance().dropTable(db);
		} catch (Exception e) {
			IasLog.error(e);
		}

		// 重新创建全部的表
		onCreate(db);
	}

}
