/*
 * Shows the logged-in user's orders in a paged list that loads ten rows at a time. When the last
 * row comes into view, the list's scroll listener starts a DataThread. That thread posts
 * DataHandler runnables to the main-thread handler to switch between the loading, error, empty and
 * list views, and fetches and parses one page over HTTP. The fields current_page, loading_flag,
 * finish_flag, my_flag and new_orders are shared between the two threads and decide when another
 * page may be requested. The edit button switches the adapter's checkbox mode on and off.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.adapter.OrderListAdapter;
import com.fenvatro.bean.OrderListBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

public class OrderListActivity extends Activity {
	private ListView list;
	private RelativeLayout loading, error, nodata;
	private Button editButton; // 编辑

	private ArrayList<OrderListBean> orders, new_orders;
	private OrderListAdapter adapter;
	private RelativeLayout loading_view;
	private RelativeLayout loading_item, error_item;

	private String flag = "";

	private Handler handler = new Handler();

	private int current_page = 0;// 第一页为0

	private boolean loading_flag = false;// 判断是否正在加载数据,防止多次操作造成不必要的麻烦
	private boolean finish_flag = false;// 数据加载完成标志
	private boolean my_flag = false;// 已在列表底部发起过加载

	private static final int page_size = 10;// 每页获取数据大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断用户是否登录
		if (MyApp.getInstance().getLoginUser() == null) {
			// Without a logged-in user the screen closes before any view or field is set up.
			finish();
		} else {
			this.setContentView(R.layout.list_activity);
			// 设置标题栏标题
			((TextView) this.findViewById(R.id.title))
					.setText(R.string.orderlist_title);
			// 标题栏返回事件实现
			this.findViewById(R.id.back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			// 获取编辑按钮控件
			editButton = (Button) this.findViewById(R.id.editText);
			editButton.setText("编辑");
			editButton.setVisibility(View.VISIBLE);
			editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button's own label holds the mode: "编辑" turns checkboxes on and relabels
					// it "放弃", and "放弃" turns them off again.
					String str = editButton.getText().toString();
					if (str.equals("编辑")) {
						editButton.setText("放弃");
						adapter.showCheckBox(true);
					}
					if (str.equals("放弃")) {
						editButton.setText("编辑");
						adapter.showCheckBox(false);
					}
				}
			});
			// 获取列表状态控件及其注册事件
			loading = (RelativeLayout) this.findViewById(R.id.loading);
			error = (RelativeLayout) this.findViewById(R.id.error);
			nodata = (RelativeLayout) this.findViewById(R.id.nodata);

			// This footer holds both a loading row and an error row, and sits under the list while
			// more pages may exist.
			loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.list_load_item, null);
			loading_item = (RelativeLayout) loading_view
					.findViewById(R.id.loading);
			error_item = (RelativeLayout) loading_view.findViewById(R.id.error);
			// 获取列表主列表控件，注册滚动事件
			list = (ListView) this.findViewById(R.id.list);
			list.setDivider(new ColorDrawable(this.getResources().getColor(
					android.R.color.transparent)));
			list.setDividerHeight(0);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// With 10 orders plus the footer, firstVisibleItem 5 + visibleItemCount 6 ==
					// totalItemCount 11, so the footer is on screen. An empty list (0 + 0 == 0)
					// also passes this test, so the first load can start here.
					if ((firstVisibleItem + visibleItemCount == totalItemCount)
							&& !loading_flag && !finish_flag && my_flag == false) {
						// my_flag stops a second request while the list stays scrolled to the
						// bottom; it is cleared once the user scrolls away from the end, or when a
						// page has loaded, so a page that fits on the screen is followed by the next.
						my_flag = true;
						// Set before the thread starts, so later scroll callbacks skip the load
						// until DataHandler clears it.
						loading_flag = true;
						System.out.println("进入我的订单！");
						new DataThread().start();
					}
					if (firstVisibleItem + visibleItemCount < totalItemCount) {
						my_flag = false;
					}
				}
			});
			// 列表错误情况下重新启用加载数据
			error.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retrying leaves current_page unchanged, so the page that failed is requested
					// again.
					loading_flag = true;
					new DataThread().start();
				}
			});
			error_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loading_flag = true;
					new DataThread().start();
				}
			});
		}
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			// Loading the first page uses the full-screen loading state and a fresh adapter; later
			// pages only show the footer's loading row.
			if (current_page == 0) {
				handler.post(new DataHandler(1));
			} else {
				handler.post(new DataHandler(2));
			}

			// This runs on the background thread, so the blocking HTTP call stays off the main
			// thread.
			String uid = MyApp.getInstance().getLoginUser().getUid();
			// The server's pages are counted from 1, while current_page counts pages already
			// loaded; after two pages it is 2, so page 3 is requested. A null parse result counts
			// as a failure.
			new_orders = Parse.ParseOrderList(HttpTookit.doGet(
					UrlAddr.OrderList(getResources().getString(R.string.configid),
							uid, "", "", flag,
							page_size, current_page + 1), true));

			if (new_orders == null) {
				if (current_page == 0) {
					handler.post(new DataHandler(3));
				} else {
					handler.post(new DataHandler(4));
				}
			} else {
				handler.post(new DataHandler(5));
			}
		}
	}

	private class DataHandler implements Runnable {
		/* 操作码 */
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			// 刚开始加载时（底部是加载条）
			case 1:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);

				// A retry after a first-page error runs this case again, and the check keeps a
				// second footer from being added.
				if (list.getFooterViewsCount() <= 0) {
					list.addFooterView(loading_view);
				}
				// Each first-page load discards any earlier orders and adapter.
				orders = new ArrayList<OrderListBean>();
				adapter = new OrderListAdapter(OrderListActivity.this, orders,
						null);
				list.setAdapter(adapter);
				break;
			// 加载新页时（底部是加载条）
			case 2:
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			// 刚开始加载出错时
			case 3:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);

				loading_flag = false;
				break;
			// 加载新页出错时（底部是错误条）
			case 4:
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);

				loading_flag = false;
				break;
			// 加载数据完成时
			case 5:
				// The page count only advances on success, so a failed page keeps its number.
				current_page += 1;
				loading_flag = false;
				my_flag = false;

				orders.addAll(new_orders);
				adapter.notifyDataSetChanged(orders);
				// 当前页面数据不足时，去除底部加载条，并且设置finish_flag=true说明已经加载完所有数据
				if (new_orders.size() < page_size) {
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(loading_view);
					}
					finish_flag = true;
				}
				// 判断是否有数据，有数据则显示数据列表，否则显示无数据状态
				if (orders.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// Resets the footer to its loading row, so it never reappears showing an old
				// error.
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			}
		}
	}
}
