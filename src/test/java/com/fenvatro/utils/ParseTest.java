package com.fenvatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvatro.bean.OrderListBean;
import com.fenvatro.bean.ProductBean;

/**
 * Parse: a failed request (null), an empty body and a broken body all give null, which the screens
 * treat as failure; valid answers fill the beans, including the nested lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {

	@Test
	public void failedOrBrokenAnswersGiveNull() {
		// Covers a failed request (null), blank bodies, an HTML error page and JSON cut off
		// mid-object.
		for (String bad : new String[] { null, "", "  ", "<html>error</html>", "{\"state\":" }) {
			assertNull(Parse.ParseProducts(bad));
			assertNull(Parse.ParseRegister(bad));
			assertNull(Parse.ParseResult(bad));
			assertNull(Parse.ParseFreight(bad));
			assertNull(Parse.ParseOrderList(bad));
			assertNull(Parse.ParseUser(bad));
		}
		// an object where a list is expected, and a list where an object is expected
		assertNull(Parse.ParseAddrList("{\"state\":0,\"msg\":\"x\"}"));
		assertNull(Parse.ParseBrand("[]"));
		// a refused login has no user
		assertNull(Parse.ParseUser("{\"state\":0,\"msg\":\"密码错误\"}"));
	}

	@Test
	public void validAnswersFillTheBeans() {
		assertEquals("1", Parse.ParseUser("{\"state\":1,\"uid\":\"1\",\"integral\":\"500\"}").getUid());
		// A refusal with state 0 still parses here, unlike ParseUser above, so the caller reads
		// the state itself.
		assertEquals(0, Parse.ParseRegister("{\"state\":0,\"msg\":\"旧密码错误\"}").getState());
		assertEquals("1", Parse.ParseFreight("{\"state\":\"1\",\"freight\":\"10.00\",\"msg\":\"\"}").getState());
		assertEquals("99.00", Parse.ParseProducts("[{\"id\":\"7\",\"vipprice\":\"99.00\"}]").get(0).getVipprice());
		// An empty list gives an empty list, not null, so "no products" stays apart from failure.
		assertEquals(0, Parse.ParseProducts("[]").size());

		ArrayList<ProductBean> product = Parse.ParseProduct("[{\"Pid\":\"7\",\"Goodstype\":\"4\","
				+ "\"Sku\":[{\"id\":\"s1\",\"name\":\"颜色\",\"value\":\"红\",\"price\":\"12.00\"}]},{\"Pid\":\"8\"}]");
		assertEquals("s1", product.get(0).getSku().get(0).getId());
		assertEquals("4", product.get(0).getGoodstype());
		// A product without Sku gets an empty list, so callers need no null check.
		assertEquals(0, product.get(1).getSku().size());

		OrderListBean order = Parse.ParseOrderList("[{\"orderid\":\"A1\",\"orderstate\":\"0\","
				+ "\"OrderItems\":[{\"ProductID\":\"7\",\"BuyCount\":\"2\"}]}]").get(0);
		assertEquals("2", order.getOrderItems().get(0).getBuyCount());
	}
}
