/*
 * Result of a points exchange. state is an int, and 1 means success; msg is the text to show.
 */
package com.fenvatro.bean;

/**
 * 积分兑换结果，state为1时成功
 */
public class ScopeResultBean {
	private int state;// 状态
	private String msg;// 提示信息

	public ScopeResultBean(int state, String msg) {
		super();
		this.state = state;
		this.msg = msg;
	}

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}
