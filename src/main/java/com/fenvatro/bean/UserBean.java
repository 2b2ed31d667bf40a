/*
 * Holds the logged-in user. The uid is what requests send to identify the user, while balance and
 * points stay as the server's text.
 */
package com.fenvatro.bean;

/**
 * 登录的用户
 */
public class UserBean {
	/**
	 * Read by screens such as the address list when they build request URLs.
	 */
	private String uid;// 用户ID
	private String username;// 用户名
	private String money;// 余额
	private String lastlogintime;// 上次登录时间
	private String integral;// 积分

	public UserBean(String uid, String username, String money,
			String lastlogintime, String integral) {
		super();
		this.uid = uid;
		this.username = username;
		this.money = money;
		this.lastlogintime = lastlogintime;
		this.integral = integral;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getMoney() {
		return money;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public String getIntegral() {
		return integral;
	}
}
