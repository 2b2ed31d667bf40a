/*
 * Holds a brand, or merchant: its id, name, image address, contact person and phone, and an
 * introduction kept as HTML text. All fields are set once in the constructor.
 */
package com.fenvatro.bean;

/**
 * 品牌(商家)
 */
public class BrandBean {
	private String id;// 品牌ID
	private String name;// 名称
	private String imgurl;// 图片地址
	private String linkname;// 联系人
	private String phone;// 电话
	/**
	 * Raw HTML; it must be rendered as HTML to show properly.
	 */
	private String introduction;// 简介(html)

	public BrandBean(String id, String name, String imgurl, String linkname,
			String phone, String introduction) {
		super();
		this.id = id;
		this.name = name;
		this.imgurl = imgurl;
		this.linkname = linkname;
		this.phone = phone;
		this.introduction = introduction;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getLinkname() {
		return linkname;
	}

	public String getPhone() {
		return phone;
	}

	public String getIntroduction() {
		return introduction;
	}
}
