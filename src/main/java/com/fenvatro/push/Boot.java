/*
 * When the broadcast arrives, this receiver saves a DeviceBean built from app string and drawable
 * resources and the PushControler class name, then starts PushService.
 */
package com.fenvatro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvatro.e13092516483625.R;

public class Boot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DBControler db_controller = new DBControler(context);
		DeviceBean device = new DeviceBean(context.getResources().getString(
				R.string.AppId), R.drawable.icon, context.getResources()
				.getString(R.string.youhuitongzhi),
				PushControler.class.getName(), "GetPush");
		db_controller.InsertDevice(device);
		// The controller is closed once the device row is written and before the service starts.
		db_controller.close();
		context.startService(new Intent(context, PushService.class));
	}
}
