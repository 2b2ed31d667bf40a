/*
 * Pairs a payment method's id with the name shown in the payment spinner.
 */
package com.fenvatro.bean;

/**
 * 支付方式
 */
public class PaymentBean {
	private String payid;// 支付方式ID
	private String name;// 名称

	public PaymentBean(String payid, String name) {
		super();
		this.payid = payid;
		this.name = name;
	}

	public String getPayid() {
		return payid;
	}

	public String getName() {
		return name;
	}
}
