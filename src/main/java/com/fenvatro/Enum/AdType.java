/*
 * Maps each ad kind to the adtype string sent to the server, read through key().
 */
package com.fenvatro.Enum;

/**
 * 广告类型，key()为发给服务器的adtype值
 */
public enum AdType {
	ThreeD("1");// 首页3D广告

	private String key;

	private AdType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
