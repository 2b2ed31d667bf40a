/*
 * Reads and writes the cart table in the app's shared SQLite database, turning rows into CartBean
 * objects and back. Each method locks on the database object returned by MyApp, so these calls run
 * one at a time against each other. A single cart line is found by product ID and spec ID
 * together, and points-exchange items are told apart by their isScope value.
 */
package com.fenvatro.db;

import android.database.Cursor;

import com.fenvatro.bean.CartBean;
import com.fenvatro.configs.MyApp;

import java.util.ArrayList;

/**
 * 
 * 类:数据库管理
 * 
 */
public class DbManager {
	/**
	 * 查询全部商品
	 */
	public static ArrayList<CartBean> GetProducts() {
		synchronized (MyApp.getInstance().getDb()) {
			ArrayList<CartBean> list = new ArrayList<CartBean>();
			Cursor cursor = MyApp.getInstance().getDb()
					.rawQuery("SELECT * FROM cart", null);
			// The values at positions 0 to 7 go straight into the CartBean constructor in that
			// order, so adding or reordering table columns shifts every field read here.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				list.add(new CartBean(cursor.getString(0), cursor.getString(1),
						cursor.getDouble(2), cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getInt(6), cursor
								.getString(7) ));
			}
			cursor.close();
			// An empty table gives an empty list, not null.
			return list;
		}
	}

	/**
	 * 
	 * 向购物车表里添加商品
	 * 
	 * @param sid
	 *            商品ID
	 * @param stitle
	 *            商品标题
	 * @param sprice
	 *            商品单价
	 * @param simg
	 *            商品图片url
	 * @param ssku_id
	 *            规格ID
	 * @param ssku_name
	 *            规格名称
	 * @param snum
	 *            数量
	 * @param isScope
	 *            是否为积分兑换商品
	 */
	public static void InsertProduct(String sid, String stitle, double sprice,
			String simg, String ssku_id, String ssku_name, int snum,
			String isScope) {
		synchronized (MyApp.getInstance().getDb()) {
			// INSERT OR REPLACE makes an insert that conflicts with an existing key overwrite that
			// row rather than add a duplicate or fail, so the quantity is stored as given, not
			// added to the old one.
			MyApp.getInstance()
					.getDb()
					.execSQL(
							"INSERT OR REPLACE INTO cart"
									+ " (id, title, price, img, sku_id, sku_name, num,isScope) VALUES"
									+ "(?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { sid, stitle, sprice, simg, ssku_id,
									ssku_name, snum, isScope });
		}
	}

	/**
	 * 
	 * 实体向购物车表里添加商品
	 * 
	 */
	public static void InsertProduct(CartBean cartBean) {
		InsertProduct(cartBean.getId(), cartBean.getTitle(), cartBean.getPrice(),
				cartBean.getImg(), cartBean.getSku_id(), cartBean.getSku_name(),
				cartBean.getNum(), cartBean
						.getIsScope());
	}

	/**
	 * 删除一个商品
	 * 
	 * @param sid
	 *            商品ID
	 * @param ssku_id
	 *            规格ID
	 */
	public static void DeleteProduct(String sid, String ssku_id) {
		// Only the row matching both IDs goes, so other specs of the same product stay in the
		// cart.
		synchronized (MyApp.getInstance().getDb()) {
			MyApp.getInstance()
					.getDb()
					.execSQL("DELETE FROM cart WHERE id=? AND sku_id=?",
							new String[] { sid, ssku_id });
		}
	}

	/**
	 * 
	 * 删除积分兑换商品
	 * 
	 * @param isScope
	 *            是否为积分商品
	 */
	public static void DeleteProductByjf(String isScope) {
		// Removes every row whose isScope equals the given string exactly, whatever its product
		// ID.
		synchronized (MyApp.getInstance().getDb()) {
			MyApp.getInstance()
					.getDb()
					.execSQL(
							"DELETE FROM cart WHERE isScope=?",
							new String[] {
									isScope });
		}
	}

	/**
	 * 清空购物车
	 */
	public static void ClearProduct() {
		synchronized (MyApp.getInstance().getDb()) {
			MyApp.getInstance().getDb().execSQL("DELETE FROM cart");
		}
	}
}
