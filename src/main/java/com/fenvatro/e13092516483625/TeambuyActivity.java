/*
 * Shows team-buy products one per page in a ViewPager and counts down to the end time of the item
 * in view. onCreate reads the list parameters from the Intent, then startThread runs a DataThread
 * that fetches a page over HTTP and posts DataHandler steps to the main-thread handler. Each step
 * carries the thread_flag value it was started under, so results from a superseded load are
 * dropped. When a page arrives, startDJS (or a later page change) sets endTime and starts a
 * DDataThread tick. Each tick works out the remaining seconds, posts the digit update through
 * DDataHandler and reschedules itself about once a second.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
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

public class TeambuyActivity extends Activity {
	/**
	 * Remaining whole seconds computed by the latest tick; static, so it is shared by every
	 * instance of this activity.
	 */
	public static long distanceTime;
	private ViewPager myViewPager;
	private ViewPagerAdapters adapter;
	private ArrayList<ProductListBean> products, new_products;
	private GetMethod method;
	private RelativeLayout nodata, loading_view, loading_item, error_item, loading, error;
	private LinearLayout data;
	/**
	 * Count of pages loaded successfully; the next request asks for page current_page + 1.
	 */
	private int current_page = 0;
	private boolean loading_flag = false;
	private Handler handler = new Handler();
	/**
	 * thread_flag is a load generation counter: startThread and onDestroy bump it, and DataHandler
	 * acts only when its captured value still matches.
	 */
	private int thread_flag = 0, page_size = 10;
	private String type, productName, classId, brandId, sortField, sortType,
			timelimit;// 商品列表参数
	private TextView day, hour, minute, second, day01, hour01, hour02, minute01,
			minute02, second01, second02;
	private String dayStr, hourStr, minuteStr, secondStr;
	private boolean flag = true;// 是否进入5分提醒
	private ClockListener mClockListener;

	private String mFormat;
	private FormatChangeObserver mFormatChangeObserver;
	private static final String FORMAT_24_HOUR = "k:mm", FORMAT_12_HOUR = "h:mm aa";
	/**
	 * Countdown target in epoch milliseconds, read by each DDataThread tick.
	 */
	private long endTime;
	private Long startMillis;// 活动开始时间（毫秒）
	
	private void iniDJSUI() {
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

		mFormatChangeObserver = new FormatChangeObserver();
	    // Watches all system settings and their descendants, so any settings change re-reads the
	    // 12/24-hour mode through setFormat. onDestroy unregisters it.
	    getContentResolver().registerContentObserver(
	            Settings.System.CONTENT_URI, true, mFormatChangeObserver);
	}
	//获取第一个条目的结束时间并开始倒计时
	private void startDJS() {
		String enDate = new_products.get(0).getEndtime();
		String startDate = new_products.get(0).getStatetime();
		Long currentT = System.currentTimeMillis();
		startMillis = StringUtils.DataToHaomiao(startDate);
		Long endMillis = StringUtils.DataToHaomiao(enDate);
		// The countdown is set only while now lies strictly between the start and end times.
		// Otherwise the end time is taken as now, so the clock shows zero.
		if(currentT - startMillis>0&&currentT - endMillis<0){
			setEndTime(endMillis);
			flag = true;
		}else{
			setEndTime(currentT);
		}
		// The pending tick of an earlier chain is dropped first, so only one chain runs.
		handler.removeCallbacksAndMessages(null);
		// The first tick runs on a new background thread; later ticks are posted to the handler,
		// which calls run() directly on the main thread.
		DDataThread d = new DDataThread();
		d.start();
	}

	//装载定时器任务
	private class DDataHandler implements Runnable {
		private int what = 0;
		private DDataHandler(int what) {
			this.what = what;
		}
		@Override
		public void run() {
			switch (what) {
			case 6:
				day01.setText(dayStr);
				day01.setBackgroundResource(R.drawable.column02_note);
				
				// hourStr, minuteStr and secondStr are always two characters after timeStrFormat,
				// so each splits into a tens and a units digit, e.g. "05" gives "0" and "5".
				hour01.setText(hourStr.substring(0, 1));
				hour01.setBackgroundResource(R.drawable.column02_note);
				hour02.setText(hourStr.substring(1));
				hour02.setBackgroundResource(R.drawable.column02_note);
				
				minute01.setText(minuteStr.substring(0, 1));
				minute01.setBackgroundResource(R.drawable.column02_note);
				minute02.setText(minuteStr.substring(1));
				minute02.setBackgroundResource(R.drawable.column02_note);
				
				second01.setText(secondStr.substring(0, 1));
				second01.setBackgroundResource(R.drawable.column02_note);
				second02.setText(secondStr.substring(1));
				second02.setBackgroundResource(R.drawable.column02_note);
				break;
			case 7:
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

	//切换页面时按当前条目重新计算倒计时
	private class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		/**
		 * Applies the same start/end window test as startDJS to the item at the selected position
		 * and restarts the tick chain.
		 */
		@Override
		public void onPageSelected(int postion) {
			String enDate = new_products.get(postion).getEndtime();
			String startDate = new_products.get(postion).getStatetime();
			Long currentT = System.currentTimeMillis();
			startMillis = StringUtils.DataToHaomiao(startDate);
			Long endMillis = StringUtils.DataToHaomiao(enDate);
			if(currentT - startMillis>0&&currentT - endMillis<0){
				setEndTime(endMillis);
				flag = true;
			}else{
				setEndTime(currentT);
			}
			handler.removeCallbacksAndMessages(null);
			DDataThread d = new DDataThread();
			d.start();
		}
	}

	//开始子线程
	private void startThread() {
		// Bumping thread_flag before starting makes every DataHandler posted by an earlier
		// DataThread ignore itself, and aborting method ends that thread's request.
		loading_flag = true;
		thread_flag++;
		if (method != null)
			method.abort();
		DataThread dataThread = new DataThread(thread_flag);
		dataThread.start();
	}
	//显示闹钟总时间
	public void dealwithTime(long seconds) {
		long day = seconds / (60 * 60 * 24);
		long hour = (seconds % (60 * 60 * 24)) / (60 * 60);
		long minute = ((seconds % (60 * 60 * 24)) % (60 * 60)) / 60;
		long second = ((seconds % (60 * 60 * 24)) % (60 * 60)) % 60;
		dayStr = String.valueOf(day);
		hourStr = String.valueOf(hour);
		minuteStr = String.valueOf(minute);
		secondStr = String.valueOf(second);
		hourStr = timeStrFormat(hourStr);
		minuteStr = timeStrFormat(minuteStr);
		secondStr = timeStrFormat(secondStr);
		
		// Posted rather than applied directly because the first tick calls this from a background
		// thread.
		handler.post(new DDataHandler(6));
	}

	//不足两位时前面补0
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}
	//设置结束时间
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	//判断格式
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(this);
	}
	//设置格式
	private void setFormat() {
		if (get24HourMode()){
			mFormat = FORMAT_24_HOUR;
		}else{
			mFormat = FORMAT_12_HOUR;
		}
	}
	//传递参数
	public void setClockListener(ClockListener listener) {
		this.mClockListener = listener;
	}

	/**
	 * Callbacks from the countdown; remainFiveMinutes runs on whichever thread runs the tick that
	 * reaches the five-minute second.
	 */
	public interface ClockListener {
		void timeEnd();
		void remainFiveMinutes();
	}

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			// The Handler is built on the thread that constructs the observer (the main thread, in
			// iniDJSUI), so onChange runs there.
			super(new Handler());
		}
		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}
	//onCreate页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_teambuy);
		// These extras go unchanged into the product list URL built by DataThread; a missing extra
		// stays null.
		type = getIntent().getStringExtra("type");
		productName = getIntent().getStringExtra("productName");
		classId = getIntent().getStringExtra("classId");
		brandId = getIntent().getStringExtra("brandId");
		sortField = getIntent().getStringExtra("sortField");
		sortType = getIntent().getStringExtra("sortType");
		timelimit = getIntent().getStringExtra("timelimit");

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String top_title = getIntent().getStringExtra("top_title");
		TextView textView = (TextView) findViewById(R.id.top_title);
		// Falls back to the built-in team-buy title when no top_title extra is given.
		if (top_title == null) {
			textView.setText(getResources().getString(R.string.tg_product_title));
		} else {
			textView.setText(top_title);
		}

		myViewPager = (ViewPager) findViewById(R.id.myViewpage);
		loading = (RelativeLayout) findViewById(R.id.product_loading);
		error = (RelativeLayout) findViewById(R.id.product_error);
		nodata = (RelativeLayout) findViewById(R.id.product_nodata);
		data = (LinearLayout) findViewById(R.id.data);

		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_view.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);

		// Tapping the error view retries the load; current_page is still 0 after a first-page
		// failure, so the retry asks for page 1 again.
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startThread();
			}
		});

		// The countdown views must be looked up before startThread, since a successful load starts
		// ticks that write to them.
		iniDJSUI();
		startThread();
	}
	//关闭页面时停止倒计时并注销监听
	@Override
	protected void onDestroy() {
		// Ignores a load still in flight, stops the countdown ticks and lets go of the observer.
		thread_flag++;
		handler.removeCallbacksAndMessages(null);
		getContentResolver().unregisterContentObserver(mFormatChangeObserver);
		super.onDestroy();
	}
	//装载子线程类型对象
	private class DataHandler implements Runnable {
		private int what, thread_flag;
		private DataHandler(int what, int thread_flag) {
			this.what = what;
			this.thread_flag = thread_flag;
		}
		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			if (thread_flag == TeambuyActivity.this.thread_flag) {
				switch (what) {
				case 1://初始化
					loading.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					data.setVisibility(View.GONE);
					// A fresh list and adapter are set only for the first page (DataThread posts
					// step 1 only when current_page is 0); later pages append to this list.
					products = new ArrayList<ProductListBean>();
					adapter = new ViewPagerAdapters(TeambuyActivity.this, products);
					myViewPager.setAdapter(adapter);
					myViewPager.setCurrentItem(0);
					myViewPager.setOnPageChangeListener(new MyListener());
					
					break;
				case 2:// 空网络
					data.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					loading_flag = false;
					break;
				case 3:// 无数据
					data.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					loading_flag = false;
					break;
				case 4:// 有数据
					// Counting the page here, only on success, makes the next DataThread request
					// the following page.
					current_page++;
					loading_flag = false;
					products.addAll(new_products);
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
						// Restarts the countdown for the newly loaded page whenever the combined
						// list is not empty.
						startDJS();
					}
					break;
				}
			}
		}
	}
	//加载商品列表
	private class DataThread extends Thread {
		private int my_flag = 0;
		private DataThread(int my_flag) {
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			if (current_page == 0)
				handler.post(new DataHandler(1, my_flag));
			method = new GetMethod(UrlAddr.ProductList(getResources().getString(R.string.configid), page_size, current_page + 1, type,
					productName, classId, brandId, "", "", sortField, sortType, timelimit));
			new_products = Parse.ParseProducts(HttpTookit.doGet(method, true));
			// A null parse result counts as a failure: on the first page it shows the retryable
			// error view, on a later page the empty view.
			if (new_products == null) {
				if (current_page == 0)
					handler.post(new DataHandler(2, my_flag));
				else
					handler.post(new DataHandler(3, my_flag));
			} else
				handler.post(new DataHandler(4, my_flag));
		}
	}
	//子线程
	private class DDataThread extends Thread {
		@Override
		public void run() {
			// Once flag is false, no further tick is scheduled until an item inside its window
			// sets it back to true.
			if (flag) {
				long currentTime = System.currentTimeMillis();
				// Fires when the current second is exactly 300 seconds before the end second. The
				// zeros posted here are followed in the same tick by the real digits, because flag
				// is set back to true below while time remains.
				if (currentTime / 1000 == endTime / 1000 - 5 * 60) {// 5分钟提醒
					if (mClockListener != null)
						mClockListener.remainFiveMinutes();
					flag = false;
					handler.post(new DDataHandler(7));
				}
				distanceTime = endTime - currentTime;
				// Integer division truncates toward zero, so a gap of -500 ms gives 0 and is
				// treated as the end.
				distanceTime = distanceTime / 1000;
				if (distanceTime == 0) {// 闹钟结束
					flag = false;
					handler.post(new DDataHandler(7));
				} else if (distanceTime < 0) {// 闹钟未开始或已结束
					flag = false;
					handler.post(new DDataHandler(7));
				} else {
					flag = true;
					dealwithTime(distanceTime);
				}
				
				long uptime = SystemClock.uptimeMillis();
				// Aligns to the next whole second of uptime, e.g. uptime 12345 gives 12345 + 655 =
				// 13000. An exact multiple such as 13000 gives 14000.
				long nextTime = uptime + (1000-uptime%1000);
				// The next tick is scheduled even when this tick cleared flag; that next run then
				// does nothing, which ends the chain.
				handler.postAtTime(new DDataThread(), nextTime);//更新步长时间
			}
		}
	}
}
