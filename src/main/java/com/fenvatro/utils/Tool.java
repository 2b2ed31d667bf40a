/*
 * Static helpers for converting dp sizes to pixels and for sleeping without throwing.
 */
package com.fenvatro.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class Tool {

	/**
	 * dp转像素，四舍五入
	 */
	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds the result: 3dp at density 1.5 gives 4.5 + 0.5, so
		// 5px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 让当前线程休眠，被打断时恢复中断标记后返回
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
