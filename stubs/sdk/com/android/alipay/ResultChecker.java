/*
 * Stand-in for the Alipay result checker com.android.alipay.ResultChecker.
 * Written for this project (the Alipay SDK is not available here). It checks that the payer's
 * answer has the form resultStatus={..};memo={..};result={..}; a malformed answer counts as a
 * failed signature check.
 */
package com.android.alipay;

import java.util.regex.Pattern;

public class ResultChecker {

	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private static final Pattern RESULT = Pattern.compile(
			"resultStatus=\\{[^}]*\\};memo=\\{.*\\};result=\\{.*\\}", Pattern.DOTALL);

	private String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * 1 验签失败（结果格式不对），2 验签通过
	 */
	public int checkSign() {
		if (mContent == null || !RESULT.matcher(mContent).matches()) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		return RESULT_CHECK_SIGN_SUCCEED;
	}
}
