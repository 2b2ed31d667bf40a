/*
 * Maps product kinds to the type string sent to the server. All's key "0" means no type filter,
 * and Scope's key is also the value stored as isScope in cart rows.
 */
package com.fenvatro.Enum;

/**
 * 商品类型，key()为发给服务器的type值；Scope的key与积分商品的Goodstype相同，也存作购物车的isScope
 */
public enum ProductType {
	All("0"), // 不限类型
	Default("1"), // 普通商品
	Second("2"), // 秒杀
	TeamBuying("3"), // 团购
	Scope("4");// 积分兑换

	private String key;

	private ProductType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
