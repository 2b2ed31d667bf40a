/*
 * Checks OrderState.get against a table of server codes and labels, comparing both key and value
 * for each row.
 */
package com.fenvatro.Enum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The server's orderstate codes map to the labels OrderActivity shows for them.
 */
public class OrderStateTest {

	@Test
	public void serverCodesMapToTheirLabels() {
		String[][] table = { { "0", "等待付款" }, { "1", "等待确认收款" }, { "2", "等待发货" },
				{ "3", "已发货" }, { "4", "已收货" }, { "5", "完成" }, { "-1", "用户取消" },
				{ "-2", "管理员取消" }, { "-3", "用户申请退款" }, { "-4", "已退款" },
				{ "-6", "申请退货" }, { "-7", "已退货" } };
		for (String[] row : table) {
			assertEquals(row[0], OrderState.get(row[0]).key());
			assertEquals(row[1], OrderState.get(row[0]).value());
		}
		// Equal counts mean no enum constant lacks a row; -5 sits in the gap between -4 and -6 and
		// must map to nothing.
		assertEquals(table.length, OrderState.values().length);
		assertNull(OrderState.get("-5"));
	}
}
