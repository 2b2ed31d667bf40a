/*
 * Binds timed-sale product rows, each with a countdown of days, hours, minutes and seconds. Every
 * getView call fixes the row's target instant through beginOrend and starts a DataThread whose
 * first tick runs on its own thread; each tick then reposts the same object to the adapter's
 * handler, so later ticks run on the thread that built the adapter. dealwithTime turns the seconds
 * left into zero-padded digit strings in shared fields, and a DataHandler copies them and draws
 * them on the handler's thread. The settings observer and all pending ticks stay until release.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.bean.ProductListBean;
import com.fenvatro.e13092516483625.ProductActivity;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.StringUtils;
import com.fenvatro.widget.AsyncImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProductSpecialAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductListBean> products;
	private FormatChangeObserver mFormatChangeObserver;
	/**
	 * Bound to the thread that builds the adapter, which is why the constructor must run on the UI
	 * thread; every tick and every redraw is posted here.
	 */
	private Handler handler = new Handler();
	/**
	 * Scratch digits written by dealwithTime under its lock and copied by each new DataHandler,
	 * since the ticks of all rows share these fields.
	 */
	private String dayStr;
	private String hourStr;
	private String minuteStr;
	private String secondStr;

	/**
	 * Unused: each tick keeps its seconds-left value in a local.
	 */
	public static long distanceTime;
	/**
	 * Handoff from beginOrend to the next DataThread built; it is read only in that thread's field
	 * initializer, so it must be set before the thread is created.
	 */
	private long endTime;

	/**
	 * Clock patterns chosen by setFormat: 12-hour with an AM/PM marker, or 24-hour with hours
	 * counted 1 to 24 ("k").
	 */
	private static final String m12 = "h:mm aa";
	private static final String m24 = "k:mm";
	/**
	 * Null until the observer sees a settings change, as nothing else sets it.
	 */
	private String mFormat;

	/* must call on UI thread */
	public ProductSpecialAdapter(Context context,
			ArrayList<ProductListBean> products) {
		this.context = context;
		this.products = products;
		// Registered for descendant URIs too, so a change to any system setting calls onChange.
		mFormatChangeObserver = new FormatChangeObserver();
		context.getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);
	}

	/**
	 * For the screen's onDestroy: stops watching the system settings and ends the rows'
	 * countdowns, which would otherwise keep this adapter and its context alive.
	 */
	public void release() {
		context.getContentResolver().unregisterContentObserver(mFormatChangeObserver);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_qianggou_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			viewHolder.pic.setParams(R.drawable.pic02, 2);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.marketprice = (TextView) convertView
					.findViewById(R.id.marketprice);
			viewHolder.vipprice = (TextView) convertView
					.findViewById(R.id.vipprice);
			viewHolder.button = (Button) convertView.findViewById(R.id.buy);
			viewHolder.day01 = (TextView) convertView.findViewById(R.id.day01);
			viewHolder.hour01 = (TextView) convertView.findViewById(R.id.hour01);
			viewHolder.hour02 = (TextView) convertView.findViewById(R.id.hour02);
			viewHolder.minute01 = (TextView) convertView
					.findViewById(R.id.minute01);
			viewHolder.minute02 = (TextView) convertView
					.findViewById(R.id.minute02);
			viewHolder.second01 = (TextView) convertView
					.findViewById(R.id.second01);
			viewHolder.second02 = (TextView) convertView
					.findViewById(R.id.second02);
			viewHolder.hour01 = (TextView) convertView.findViewById(R.id.hour01);
			viewHolder.day = (TextView) convertView.findViewById(R.id.day);
			viewHolder.hour = (TextView) convertView.findViewById(R.id.hour);
			viewHolder.minute = (TextView) convertView
					.findViewById(R.id.minute);
			viewHolder.second = (TextView) convertView
					.findViewById(R.id.second);
			viewHolder.time_title = (ImageView) convertView
					.findViewById(R.id.time_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.pic.load(products.get(position).getPic(), false);
		viewHolder.name.setText(products.get(position).getName());
		viewHolder.marketprice.setText(products.get(position).getMarketprice());
		viewHolder.vipprice.setText(products.get(position).getVipprice());
		viewHolder.button.setText(R.string.buy_title_name);
		// Sets endTime from this row; the DataThread started below keeps it for this row.
		beginOrend(products.get(position).getEndtime(), products.get(position)
				.getStatetime());
		// Each bind attaches a new listener carrying this row's id, replacing the one left from
		// the view's previous row.
		viewHolder.button.setOnClickListener(new GotoBuy(products.get(position)
				.getId()));
		convertView.setTag(R.id.pic, products.get(position).getId());

		// Each bind starts a new thread for this holder, which then posts itself to the handler
		// for each tick. The holder keeps only its newest one; an older one stops at its next
		// tick.
		DataThread dataThread = new DataThread(viewHolder);
		viewHolder.dataThread = dataThread;
		dataThread.start();
		return convertView;
	}

	/**
	 * One per inflated row view; besides the views it holds the row's current DataThread, which
	 * each tick compares against to know whether it still owns the row.
	 */
	private class ViewHolder {
		private AsyncImageView pic;
		private TextView name;
		private TextView marketprice;
		private TextView vipprice;
		private TextView day;
		private TextView hour;

		private TextView minute;
		private TextView second;

		private TextView day01;
		private TextView hour01;
		private TextView hour02;

		private TextView minute01;
		private TextView minute02;
		private TextView second01;
		private TextView second02;
		private Button button;
		private ImageView time_title;
		private TextView day02;
		private DataThread dataThread;

	}

	/**
	 * Splits a positive count of seconds into parts and posts a beginFlag redraw for the holder:
	 * 93784 gives day 1, hour 2, minute 3, second 4, shown as "1", "02", "03", "04". Synchronized
	 * because a thread's first tick calls it off the handler's thread while later ticks call it on
	 * that thread, and both write the shared strings.
	 */
	public synchronized void dealwithTime(long distanceTime, ViewHolder holder) {

		long day_01 = distanceTime / (24 * 60 * 60);
		long hour_01 = distanceTime % (24 * 60 * 60) / (60 * 60);
		long minute_01 = distanceTime % (24 * 60 * 60) % (60 * 60) / 60;
		long second_01 = distanceTime % (24 * 60 * 60) % (60 * 60) % 60;

		dayStr = String.valueOf(day_01);
		hourStr = String.valueOf(hour_01);
		minuteStr = String.valueOf(minute_01);
		secondStr = String.valueOf(second_01);
		hourStr = timeStrFormat(hourStr);
		minuteStr = timeStrFormat(minuteStr);
		secondStr = timeStrFormat(secondStr);

		// The DataHandler is built here, inside the lock, so its field copies see this call's
		// strings.
		handler.post(new DataHandler(beginFlag, holder));

	}

	/**
	 * Redraws one row's countdown on the handler's thread; what picks between live digits
	 * (beginFlag or onFlag, each with its own title and digit backgrounds) and all zeros
	 * (endFlag).
	 */
	private class DataHandler implements Runnable {

		private int what;
		private ViewHolder viewHolder;
		// This tick's digits, kept before another row's tick overwrites the shared strings.
		private String dayStr = ProductSpecialAdapter.this.dayStr;
		private String hourStr = ProductSpecialAdapter.this.hourStr;
		private String minuteStr = ProductSpecialAdapter.this.minuteStr;
		private String secondStr = ProductSpecialAdapter.this.secondStr;

		private DataHandler(int flag) {
			this.what = flag;

		}

		private DataHandler(int flag, ViewHolder holder) {
			this.what = flag;
			this.viewHolder = holder;
		}

		@Override
		public void run() {
			switch (what) {
			case beginFlag:

				viewHolder.time_title
						.setBackgroundResource(R.drawable.column01_text);
				viewHolder.day01.setText(dayStr.substring(0, 1));
				viewHolder.day01.setBackgroundResource(R.drawable.column02_note);
				// Hours, minutes and seconds are always two characters after timeStrFormat, so
				// "02" splits into "0" and "2".
				viewHolder.hour01.setText(hourStr.substring(0, 1));
				viewHolder.hour01
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.hour02.setText(hourStr.substring(1));
				viewHolder.hour02
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.minute01.setText(minuteStr.substring(0, 1));
				viewHolder.minute01
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.minute02.setText(minuteStr.substring(1));
				viewHolder.minute02
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.second01.setText(secondStr.substring(0, 1));
				viewHolder.second01
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.second02.setText(secondStr.substring(1));
				viewHolder.second02
						.setBackgroundResource(R.drawable.column02_note);

				break;
			case endFlag:

				// Reached once the countdown has run out; the title background stays as it was.
				viewHolder.day01.setText("0");
				viewHolder.day01.setBackgroundResource(R.drawable.column02_note);
				viewHolder.hour01.setText("0");
				viewHolder.hour01
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.hour02.setText("0");
				viewHolder.hour02
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.minute01.setText("0");
				viewHolder.minute01
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.minute02.setText("0");
				viewHolder.minute02
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.second01.setText("0");
				viewHolder.second01
						.setBackgroundResource(R.drawable.column02_note);
				viewHolder.second02.setText("0");
				viewHolder.second02
						.setBackgroundResource(R.drawable.column02_note);
				break;
			case onFlag:

				viewHolder.time_title
						.setBackgroundResource(R.drawable.column02_text);
				viewHolder.day01.setText(dayStr.substring(0, 1));
				viewHolder.day01.setBackgroundResource(R.drawable.column01_note);
				viewHolder.hour01.setText(hourStr.substring(0, 1));
				viewHolder.hour01
						.setBackgroundResource(R.drawable.column01_note);
				viewHolder.hour02.setText(hourStr.substring(1));
				viewHolder.hour02
						.setBackgroundResource(R.drawable.column01_note);
				viewHolder.minute01.setText(minuteStr.substring(0, 1));
				viewHolder.minute01
						.setBackgroundResource(R.drawable.column01_note);
				viewHolder.minute02.setText(minuteStr.substring(1));
				viewHolder.minute02
						.setBackgroundResource(R.drawable.column01_note);
				viewHolder.second01.setText(secondStr.substring(0, 1));
				viewHolder.second01
						.setBackgroundResource(R.drawable.column01_note);
				viewHolder.second02.setText(secondStr.substring(1));
				viewHolder.second02
						.setBackgroundResource(R.drawable.column01_note);
			default:
				break;
			}

		}
	}

	public void notifyDataSetChanged(ArrayList<ProductListBean> products) {
		this.products = products;
		super.notifyDataSetChanged();
	}

	/**
	 * Pads a single character with a leading zero, so "7" becomes "07"; longer strings come back
	 * unchanged.
	 */
	private static String timeStrFormat(String s) {
		switch (s.length()) {
		case 1:
			s = "0" + s;
		default:
			break;
		}
		return s;
	}

	/**
	 * The current time is formatted by StringUtils and parsed back with the same pattern as the
	 * row's strings. Example: with endtime 10:00, statetime 12:00 and now 11:00, the row counts
	 * down to 12:00; at 13:00 it counts to 10:00, which is past, so the row shows zeros.
	 */
	private void beginOrend(String endtime, String statetime) {

		long nowTime = StringTotime(StringUtils.getTimeString(new Date()));
		long endTime = StringTotime(endtime);
		long stateTime = StringTotime(statetime);

		// endTime is the instant the countdown runs to: statetime when now lies after endtime
		// and before statetime, else endtime.
		if (nowTime - endTime > 0 && nowTime - stateTime < 0) {
			this.endTime = stateTime;
		} else {
			this.endTime = endTime;
		}

	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone to epoch milliseconds; on a
	 * ParseException it prints the trace and returns 0, an instant long past, so such a row ends
	 * at once.
	 */
	private long StringTotime(String strdate) {
		long timet = 0;
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(strdate);
			timet = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timet;
	}

	/**
	 * Compile-time constants, so DataHandler can switch on them.
	 */
	public static final int beginFlag = 1;
	public static final int endFlag = 2;
	public static final int onFlag = 3;

	/**
	 * Click handler for a row's buy button that opens ProductActivity with the product id under
	 * the extra "pid".
	 */
	private class GotoBuy implements View.OnClickListener {

		private String id;

		private GotoBuy(String id) {
			super();
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, ProductActivity.class);
			System.out.println("进入订单详情");
			i.putExtra("pid", id);
			context.startActivity(i);
		}
	}

	/**
	 * Per-row ticker: run executes once on a fresh thread after start(), then again each time the
	 * handler runs the same object; each pass returns, so the loop body runs once per call.
	 */
	private class DataThread extends Thread {
		private ViewHolder viewHolder;
		// This row's end time and running flag, so rows neither share an end nor stop each other.
		private long endTime = ProductSpecialAdapter.this.endTime;
		/**
		 * Cleared when the row's time runs out; the post already scheduled still runs once more
		 * and returns at the check.
		 */
		private boolean flag = true;

		private DataThread(ViewHolder holder) {
			super();
			this.viewHolder = holder;
		}

		@Override
		public void run() {
			while (true) {
				// A ticker stops rescheduling once its row has ended or a newer bind has put
				// another thread in the holder.
				if (flag && viewHolder.dataThread == this) {
					long nowTime = System.currentTimeMillis();
					// Fires only when the whole second matches exactly, so a tick that lands a
					// second late skips the five-minute call.
					if (nowTime / 1000 == endTime / 1000 - 5 * 60) {
						if (mClockListener != null)
							mClockListener.remainFiveMinutes();
					}
					long distanceTime = endTime - nowTime;
					// Integer division truncates toward zero: 1500 ms left gives 1, while 999 ms
					// or -500 ms both give 0 and end the countdown.
					distanceTime = distanceTime / 1000;
					if (distanceTime == 0) {
						// flag is this row's own, so only its countdown stops.
						flag = false;
						handler.post(new DataHandler(endFlag, viewHolder));
					} else {
						if (distanceTime < 0) {
							flag = false;
							handler.post(new DataHandler(endFlag, viewHolder));
						} else {
							flag = true;
							dealwithTime(distanceTime, viewHolder);
						}
					}
					// schedule the next tick on the next whole second
					long time = SystemClock.uptimeMillis();
					// Rounds up to the next whole second: 12345 becomes 13000, and 12000 becomes
					// 13000, a full second later.
					time = time + (1000 - (time % 1000));
					handler.postAtTime(this, time);
					return;
				} else {
					return;
				}

			}
		}
	}

	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(context);
	}

	/*
	 * Pick the clock format for the current 12/24-hour setting
	 */
	private void setFormat() {
		if (get24HourMode()) {
			mFormat = m24;
		} else {
			mFormat = m12;
		}
	}

	/**
	 * Its Handler is made on the thread that builds the adapter, so onChange and setFormat run on
	 * that thread.
	 */
	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}

	private ClockListener mClockListener;

	/**
	 * One listener serves all rows, and the calls take no arguments, so it cannot tell which row
	 * reached five minutes.
	 */
	public interface ClockListener {
		public void timeEnd();

		public void remainFiveMinutes();
	}

	/**
	 * Passing null stops the five-minute calls, since each tick checks for null first.
	 */
	public void setClockListener(ClockListener mClockListener) {
		this.mClockListener = mClockListener;
	}
}
