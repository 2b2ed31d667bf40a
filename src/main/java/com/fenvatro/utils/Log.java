/*
 * Forwards debug, error and verbose logging calls to android.util.Log, passing the same arguments.
 */
package com.fenvatro.utils;

/**
 * 日志工具，转交给android.util.Log
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
