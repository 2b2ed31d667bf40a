package com.fenvatro.e13092516483625;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.adapter.ViewPagerAdapters;
import com.fenvatro.bean.AdBean;
import com.fenvatro.bean.CartBean;
import com.fenvatro.bean.ProductListBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.db.DbManager;
import com.fenvatro.utils.UrlAddr;
import com.fenvatro.widget.OtherDialog;
import com.fenvatro.widget.TagCloudView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home, search, product detail, spike and team buying, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeProductTest.AnimationClock.class)
public class HomeProductTest extends ShopScreenTest {

	/**
	 * Home's DataThread steps its 3-D gallery every 3 s; the Gallery's fling reposts itself until
	 * its Scroller, timed by this clock, is done. On Robolectric's frozen looper clock that never
	 * happens and idle() / idleFor() spin for ever. This clock moves on 40 ms a reading, so a
	 * fling (400 ms) ends within a few passes.
	 */
	@Implements(AnimationUtils.class)
	public static class AnimationClock {
		/**
		 * Kept across readings, so each reading at the same uptime is 40 ms later than the one
		 * before.
		 */
		private static long ahead;

		@Implementation
		protected static long currentAnimationTimeMillis() {
			// With uptime frozen at 1000, the readings are 1040, 1080, 1120 and so on. A 400 ms
			// fling started at the first reading is over by the eleventh.
			return SystemClock.uptimeMillis() + (ahead += 40);
		}
	}

	/** Home as the first tab builds it, once its ads and all 8 column blocks are in. */
	private static ActivityController<MainActivity> home() throws Exception {
		// setup() makes the window visible, so the gallery lays out and flings. Only
		// AnimationClock lets the looper go idle here.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final Gallery ads = (Gallery) c.get().findViewById(R.id.gallery3d);
		final LinearLayout columns = (LinearLayout) c.get().findViewById(R.id.columns);
		// Both come from the server: the adapter is set once the ads arrive, and the 8 blocks once
		// the columns do.
		assertTrue(await(() -> ads.getAdapter() != null && columns.getChildCount() == 8));
		return c;
	}

	/**
	 * Closes home. Destroying ends its DataThread, which stepped the gallery every 3 s, and takes
	 * the window away, so the gallery's fling no longer runs in later tests (which lack the
	 * AnimationClock) and their loopers stay idle.
	 */
	private static void close(ActivityController<MainActivity> c) {
		c.pause().stop().destroy();
	}

