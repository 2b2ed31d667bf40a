/*
 * Holds a product review and the admin reply, with times kept as text.
 */
package com.fenvatro.bean;

/**
 * 商品评论
 */
public class DicussBean {
	private String id;// 评论ID
	private String realname;// 评论人
	private String hour;// 评论时间
	private String message;// 评论内容
	/**
	 * This reply time belongs with adminremark; both may be empty when no reply exists.
	 */
	private String admintime;// 回复时间
	private String adminremark;// 管理员回复

	public DicussBean(String id, String realname, String hour, String message,
			String admintime, String adminremark) {
		super();
		this.id = id;
		this.realname = realname;
		this.hour = hour;
		this.message = message;
		this.admintime = admintime;
		this.adminremark = adminremark;
	}

	public String getId() {
		return id;
	}

	public String getRealname() {
		return realname;
	}

	public String getHour() {
		return hour;
	}

	public String getMessage() {
		return message;
	}

	public String getAdmintime() {
		return admintime;
	}

	public String getAdminremark() {
		return adminremark;
	}
}
