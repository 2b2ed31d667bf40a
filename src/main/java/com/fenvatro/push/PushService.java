/*
 * A started service that loads every push device record and calls the class and method named in
 * each record, then stops itself. The database is read and closed on the main thread in
 * onStartCommand. The reflective calls run one after another on a new thread, and a failure in one
 * record is logged without stopping the rest.
 */
package com.fenvatro.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.fenvatro.utils.Log;

import java.util.ArrayList;

/**
 * 服务:开机后读取推送设备记录，逐条调用记录里的类的方法拉取推送，完成后停止
 */
public class PushService extends Service {
	private static final String TAG = "PushService";
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		DBControler db_controller = new DBControler(this);
		final ArrayList<DeviceBean> devices = db_controller.GetDevices();
		db_controller.close();
		new Thread() {
			@Override
			public void run() {
				for (DeviceBean device : devices) {
					try {
						// The named class needs a public no-argument constructor and a public
						// method that takes (Context, DeviceBean); otherwise an exception is
						// thrown and caught below.
						Class<?> cls = Class.forName(device.getClassName());
						cls.getMethod(device.getMethod(), Context.class,
								DeviceBean.class).invoke(cls.newInstance(),
								PushService.this, device);
					} catch (Exception e) {
						Log.e(TAG, "推送失败:" + device.getClassName() + "."
								+ device.getMethod(), e);
					}
				}
				// stopSelf runs on the main thread with this startId, so a later start request
				// keeps the service alive.
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopSelf(startId);
					}
				});
			}
		}.start();
		// START_NOT_STICKY means the system does not restart the service if it is killed before it
		// finishes.
		return START_NOT_STICKY;
	}
}
