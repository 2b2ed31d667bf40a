/*
 * Stand-in for the Alipay secure payer com.android.alipay.MobileSecurePayer.
 * Written for this project (the Alipay SDK and its payment service are not available here).
 * It takes no money: every payment answers "not paid" (resultStatus 6001, as when the user cancels),
 * unless a test has called setTestPaid(true), in which case it answers paid (resultStatus 9000).
 */
package com.android.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	static final String TAG = "MobileSecurePayer";

	/** 只给测试用：为true时支付回答成功 */
	private static boolean testPaid = false;

	/**
	 * 只由测试调用，设置支付替身是否回答支付成功
	 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	/**
	 * 发起支付。结果以Message(what=myWhat, obj=结果串)发给callback，
	 * 结果串的格式为 resultStatus={..};memo={..};result={..}
	 */
	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		if (strOrderInfo == null || callback == null) {
			return false;
		}
		BaseHelper.log(TAG, "pay: " + strOrderInfo);
		String strRet;
		if (testPaid) {
			strRet = "resultStatus={9000};memo={};result={" + strOrderInfo + "}";
		} else {
			strRet = "resultStatus={6001};memo={操作已经取消。};result={}";
		}
		Message msg = callback.obtainMessage(myWhat, strRet);
		callback.sendMessage(msg);
		return true;
	}
}
