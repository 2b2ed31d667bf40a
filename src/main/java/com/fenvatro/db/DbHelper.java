/*
 * Opens the local SQLite database holding the cart. It creates the cart table on first use and
 * rebuilds it from scratch when the schema version rises.
 */
package com.fenvatro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 类:数据库创建与升级
 * 
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "fenvatro_mall.db";
	/**
	 * Raising this value makes onUpgrade run on the next open, which drops the cart and loses
	 * every stored row. A lower value than the one on the device makes the default onDowngrade
	 * throw.
	 */
	private static final int DB_VERSION = 1;

	public DbHelper(Context context) {
		// A null factory means standard cursors are used.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 购物车表：列顺序即DbManager按位置读取的顺序。同一商品同一规格只占一行，
	 * DbManager的INSERT OR REPLACE依靠UNIQUE(id, sku_id)覆盖旧行；
	 * 无规格时sku_id为空串(传入null时REPLACE也会换成默认的空串)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS cart (id TEXT NOT NULL, title TEXT,"
				+ " price REAL, img TEXT, sku_id TEXT NOT NULL DEFAULT '',"
				+ " sku_name TEXT, num INTEGER, isScope TEXT,"
				+ " UNIQUE(id, sku_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated: the table is dropped, then recreated empty by the same code as a
		// new install.
		db.execSQL("DROP TABLE IF EXISTS cart");
		onCreate(db);
	}
}
