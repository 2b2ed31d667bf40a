/*
 * Checks the cart string and two request URLs that UrlAddr builds, with SERVER pointed at a local
 * address only while the URLs are checked.
 */
package com.fenvatro.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import com.fenvatro.bean.CartBean;

/**
 * The URLs follow the server contract: SERVER + method + "?" + encoded params in order, and the
 * cart goes out as "pid,skuid,num;...".
 */
public class UrlAddrTest {

	@Test
	public void cartLinesAndEncodedParams() {
		ArrayList<CartBean> cart = new ArrayList<CartBean>();
		cart.add(new CartBean("7", "T恤", 12.5, "a.png", "s1", "红", 3, "1"));
		// A null sku id gives an empty middle field, as "8,,1" shows.
		cart.add(new CartBean("8", "帽子", 5.0, "b.png", null, "", 1, "1"));
		assertEquals("7,s1,3;8,,1", UrlAddr.GetProductArray(cart));
		assertEquals("", UrlAddr.GetProductArray(new ArrayList<CartBean>()));

		// SERVER is static and so shared by every test in the JVM; it is put back in finally even
		// when an assertion fails.
		String old = UrlAddr.SERVER;
		UrlAddr.SERVER = "http://localhost:1/";
		try {
			// Values are form-encoded from UTF-8: "衣 &" becomes %E8%A1%A3+%26, with the space as
			// +, and null goes out empty, the same as "".
			assertEquals("http://localhost:1/ProductList?configid=c&pagesize=10&page=2&type=1"
					+ "&productname=%E8%A1%A3+%26&classid=&brandid=&minprice=&maxprice="
					+ "&sortfield=buynum&sorttype=desc&timelimit=",
					UrlAddr.ProductList("c", 10, 2, "1", "衣 &", null, "", "", "", "buynum", "desc", ""));
			// The cart string is encoded once more as a parameter, so its commas and semicolons go
			// out as %2C and %3B.
			assertEquals("http://localhost:1/SetOrder?configid=c&uid=1&sendtime=&deliveryid=d"
					+ "&payid=p&addrid=a&remark=&productarray=7%2Cs1%2C3%3B8%2C%2C1",
					UrlAddr.SetOrder("c", "1", "", "d", "p", "a", "", UrlAddr.GetProductArray(cart)));
		} finally {
			UrlAddr.SERVER = old;
		}
	}
}
