/*
 * Holds one push device record as read from or written to the device table. It carries the
 * notification icon and title, plus the class name and method name that PushService calls by
 * reflection. Every field is set only in the constructor, and the getters just read them back.
 */
package com.fenvatro.push;

/**
 * 推送设备记录：应用编号、通知图标、通知标题、拉取消息的类名和方法名
 */
public class DeviceBean {
	// 应用编号(推送服务器按它返回消息)
	private String appId;
	// 通知图标
	private int iconResId;
	// 通知标题
	private String title;
	// 拉取消息的类
	private String className;
	// 拉取消息的方法
	private String method;

	public DeviceBean(String appId, int iconResId, String title,
			String className, String method) {
		this.appId = appId;
		this.iconResId = iconResId;
		this.title = title;
		this.className = className;
		this.method = method;
	}

	public String getAppId() {
		return appId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}

	public String getClassName() {
		return className;
	}

	public String getMethod() {
		return method;
	}
}
