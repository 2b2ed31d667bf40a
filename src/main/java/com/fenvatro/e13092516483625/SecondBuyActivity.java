/*
 * Loads a list of flash-sale products into a ViewPager and runs a countdown to the end of the
 * shown item's sale window. onCreate reads the filter extras, registers a settings observer in
 * iniDJSUI and calls startThread, whose DataThread fetches a page of ten products off the main
 * thread. DataHandler steps run on the main-thread handler: they switch between the loading,
 * error, no-data and data views, add the page to the adapter and start the countdown for the first
 * item. Changing the page restarts the countdown for the selected item. A countdown tick computes
 * the remaining seconds and reschedules itself on the handler at the next whole second until flag
 * is cleared. onDestroy stops queued work.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.adapter.ViewPagerAdapters;
import com.fenvatro.bean.ProductListBean;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.StringUtils;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 秒杀商品列表及倒计时
 */
public class SecondBuyActivity extends Activity {

	/**
	 * Filter values taken from the starting Intent and passed unchanged into the product-list URL.
	 */
	private String type;
	private String productName;
	private String classId;
	private String brandId;
	private String sortField;
	private String sortType;
	private String timelimit;
	private ViewPager myViewPager;
	private ViewPagerAdapters adapter;
	/**
	 * 用于倒计时
	 */
	static public long distanceTime;
	/**
	 * requests
	 */
	private GetMethod method;
	/**
	 * products collects every loaded page for the adapter; new_products holds only the latest
	 * page, and onPageSelected indexes into it.
	 */
	private ArrayList<ProductListBean> products, new_products;

	// loading.
	private RelativeLayout loading, error, nodata;
	private LinearLayout data;
	// consts.
	private static final int page_size = 10;
	// flags.
	private int current_page = 0;
	private boolean loading_flag = false;
	// handlers.
	private Handler handler = new Handler();
	/**
	 * Load generation: startThread and onDestroy increment it, and a DataHandler runs only if its
	 * captured value still equals it.
	 */
	private int thread_flag = 0;
	// 商品结束时间
	private long endTime;
	private Long startMillis;
	private TextView day01;
	private TextView hour01;
	private TextView hour02;
	private TextView minute01;
	private TextView minute02;
	private TextView second01;
	private TextView second02;
	private TextView day;
	private TextView hour;
	private TextView minute;
	private TextView second;
	private String dayStr;
	private String hourStr;
	private String minuteStr;
	private String secondStr;

