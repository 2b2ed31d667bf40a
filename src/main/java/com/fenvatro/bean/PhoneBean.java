/*
 * Holds the hotline number, fax number and the "about us" HTML body.
 */
package com.fenvatro.bean;

/**
 * 关于我们：热线、传真和介绍
 */
public class PhoneBean {
	private String hotphone;// 热线电话
	private String fax;// 传真
	/**
	 * Raw HTML; it must be rendered as HTML to show properly.
	 */
	private String content;// 关于我们(html)

	public PhoneBean(String hotphone, String fax, String content) {
		super();
		this.hotphone = hotphone;
		this.fax = fax;
		this.content = content;
	}

	public String getHotphone() {
		return hotphone;
	}

	public String getFax() {
		return fax;
	}

	public String getContent() {
		return content;
	}
}
