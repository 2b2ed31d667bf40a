/*
 * Maps each recommendation kind to the commendtype string sent to the server, read through key().
 */
package com.fenvatro.Enum;

/**
 * 推荐类型，key()为发给服务器的commendtype值
 */
public enum CommendType {
	New("1"), // 新品推荐
	Preferential("2");// 最新优惠

	private String key;

	private CommendType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
