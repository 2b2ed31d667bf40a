package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric leaves out three platform parts the tab host (an ActivityGroup) relies on:
 * - LocalActivityManager launches children through ActivityThread.performLaunchActivity, which on
 *   SDK 35 asks the SDK-sandbox check for a package manager call Robolectric does not support;
 *   NoSdkSandbox turns that feature flag off (the app is no SDK sandbox).
 * - ShadowActivity.getParent() answers null for an embedded child (it ignores Activity.mParent).
 * - createPendingResult() gets no IIntentSender (null), so a child's result never reaches its
 *   parent.
 * These shadows put them back the way the platform does it: getParent() is mParent, and sending a
 * pending result delivers onActivityResult(requestCode, code, data) to the activity that created
 * it, posted to the main looper. Use with @Config(shadows = {EmbeddedShadows.NoSdkSandbox.class,
 * EmbeddedShadows.Child.class, EmbeddedShadows.Group.class, EmbeddedShadows.Result.class}).
 * (Shadows.shadowOf(ActivityGroup) cannot be used with them; cast the host to Activity first.)
 */
public final class EmbeddedShadows {
	private EmbeddedShadows() {
	}

	@Implements(className = "com.android.sdksandbox.flags.Flags")
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			// Off for every call in the test process, so child launches skip the sandbox check.
			return false;
		}
	}

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private Activity self;

		@Implementation
		protected Activity getParent() {
			// Reads the field the platform itself returns. It is null for a top-level activity and
			// set for an embedded child.
			return ReflectionHelpers.getField(self, "mParent");
		}

		@Implementation
		protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
			// Built with PendingIntent's no-argument constructor and holding no sender. Only its
			// shadow's target and requestCode are used.
			PendingIntent pi = ReflectionHelpers.callConstructor(PendingIntent.class);
			Result result = Shadow.extract(pi);
			result.target = self;
			result.requestCode = requestCode;
			return pi;
		}
	}

	/** Gives the host (an ActivityGroup) the same two methods. */
	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}

	@Implements(PendingIntent.class)
	public static class Result extends ShadowPendingIntent {
		/**
		 * Set only by Child.createPendingResult. A null target means the PendingIntent came from
		 * somewhere else.
		 */
		private Activity target;
		private int requestCode;

		@Implementation
		protected void send(Context context, final int code, final Intent intent)
				throws PendingIntent.CanceledException {
			// Pending intents that createPendingResult did not make keep Robolectric's own
			// handling.
			if (target == null) {
				super.send(context, code, intent);
				return;
			}
			// Delivered on a later main-looper turn, so the child's code after send() runs before
			// the parent's onActivityResult.
			final Activity to = target;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					((ShadowActivity) Shadow.extract(to)).callOnActivityResult(requestCode, code, intent);
				}
			});
		}
	}
}
