/*
 * Freight calculation result. state is text, so success is checked by comparing it to "1" as a
 * string.
 */
package com.fenvatro.bean;

/**
 * 运费计算结果，state为字符串"1"时成功
 */
public class FreightBean {
	/**
	 * A String rather than an int, unlike the other result beans.
	 */
	private String state;// 状态
	private String freight;// 运费
	private String msg;// 提示信息

	public FreightBean(String state, String freight, String msg) {
		super();
		this.state = state;
		this.freight = freight;
		this.msg = msg;
	}

	public String getState() {
		return state;
	}

	public String getFreight() {
		return freight;
	}

	public String getMsg() {
		return msg;
	}
}
