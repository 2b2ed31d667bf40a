/*
 * Holds the payment parameters from the server: partner id, seller account and the notify URL that
 * the payment service calls back.
 */
package com.fenvatro.bean;

/**
 * 支付宝支付参数
 */
public class ZhifuBean {
	/**
	 * Fields are fixed in the constructor, and there are no setters.
	 */
	private String partner;// 合作者身份ID
	private String seller;// 收款账号
	private String notify_url;// 异步通知地址

	public ZhifuBean(String partner, String seller, String notify_url) {
		super();
		this.partner = partner;
		this.seller = seller;
		this.notify_url = notify_url;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller() {
		return seller;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
