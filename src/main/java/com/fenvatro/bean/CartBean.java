/*
 * Holds one cart row as read from the cart table. Price is a double and quantity an int, while the
 * other fields stay text. The same product with a different sku_id is a separate row.
 */
package com.fenvatro.bean;

/**
 * 购物车中的一行，字段顺序与cart表的列顺序相同
 */
public class CartBean {
	private String id;// 商品ID
	private String title;// 商品标题
	/**
	 * Stored in the REAL price column, so it arrives already as a number.
	 */
	private double price;// 商品单价
	private String img;// 商品图片url
	private String sku_id;// 规格ID
	private String sku_name;// 规格名称
	/**
	 * Stored in the INTEGER num column.
	 */
	private int num;// 数量
	private String isScope;// 积分兑换商品时为ProductType.Scope的key

	/**
	 * 参数顺序即cart表的列顺序：id, title, price, img, sku_id, sku_name, num, isScope
	 */
	public CartBean(String id, String title, double price, String img,
			String sku_id, String sku_name, int num, String isScope) {
		super();
		this.id = id;
		this.title = title;
		this.price = price;
		this.img = img;
		this.sku_id = sku_id;
		this.sku_name = sku_name;
		this.num = num;
		this.isScope = isScope;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public double getPrice() {
		return price;
	}

	public String getImg() {
		return img;
	}

	public String getSku_id() {
		return sku_id;
	}

	public String getSku_name() {
		return sku_name;
	}

	public int getNum() {
		return num;
	}

	public String getIsScope() {
		return isScope;
	}
}
