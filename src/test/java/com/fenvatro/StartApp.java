package com.fenvatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvatro.e13092516483625.EmbeddedShadows;
import com.fenvatro.e13092516483625.HostActivity;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.GuideActivity;
import com.fenvatro.utils.UrlAddr;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import shopstub.ShopServer;

/**
 * The README's start command: starts the shop server stand-in on its default address, opens the
 * app from its launcher as a first open does, prints what the guide and then the home tab show,
 * and writes a PNG of each window. Not part of the test run (its name is not a test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { EmbeddedShadows.NoSdkSandbox.class, EmbeddedShadows.Child.class,
		EmbeddedShadows.Group.class, EmbeddedShadows.Result.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start(8086);
		UrlAddr.SERVER = server.baseUrl();
		try {
			HostActivity launcher = Robolectric.buildActivity(HostActivity.class).setup().get();
			// Robolectric records the intents an activity starts but does not start them. Each hop
			// (launcher to guide, guide to host) is therefore replayed by hand with the recorded
			// intent.
			Intent guideIntent = shadowOf((Activity) launcher).getNextStartedActivity();
			Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
			settle(guide, 20);
			show("guide", guide);

			guide.findViewById(R.id.close).performClick();
			Intent hostIntent = shadowOf(guide).getNextStartedActivity();
			Activity host = Robolectric.buildActivity(HostActivity.class, hostIntent).setup().get();
			// Polls until three grids on the home tab hold items. The cap is 300 rounds of 2 × 20
			// ms, so at most 12 s of app clock before the capture goes ahead anyway.
			for (int i = 0; i < 300 && countGrids(host.getWindow().getDecorView()) < 3; i++) {
				settle(host, 2);
			}
			// A further 20 × 20 ms = 400 ms, so pictures and the gallery's fling finish before the
			// window is printed and drawn.
			settle(host, 20);
			show("home", host);
		} finally {
			server.stop();
		}
	}

	/**
	 * Lets the app run for a while: the clock moves on in small steps and the main looper runs
	 * what is due (the home gallery's fling reposts itself until its Scroller sees time pass, so
	 * a plain idle() on a frozen clock would never return).
	 */
	private static void settle(Activity activity, int rounds) throws InterruptedException {
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		for (int i = 0; i < rounds; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			// At most 1000 tasks a round, so a task that keeps reposting itself cannot hang the
			// round. The clock only moves between rounds.
			for (int n = 0; n < 1000 && !looper.isIdle(); n++)
				looper.runOneTask();
			Thread.sleep(20);
		}
	}

	private static int countGrids(View view) {
		// Only grids with items count, so an empty grid does not end the wait early.
		int n = view instanceof GridView && ((GridView) view).getCount() > 0 ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += countGrids(((ViewGroup) view).getChildAt(i));
		return n;
	}

	private static void texts(View view, StringBuilder out) {
		// Hidden subtrees are skipped, so the printout lists only text that is on screen.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder out = new StringBuilder();
		texts(root, out);
		System.out.println("===== " + name + " (" + activity.getClass().getSimpleName() + ") =====\n" + out);
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out at exactly the display size, so the bitmap below covers the whole
		// window.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "screen-" + name + ".png");
		// Creates target/ when the run starts from a tree without it.
		file.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("window written to " + file.getAbsolutePath());
	}
}
