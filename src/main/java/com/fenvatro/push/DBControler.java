/*
 * Stores push device records in a SQLite database of its own, push.db, in a table named device
 * keyed by appid. The constructor opens the database for writing at once through PushHelper.
 * InsertDevice adds or replaces a record, GetDevices reads every record back as DeviceBean
 * objects, and close releases the helper once the caller is done.
 */
package com.fenvatro.push;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 类:推送设备数据库(独立的 push.db，表 device)
 */
public class DBControler {
	private static final String DB_NAME = "push.db";
	private static final int DB_VERSION = 1;

	private PushHelper helper;
	private SQLiteDatabase db;

	public DBControler(Context context) {
		// The application context keeps the helper from holding on to a short-lived activity.
		helper = new PushHelper(context.getApplicationContext());
		db = helper.getWritableDatabase();
	}

	/**
	 * 写入设备记录，同一应用编号只保留一条
	 */
	public void InsertDevice(DeviceBean bean) {
		// appid is the primary key, so INSERT OR REPLACE overwrites the whole row when a record
		// with the same app id is written again.
		db.execSQL("INSERT OR REPLACE INTO device"
				+ " (appid, icon, title, classname, method) VALUES (?, ?, ?, ?, ?)",
				new Object[] { bean.getAppId(), bean.getIconResId(),
						bean.getTitle(), bean.getClassName(), bean.getMethod() });
	}

	/**
	 * 读取全部设备记录
	 */
	public ArrayList<DeviceBean> GetDevices() {
		ArrayList<DeviceBean> list = new ArrayList<DeviceBean>();
		Cursor cursor = db.rawQuery(
				"SELECT appid, icon, title, classname, method FROM device", null);
		try {
			while (cursor.moveToNext()) {
				// The column indexes follow the order of the SELECT list.
				list.add(new DeviceBean(cursor.getString(0), cursor.getInt(1),
						cursor.getString(2), cursor.getString(3), cursor
								.getString(4)));
			}
		} finally {
			// finally closes the cursor even when reading a row throws.
			cursor.close();
		}
		return list;
	}

	public void close() {
		helper.close();
	}

	private static class PushHelper extends SQLiteOpenHelper {

		private PushHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS device (appid TEXT PRIMARY KEY,"
					+ " icon INTEGER, title TEXT, classname TEXT, method TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table, so every stored device record is lost and the table is
			// recreated empty.
			db.execSQL("DROP TABLE IF EXISTS device");
			onCreate(db);
		}
	}
}
