/*
 * Shows the device position as latitude and longitude. onCreate starts a LocationThread that
 * queries MyApp's mBMapMan location manager and stores the result in the location field. It then
 * posts a Runnable that updates the views on the main thread.
 */
package com.mbl.lbs;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatro.configs.MyApp;
import com.fenvatro.e13092516483625.R;

/**
 * 我的位置：从百度定位管理器读取设备的当前位置并显示经纬度。
 */
public class LBSMainActivity extends Activity {

	/**
	 * Created on the main thread with the default constructor, so the posted Runnable runs on the
	 * main looper.
	 */
	private Handler handler = new Handler();
	// 定位中
	private ProgressBar progress;
	// 位置文字
	private TextView location_text;
	// 读取到的位置
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_main);

		((TextView) findViewById(R.id.title)).setText(R.string.more_lbs);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = (ProgressBar) findViewById(R.id.location_progressbar);
		location_text = (TextView) findViewById(R.id.mylocation_text);

		new LocationThread().start();
	}

	// 定位线程
	private class LocationThread extends Thread {
		@Override
		public void run() {
			// Runs on the worker thread, which keeps this call off the UI thread; a null result is
			// shown as a failure.
			location = MyApp.getInstance().mBMapMan.getLocationManager()
					.getLocationInfo();
			handler.post(new Runnable() {
				@Override
				public void run() {
					progress.setVisibility(View.GONE);
					if (location == null) {
						location_text.setText("定位失败");
					} else {
						location_text.setText("我的位置：纬度 " + location.getLatitude()
								+ "，经度 " + location.getLongitude());
					}
				}
			});
		}
	}
}
