/*
 * Maps the sort direction to the sorttype string sent to the server, read through key().
 */
package com.fenvatro.Enum;

/**
 * 排序方向，key()为发给服务器的sorttype值
 */
public enum SortType {
	DESC("desc");// 降序

	private String key;

	private SortType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
