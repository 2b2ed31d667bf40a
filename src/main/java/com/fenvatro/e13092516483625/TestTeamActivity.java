/*
 * Pages through a product list fetched over HTTP, shows the products in a ViewPager and runs a
 * day, hour, minute and second countdown to the end time of the product in view. startThread
 * launches a DataThread that fetches the next page and posts DataHandler runnables to the
 * main-thread handler, which switch between the loading, error, no-data and data layouts. Each
 * load is tagged with thread_flag, and DataHandler drops any runnable whose tag is no longer
 * current. A loaded page starts the countdown, a chain of DataThread(0) ticks rescheduled once per
 * second through the same handler, which fills the digit views via dealwithTime.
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

public class TestTeamActivity extends Activity {
	private String classId;
	private String brandId;
	private String sortField;
	private String sortType;
	private String timelimit;
	private String type;
	private String productName;
	/**
	 * Generation counter for loads: startThread and onDestroy bump it, and DataHandler ignores
	 * runnables carrying an older value. Loads start from 1, so 0 stays free to mark countdown
	 * ticks.
	 */
	private int thread_flag;
	/**
	 * Number of pages loaded so far; the next request asks for page current_page + 1, and 0 means
	 * the next load replaces the list and shows the loading layout.
	 */
	private int current_page;
	/**
	 * All products shown in the pager, in page order; DataHandler case 1 rebuilds it empty and
	 * case 4 extends it.
	 */
	private ArrayList<ProductListBean> products;
	/**
	 * Latest page, parsed on the worker thread, or null when the request or parse failed; read by
	 * DataHandler case 4 and by startDJS.
	 */
	private ArrayList<ProductListBean> new_products;
	private RelativeLayout loading;
	private RelativeLayout error;
	private RelativeLayout nodata;
	private LinearLayout data;
	/**
	 * Request of the latest load, kept so startThread can abort it before a new load starts.
	 */
	private GetMethod method;
	private boolean loading_flag;
	private boolean finish_flag;
	private final static int page_size = 10;

	private ViewPager myViewPager;
	private ViewPagerAdapters adapter;

	// 倒计时显示
	private TextView day01;

	private TextView hour01;

	private TextView hour02;

	private TextView minute01;

	private TextView minute02;

	private TextView second01;

	private TextView second02;
	// 以下是倒计时用变量
	private long endTime;
	/**
	 * Written by dealwithTime and read by DataHandler case 6; hours, minutes and seconds are
	 * zero-padded to two characters.
	 */
	private String dayStr;
	private String hourStr;
	private String minuteStr;
	private String secondStr;

	private TextView day;

	private TextView hour;

	private TextView minute;

	private TextView second;
	/**
	 * Created on the main thread along with the activity, so every posted DataHandler and every
	 * rescheduled tick runs there.
	 */
	private Handler handler = new Handler();

	/**
	 * isThread and flag must both be true for a countdown tick to do anything; flag turns false
	 * once the end time is reached.
	 */
	private boolean isThread = false;
	private boolean flag = true;// 倒计时是否继续
	/**
	 * Milliseconds left until endTime, rewritten on each tick.
	 */
	public static long distanceTime;
	/**
	 * Selects the countdown branch in DataThread.run; with 2, ticks would do nothing.
	 */
	public static final int Mode = 1;


	/**
	 * Looks up the digit views, so it must run after setContentView, as onCreate does.
	 */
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
		// Re-reads the 12/24-hour setting whenever any system setting changes. The observer is
		// registered on every call; onDestroy unregisters it.
		mFormatChangeObserver = new FormatChangeObserver();
		getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);
	}

	/**
	 * 把总秒数拆成天、小时、分钟、秒并刷新显示
	 * 
	 * @param seconds
	 *            总秒数
	 */
	public void dealwithTime(long seconds) {

		// Worked example: 90061 seconds gives d = 1 (86400 seconds), and the 3661 left give h = 1,
		// m = 1 and s = 1, shown as 1, 01, 01, 01.
		long d = seconds / (86400);
		long h = (seconds % 86400) / (3600);
		long m = ((seconds % 86400) % 3600) / (60);
		long s = ((seconds % 86400) % 3600) % 60;// 总秒数-(天数*86400+小时*3600+分钟*60)

		dayStr = String.valueOf(d);
		hourStr = String.valueOf(h);
		hourStr = timeStrFormat(hourStr);
		minuteStr = String.valueOf(m);
		minuteStr = timeStrFormat(minuteStr);
		secondStr = String.valueOf(s);
		secondStr = timeStrFormat(secondStr);

		// Posted with the current thread_flag, so the digit update passes DataHandler's check
		// unless a newer load starts before it runs.
		handler.post(new DataHandler(6, thread_flag));

	}

	/**
	 * Pads one digit with a leading zero, so 7 becomes 07; longer strings come back unchanged. The
	 * values dealwithTime passes are below 60, so they never exceed two digits.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr; // 补0
			break;
		}
		return timeStr;
	}

	/**
	 * 设置开始时间
	 * 
	 * @param startTime
	 *            开始时间的long值
	 */
	public void setstartTime(long startTime) {
		long currentTime = System.currentTimeMillis();
		endTime = currentTime - startTime;
	}

	/**
	 * 设置距离结束时间
	 * 
	 * @param endTime
	 *            结束时间
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;

	}

	/**
	 * 根据开始时间和限定所用时间设置结束时间
	 * 
	 * @param startTime
	 *            开始时间的long值
	 * @param limitTime
	 *            限定所用时间的long值
	 */
	public void setLimitTime(long startTime, long limitTime) {
		// Example: a start of T and a limit of 3600000 ms put the end one hour after T.
		endTime = startTime + limitTime;
	}

	private String mFormat;
	private static final String FORMAT_12_HOUR = "h:mm aa";
	private static final String FORMAT_24_HOUR = "k:mm";
	private FormatChangeObserver mFormatChangeObserver;

	/**
	 * Reads the system's 12/24-hour setting for this context.
	 */
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(this);
	}

	/**
	 * Called from FormatChangeObserver whenever a system setting changes; mFormat holds a
	 * DateFormat pattern.
	 */
	private void setFormat() {
		if (get24HourMode()) {
			mFormat = FORMAT_24_HOUR;
		} else {
			mFormat = FORMAT_12_HOUR;
		}
	}

	/**
	 * Receives the five-minute warning on whichever thread runs the tick: a background thread for
	 * the first tick of a chain, the main thread for later ones.
	 */
	private ClockListener mClockListener;

	/**
	 * 注册时钟的结束和剩5分钟监听器
	 * 
	 * @param listener
	 */
	public void setClockListener(ClockListener listener) {
		mClockListener = listener;
	}

	/**
	 * 时钟接口，有结束和剩5分钟两个回调
	 */
	public interface ClockListener {
		public void remainFiveMinutes();

		public void timeEnd();
	}

	private class FormatChangeObserver extends ContentObserver {

		public FormatChangeObserver() {
			// A Handler built without a looper uses the current thread, here the main thread,
			// since iniDJSUI runs from onCreate.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}

	/**
	 * Uses only the first product of the latest page. Its end time becomes endTime.
	 */
	private void startDJS() {
		// 设置时间
		Long longtime = StringUtils.DataToHaomiao(new_products.get(0).getEndtime());
		this.setEndTime(longtime);

		isThread = true;
		// The countdown thread is tagged 0, so it skips the load and only counts down. The pending
		// tick of an earlier chain is dropped first, so only one chain runs.
		handler.removeCallbacksAndMessages(null);
		DataThread thread = new DataThread(0);
		thread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_teambuy);

		type = getIntent().getStringExtra("type");

		productName = getIntent().getStringExtra("productName");

		classId = getIntent().getStringExtra("classId");

		brandId = getIntent().getStringExtra("brandId");

		sortField = getIntent().getStringExtra("sortField");

		sortType = getIntent().getStringExtra("sortType");

		timelimit = getIntent().getStringExtra("timelimit");

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						finish();
					}
				});

		String top_title = getIntent().getStringExtra("top_title");
		// Falls back to the tg_product_title string when no title extra is passed.
		top_title = top_title == null ? this.getResources().getString(
				R.string.tg_product_title) : top_title;
		((TextView) findViewById(R.id.top_title)).setText(top_title);

		myViewPager = (ViewPager) findViewById(R.id.myViewpage);
		loading = (RelativeLayout) findViewById(R.id.product_loading); 
		error = (RelativeLayout) findViewById(R.id.product_error);
		nodata = (RelativeLayout) findViewById(R.id.product_nodata);
		data = (LinearLayout) findViewById(R.id.data);

		// Tapping the error or no-data layout runs the load again for the same page number.
		error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startThread();
			}
		});

		nodata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startThread();
			}
		});
		iniDJSUI();

		// current_page is still 0, so the worker first shows the loading layout.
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

	/**
	 * 启动线程
	 */
	private void startThread() {
		loading_flag = true;
		// A new tag makes DataHandler ignore the results of any load already running, and the
		// previous request is aborted.
		thread_flag++;
		if (method != null) {
			method.abort();
		}
		DataThread thread = new DataThread(thread_flag);
		thread.start();
	}
	private class MyListener implements ViewPager.OnPageChangeListener {
		// 当前页面滑动时，连续触发;
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当前页面滑到另一个页面时，触发一次;
		public void onPageSelected(int position) {
			// Switches the countdown to the selected product's end time; flag is set true again,
			// so a countdown that had finished restarts for this page.
			String end = products.get(position).getEndtime();
			String start = products.get(position).getStatetime();
			Long longtime = StringUtils.DataToHaomiao(end);
			System.out.println("结束时间："+ end+"------->开始时间："+ start+"------>所得毫秒数："+ longtime); 
			
			TestTeamActivity.this.setEndTime(longtime);
			isThread = true;
			flag = true;
			// Drops the pending tick of the previous chain before the new chain starts.
			handler.removeCallbacksAndMessages(null);
			DataThread thread = new DataThread(0);
			thread.start();
		}

		// 当滑动状态改变时，触发，有三种状态：0，1，2；
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	private class DataThread extends Thread {

		private int my_flag;

		private DataThread(int flag) {
			my_flag = flag;
		}

		public void run() {
			// A countdown tick (tagged 0) skips the load and only counts down.
			if (my_flag != 0) {
				// Only the first page resets the pager and shows the loading layout; later pages
				// are appended.
				if (current_page == 0) {
					handler.post(new DataHandler(1, my_flag));
				}
				method = new GetMethod(UrlAddr.ProductList(
						TestTeamActivity.this.getResources().getString(
								R.string.configid), page_size, current_page + 1,
						type, productName, classId, brandId, "", "", sortField,
						sortType, timelimit));
				// Blocks this worker thread until the response is parsed; a null result marks
				// failure.
				new_products = Parse.ParseProducts(HttpTookit.doGet(method, true));
				if (new_products == null) {
					// Failure on the first page shows the error layout; on a later page it shows
					// the no-data layout.
					if (current_page == 0) {
						handler.post(new DataHandler(2, my_flag));
					} else {
						handler.post(new DataHandler(3, my_flag));
					}
				} else {
					handler.post(new DataHandler(4, my_flag));
				}
			}
			// A load thread also falls through to here, so it runs one countdown step when a
			// countdown is already active.
			switch (Mode) {
			case 1:
				if (isThread) {
					if (flag) {
						long currentTime = System.currentTimeMillis(); // 当前时间的long值
						// This compares whole seconds, so the five-minute callback fires only if a
						// tick lands in exactly that second.
						if (currentTime / 1000 == endTime / 1000 - 60 * 5) { // 剩五分钟时
							if (mClockListener != null)
								mClockListener.remainFiveMinutes();
						}
						distanceTime = endTime - currentTime;
						// A time past the end gives a negative longTime, which stops the clock.
						Long longTime = distanceTime / 1000;
						// Whole seconds left: 1500 ms gives 1 and the count goes on, 999 ms gives
						// 0 and all digits show zero.
						if (longTime == 0) {
							flag = false;
							handler.post(new DataHandler(7, thread_flag));
						} else if (longTime < 0) {
							flag = false;
							handler.post(new DataHandler(7, thread_flag));
						} else {
							flag = true;
							dealwithTime(longTime);
						}
						// Next tick at the next whole second of uptime: at 12345 ms the target is
						// 13000, and at exactly 12000 it is 13000, a full second later.
						long uptimeMillis = SystemClock.uptimeMillis();
						long delayMillis = uptimeMillis + (1000 - uptimeMillis
								% 1000);
						isThread = true;
						// The Thread is posted as a plain Runnable, so its run executes on the
						// main thread without starting a new thread; the chain ends on the tick
						// after flag turns false.
						TestTeamActivity.this.handler.postAtTime(new DataThread(0), delayMillis);
					}
				}
				break;
			case 2:
				break;
			}
		}
	}

	/**
	 * Applies one change on the main thread: what picks it (1 loading, 2 error, 3 no data, 4 page
	 * loaded, 6 digit update, 7 zeros), and thread_flag is the tag the poster saw.
	 */
	private class DataHandler implements Runnable {

		private int what;

		private int thread_flag;

		private DataHandler(int what, int thread_flag) {
			this.what = what;
			this.thread_flag = thread_flag;
		}

		/**
		 * Leaves thread_flag at 0, which matches the activity's counter only before the first
		 * load.
		 */
		private DataHandler(int what) {
			this.what = what;
		}

		public void run() {
			// Runnables from an abandoned load, or any that run after onDestroy, carry an old tag
			// and do nothing.
			if (thread_flag == TestTeamActivity.this.thread_flag) {
				switch (what) {
				case 1:

					data.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					// Fresh list and adapter for a new first page; the page-change listener is
					// attached again each time.
					products = new ArrayList<ProductListBean>();
					adapter = new ViewPagerAdapters(TestTeamActivity.this,
							products);

					myViewPager.setAdapter(adapter);

					myViewPager.setCurrentItem(0);// 跳到第一页
					// 设置页面切换时的事件监听器
					myViewPager.setOnPageChangeListener(new MyListener());
					break;
				case 2:
					data.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					loading_flag = false;
					break;
				case 3:
					data.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					loading_flag = false;
					break;
				case 4:
					// Counts the page before appending, so the next load asks for the following
					// page.
					current_page++;
					loading_flag = false;
					products.addAll(new_products);
					adapter.notifyDataSetChanged(products);
					// A page that leaves the list empty shows the no-data layout and starts no
					// countdown.
					if (products.size() == 0) {
						nodata.setVisibility(View.VISIBLE);
						data.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
						error.setVisibility(View.GONE);
						break;
					} else {
						data.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						error.setVisibility(View.GONE);
						nodata.setVisibility(View.GONE);
						// Restarts the countdown from this page's data, replacing any chain
						// already running.
						startDJS();
						break;
					}
				case 6:
					// hourStr, minuteStr and secondStr are always two characters here.
					day01.setText(dayStr);
					day01.setBackgroundResource(R.drawable.column02_note);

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
					// Shown once the end time is reached or passed.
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
				default:
					break;
				}
			}
		}
	}

}
