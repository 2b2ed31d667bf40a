/*
 * Fetches a URL over HTTP and returns the response body as a string, optionally passing it through
 * DES.Decrypt and then URL-decoding it as UTF-8. GetUrlStr uses the HttpComponents
 * DefaultHttpClient. doGet and doPost build a Commons HttpClient with a 5000 ms connect timeout
 * and no read timeout, run the method and join the body's lines. All three request paths return
 * null when an exception is thrown. On a non-200 status, GetUrlStr returns null while doGet and
 * doPost return an empty string.
 */
package com.fenvatro.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.util.Log;

public final class HttpTookit {
	private static final String TAG = "HttpTookit";
	private static final int OverTime = 5000;

	/**
	 * Returns the body only for status 200. With ifdecode, the body goes through DES.Decrypt with
	 * a fixed key string and is then URL-decoded, which turns '+' into spaces. The connection
	 * manager is shut down on both the success and exception paths.
	 */
	public static String GetUrlStr(String UrlAddress, boolean ifdecode) {
		Log.v(TAG, "需要获取源码的URL地址为：" + UrlAddress);
		String StrResult = null;
		DefaultHttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(UrlAddress);
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (ifdecode) {
					StrResult = URLDecoder.decode(DES.Decrypt(EntityUtils.toString(response.getEntity()), "YOUR_KEY"), "UTF-8");
				} else {
					StrResult = EntityUtils.toString(response.getEntity());
				}
			} else {
				Log.e(TAG, "网络连接不稳定，URL源码获取失败");
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e(TAG, "URL源码获取失败", e);
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}
		Log.v(TAG, "获取到的URL源码：" + StrResult);
		return StrResult;
	}

	public static String doGet(String url, boolean ifdecode) {
		HttpMethod method = new GetMethod(url);
		return doGet(method, ifdecode);
	}

	/**
	 * Lines are joined with no separator, so the body's line breaks are dropped. A non-200 status
	 * leaves the empty-string default, an exception returns null, and finally always releases the
	 * connection.
	 */
	public static String doGet(HttpMethod method, boolean ifdecode) {
		String strResult = "";
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(OverTime);
		// A value of 0 disables the socket read timeout, so a stalled response blocks until the
		// server closes the connection.
		client.getParams().setSoTimeout(0);
		try {
			Log.e(TAG, "==================== UrlAddress ====================");
			Log.d("", "" + method.getURI());

			client.executeMethod(method);
			if (method.getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(),
						"UTF-8"));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				if (ifdecode) {
					strResult = URLDecoder.decode(DES.Decrypt(sb.toString(), "YOUR_KEY"), "UTF-8");//解密后将加号转成空格
				} else {
					strResult = sb.toString();
				}

				Log.e(TAG, "===================== Response =====================");
				Log.d("", "" + strResult);
				reader.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Get request failed.",e);
			return null;
		} finally {
			method.releaseConnection();
		}
		return strResult;
	}

	/**
	 * Map entries become UTF-8 form parameters in the map's iteration order; a null map posts with
	 * no parameters.
	 */
	public static String doPost(String url, Map<String, String> paramMap, boolean ifdecode) {
		PostMethod method = new PostMethod(url);
		if (paramMap != null) {
			// 参数作为表单放入请求体，按 UTF-8 编码
			method.getParams().setContentCharset("UTF-8");
			for (Iterator<Entry<String, String>> it = paramMap.entrySet().iterator(); it.hasNext();) {
				Entry<String, String> entry = it.next();
				method.addParameter(entry.getKey(), entry.getValue());
			}
		}
		return doPost(method, ifdecode);
	}

	/**
	 * Same flow and results as doGet(HttpMethod, boolean); only the log text differs.
	 */
	public static String doPost(HttpMethod method, boolean ifdecode) {
		String strResult = "";
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(OverTime);
		client.getParams().setSoTimeout(0);
		try {
			Log.e(TAG, "==================== UrlAddress ====================");
			Log.d("", "" + method.getURI());

			client.executeMethod(method);
			if (method.getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(),
						"UTF-8"));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				if (ifdecode) {
					strResult = URLDecoder.decode(DES.Decrypt(sb.toString(), "YOUR_KEY"), "UTF-8");//解密后将加号转成空格
				} else {
					strResult = sb.toString();
				}

				Log.e(TAG, "===================== Response =====================");
				Log.d("", "" + strResult);
				reader.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Post request failed.",e);
			return null;
		} finally {
			method.releaseConnection();
		}
		return strResult;
	}
}
