/*
 * Holds one shipping address with both the display names and the ids of the province and city. It
 * is Serializable, so a whole address can be passed as the "addr" Intent extra and read back as
 * the same type. Fields are set only in the constructor, and there are no setters.
 */
package com.fenvatro.bean;

import java.io.Serializable;

/**
 * 收货地址，作为"addr"在Intent中传递
 */
public class AddrBean implements Serializable {
	/**
	 * A fixed serialVersionUID means the serialized form does not depend on a class hash computed
	 * at runtime.
	 */
	private static final long serialVersionUID = 1L;
	private String id;// 地址ID
	private String consignee;// 收货人
	/**
	 * The landline number is kept apart from the mobile number; either may be the one the caller
	 * shows.
	 */
	private String phonecode;// 电话
	private String phonemobile;// 手机
	private String areaprovince;// 省
	private String areacity;// 市
	private String address;// 详细地址
	/**
	 * The ids sit beside the province and city names, so code that needs ids does not have to look
	 * up the names.
	 */
	private String areaprovinceid;// 省ID
	private String areacityid;// 市ID

	public AddrBean(String id, String consignee, String phonecode,
			String phonemobile, String areaprovince, String areacity,
			String address, String areaprovinceid, String areacityid) {
		super();
		this.id = id;
		this.consignee = consignee;
		this.phonecode = phonecode;
		this.phonemobile = phonemobile;
		this.areaprovince = areaprovince;
		this.areacity = areacity;
		this.address = address;
		this.areaprovinceid = areaprovinceid;
		this.areacityid = areacityid;
	}

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhonecode() {
		return phonecode;
	}

	public String getPhonemobile() {
		return phonemobile;
	}

	public String getAreaprovince() {
		return areaprovince;
	}

	public String getAreacity() {
		return areacity;
	}

	public String getAddress() {
		return address;
	}

	public String getAreaprovinceid() {
		return areaprovinceid;
	}

	public String getAreacityid() {
		return areacityid;
	}
}
