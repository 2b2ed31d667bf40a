/*
 * Fetches the pending push messages for one device's app id and posts one notification for each
 * message. PushService creates it by reflection and calls GetPush on a background thread, so it
 * needs its public no-argument constructor and that exact signature. On Android O and later a
 * channel is created first. Each notification opens HostActivity and gets an id from a counter
 * shared by the whole process.
 */
package com.fenvatro.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvatro.e13092516483625.HostActivity;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

/**
 * 类:优惠推送，由 PushService 按设备记录里的类名和方法名调用
 */
public class PushControler {
	private static final String CHANNEL_ID = "push";
	// 通知编号，每条消息一个
	private static int notifyId = 0;

	/**
	 * 向服务器取这个应用的推送消息，每条显示为一个通知(在后台线程调用)
	 */
	public void GetPush(Context context, DeviceBean device) {
		ArrayList<String> messages = Parse.ParsePush(HttpTookit.doGet(
				UrlAddr.PushList(device.getAppId()), true));
		// A failed request or parse (null) and an empty list both end here without touching the
		// notification manager.
		if (messages == null || messages.size() == 0)
			return;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists adds no second channel, so doing it on
			// every call is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					device.getTitle(), NotificationManager.IMPORTANCE_DEFAULT));
		}
		// 点击通知打开商城
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(
				context, HostActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_IMMUTABLE);
		for (String message : messages) {
			// 每条消息用新的 Builder，build() 会复用同一个 Notification 对象
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(
					context, CHANNEL_ID) : new Notification.Builder(context);
			builder.setSmallIcon(device.getIconResId())
					.setContentTitle(device.getTitle()).setContentText(message)
					.setContentIntent(open).setAutoCancel(true);
			// Each message gets a new id, so later notifications do not replace earlier ones. The
			// counter starts from 0 in each new process.
			manager.notify(nextId(), builder.build());
		}
	}

	/**
	 * synchronized because GetPush can run on more than one background thread at once.
	 */
	private static synchronized int nextId() {
		return ++notifyId;
	}
}
