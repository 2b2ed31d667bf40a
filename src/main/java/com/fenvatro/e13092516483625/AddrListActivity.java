/*
 * Shows the logged-in user's shipping addresses, loaded on a background thread and parsed into
 * AddrBeans. DataThread posts DataHandler runnables to the main-thread Handler: first 1 (show
 * loading), then 2 (failure) or 3 (success), so all view changes happen on the UI thread.
 * loading_flag is set in startThread and cleared only by cases 2 and 3, so at most one load runs
 * at a time, and tapping the error panel retries. In choose mode a tapped address is returned with
 * result code 1.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvatro.adapter.AddrAdapter;
import com.fenvatro.bean.AddrBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

/**
 * 收货地址列表。带 "choose" 打开时（结算页选择地址），点击一条地址以结果码1返回该地址 "addr"。
 */
public class AddrListActivity extends Activity {
	// 地址列表
	private ArrayList<AddrBean> addrs = new ArrayList<AddrBean>();
	/**
	 * Created once with the initial empty list; case 3 gives it each new list.
	 */
	private AddrAdapter adapter;
	/**
	 * Created while the activity is built on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	// 是否为选择地址
	private boolean choose = false;
	// 是否在加载数据
	private boolean loading_flag = false;
	private ListView list;
	private RelativeLayout loading, error, nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未登录时没有地址可读
		if (MyApp.getInstance().getLoginUser() == null) {
			finish();
			// The return keeps startThread from running, since DataThread calls getUid() on the
			// login user.
			return;
		}
		setContentView(R.layout.addr_list);
		// Defaults to false, so opening from elsewhere makes taps do nothing.
		choose = getIntent().getBooleanExtra("choose", false);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		list = (ListView) findViewById(R.id.list);
		adapter = new AddrAdapter(this, addrs);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择地址：结果码1，结算页读取 "addr"
				if (choose) {
					Intent intent = new Intent();
					// Reads the field that case 3 replaces, so the position matches the list the
					// adapter was last given.
					intent.putExtra("addr", addrs.get(position));
					setResult(1, intent);
					finish();
				}
			}
		});
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the loading_flag check, so repeated taps start only one thread.
				startThread();
			}
		});

		startThread();
	}

	// 读取数据
	private void startThread() {
		// Only read and written on the UI thread: here and in DataHandler, which runs on the
		// Handler.
		if (!loading_flag) {
			loading_flag = true;
			new DataThread().start();
		}
	}

	// 数据线程
	private class DataThread extends Thread {
		@Override
		public void run() {
			// Posted before the request, so the loading panel appears while the network call
			// blocks this thread.
			handler.post(new DataHandler(1, null));
			// Runs entirely on the worker thread. A null result is treated as failure; an empty
			// list is a success with no data.
			ArrayList<AddrBean> new_addrs = Parse.ParseAddrList(HttpTookit
					.doGet(UrlAddr.AddressList(
							getResources().getString(R.string.configid), MyApp
									.getInstance().getLoginUser().getUid(), ""),
							true));
			if (new_addrs == null) {// 加载失败
				handler.post(new DataHandler(2, null));
			} else {// 加载成功
				handler.post(new DataHandler(3, new_addrs));
			}
		}
	}

	/**
	 * 1 加载中，2 加载失败，3 加载成功
	 */
	private class DataHandler implements Runnable {
		/**
		 * Selects the view state: 1, 2 or 3.
		 */
		private int what;
		private ArrayList<AddrBean> new_addrs;

		private DataHandler(int what, ArrayList<AddrBean> new_addrs) {
			this.what = what;
			this.new_addrs = new_addrs;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:
				// Hides every other panel, so cases 2 and 3 only need to show one.
				list.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				break;
			case 2:
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				// Clearing the flag lets a tap on the error panel start a new load.
				loading_flag = false;
				break;
			case 3:
				// The field is replaced, not filled, so the item click listener and the adapter
				// both work from the new list.
				addrs = new_addrs;
				adapter.notifyDataSetChanged(addrs);
				loading.setVisibility(View.GONE);
				// With no addresses the list stays hidden from case 1, and only the no-data panel
				// shows.
				if (addrs.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
				loading_flag = false;
				break;
			}
		}
	}
}
