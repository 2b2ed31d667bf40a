/*
 * Stand-in for the Baidu Map SDK location manager (com.baidu.mapapi.MKLocationManager).
 * Written for this project (the real SDK is not available here): it answers with Android's own
 * last known location, or with a fixed default point when the device has none.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class MKLocationManager {

	private static final String Tag = "MKLocationManager";

	/** 设备没有位置时给出的默认点的provider名 */
	public static final String DEFAULT_PROVIDER = "default";
	/** 默认点：北京天安门 */
	public static final double DEFAULT_LATITUDE = 39.908692;
	public static final double DEFAULT_LONGITUDE = 116.397477;

	private Context context;
	// 位置通知的最长、最短间隔（秒）
	private int maxSecond = 0;
	private int minSecond = 0;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 设置位置通知的间隔，最短不能大于最长。这个替身不发定时通知，只检查并记下间隔
	 */
	public boolean setNotifyInternal(int nMaxSecond, int nMinSecond) {
		if (nMinSecond <= 0 || nMaxSecond < nMinSecond) {
			return false;
		}
		maxSecond = nMaxSecond;
		minSecond = nMinSecond;
		return true;
	}

	/**
	 * 取当前位置：各provider里最新的最后已知位置，都没有时返回默认点（provider为DEFAULT_PROVIDER）
	 */
	public Location getLocationInfo() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				for (String provider : lm.getAllProviders()) {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				}
			}
		} catch (Exception e) {
			// 没有定位权限或定位服务时用默认点
			Log.e(Tag, "获取设备位置失败", e);
		}
		if (best == null) {
			best = new Location(DEFAULT_PROVIDER);
			best.setLatitude(DEFAULT_LATITUDE);
			best.setLongitude(DEFAULT_LONGITUDE);
			best.setTime(System.currentTimeMillis());
		}
		return best;
	}
}
