package com.fenvatro.e13092516483625;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.GuideActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Launcher, tabs and child results, update check. The host is built without making its
 * window visible: once laid out, MainActivity's auto-advancing 3-D gallery flings with a Scroller
 * that never ends on Robolectric's frozen clock, so idle() would not return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EmbeddedShadows.NoSdkSandbox.class, EmbeddedShadows.Child.class,
		EmbeddedShadows.Group.class, EmbeddedShadows.Result.class })
public class FrameTest extends ShopScreenTest {

	/** Starts the host as the launcher does, up to resumed (see above). */
	private static HostActivity launch(Intent intent) {
		// There is no visible() step, so the window never lays out the home gallery and idle() can
		// return (see class comment).
		return Robolectric.buildActivity(HostActivity.class, intent).create().start().postCreate(null).resume().get();
	}

	private static Activity current(HostActivity host) {
		// The tab's content is the LocalActivityManager's current child, not the host itself.
		return host.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void launcherShowsGuideOnFirstOpenThenTabs() throws Exception {
		// A null intent is the launcher's first open. With no open time recorded, the host starts
		// the guide and finishes.
		HostActivity first = launch(null);
		Intent toGuide = shadowOf((Activity) first).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		assertTrue(first.isFinishing());

		// the guide's close button goes on to the host and records the open
		final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		// The guide may finish by itself before its button is wired. Either way its next start is
		// the host, checked below.
		assertTrue(await(() -> guide.findViewById(R.id.close).hasOnClickListeners() || guide.isFinishing()));
		if (!guide.isFinishing())
			guide.findViewById(R.id.close).performClick();
		Intent toHost = shadowOf(guide).getNextStartedActivity();
		assertEquals(HostActivity.class.getName(), toHost.getComponent().getClassName());

		HostActivity host = launch(toHost);
		assertTrue(!host.isFinishing() && host.findViewById(R.id.tabs) != null);
		assertTrue(current(host) instanceof MainActivity);
	}

	@Test
	public void childResultsSwitchTabs() throws Exception {
		// Records an open first, so launch() goes straight to the tabs instead of the guide.
		MyApp.getInstance().setOpenTime();
		final HostActivity host = launch(null);
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.tabs);

		// user tab with nobody logged in: UserActivity sends code 2, the host shows the login page
		tabs.check(R.id.tab03);
		assertTrue(await(() -> current(host) instanceof LoginActivity));
		// Holds only with Child.getParent(). Robolectric's own shadow would give null for this
		// embedded child.
		assertTrue(current(host).getParent() == host);

		// logging in sends code 2 again: now the user tab, rebuilt with the user's data
		Activity login = current(host);
		((EditText) login.findViewById(R.id.username)).setText("test");
		((EditText) login.findViewById(R.id.pwd)).setText("123456");
		// The login result reaches the host only through Result's posted onActivityResult, hence
		// the await.
		login.findViewById(R.id.login).performClick();
		assertTrue(await(() -> current(host) instanceof UserActivity));
		assertTrue(text(current(host), R.id.text01).contains("test"));
		assertEquals(R.id.tab03, tabs.getCheckedRadioButtonId());

		// the user page's back button sends code 1: the first tab
		current(host).findViewById(R.id.back).performClick();
		assertTrue(await(() -> current(host) instanceof MainActivity));
		assertEquals(R.id.tab01, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void updateDialogOnlyForANewVersion() throws Exception {
		MyApp.getInstance().setOpenTime();
		// The server reports the app's own version, so no dialog may appear.
		server.setVersion(MyApp.getInstance().getVersionName());
		launch(null);
		assertTrue(await(() -> MyApp.getInstance().getConfig() != null));
		// A wait on a condition cannot prove that something is absent. The sleep and idle give a
		// late dialog time to be posted before the null check.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		server.setVersion("9.9");
		HostActivity host = launch(null);
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("9.9", MyApp.getInstance().getConfig().getVersion());
		assertNotNull(MyApp.getInstance().getConfig().getDownUrl());

		// 升级 downloads the package from the server and hands the saved file to the installer
		dialog.findViewById(R.id.positiveButton).performClick();
		// The download runs off the main thread. peek leaves the intent in place for the get
		// below.
		assertTrue(await(() -> shadowOf((Activity) host).peekNextStartedActivity() != null));
		Intent install = shadowOf((Activity) host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the intent's path must be non-empty, which shows the download wrote
		// bytes.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
