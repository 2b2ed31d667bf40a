/*
 * Stand-in for the Baidu Map SDK location manager (com.baidu.mapapi.MKLocationManager).
 * Written for this project (the real SDK is not available here): it answers with Android's own
 * last known location, or with null when the device has none.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class MKLocationManager {

	private static final String Tag = "MKLocationManager";

	private Context context;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 设置位置通知的间隔，最短不能大于最长。这个替身不发定时通知，只检查间隔
	 */
	public boolean setNotifyInternal(int nMaxSecond, int nMinSecond) {
		if (nMinSecond <= 0 || nMaxSecond < nMinSecond) {
			return false;
		}
		return true;
	}

	/**
	 * 取当前位置：各provider里最新的最后已知位置，都没有时返回null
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
			// 没有定位权限或定位服务时没有位置
			Log.e(Tag, "获取设备位置失败", e);
		}
		return best;
	}
}
