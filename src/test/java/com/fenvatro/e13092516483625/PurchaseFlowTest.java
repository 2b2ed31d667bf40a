/*
 * Runs the cart, checkout, address choice, order list, payment and points exchange screens end to
 * end under Robolectric. Cart rows live in the local DbManager store, while orders, users and
 * every request made go through the test server, which the tests inspect directly. Most steps read
 * the intent a tap recorded and build the next activity from it with next(), then wait with
 * await() for background threads. Checkout and ordering need login() first; without it the cart
 * sends the user to LoginActivity.
 */
package com.fenvatro.e13092516483625;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.alipay.MobileSecurePayer;
import com.fenvatro.bean.CartBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.db.DbManager;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.UrlAddr;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, checkout (money and points), choosing an address, orders, pay. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest extends ShopScreenTest {

	/** The cart's total count (its rows hold views with the same id). */
	private static String count(CartActivity c) {
		// Each cart row also has an R.id.num view, so the search starts from the parent of
		// goaccount to reach the total count rather than a row's count.
		return text((View) c.findViewById(R.id.goaccount).getParent(), R.id.num);
	}

	/** The cart row showing the product title. */
	private static View cartRow(ListView list, String title) {
		// Matches rows by the CartBean title from the adapter, then lays the list out through
		// row() so the returned child view exists.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((CartBean) list.getAdapter().getItem(i)).getTitle().equals(title))
				return row(list, i);
		throw new AssertionError("no row " + title);
	}

	/**
	 * Waits for checkout's data and totals. The address and the delivery choice can each start a
	 * count, so it waits until the overlay is gone and no count runs, twice over.
	 */
	private static AccountActivity loaded(final AccountActivity a) throws Exception {
		// Done means the loading overlay is hidden and no AccountActivity$CountThread is alive,
		// matched by the class name's suffix.
		BooleanSupplier done = () -> a.findViewById(R.id.loading).getVisibility() == View.GONE
				&& threads().stream().noneMatch(t -> t.getClass().getName().endsWith("AccountActivity$CountThread"));
		assertTrue(await(done));
		// Running callbacks posted by the first count can start another count, so the same
		// condition is awaited a second time.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(await(done));
		return a;
	}

	@Test
	public void cartChangesQuantitiesDeletesRowsAndAsksForLogin() throws Exception {
		// Cart starts at 1 × 59 plus 2 × 129: 317 in total, 3 items.
		DbManager.InsertProduct("101", "纯棉休闲T恤", 59.0, "", "1011", "M", 1, "1");
		DbManager.InsertProduct("104", "蓝牙耳机", 129.0, "", "", "", 2, "1");
		final CartActivity c = Robolectric.setupActivity(CartActivity.class);
		final ListView list = rows(c, 2);
		assertEquals("3件", count(c));
		assertEquals("￥317.00", text(c, R.id.all_price));

		// T-shirt goes to 2: 2 × 59 + 2 × 129 = 376.
		cartRow(list, "纯棉休闲T恤").findViewById(R.id.increase).performClick();
		assertTrue(await(() -> text(c, R.id.all_price).equals("￥376.00")));
		// Earphones go to 1: 118 + 129 = 247.
		cartRow(list, "蓝牙耳机").findViewById(R.id.reduce).performClick();
		assertTrue(await(() -> text(c, R.id.all_price).equals("￥247.00")));
		// At quantity 1 reduce does nothing, so the count stays at 2 + 1 = 3.
		cartRow(list, "蓝牙耳机").findViewById(R.id.reduce).performClick(); // not below 1
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3件", count(c));

		c.findViewById(R.id.goaccount).performClick(); // nobody logged in
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		// a held press asks to delete; releasing it opens no product
		View item = cartRow(list, "蓝牙耳机").findViewById(R.id.item);
		long t = SystemClock.uptimeMillis();
		// A down event, then one second of looper time passes the long-press timeout; the later up
		// event must not count as a tap on the row.
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		item.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(c).getNextStartedActivity());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(c.getString(R.string.cart_delete), shadowOf(confirm).getMessage().toString());
		// Confirming removes the earphone row, leaving only the T-shirt with quantity 2, hence 2件.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> count(c).equals("2件")));
		// The second deletion uses performLongClick directly; after it the store is empty and the
		// nodata view shows.
		cartRow(list, "纯棉休闲T恤").findViewById(R.id.item).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> c.findViewById(R.id.nodata).getVisibility() == View.VISIBLE));
		assertTrue(DbManager.GetProducts().isEmpty());
	}

	@Test
	public void boughtGoodsAreOrderedToTheChosenAddressThenCancelledAndLeftUnpaid() throws Exception {
		login();
		product("104").findViewById(R.id.add_to_cart).performClick();
		CartActivity cart = Robolectric.setupActivity(CartActivity.class);
		rows(cart, 1);
		cart.findViewById(R.id.goaccount).performClick();
		final AccountActivity a = loaded(next(cart, AccountActivity.class));
		// Adding product 104 from its page puts one at 129 in the cart; the default address gives
		// 139.
		assertEquals("￥139.0", text(a, R.id.all_price)); // default address: 129 + 10 freight

		// choose the second address: AddrListActivity answers code 1 with the AddrBean
		a.findViewById(R.id.item01).performClick();
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertTrue(ask.getBooleanExtra("choose", false));
		AddrListActivity addrs = Robolectric.buildActivity(AddrListActivity.class, ask).setup().get();
		ListView list = rows(addrs, 2);
		// Position 1 is the second address; choosing it finishes the list with result code 1 and
		// the chosen address in the result intent.
		list.performItemClick(row(list, 1), 1, 1);
		assertTrue(addrs.isFinishing());
		assertEquals(1, shadowOf(addrs).getResultCode());
		// The two activities are not linked, so the result is handed to checkout by hand through
		// receiveResult.
		shadowOf(a).receiveResult(ask, 1, shadowOf(addrs).getResultIntent());
		// The new address changes the total from 139 to 154.
		assertTrue(await(() -> text(a, R.id.addr).startsWith("新疆") && text(a, R.id.all_price).equals("￥154.0")));
		// Threads are recorded before posting so ended() waits only on the PostThreads that these
		// taps start.
		Set<Thread> before = threads();
		loaded(a).findViewById(R.id.post).performClick();
		a.findViewById(R.id.post).performClick(); // a quick second tap places no second order
		assertTrue(await(a::isFinishing));
		assertTrue(ended(before, "AccountActivity$PostThread"));
		// Only one SetOrder request may reach the server despite the two taps.
		assertEquals(1, server.requests().stream().filter(q -> q.startsWith("SetOrder?")).count());

		// the order list shows it; the cart was emptied
		assertTrue(DbManager.GetProducts().isEmpty());
		Map<String, Object> order = server.orders("1").get(0);
		assertEquals("新疆乌鲁木齐市天山区人民路8号", order.get("Receiveaddress"));
		// Posting the order started OrderListActivity, whose first row is the new order.
		OrderListActivity orders = next(a, OrderListActivity.class);
		View r = row(rows(orders, 2), 0);
		assertEquals(order.get("orderid"), text(r, R.id.orderid));
		assertEquals("￥154.00", text(r, R.id.orderamount));

		// pay step: detail -> pay page, asking for the order's amount; the Alipay stand-in answers unpaid
		r.findViewById(R.id.order).performClick();
		final OrderActivity detail = next(orders, OrderActivity.class);
		// The pay button may be missing until the detail has loaded, so its absence is checked
		// together with the state text.
		assertTrue(await(() -> detail.findViewById(R.id.accounts) != null && text(detail, R.id.order_bottom_state).equals("等待付款")));
		detail.findViewById(R.id.accounts).performClick();
		final ZhifuOkActivity pay = next(detail, ZhifuOkActivity.class);
		assertTrue(await(() -> text(pay, R.id.order_bottom_titleid).equals("154.00")));
		assertTrue(pay.getOrderInfo().contains("total_fee=\"154.00\""));
		pay.findViewById(R.id.account).performClick();
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "支付失败。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		// An unpaid answer leaves the server's paystate at 0.
		assertEquals("0", server.orders("1").get(0).get("paystate"));

		// cancel it in edit mode: the list reopens with the order cancelled
		orders.findViewById(R.id.editText).performClick();
		View editable = row((ListView) orders.findViewById(R.id.list), 0);
		((CheckBox) editable.findViewById(R.id.delete_selected)).setChecked(true);
		editable.findViewById(R.id.delete_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(await(orders::isFinishing));
		// A cancelled order has orderstate -1 on the server; the finished list starts a fresh one
		// showing the new state.
		assertEquals("-1", server.orders("1").get(0).get("orderstate"));
		View cancelled = row(rows(next(orders, OrderListActivity.class), 2), 0);
		assertEquals("用户取消", text(cancelled, R.id.state));
	}

	@Test
	public void checkoutTotalsUnderACommaDecimalLocale() throws Exception {
		// Germany uses a comma for decimals; the total must still read ￥139.0 with a dot.
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			login();
			DbManager.InsertProduct("104", "蓝牙耳机", 129.0, "", "", "", 1, "1");
			AccountActivity a = loaded(Robolectric.setupActivity(AccountActivity.class));
			assertEquals("￥139.0", text(a, R.id.all_price));
		} finally {
			// The default locale is global to the JVM, so it is restored even when the test fails.
			Locale.setDefault(old);
		}
	}

	/**
	 * The very tall screen fits every row of the first page, so the list must fetch the next page
	 * without any scrolling.
	 */
	@Test
	@Config(qualifiers = "h4000dp")
	public void ordersThatFitOnScreenLoadTheNextPageAndAnUnknownOrderShowsNoData() throws Exception {
		login();
		// Adds 9 orders for user 1, giving 11 in all across two pages.
		for (int i = 0; i < 9; i++) // 11 orders in all: two pages
			HttpTookit.doGet(UrlAddr.SetOrder(MyApp.getInstance().getString(R.string.configid), "1", "", "1", "1",
					"1", "", "104,,1"), true);
		rows(Robolectric.setupActivity(OrderListActivity.class), 11);

		// Order 99999 does not exist on the server, so the detail screen must end on its nodata
		// view.
		final OrderActivity none = Robolectric.buildActivity(OrderActivity.class,
				new Intent(MyApp.getInstance(), OrderActivity.class).putExtra("orderid", "99999")).setup().get();
		assertTrue(await(() -> none.findViewById(R.id.nodata).getVisibility() == View.VISIBLE));
	}

	@Test
	public void pointsGoodsNeedEnoughPoints() throws Exception {
		login(); // 500 points
		ProductActivity p = product("402"); // costs 800
		// The 500 points are less than the 800 this product costs, so posting only shows a toast
		// and checkout stays open.
		p.findViewById(R.id.exchange).performClick();
		AccountActivity a = loaded(next(p, AccountActivity.class));
		a.findViewById(R.id.post).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("对不起，您的积分不够兑换此商品！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		p = product("401"); // costs 200
		p.findViewById(R.id.exchange).performClick();
		final AccountActivity b = loaded(next(p, AccountActivity.class));
		b.findViewById(R.id.post).performClick();
		assertTrue(await(b::isFinishing));
		// Product 401 costs 200, so 500 − 200 leaves 300 points on the server.
		assertEquals(300L, ((Number) server.user("1").get("integral")).longValue());
		// The refused exchange of 402 must never reach the server as a GoodsExchange request.
		assertTrue(server.requests().stream().noneMatch(q -> q.contains("pid=402")
				&& q.startsWith("GoodsExchange")));
	}

	@Test
	public void paidOrderIsReportedToTheServer() throws Exception {
		login();
		// Order 10001 already exists on the server, unpaid, with an amount of 277.00.
		final OrderActivity detail = Robolectric.buildActivity(OrderActivity.class,
				new Intent(MyApp.getInstance(), OrderActivity.class).putExtra("orderid", "10001")).setup().get();
		assertTrue(await(() -> detail.findViewById(R.id.accounts) != null && text(detail, R.id.order_bottom_state).equals("等待付款")));
		detail.findViewById(R.id.accounts).performClick();
		final ZhifuOkActivity pay = next(detail, ZhifuOkActivity.class);
		assertTrue(await(() -> text(pay, R.id.order_bottom_titleid).equals("277.00")));
		// setTestPaid is static, so the finally block resets it to keep later tests on the unpaid
		// answer.
		MobileSecurePayer.setTestPaid(true);
		try {
			pay.findViewById(R.id.account).performClick();
			// Paystate 2 on the server is what marks the order as reported paid.
			assertTrue(await(() -> server.orders("1").stream().anyMatch(
					o -> "10001".equals(o.get("orderid")) && "2".equals(o.get("paystate")))));
		} finally {
			MobileSecurePayer.setTestPaid(false);
		}
		assertEquals("支付成功。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