	/** Taps the title of home's column block i (0-based) and returns the screen it starts. */
	private static Intent column(MainActivity home, int i) {
		((LinearLayout) home.findViewById(R.id.columns)).getChildAt(i).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Taps the first cell of column block i's grid and returns the screen it starts. */
	private static Intent cell(MainActivity home, int i) {
		AdapterView<?> grid = (AdapterView<?>) ((LinearLayout) home.findViewById(R.id.columns)).getChildAt(i)
				.findViewById(R.id.child);
		// Row 0 is built by the grid's adapter, not taken from the laid-out grid.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeShowsAdsAndColumnsAndOpensThem() throws Exception {
		// The snapshot is taken before home starts, so ended() can single out the DataThread that
		// home creates.
		Set<Thread> before = threads();
		ActivityController<MainActivity> c = home();
		try {
			MainActivity home = c.get();
			final Gallery gallery = (Gallery) home.findViewById(R.id.gallery3d);
			// The adapter's ad list is a private field, read by reflection.
			List<AdBean> ads = ReflectionHelpers.getField(gallery.getAdapter(), "bitmap_list");
			assertEquals(3, ads.size());
			assertEquals(server.baseUrl() + "img/ad1.png", ads.get(0).getSrc());
			// The ad request carries the app's configid resource and ad type 1.
			assertTrue(server.requests().contains("AdList?configid=" + home.getString(R.string.configid) + "&adtype=1"));
			// auto-advance: the DataThread steps the gallery on from 200
			assertTrue(await(() -> gallery.getSelectedItemPosition() > 200));

			// blocks in sortId order, each titled and filled from the server
			LinearLayout columns = (LinearLayout) home.findViewById(R.id.columns);
			int[] titles = { R.string.column01, R.string.column02, R.string.column03, R.string.column04,
					R.string.column05, R.string.column06, R.string.column07, R.string.column08 };
			StringBuilder counts = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				View block = columns.getChildAt(i);
				assertEquals(home.getString(titles[i]), text(block, R.id.name));
				counts.append(((AdapterView<?>) block.findViewById(R.id.child)).getAdapter().getCount()).append(' ');
			}
			assertEquals("6 3 3 3 2 2 6 4 ", counts.toString());

			// cells: hot goods -> product, news -> news item, brand class -> its brands
			Intent i = cell(home, 0);
			assertEquals(ProductActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("104", i.getStringExtra("pid"));
			// Blocks 0, 2 and 3 cover the three kinds of cell: a product, a news item and a brand
			// class.
			i = cell(home, 2);
			assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(2, i.getIntExtra("mode", 0));
			assertEquals("1", i.getStringExtra("id"));
			assertEquals("1", cell(home, 3).getStringExtra("scid"));

			// titles open the full lists; the top-right button opens search
			i = column(home, 6);
			assertEquals(ProductListActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("addtime", i.getStringExtra("sortField"));
			assertEquals(IndustryActivity.class.getName(), column(home, 2).getComponent().getClassName());
			home.findViewById(R.id.button_right).performClick();
			assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// In finally, so a failed assertion still stops the DataThread and the fling before
			// the next test.
			close(c);
		}
		// closing home ends its auto-advance thread
		assertTrue(ended(before, "MainActivity$DataThread"));
	}

	@Test
	public void searchShowsHotTagsAndSearchesByName() throws Exception {
		final SearchActivity s = Robolectric.setupActivity(SearchActivity.class);
		final TagCloudView tags = (TagCloudView) s.findViewById(R.id.tagView);
		// The tags arrive from the server and only then become children of the cloud.
		assertTrue(await(() -> tags.getChildCount() > 0));
		List<String> hot = Arrays.asList("蓝牙耳机", "纯棉休闲T恤", "天然矿泉水整箱", "男士休闲鞋", "智能手机X1");
		// The app keeps the hot words too, in the order the server gave them.
		assertEquals(hot, Arrays.asList(MyApp.getInstance().getTags()));

		// tapping a tag fills the box
		TextView tag = (TextView) tags.getChildAt(0);
		assertTrue(hot.contains(tag.getText().toString()));
		// Down and up at the same point, 10 ms apart, make a tap.
		long t = SystemClock.uptimeMillis();
		tag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		EditText box = (EditText) s.findViewById(R.id.search_et);
		assertEquals(tag.getText().toString(), box.getText().toString());
		// a fling that starts on a tag, then a tap on empty ground, leaves the box alone
		box.setText("");
		// A second later, so the new down is not taken as part of the earlier gesture.
		t += 1000;
		// Down at x=300, then 200 and 100 within 20 ms. The tag's listener must treat this as a
		// fling and not fill the box.
		tag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 5, 0));
		tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 5, 0));
		tag.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 5, 0));
		// Sent to the cloud itself, not to a tag: a tap on empty ground.
		tags.onTouchEvent(MotionEvent.obtain(t + 30, t + 30, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tags.onTouchEvent(MotionEvent.obtain(t + 30, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("", box.getText().toString());

		// an empty box only says so; a word opens the product list filtered by name
		box.setText("");
		// An empty query only shows the hint toast and starts nothing.
		s.findViewById(R.id.search).performClick();
		assertTrue(await(() -> s.getString(R.string.search_hint).equals(ShadowToast.getTextOfLatestToast())));
		box.setText("手机");
		s.findViewById(R.id.search).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("手机", i.getStringExtra("productName"));
		// Searching hands over to the product list and closes the search screen.
		assertTrue(s.isFinishing());

		// without the server the hot tags give way to the error view
		UrlAddr.SERVER = "http://localhost:1/";
		// Only the tag load is tested here: its failure hides the loading view and shows the error
		// view.
		final SearchActivity off = Robolectric.setupActivity(SearchActivity.class);
		assertTrue(await(() -> off.findViewById(R.id.error).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, off.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void productShowsDetailAndAddsBuysShowsPhotosDiscussesCollects() throws Exception {
		final ProductActivity p = product("101");
		assertEquals("纯棉休闲T恤 ￥59.00 400-800-8800",
				text(p, R.id.title) + " " + text(p, R.id.VIPPrice) + " " + text(p, R.id.product_lianxi_num));

		// quantity stays within 1..999
		EditText num = (EditText) p.findViewById(R.id.num);
		// At 1, minus leaves 1, which is the floor.
		p.findViewById(R.id.subduction).performClick();
		assertEquals("1", num.getText().toString());
		p.findViewById(R.id.add).performClick();
		assertEquals("2", num.getText().toString());
		// Puts quantity 2 in the cart. Then the field is set to 999 to test the ceiling.
		p.findViewById(R.id.add_to_cart).performClick();
		num.setText("999");
		p.findViewById(R.id.add).performClick();
		assertEquals("999", num.getText().toString());
		ArrayList<CartBean> cart = DbManager.GetProducts();
		assertEquals(1, cart.size());
		// One row: product 101, spec 1011, quantity 2, price 59.0 (a double, hence the ".0").
		assertEquals("101 1011 2 59.0", cart.get(0).getId() + " " + cart.get(0).getSku_id() + " "
				+ cart.get(0).getNum() + " " + cart.get(0).getPrice());
		// a cleared field counts as nothing: + and - give 1, and adding puts in 1
		num.setText("");
		p.findViewById(R.id.add).performClick();
		assertEquals("1", num.getText().toString());
		num.setText("");
		p.findViewById(R.id.subduction).performClick();
		assertEquals("1", num.getText().toString());
		num.setText("");
		// The empty field adds quantity 1. The row for the same product and spec is replaced
		// rather than added to, so it reads 1, not 3.
		p.findViewById(R.id.add_to_cart).performClick();
		assertEquals(1, DbManager.GetProducts().get(0).getNum());

		// buying asks for a login first
		p.findViewById(R.id.buy).performClick();
		// Nobody is logged in at this point; login() comes further down.
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		// a photo tap opens the viewer on all photos at that position
		Gallery pics = (Gallery) p.findViewById(R.id.pics);
		int at = pics.getSelectedItemPosition();
		// The selected photo's own position is passed, so the viewer opens on that photo.
		pics.performItemClick(pics.getSelectedView(), at, at);
		Intent i = shadowOf(p).getNextStartedActivity();
		assertEquals(PictureViewer.class.getName(), i.getComponent().getClassName());
		assertArrayEquals(new String[] { server.baseUrl() + "img/p101a.png", server.baseUrl() + "img/p101b.png" },
				i.getStringArrayExtra("pics"));
		assertEquals(at, i.getIntExtra("position", -1));

		// tab 4 opens the product's discussions
		p.findViewById(R.id.button04).performClick();
		i = shadowOf(p).getNextStartedActivity();
		assertEquals(ProductDicussActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101 纯棉休闲T恤", i.getStringExtra("pid") + " " + i.getStringExtra("title"));

		// the share menu's collect, logged in, stores the collection on the server
		login();
		p.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.collect).performClick();
		assertTrue(await(() -> server.collections("1").size() == 2));
		assertEquals("101", server.collections("1").get(0).get("id"));
		assertTrue(await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// the collect's worker thread ends once it has answered
		assertTrue(await(() -> threads().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(OtherDialog.class.getName()))));

		// a product without photos shares too: the menu's share offers the platforms
		ProductActivity bare = product("107");
		bare.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sharemore).performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// a collect the server does not answer says it failed
		UrlAddr.SERVER = "http://localhost:1/";
		// p is still open, and its collect now reaches no server, so the failure toast shows.
		p.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.collect).performClick();
		assertTrue(await(() -> p.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The countdown's digits: day, hours, minutes. */
	private static String countdown(Activity a) {
		// One digit for days, two for hours, two for minutes. For example, 22 h less a moment
		// reads "0 21 59".
		return text(a, R.id.day01) + " " + text(a, R.id.hour01) + text(a, R.id.hour02) + " " + text(a, R.id.minute01)
				+ text(a, R.id.minute02);
	}

	/** Starts the list behind home's column block i as home does, waiting for both pages and the countdown. */
	private static <T extends Activity> ActivityController<T> paged(int i, Class<T> cls) throws Exception {
		ActivityController<MainActivity> c = home();
		// Home only supplies the intent. It is closed before the list starts, so its gallery fling
		// cannot stall the waits below.
		Intent intent = column(c.get(), i);
		close(c);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		final Activity a = screen.get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.myViewpage);
		// Waits until both products are in, both pages are built and the countdown has ticked at
		// least once.
		assertTrue(await(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2
				&& !countdown(a).equals("0 00 00")));
		return screen;
	}

	/** The pager's page showing the product name. */
	private static View page(Activity a, String name) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.myViewpage);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (text(pager.getChildAt(i), R.id.buy_name).equals(name))
				return pager.getChildAt(i);
		throw new AssertionError("no page " + name);
	}

	@Test
	public void spikeAndTeamBuyingPageTheirGoodsWithCountdowns() throws Exception {
		// spike: best sellers first; 201 ends 22 h from now
		ActivityController<SecondBuyActivity> spikeScreen = paged(4, SecondBuyActivity.class);
		SecondBuyActivity spike = spikeScreen.get();
		assertEquals(spike.getString(R.string.ms_product_title), text(spike, R.id.top_title));
		// 201 ends 22 h ahead. Read a moment after start, that is 0 days, 21 h, 59 min: minutes
		// are cut, not rounded.
		assertEquals("0 21 59", countdown(spike));
		View page = page(spike, "秒杀：运动背包");
		assertEquals("49.00 159.00 95件已购买", text(page, R.id.buy_new_price) + " "
				+ text(page, R.id.buy_old_price) + " " + text(page, R.id.buy_number));
		page.findViewById(R.id.tolook).performClick();
		assertEquals("201", shadowOf(spike).getNextStartedActivity().getStringExtra("pid"));
		page(spike, "秒杀：移动电源").findViewById(R.id.tobuy).performClick(); // nobody logged in
		assertEquals(LoginActivity.class.getName(), shadowOf(spike).getNextStartedActivity().getComponent().getClassName());
		// 202 starts tomorrow: its page shows zero; back on 201 the clock runs again
		ViewPager pager = (ViewPager) spike.findViewById(R.id.myViewpage);
		// Page 1 is 202, which has not started yet, so the countdown shows all zeros.
		pager.setCurrentItem(1);
		assertTrue(await(() -> countdown(spike).equals("0 00 00")));
		pager.setCurrentItem(0);
		assertTrue(await(() -> countdown(spike).equals("0 21 59")));
		// a tick at five minutes left passes the reminder by, as no listener is set
		spike.setEndTime(System.currentTimeMillis() + 300000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(countdown(spike).matches("0 00 0[45]"));
		// a list swapped in rebuilds the pages shown, so each acts on its own product
		ViewPagerAdapters adapter = (ViewPagerAdapters) pager.getAdapter();
		ArrayList<ProductListBean> swapped = new ArrayList<ProductListBean>(
				ReflectionHelpers.<List<ProductListBean>>getField(adapter, "products"));
		Collections.reverse(swapped);
		adapter.notifyDataSetChanged(swapped);
		// The page found by name must still open 201. A page that kept its first product would
		// open 202 after the swap.
		page(spike, "秒杀：运动背包").findViewById(R.id.tolook).performClick();
		assertEquals("201", shadowOf(spike).getNextStartedActivity().getStringExtra("pid"));

		// team buying: 302 (more sold) first, ending 72 h from now; buying puts it in the cart
		ActivityController<TeambuyActivity> teamScreen = paged(5, TeambuyActivity.class);
		Activity team = teamScreen.get();
		assertEquals(team.getString(R.string.tg_product_title), text(team, R.id.top_title));
		// 302 ends 72 h ahead, which reads as 2 days, 23 h, 59 min.
		assertEquals("2 23 59", countdown(team));
		login();
		page(team, "团购：果汁礼盒").findViewById(R.id.tobuy).performClick();
		// Buying starts two screens, in this order: account, then cart.
		assertEquals(AccountActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());
		assertEquals(CartActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());
		assertEquals("302", DbManager.GetProducts().get(0).getId());

		// closed, neither screen ticks on or keeps its settings observer
		spikeScreen.pause().stop().destroy();
		teamScreen.pause().stop().destroy();
		((TextView) spike.findViewById(R.id.second02)).setText("-");
		((TextView) team.findViewById(R.id.second02)).setText("-");
		// The seconds digit was set to a dash after destroy. Two seconds of ticks would overwrite
		// it if either timer still ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("--", text(spike, R.id.second02) + text(team, R.id.second02));
		// Destroy must have removed the observer each screen had on system settings.
		assertTrue(shadowOf(spike.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
		assertTrue(shadowOf(team.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
	}
}