	/**
	 * 初始化倒计时UI
	 */
	private void iniDJSUI() {
		// Days use a single view; hours, minutes and seconds each use a tens view and a units
		// view.
		day01 = (TextView) findViewById(R.id.day01);
		hour01 = (TextView) findViewById(R.id.hour01);
		hour02 = (TextView) findViewById(R.id.hour02);
		minute01 = (TextView) findViewById(R.id.minute01);
		minute02 = (TextView) findViewById(R.id.minute02);
		second01 = (TextView) findViewById(R.id.second01);
		second02 = (TextView) findViewById(R.id.second02);
		day = (TextView) findViewById(R.id.day);
		hour = (TextView) findViewById(R.id.hour);
		minute = (TextView) findViewById(R.id.minute);
		second = (TextView) findViewById(R.id.second);

		// 监听系统设置变化，以更新12/24小时制格式
		mFormatChangeObserver = new FormatChangeObserver();

		// Watches all system settings (descendants included) so a 12/24-hour switch updates
		// mFormat; onDestroy unregisters the observer.
		getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);
	}

	/**
	 * 开始执行倒计时效果
	 */
	private void startDJS() {
		// Times the countdown from the first item of the latest page, so that page must not be
		// empty.
		String EndTime = new_products.get(0).getEndtime();
		String StateTime = new_products.get(0).getStatetime();
		long time = System.currentTimeMillis();
		Long startMillis = StringUtils.DataToHaomiao(StateTime);
		Long endMillis = StringUtils.DataToHaomiao(EndTime);
		// Counts down only while now lies strictly between start and end: with a window of
		// 10:00–12:00 and now 11:00, endTime becomes 12:00; otherwise endTime is now, so the first
		// tick finds 0 seconds and shows zeros.
		if (time - startMillis > 0 && time - endMillis < 0) {
			setEndTime(endMillis);
			flag = true;
		} else
			setEndTime(time);
		// The pending tick of an earlier chain is dropped first, so only one chain runs.
		handler.removeCallbacksAndMessages(null);
		// Only this first tick runs on a new thread; the ticks it schedules run on the main
		// thread.
		new DDataThread().start();
	}

	/**
	 * 倒计时线程
	 */
	private class DDataThread extends Thread {
		@Override
		public void run() {
			// Once flag goes false no chain reschedules until an item inside its window sets it
			// back to true.
			if (flag) {
				long currentTime = System.currentTimeMillis();
				// 距结束还剩五分钟时通知监听者
				if (currentTime / 1000 == endTime / 1000 - 300) {
					if (mClockListener != null)
						mClockListener.remainFiveMinutes();
					flag = false;
					handler.post(new DDataHandler(7));
				}
				// Remaining time in milliseconds, truncated to whole seconds: 1,500 ms becomes 1.
				distanceTime = endTime - currentTime;
				distanceTime = distanceTime / 1000;
				if (distanceTime == 0) {
					flag = false;
					handler.post(new DDataHandler(7));
				} else if (distanceTime < 0) {
					flag = false;
					handler.post(new DDataHandler(7));
				} else {
					flag = true;
					dealwithTime(distanceTime);
				}
				// Aligns to the next whole second of uptime: 12,345 ms schedules the tick for
				// 13,000 ms. Uptime is used here because postAtTime measures time on that clock.
				long tUpTime = SystemClock.uptimeMillis();
				long tNextTime = tUpTime + (1000 - tUpTime % 1000);// 对齐到下一整秒.
				// A Thread is a Runnable, so posted to the handler its run() executes on the main
				// thread rather than as a new thread.
				handler.postAtTime(new DDataThread(), tNextTime);
			}
		}
	}

	/**
	 * 倒计时处理主界面的一些加载效果
	 */
	private class DDataHandler implements Runnable {
		private int what;

		private DDataHandler(int what) {
			super();
			this.what = what;
		}

		@Override
		public void run() {
			// Case 6 expects hourStr, minuteStr and secondStr to hold exactly two characters,
			// which dealwithTime ensures because each value is below 60.
			switch (what) {
			case 6:
				// 天
				day01.setText(dayStr);
				day01.setBackgroundResource(R.drawable.column02_note);
				// 小时
				hour01.setText(hourStr.substring(0, 1));
				hour01.setBackgroundResource(R.drawable.column02_note);
				hour02.setText(hourStr.substring(1));
				hour02.setBackgroundResource(R.drawable.column02_note);
				// 分钟
				minute01.setText(minuteStr.substring(0, 1));
				minute01.setBackgroundResource(R.drawable.column02_note);
				minute02.setText(minuteStr.substring(1));
				minute02.setBackgroundResource(R.drawable.column02_note);
				// 秒
				second01.setText(secondStr.substring(0, 1));
				second01.setBackgroundResource(R.drawable.column02_note);
				second02.setText(secondStr.substring(1));
				second02.setBackgroundResource(R.drawable.column02_note);
				break;
			case 7:
				// 0点
				day01.setText("0");
				day01.setBackgroundResource(R.drawable.column02_note);
				hour01.setText("0");
				hour01.setBackgroundResource(R.drawable.column02_note);
				hour02.setText("0");
				hour02.setBackgroundResource(R.drawable.column02_note);
				minute01.setText("0");
				minute01.setBackgroundResource(R.drawable.column02_note);
				minute02.setText("0");
				minute02.setBackgroundResource(R.drawable.column02_note);
				second01.setText("0");
				second01.setBackgroundResource(R.drawable.column02_note);
				second02.setText("0");
				second02.setBackgroundResource(R.drawable.column02_note);
				break;
			}
		}
	}

	public void dealwithTime(long distanceTimes) {

		// Splits the seconds into days, hours, minutes and seconds: 90,061 s gives "1", "01",
		// "01", "01".
		long days = distanceTimes / (24 * 3600);
		long hour = (distanceTimes % (24 * 3600)) / 3600;
		long minute = ((distanceTimes % (24 * 3600)) % 3600) / 60;
		long second = ((distanceTimes % (24 * 3600)) % 3600) % 60;
		dayStr = String.valueOf(days);
		hourStr = timeStrFormat(String.valueOf(hour));
		minuteStr = timeStrFormat(String.valueOf(minute));
		secondStr = timeStrFormat(String.valueOf(second));
		// The views are updated through the handler so that they are only touched on the main
		// thread, whichever thread called this.
		handler.post(new DDataHandler(6));
	}

	// --------------- 获得系统时间代码 开始---------------
	private static final String FORMAT_24_HOUR = "k:mm";
	private static final String FORMAT_12_HOUR = "h:mm aa";
	private String mFormat;
	private FormatChangeObserver mFormatChangeObserver;

	/**
	 * Adds a leading zero to a single digit ("7" becomes "07"); longer strings are returned
	 * unchanged.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	// 是否倒计时
	private boolean flag = true;

	/**
	 * remainFiveMinutes is called by the countdown tick when five minutes remain, provided a
	 * listener has been set.
	 */
	public interface ClockListener {
		public void remainFiveMinutes();

		public void timeEnd();
	}

	/**
	 * 监听对象
	 */
	private ClockListener mClockListener;

	/**
	 * set listener to listen status of clock.
	 * 
	 * @param listener
	 */
	public void setClockListener(ClockListener listener) {
		// May stay null; the tick checks for null before calling it.
		mClockListener = listener;
	}

	// Gets 12/24 hour mode , and set it by value.
	private boolean get24HourMode() {
		return android.text.format.DateFormat.is24HourFormat(this);
	}

	/**
	 * Picks the 24-hour or 12-hour pattern from the system setting.
	 */
	private void setFormat() {
		if (get24HourMode()) {
			mFormat = FORMAT_24_HOUR;
		} else {
			mFormat = FORMAT_12_HOUR;
		}
	}

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			// Created from iniDJSUI in onCreate, so this Handler binds to the main looper and
			// onChange runs there.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}

	// --------------- 获得系统时间代码 结束---------------

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set view content.
		setContentView(R.layout.product_teambuy);
		// get intent.
		Intent intent = getIntent();
		// Each value is null if the extra is missing.
		type = intent.getStringExtra("type");
		productName = intent.getStringExtra("productName");
		classId = intent.getStringExtra("classId");
		brandId = intent.getStringExtra("brandId");
		sortField = intent.getStringExtra("sortField");
		sortType = intent.getStringExtra("sortType");
		timelimit = intent.getStringExtra("timelimit");
		// back button.
		findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// finish this activity.
						finish();
					}
				});
		// set top_title.
		TextView title = (TextView) findViewById(R.id.top_title);
		// Uses the caller's title if one was given, otherwise the default flash-sale title.
		String top_title = getIntent().getStringExtra("top_title");
		title.setText(top_title == null ? getResources().getString(
				R.string.ms_product_title) : top_title);
		// initialize base members.
		myViewPager = (ViewPager) findViewById(R.id.myViewpage);
		loading = (RelativeLayout) findViewById(R.id.product_loading);
		error = (RelativeLayout) findViewById(R.id.product_error);
		nodata = (RelativeLayout) findViewById(R.id.product_nodata);
		data = (LinearLayout) findViewById(R.id.data);
		// Inflated with no parent, so loading_item and error_item exist but are never attached by
		// this code.
		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_view
				.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);
		// Tapping the error view retries the load with a new generation.
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startThread();
			}
		});
		// The digit views must be found before startThread, because a successful load starts the
		// countdown, which writes to them.
		iniDJSUI();
		startThread();
	}

	@Override
	protected void onDestroy() {
		// Ignores a load still in flight, stops the countdown ticks and lets go of the observer.
		thread_flag++;
		handler.removeCallbacksAndMessages(null);
		getContentResolver().unregisterContentObserver(mFormatChangeObserver);
		super.onDestroy();
	}

	private void startThread() {
		// Aborts the previous request if one is stored, then starts a thread tagged with the new
		// generation.
		loading_flag = true;
		thread_flag++;
		if (method != null)
			method.abort();
		DataThread dataThread = new DataThread(thread_flag);
		dataThread.start();
	}

	/**
	 * 加载轮播产品线程
	 */
	private class DataThread extends Thread {
		private int my_flag = 0;

		private DataThread(int my_flag) {
			super();
			this.my_flag = my_flag;
		}

		public void run() {
			if (current_page == 0)// 显示加载
				handler.post(new DataHandler(1, my_flag));
			String url = UrlAddr.ProductList(getResources().getString(
					R.string.configid), page_size, current_page + 1, type,
					productName, classId, brandId, "", "", sortField, sortType,
					timelimit);
			// Stored so that the next startThread can abort this request.
			method = new GetMethod(url);
			new_products = Parse.ParseProducts(HttpTookit.doGet(method, true));
			if (new_products == null) {// 没有获取到数据,或者数据粗错
				if (current_page == 0)
					handler.post(new DataHandler(2, my_flag));
				else
					handler.post(new DataHandler(3, my_flag));
			} else
				handler.post(new DataHandler(4, my_flag));
		}
	}

	/**
	 * UI处理主界面的一些加载效果
	 */
	private class DataHandler implements Runnable {
		private int what;
		private int thread_flag;

		private DataHandler(int what, int thread_flag) {
			super();
			this.what = what;
			this.thread_flag = thread_flag;
		}

		/**
		 * Leaves thread_flag at 0, which matches the activity's counter only before the first
		 * startThread.
		 */
		private DataHandler(int what) {
			super();
			this.what = what;
		}

		@Override
		public void run() {
			if (thread_flag == SecondBuyActivity.this.thread_flag)// 线程正常执行
				switch (what) {
				case 1:// loading.
					loading.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					data.setVisibility(View.GONE);
					// A first-page load starts from an empty list and a fresh adapter, so results
					// from an earlier load are dropped.
					products = new ArrayList<ProductListBean>();
					adapter = new ViewPagerAdapters(SecondBuyActivity.this,
							products);
					myViewPager.setAdapter(adapter);
					myViewPager.setCurrentItem(0);
					myViewPager
							.setOnPageChangeListener(new MyViewPagerListener());
					break;
				case 2:// error.
					data.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					loading_flag = false;
					break;
				case 3:// nodata.
					data.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					loading_flag = false;
					break;
				case 4:// get data.
					// Moves to the next page only on success, so a failed load asks for the same
					// page again.
					current_page++;
					loading_flag = false;
					products.addAll(new_products);
					// 刷新ViewPager适配器
					adapter.notifyDataSetChanged(products);
					if (products.size() == 0) {
						nodata.setVisibility(View.VISIBLE);
						data.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
						error.setVisibility(View.GONE);
					} else {
						data.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						error.setVisibility(View.GONE);
						nodata.setVisibility(View.GONE);
						// Restarts the countdown from the first item of the page that was just
						// added.
						startDJS();
					}
					break;
				}
		}
	}

	private class MyViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Looks up the selected position in new_products; the matching time-window check and
			// restart then follow the same steps as startDJS.
			String EndTime = new_products.get(position).getEndtime();
			String StateTime = new_products.get(position).getStatetime();
			long time = System.currentTimeMillis();
			Long startMillis = StringUtils.DataToHaomiao(StateTime);
			Long endMillis = StringUtils.DataToHaomiao(EndTime);
			if (time - startMillis > 0 && time - endMillis < 0) {
				setEndTime(endMillis);
				flag = true;
			} else
				setEndTime(time);
			// Drops the pending tick of the previous item before starting a new chain.
			handler.removeCallbacksAndMessages(null);
			new DDataThread().start();
		}

	}
	private RelativeLayout loading_item, error_item;
	private RelativeLayout loading_view;
}
