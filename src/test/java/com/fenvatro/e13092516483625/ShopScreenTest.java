package com.fenvatro.e13092516483625;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import shopstub.ShopServer;

/**
 * Shared base of the Robolectric screen tests: starts the server stand-in on loopback before each
 * test (pointing UrlAddr.SERVER at it) and stops it after, and gives the common helpers: bounded
 * waiting on the main looper, logging in, following a started activity, reading lists and texts,
 * opening a product.
 */
public abstract class ShopScreenTest {
	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		// UrlAddr.SERVER is static, so each test points it at its own server again.
		// MoreScreensTest changes it mid-test.
		UrlAddr.SERVER = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper until cond holds (at most ~10 s). It moves the clock on 100 ms a pass
	 * (idleFor, not idle): a running fling such as home's gallery reposts itself until its Scroller,
	 * which reads that clock, finishes.
	 */
	protected static boolean await(BooleanSupplier cond) throws InterruptedException {
		// 200 passes give 20 s of looper clock but only about 10 s of real sleep.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean())
				return true;
			// A real sleep lets background network threads progress, which idleFor alone does not
			// wait for.
			Thread.sleep(50);
		}
		// The method returns false instead of throwing, so callers must assert the result.
		return false;
	}

	/** The threads alive now, to tell apart the ones a later step starts. */
	protected static Set<Thread> threads() {
		// The map's key set is copied, so a later snapshot can be compared against this one.
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** Whether each thread of the class (e.g. "MainActivity$DataThread") started since before ends within ~5 s. */
	protected static boolean ended(Set<Thread> before, String cls) throws InterruptedException {
		for (Thread t : threads())
			if (!before.contains(t) && t.getClass().getName().endsWith("." + cls)) {
				// Each new thread gets up to 5 s of its own, so the total wait grows with the
				// number of threads.
				t.join(5000);
				if (t.isAlive())
					return false;
			}
		return true;
	}

	/** Logs the stand-in's user in through the app's own request and parser. */
	protected static void login() {
		MyApp.getInstance().setUser(Parse.ParseUser(HttpTookit.doGet(UrlAddr.Login(
				MyApp.getInstance().getString(R.string.configid), "test", "123456"), true)));
		// Tests read server records by uid "1", so the login must produce exactly that user.
		assertEquals("1", MyApp.getInstance().getLoginUser().getUid());
	}

	/** Builds the activity that from started last, checking its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of the TextView with this id in the activity. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id under the view. */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the product page for pid and waits until its detail is shown. */
	protected static ProductActivity product(String pid) throws InterruptedException {
		final ProductActivity p = Robolectric.buildActivity(ProductActivity.class,
				new Intent(MyApp.getInstance(), ProductActivity.class).putExtra("pid", pid)).setup().get();
		assertTrue(await(() -> p.findViewById(R.id.product_list).getVisibility() == View.VISIBLE));
		return p;
	}

	/** Waits until the list shows at least n data rows and returns it. */
	protected static ListView rows(Activity a, int n) throws InterruptedException {
		final ListView list = (ListView) a.findViewById(R.id.list);
		// Footer views such as a load-more row are not data, so they are left out of the count.
		assertTrue(await(() -> list.getVisibility() == View.VISIBLE
				&& list.getCount() - list.getFooterViewsCount() >= n));
		return list;
	}

	/** The row the list shows at a position (the list is laid out first). */
	protected static View row(ListView list, int position) {
		// The list is laid out at 480×1600 px. Rows outside that area have no child view, and
		// getChildAt returns null for them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		// Child indexes start at the first visible position, not at adapter position 0.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
