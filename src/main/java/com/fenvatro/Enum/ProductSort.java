/*
 * Maps each product sort field to the sortfield string sent to the server, read through key().
 */
package com.fenvatro.Enum;

/**
 * 商品排序字段，key()为发给服务器的sortfield值
 */
public enum ProductSort {
	OnTime("addtime"), // 按上架时间
	SalesVolume("buynum");// 按销量

	private String key;

	private ProductSort(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
