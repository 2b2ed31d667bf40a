/*
 * Holds a home-page column name and the sort number that orders the columns.
 */
package com.fenvatro.bean;

/**
 * 首页栏目
 */
public class ColumnBean {
	private String name;// 栏目名
	/**
	 * Ascending order: a column with 1 comes before one with 2.
	 */
	private int sortId;// 排序号，小的在前

	public ColumnBean(String name, int sortId) {
		super();
		this.name = name;
		this.sortId = sortId;
	}

	public String getName() {
		return name;
	}

	public int getSortId() {
		return sortId;
	}
}
