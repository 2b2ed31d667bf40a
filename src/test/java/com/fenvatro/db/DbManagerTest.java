/*
 * Checks how DbManager stores cart rows on the app's database: a product and spec pair keeps a
 * single row, deletion by product and spec removes only that row, and deletion by type key drops
 * only the rows of that type. Each test reads the result back through GetProducts.
 */
package com.fenvatro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvatro.Enum.ProductType;
import com.fenvatro.bean.CartBean;

/**
 * The cart rules through DbManager on the app's own database (MyApp + DbHelper): one row per
 * product and spec, delete by product and spec, delete the points goods only.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	@Test
	public void sameProductAndSpecReplacesTheRow() {
		// Four inserts leave three rows. The second call has the same product "7" and spec "s1",
		// so it replaces the first. Spec "s2" and product "8" with an empty spec each add a row.
		DbManager.InsertProduct("7", "T恤", 12.5, "a.png", "s1", "红", 1, "1");
		DbManager.InsertProduct("7", "T恤", 12.5, "a.png", "s1", "红", 3, "1");
		DbManager.InsertProduct("7", "T恤", 13.0, "a.png", "s2", "蓝", 1, "1");
		DbManager.InsertProduct("8", "帽子", 5.0, "b.png", "", "", 2, "1");
		ArrayList<CartBean> cart = DbManager.GetProducts();
		assertEquals(3, cart.size());
		for (CartBean bean : cart) {
			if (bean.getSku_id().equals("s1")) {
				// The count is 3, not 1 + 3 = 4, so a repeated insert overwrites the quantity
				// rather than adding to it.
				assertEquals(3, bean.getNum());
				assertEquals(12.5, bean.getPrice(), 0);
			}
		}

		// Only the ("7", "s1") row goes. The ("7", "s2") row of the same product stays, which
		// leaves 2 rows.
		DbManager.DeleteProduct("7", "s1");
		cart = DbManager.GetProducts();
		assertEquals(2, cart.size());
		for (CartBean bean : cart) {
			assertFalse(bean.getSku_id().equals("s1"));
		}
	}

	@Test
	public void deleteByjfRemovesOnlyPointsGoods() {
		DbManager.InsertProduct("7", "T恤", 12.5, "a.png", "", "", 1, ProductType.Default.key());
		DbManager.InsertProduct("9", "积分杯", 0, "c.png", "", "", 1, ProductType.Scope.key());
		// Only the row inserted with the Scope key is removed, so product "7" is the one row left.
		DbManager.DeleteProductByjf(ProductType.Scope.key());
		ArrayList<CartBean> cart = DbManager.GetProducts();
		assertEquals(1, cart.size());
		assertEquals("7", cart.get(0).getId());
	}
}
