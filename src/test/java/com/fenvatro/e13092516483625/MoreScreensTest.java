/*
 * Drives the More tab's list rows and the location screen under Robolectric, against the test
 * server and the waiting helpers of ShopScreenTest. Activities are never really launched: each
 * test reads the intent that a tap recorded on the activity's shadow and builds the next screen
 * from it. That lets the test check each intent's action, extras and wrapped intents.
 */
package com.fenvatro.e13092516483625;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fenvatro.utils.UrlAddr;
import com.mbl.lbs.LBSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab's invite friends, hotline and fax; the LBS screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends ShopScreenTest {

	@Test
	public void inviteSendsTheInvitationBySmsAndThroughShare() {
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		((ListView) more.findViewById(R.id.list)).performItemClick(null, 2, 2);
		// getNextStartedActivity takes the oldest recorded intent off the shadow's queue, so each
		// later call in this test sees only what a later tap started.
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(InviteActivity.class.getName(), open.getComponent().getClassName());

		// Building from the captured intent hands InviteActivity the same extras it would get from
		// a real launch.
		Activity invite = Robolectric.buildActivity(InviteActivity.class, open).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		String app = invite.getString(R.string.app_name);

		list.performItemClick(null, 0, 0);
		// Row 0 starts a chooser, so the SMS intent itself sits under EXTRA_INTENT and is
		// unwrapped before its action and sms_body are checked.
		Intent sms = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").startsWith(app));

		list.performItemClick(null, 2, 2);
		// Row 2 also starts a chooser; its title and the text of the wrapped intent are both
		// checked.
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(invite.getString(R.string.sinaweibo), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent weibo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(weibo.getStringExtra(Intent.EXTRA_TEXT).startsWith(app));
	}

	@Test
	public void hotlineAndFaxAskBeforeCallingOnceTheNumbersAreIn() throws Exception {
		// no numbers (the server is away): a tap only says so
		UrlAddr.SERVER = "http://localhost:1/";
		// Nothing listens on loopback port 1, so the activity's request for the numbers fails and
		// bean stays unset.
		MoreActivity off = Robolectric.buildActivity(MoreActivity.class).setup().get();
		((ListView) off.findViewById(R.id.list)).performItemClick(null, 3, 3);
		// The failure toast is posted to the main looper, so it only exists after idle runs the
		// queue.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(off.getString(R.string.failed), ShadowToast.getTextOfLatestToast());

		// Pointing back at the test server needs a fresh activity, because the one above already
		// finished its failed load.
		UrlAddr.SERVER = server.baseUrl();
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertTrue(await(() -> more.bean != null));
		String[] numbers = { "400-800-8800", "010-88886666" };
		// Rows 3 and 4 map to numbers[row - 3]: row 3 gives 400-800-8800, row 4 gives
		// 010-88886666.
		for (int row = 3; row <= 4; row++) {
			((ListView) more.findViewById(R.id.list)).performItemClick(null, row, row);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("是否拨打电话：" + numbers[row - 3], text(ask.getWindow().getDecorView(), R.id.message));
			ask.findViewById(R.id.positiveButton).performClick();
			Intent call = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + numbers[row - 3], call.getDataString());
		}
	}

	@Test
	public void lbsShowsTheDevicesLocation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Without these permissions the LBS screen cannot query the location manager.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// No last known location is set yet, so the first screen ends on its failure text.
		assertEquals("定位失败", located());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		here.setTime(System.currentTimeMillis());
		// The shadow location manager returns this fix to the next LBS activity, which reads it
		// when created.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		String shown = located();
		assertTrue(shown, shown.contains("31.2304") && shown.contains("121.4737"));
	}

	/** Opens LBS and returns the text it shows once located. */
	private static String located() throws InterruptedException {
		Activity lbs = Robolectric.buildActivity(LBSMainActivity.class).setup().get();
		View progress = lbs.findViewById(R.id.location_progressbar);
		// The progress bar turning GONE marks the end of locating, whether or not it succeeded.
		assertTrue(await(() -> progress.getVisibility() == View.GONE));
		return text(lbs, R.id.mylocation_text);
	}
}
