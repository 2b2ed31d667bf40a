/*
 * Stand-in for the Baidu Map SDK class com.baidu.mapapi.BMapManager.
 * Written for this project (the real SDK is not available here): the map key is a licence check
 * against the map maker's server, which cannot be asked, so init always refuses the key; it hands out
 * the location manager stand-in MKLocationManager.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	/** 授权Key错误时回调的错误码 */
	public static final int PERMISSION_KEY_ERROR = 300;

	private Context context;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
	}

	/**
	 * 检查授权Key：替身总是拒绝，按原SDK的约定回调300并返回false
	 */
	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_ERROR);
		}
		return false;
	}

	/**
	 * 同一个管理器只建一个定位管理器
	 */
	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}
