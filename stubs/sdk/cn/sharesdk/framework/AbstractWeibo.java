/*
 * Stand-in for the ShareSDK class cn.sharesdk.framework.AbstractWeibo (static SDK set-up).
 * Written for this project (the real SDK is not available here): it only keeps the SDK state that
 * the share grid stand-in (cn.sharesdk.onekeyshare.ShareAllGird) reads.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class AbstractWeibo {

	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void stopSDK(Context context) {
		appContext = null;
	}

	/** 分享的链接是否转成短链接（替身不转，链接总是原样分享） */
	public static void shortLinkTransformationSetting(boolean enable) {
	}

	public static boolean isInitialized() {
		return appContext != null;
	}
}
