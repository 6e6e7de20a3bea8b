/*
 * Stores tracked events in table e and reads them back in batches filtered by channel and version.
 * insertEvent passes the text fields through the inherited encode and then trims the oldest rows
 * by _id with deleteOldest once countEvents reaches 2000. After a successful insert it also starts
 * UploadManager's upload when a network is available. getLatestChannelVersion picks one channel
 * and version pair, and queryEvents loads up to AppConfig.queryLimit rows matching a pair,
 * applying decode. deleteByIds removes rows by their _id values. Every method that touches the
 * database catches its own exceptions and logs them through IasLog instead of throwing.
 */
package com.getui.gs.ias.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.core.UploadManager;
import com.getui.gs.ias.entities.Event;
import com.getui.gs.ias.util.IasLog;
import com.getui.gs.ias.util.NetworkUtils2;
import com.getui.gs.ias.util.PropertiesUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

@NBSInstrumented
public class EventTable extends BaseDao {

	private static final String TABLE_NAME = "e";
	/**
	 * queryEvents reads columns by position, so the column order here must stay in step with the
	 * indexes 0 to 9 used there; insertEvent never fills c or ex.
	 */
	private static final String SQL_CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ "("
			+ "_id integer primary key autoincrement"
			+ ", i text" // event id
			+ ", b text" // begin time
			+ ", e text" // end time
			+ ", y integer" // type
			+ ", p text" // properties
			+ ", d text" // data
			+ ",c text"
			+ ", q text" // qudao
			+ ", v text" // version
			+ ",ex text" // ex 备用
			+ ")";

	private static EventTable instance;

	private EventTable() {

	}

	/**
	 * Get unique instance.
	 */
	public synchronized static EventTable getInstance() {

		if (null == instance) {
			instance = new EventTable();
		}

		return instance;
	}

	/**
	 * insert a new event.
	 * 
	 * @param newEvent
	 *            Event info entity.
	 * @return true if the row was inserted.
	 */
	public boolean insertEvent(Event newEvent) {

		boolean insertResult = false;

		try {
			// When collection is disabled, nothing is written and false is returned.
			if (AppConfig.eventCollectEnabled) {
				String eventId = newEvent.getEventId();
				long begin = newEvent.getBeginTime();
				long end = newEvent.getEndTime();
				int type = newEvent.getType();
				Properties properties = newEvent.getProperties();
				String eventData = newEvent.getData();

				ContentValues cv = new ContentValues();

				if(properties != null){
					IasLog.info("propertis : "+ PropertiesUtils.toJsonString(properties));
				}

				// Each field is put only when it holds a value: non-empty text, a positive time,
				// or a type other than -1. Omitted columns stay NULL, and an event with type -1
				// leaves y NULL, so countEvents does not count it.
				if (!TextUtils.isEmpty(eventId)) {
					cv.put("i", encode(eventId.getBytes()));
				}
				if (begin > 0) {
					cv.put("b", begin);
				}
				if (end > 0) {
					cv.put("e", end);
				}
				if (type != -1) {
					cv.put("y", type);
				}
				if (properties != null && properties.size() > 0) {
					String sp = PropertiesUtils.toJsonString(properties);
					cv.put("p", encode(sp.getBytes()));
				}
				if (!TextUtils.isEmpty(eventData)) {
					cv.put("d", encode(eventData.getBytes()));
				}
				if (!TextUtils.isEmpty(AppConfig.channelId)) {
					cv.put("q", AppConfig.channelId);
				}
				if (!TextUtils.isEmpty(AppConfig.versionName)) {
					cv.put("v", AppConfig.versionName);
				}

				IasLog.info("save channelId: "+ AppConfig.channelId+" and versionName: "+ AppConfig.versionName);

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				long result;
				if (db instanceof SQLiteDatabase) {
					result = NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_NAME, null, cv);
				} else {
					result = db.insert(TABLE_NAME, null, cv);
				}
				// Trimming and upload run only after a successful insert, since
				// SQLiteDatabase.insert returns -1 on failure.
				if(result > 0) {
					int eventCount = countEvents();
					// With 2005 counted rows, deleteOldest(5) removes the five rows with the
					// lowest _id. At exactly 2000 it is called with 0, which deletes nothing.
					if(eventCount >= 2000) {
						getInstance().deleteOldest(eventCount - 2000);
					}

					// Upload is started after each successful insert while a network is available.
					if (NetworkUtils2.isNetworkAvailable(AppConfig.context)) {
						// 网络连接情况下,立即发送事件
						UploadManager.getInstance().upload();
					}
				}
				insertResult = result > 0;
			}
		} catch (Exception e) {
			IasLog.error(e);
		}

		return insertResult;
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	@Override
	String getCreateSql() {
		return SQL_CREATE_TABLE;
	}

