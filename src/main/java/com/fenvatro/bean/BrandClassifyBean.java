/*
 * Holds a brand category's id and display name, as shown in the category grid cells.
 */
package com.fenvatro.bean;

/**
 * 品牌分类
 */
public class BrandClassifyBean {
	private String id;// 分类ID
	private String name;// 分类名称

	public BrandClassifyBean(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
