/*
 * Shows the logged-in user's comments and the seller's replies in a list that loads one page at a
 * time and fetches the next page when the list is scrolled to the bottom. Every load goes through
 * startThread, which raises the sequence number thread_flag, aborts the request in flight and
 * starts a DataThread. DataThread does the network work off the main thread and posts DataHandler
 * steps back through handler; a handler whose sequence number is no longer current does nothing.
 * Codes 1 and 3 drive the full-screen loading and error views for the first page, 2 and 4 drive
 * the footer for later pages, and 5 appends a page. current_page advances only on success, so a
 * retry asks for the same page again.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.adapter.DiscussAdapter;
import com.fenvatro.bean.DicussBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 我的评论：当前用户发表的评论及卖家回复，分页；滚动到底部时加载下一页。
 */
public class UserDicussActivity extends Activity {

	// 数据列表
	private ArrayList<DicussBean> discusses;
	// 列表适配器
	private DiscussAdapter adapter;
	// 页面数量
	private final static int page_size = 10;
	// 当前页数
	private int current_page = 0;
	// 是否在加载数据
	private boolean loading_flag = false;
	// 是否已加载完数据
	private boolean finish_flag = false;
	private boolean my_flag = true;// 初始为 true，onCreate 已开始第一页的加载；每页加载完成后清除
	// 已加载数据
	private ArrayList<DicussBean> new_discusses;
	// Handler
	private Handler handler = new Handler();
	// 线程序列号
	private int thread_flag = 0;
	// 当前请求
	private GetMethod method;
	// 获取最后一条视图
	private RelativeLayout loading_view;
	// 列表加载中
	private RelativeLayout loading;
	// 列表加载中（最后一条的）
	private RelativeLayout loading_item;
	// 列表加载失败
	private RelativeLayout error;
	// 列表加载失败（最后一条的）
	private RelativeLayout error_item;
	// 列表
	private ListView list;
	// 无数据
	private RelativeLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未登录时没有评论可读
		if (MyApp.getInstance().getLoginUser() == null) {
			// Returning right after finish() keeps the layout and the first load from running;
			// DataThread calls getLoginUser().getUid() and needs a logged-in user.
			finish();
			return;
		}
		setContentView(R.layout.list_activity);
		((TextView) findViewById(R.id.title)).setText(R.string.user_dicuss_title);
		// 定义返回按钮
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		// The footer is inflated on its own rather than found in the activity layout, so its
		// loading and error children are looked up inside loading_view; they are separate from the
		// full-screen views that use the same ids.
		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_view
				.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);
		list = (ListView) findViewById(R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The list is at the bottom when the last visible row is the last item, footer
				// included: for example firstVisibleItem 5 plus visibleItemCount 5 equals
				// totalItemCount 10.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 滚动到最底部
					if (!loading_flag && !finish_flag && !my_flag) {
						my_flag = true;
						startThread();
					}
				}
				// Scrolling back above the bottom re-arms the bottom trigger, so reaching the
				// bottom again can load the next page.
				if (firstVisibleItem + visibleItemCount < totalItemCount) {
					my_flag = false;
				}
			}
		});
		// 定义加载失败事件
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startThread();
			}
		});
		error_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startThread();
			}
		});

		// my_flag starts true, so the onScroll calls made while the empty list is first laid out
		// cannot start a second load alongside this one.
		startThread();
	}

	// 读取数据
	private void startThread() {
		// loading_flag is set before the thread starts so onScroll cannot begin another load. The
		// incremented thread_flag makes every handler posted by an earlier thread stale.
		loading_flag = true;
		thread_flag++;
		if (method != null) {
			method.abort();
		}
		new DataThread(thread_flag).start();
	}

	// 数据线程
	private class DataThread extends Thread {
		/**
		 * This my_flag holds the thread's sequence number and shadows the activity's scroll flag
		 * of the same name.
		 */
		private int my_flag = 0;

		private DataThread(int my_flag) {
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			// Page 0 means nothing has loaded yet, so the full-screen loading view is used (1);
			// later pages show loading in the footer (2).
			if (current_page == 0) {
				handler.post(new DataHandler(1, my_flag));
			} else {
				handler.post(new DataHandler(2, my_flag));
			}
			// 获取我的评论
			method = new GetMethod(UrlAddr.UserDiscussList(getResources()
					.getString(R.string.configid), MyApp.getInstance()
					.getLoginUser().getUid(), page_size, current_page + 1));
			// ParseDiscuss gives null on an empty or malformed response, which counts as a
			// failure. The result goes into a field that case 5 reads on the main thread.
			new_discusses = Parse.ParseDiscuss(HttpTookit.doGet(method, true));

			if (new_discusses == null) {// 加载失败
				if (current_page == 0) {
					handler.post(new DataHandler(3, my_flag));
				} else {
					handler.post(new DataHandler(4, my_flag));
				}
			} else {// 加载成功
				// Success includes an empty list; case 5 then shows the no-data view.
				handler.post(new DataHandler(5, my_flag));
			}
		}
	}

	// Handler过程
	private class DataHandler implements Runnable {
		private int what;
		private int my_flag;

		private DataHandler(int what, int my_flag) {
			this.what = what;
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			// 丢弃过期线程的结果
			if (my_flag != thread_flag) {
				return;
			}
			switch (what) {
			case 1:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				// 没有时添加加载更多视图
				if (list.getFooterViewsCount() <= 0) {
					list.addFooterView(loading_view);
				}
				// A new list and adapter clear anything shown before the first page is loaded
				// again.
				discusses = new ArrayList<DicussBean>();
				adapter = new DiscussAdapter(UserDicussActivity.this, discusses);
				list.setAdapter(adapter);
				break;
			case 2:
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			case 3:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
				// Clearing loading_flag allows a retry, either by a tap on the error view or by
				// scrolling.
				loading_flag = false;
				break;
			case 4:
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			case 5:
				// 多一页
				current_page++;
				loading_flag = false;
				UserDicussActivity.this.my_flag = false;// 这一页放得下时，底部仍可加载下一页
				discusses.addAll(new_discusses);
				adapter.notifyDataSetChanged(discusses);
				// 加完数据
				if (new_discusses.size() < page_size) {
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(loading_view);
					}
					finish_flag = true;
				}
				// 是否有数据
				if (discusses.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// The footer is reset to its loading look, ready for the next page.
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			}
		}
	}
}
