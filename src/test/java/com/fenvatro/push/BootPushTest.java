/*
 * Sends the boot broadcast through the app under Robolectric, starts the service it asks for, and
 * checks the notifications that service posts. It then calls the push controller directly with a
 * different id and checks that no notification is added.
 */
package com.fenvatro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvatro.e13092516483625.R;
import com.fenvatro.e13092516483625.ShopScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** BOOT_COMPLETED -> Boot -> PushService -> PushControler.GetPush -> notifications. */
@RunWith(RobolectricTestRunner.class)
public class BootPushTest extends ShopScreenTest {

	@Test
	public void bootBroadcastEndsInNotificationWithServersMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast reaches its receiver only when the main looper runs, so the looper is
		// idled before the started service is read back.
		shadowOf(Looper.getMainLooper()).idle();

		// Robolectric records a started service but does not run it, so the intent is read back
		// here and the service is built by hand with that same intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started)
				.create().startCommand(0, 1);

		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notifications are counted only after the service has stopped itself, so a service
		// that is still working cannot leave the count short.
		assertTrue(await(() -> shadowOf(service.get()).isStoppedBySelf()));
		List<Notification> all = notifications.getAllNotifications();
		assertEquals(2, all.size());
		Notification first = all.get(0);
		assertEquals(app.getString(R.string.youhuitongzhi),
				first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The message text may sit on either notification, so every one is searched, while the
		// title and icon are checked on the first only.
		boolean found = false;
		for (Notification n : all)
			found |= "夏季大促进行中，全场满300元免运费！".equals(
					n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(found);
		assertEquals(R.drawable.icon, first.getSmallIcon().getResId());

		// another app's id gets none of this app's pushes
		new PushControler().GetPush(app, new DeviceBean("1", R.drawable.icon, "", PushControler.class.getName(), "GetPush"));
		// The count is read as soon as GetPush returns, and it still being 2 shows that the
		// foreign id added no notification.
		assertEquals(2, notifications.getAllNotifications().size());
	}
}