	/**
	 * Query track record list.
	 * 
	 * @param params
	 *            channel id ("q") and version ("v") to match.
	 * @return list contents.
	 */
	public List queryEvents(HashMap params) {
		List eventList = null;

		Cursor cursor = null;
		try {
			eventList = new ArrayList(); // 新建list，保存事件

			// 获取渠道id和版本号
			String q = (String) params.get("q");
			String v = (String) params.get("v");

			// 事件查询语句
			String query = "select *from " + TABLE_NAME + " where q = ? and v =  ? limit ?";
			// 事件查询参数
			String[] values = new String[]{q, v, String.valueOf(AppConfig.queryLimit)};
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, query, values);
			} else {
				cursor = db.rawQuery(query, values);
			}
			// 判断查询对象是否为空
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Event event = new Event();

					// 将查询到的事件放到 list
					int id = cursor.getInt(0);
					byte[] i = cursor.getBlob(1);
					long b = cursor.getLong(2);
					long e = cursor.getLong(3);
					int y = cursor.getInt(4);
					byte[] p = cursor.getBlob(5);
					byte[] d = cursor.getBlob(6);
					byte[] c = cursor.getBlob(7);
					String qq = cursor.getString(8);
					String vv = cursor.getString(9);

					if (id != -1) {
						event.setId(id);
					}
					if (i != null) {
						event.setEventId(decode(i));
					}
					if (b > 0) {
						event.setBeginTime(b);
					}
					if (e > 0) {
						event.setEndTime(e);
					}
					if (y != -1) {
						event.setType(y);
					}
					if (p != null) {
						event.setPropertiesStr(decode(p));
					}
					if (d != null) {
						event.setData(decode(d));
					}
					if (qq != null) {
						event.setQudao(qq);
					}
					if (vv != null) {
						event.setVersion(vv);
					}

					eventList.add(event);
				}
			}
		} catch (Exception ex) {
			IasLog.error(ex);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable e) {
					IasLog.error(e);
				}
			}
		}

		return eventList;
	}

	/**
	 * 查询事件的渠道id和对应版本（取分组结果中的最后一组）
	 */
	public HashMap getLatestChannelVersion() {
		HashMap channel_version = new HashMap();
		Cursor cursor = null;
		try {
			String query = "SELECT q,v FROM " + getTableName() + " GROUP BY q,v";
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String[] values = new String[]{};
			if (db instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, query, values);
			} else {
				cursor = db.rawQuery(query, values);
			}
			if (cursor != null && cursor.moveToLast()) {
				channel_version.put("q", cursor.getString(0));
				channel_version.put("v", cursor.getString(1));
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
		return channel_version;
	}

	/**
	 * 按id删除事件
	 *
	 * @param ids 事件id列表
	 * @return 总是返回true
	 */
	public boolean deleteByIds(List ids) {
		try {
			StringBuilder sb = new StringBuilder();
			for (Iterator ite = ids.iterator(); ite.hasNext(); ) {
				Integer id = (Integer) ite.next();
				sb.append(id).append(",");
			}

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String table = getTableName();
			String whereClause = "_id IN (" + sb.toString().substring(0, sb.toString().length() - 1) + ")";
			String[] whereArgs = {};
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, table, whereClause, whereArgs);
			} else {
				db.delete(table, whereClause, whereArgs);
			}
		}catch (Exception  e){
			IasLog.error(e);
		}
		return true;
	}

	/**
	 * 删除最旧的若干事件
	 *
	 * @param number 要删除的事件数
	 */
	public void deleteOldest(int number) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String table = getTableName();
			// Rows are aged by _id in ascending order, so the earliest inserts are removed first;
			// a limit of 0 matches nothing.
			String whereClause = "_id in (select _id from " + TABLE_NAME + " order by _id ASC limit ?)";
			String[] whereArgs = {String.valueOf(number)};
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, table, whereClause, whereArgs);
			} else {
				db.delete(table, whereClause, whereArgs);
			}
			IasLog.info("--- count count count ---");
		} catch (Throwable e) {
			IasLog.error(e);
		}
	}

	/**
	 * 查询本地事件数
	 */
	public int countEvents() {
		Cursor cursor = null;
		int result = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Rows whose y is NULL fail the comparison, so events stored without a type are left
			// out of the count that drives trimming.
			String query = "SELECT COUNT(*) FROM " + getTableName() + " where y < ?";
			String[] values = new String[]{String.valueOf(Integer.MAX_VALUE)};
			if (db instanceof SQLiteDatabase) {
				cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, query, values);
			} else {
				cursor = db.rawQuery(query, values);
			}
			// result stays 0 when the cursor is empty or the query throws.
			if (cursor != null && cursor.moveToLast()) {
				result = cursor.getInt(0);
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

		return result;
	}

}
