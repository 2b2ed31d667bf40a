/*
 * Stand-in for the Baidu Map SDK interface com.baidu.mapapi.MKGeneralListener.
 * Written for this project (the real SDK is not available here); BMapManager reports to it.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	/** 网络出错时回调 */
	void onGetNetworkState(int iError);

	/** 授权Key验证结果，300表示Key错误 */
	void onGetPermissionState(int iError);
}
