/*
 * Stand-in for the Alipay helper com.android.alipay.MobileSecurePayHelper.
 * Written for this project (the Alipay SDK is not available here). The real helper checks that the
 * Alipay secure-pay service app is installed; here the service is the MobileSecurePayer stand-in
 * that is built into the app, so it is always present.
 */
package com.android.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	static final String TAG = "MobileSecurePayHelper";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测安全支付服务是否可用（替身的支付服务随应用一起，总是可用）
	 */
	public boolean detectMobile_sp() {
		BaseHelper.log(TAG, "secure pay service: built-in stand-in, " + mContext.getPackageName());
		return true;
	}
}
