/*
 * Shows a paged list of brands for the category id passed as "scid", loading page_size items per
 * request. Each request goes through startThread, which bumps thread_flag, aborts the previous
 * GetMethod and starts a ClassifyThread tagged with the new number. The thread posts
 * ClassifyHandler codes to the main thread, and each code drops itself when its tag no longer
 * equals thread_flag, so only the newest request changes the screen. The first page uses the
 * full-screen loading, error and no-data panels and resets the adapter; later pages show their
 * state in the footer row. A page shorter than page_size sets finish_flag and removes the footer,
 * which stops any further loads.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvatro.adapter.BrandAdapter;
import com.fenvatro.bean.BrandBean;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

import org.apache.commons.httpclient.methods.GetMethod;

public class BrandDetailListActivity extends Activity {

	// 数据列表
	private ArrayList<BrandBean> brands;
	// 列表适配器
	private BrandAdapter adapter;
	// 页面数量
	private final static int page_size = 10;
	// 当前页数
	private int current_page = 0;
	// 是否在加载数据
	private boolean loading_flag = false;
	// 是否已加载完数据
	private boolean finish_flag = false;
	// Starts true so the first onScroll at the bottom, before the user has scrolled, does
	// not start a second load over the one started in onCreate. Cleared when a page has loaded.
	private boolean my_flag = true;
	// 已加载数据
	private ArrayList<BrandBean> new_brands;
	// Handler
	private Handler handler = new Handler();
	// 分类线程序列号
	private int thread_flag = 0;
	// 商品分类编号
	private String scid = "";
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
		setContentView(R.layout.band_detail_list);

		// 读取商品分类ID
		scid = getIntent().getStringExtra("scid");
		// 定义返回按钮
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 定义加载中
		loading = (RelativeLayout) findViewById(R.id.loading);
		// 定义加载失败
		error = (RelativeLayout) findViewById(R.id.error);
		// 定义无数据
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		// 定义加载更多视图
		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);
		// 获取加载中（最后一条的）
		loading_item = (RelativeLayout) loading_view
				.findViewById(R.id.loading);
		// 获取加载失败（最后一条的）
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);
		// 定义列表
		list = (ListView) findViewById(R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reaching the end triggers at most one load until the list is scrolled back up or
				// that page has loaded, either of which clears my_flag.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 滚动到最底部
					if (!loading_flag && !finish_flag && !my_flag) {
						my_flag = true;
						// my_flag is set before the thread starts, so further onScroll callbacks
						// at the bottom cannot start a second load.
						startThread();
					}
				}
				// The footer row counts in totalItemCount. For example, with 10 rows plus the
				// footer the total is 11, and with first 0 and 6 visible, 6 < 11 re-arms loading.
				if (firstVisibleItem + visibleItemCount < totalItemCount) {
					my_flag = false;
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The brand id comes from the row's tag stored under R.id.pic; the footer row has
				// no such tag, so tapping it is ignored.
				Object tag = view.getTag(R.id.pic);
				if (tag != null) {
					Intent intent = new Intent(BrandDetailListActivity.this,
							BrandActivity.class);
					intent.putExtra("id", tag.toString());
					startActivity(intent);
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
				// Retries the failed page: current_page did not advance, so the same page number
				// is requested again.
				startThread();
			}
		});

		startThread();
	}

	// 读取数据
	private void startThread() {
		loading_flag = true;
		// Bumping the generation makes the handlers of any older thread discard their posts.
		thread_flag++;
		if (method != null) {
			// Ends the previous thread's request early; whatever that thread still posts fails the
			// generation check.
			method.abort();
		}
		new ClassifyThread(thread_flag).start();
	}

	// 数据线程
	private class ClassifyThread extends Thread {
		/**
		 * This is the generation number given by startThread, and it shadows the activity's scroll
		 * flag of the same name.
		 */
		private int my_flag = 0;

		private ClassifyThread(int my_flag) {
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			if (current_page == 0) {
				// 读取
				handler.post(new ClassifyHandler(1, my_flag));
			} else {
				// 显示加载中
				handler.post(new ClassifyHandler(2, my_flag));
			}
			// 获取品牌列表
			method = new GetMethod(UrlAddr.ConfigList(getResources().getString(R.string.configid), scid,
					page_size, current_page + 1));
			// The request is stored in the shared field before it runs, so a later startThread can
			// abort it. The page is 1-based, so after two loaded pages page 3 is requested. The
			// parsed list goes to the shared new_brands, which case 5 reads.
			new_brands = Parse.ParseBrandList(HttpTookit.doGet(method, true));

			// Null means the fetch or the parse failed; an empty list counts as success.
			if (new_brands == null) {// 加载失败
				if (current_page == 0) {
					handler.post(new ClassifyHandler(3, my_flag));
				} else {
					handler.post(new ClassifyHandler(4, my_flag));
				}
			} else {// 加载成功
				handler.post(new ClassifyHandler(5, my_flag));
			}
		}
	}

	// Handler过程
	private class ClassifyHandler implements Runnable {
		private int what;
		private int my_flag;

		private ClassifyHandler(int what, int my_flag) {
			this.what = what;
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			if (my_flag != thread_flag) {
				return;
			}
			switch (what) {
			// A fresh first load clears the list. It re-adds the footer if a finished load removed
			// it, and it adds the footer before setAdapter.
			case 1:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				// 没有时添加加载更多视图
				if (list.getFooterViewsCount() <= 0) {
					list.addFooterView(loading_view);
				}
				// 重新设置数据
				brands = new ArrayList<BrandBean>();
				adapter = new BrandAdapter(BrandDetailListActivity.this, brands);
				list.setAdapter(adapter);
				break;
			case 2:
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			// Tapping the full-screen error retries; current_page is still 0, so case 1 resets the
			// list again.
			case 3:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
				// 关闭加载
				loading_flag = false;
				break;
			// Only the footer shows the failure, and the rows already loaded stay visible.
			case 4:
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				// 关闭加载
				loading_flag = false;
				break;
			case 5:
				// 多一页
				current_page++;
				// 关闭加载
				loading_flag = false;
				BrandDetailListActivity.this.my_flag = false;// 这一页放得下时，底部仍可加载下一页
				// 增加
				brands.addAll(new_brands);
				adapter.notifyDataSetChanged(brands);
				// 加完数据
				if (new_brands.size() < page_size) {
					// 移除最后一条
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(loading_view);
					}
					// 不再加载数据
					finish_flag = true;
				}
				// 是否有数据
				if (brands.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// Resets the footer to the loading state for the next page, even if the footer has
				// just been removed.
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			}
		}
	}
}
