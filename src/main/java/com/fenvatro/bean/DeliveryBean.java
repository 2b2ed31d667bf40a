/*
 * Pairs a delivery method's id with the name shown in the delivery spinner.
 */
package com.fenvatro.bean;

/**
 * 配送方式
 */
public class DeliveryBean {
	private String deliveryid;// 配送方式ID
	private String name;// 名称

	public DeliveryBean(String deliveryid, String name) {
		super();
		this.deliveryid = deliveryid;
		this.name = name;
	}

	public String getDeliveryid() {
		return deliveryid;
	}

	public String getName() {
		return name;
	}
}
