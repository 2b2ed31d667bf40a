/*
 * Lists industry news items ten per page, appending the next page as the user scrolls to the
 * bottom, and opens a tapped item in WebActivity in news mode. startThread numbers each load,
 * aborts the previous request and starts a DataThread that fetches page current_page + 1 and posts
 * DataHandler runnables. Any runnable whose number no longer matches thread_flag is dropped. The
 * first page uses the full-screen loading and error views, and later pages use the footer row. A
 * page shorter than page_size removes the footer and ends loading.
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
import android.widget.TextView;

import com.fenvatro.adapter.IndustryGridAdapter;
import com.fenvatro.bean.IndustryBean;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 行业资讯：分页读取资讯列表，点击以 mode 2 打开资讯内容。
 */
public class IndustryActivity extends Activity {

	// 数据列表
	private ArrayList<IndustryBean> news;
	// 已加载数据
	private ArrayList<IndustryBean> new_news;
	// 列表适配器
	private IndustryGridAdapter adapter;
	// 页面数量
	private final static int page_size = 10;
	// 当前页数
	private int current_page = 0;
	// 是否在加载数据
	private boolean loading_flag = false;
	// 是否已加载完数据
	private boolean finish_flag = false;
	private boolean my_flag = true;// 初始为 true，onCreate 已开始第一页的加载；每页加载完成后清除
	private Handler handler = new Handler();
	// 线程序列号
	private int thread_flag = 0;
	// 当前请求
	private GetMethod method;
	// 最后一条视图
	private RelativeLayout loading_view;
	private RelativeLayout loading_item, error_item;
	private RelativeLayout loading, error, nodata;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);

		((TextView) findViewById(R.id.title)).setText(R.string.industry_title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		// Inflated once and reused as the footer; its loading and error children serve as the
		// loading-more row and the tap-to-retry row.
		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_view.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);

		list = (ListView) findViewById(R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到最底部时加载下一页，离开底部或这一页加载完成后才允许再次加载
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !loading_flag && !finish_flag && !my_flag) {
					// Example: 10 items plus the footer make 11 rows; with items 5 to 10 and the
					// footer visible, 5 + 6 == 11 and page 2 is requested. my_flag is set first,
					// so repeated callbacks at the bottom start no second load.
					my_flag = true;
					startThread();
				}
				if (firstVisibleItem + visibleItemCount < totalItemCount) {
					// Scrolling away from the bottom re-arms loading.
					my_flag = false;
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 底部加载条没有资讯编号
				Object tag = view.getTag(R.id.pic);
				if (tag != null) {
					Intent intent = new Intent(IndustryActivity.this,
							WebActivity.class);
					// The id from the R.id.pic tag is passed with MODE_NEWS so WebActivity opens
					// it as a news item.
					intent.putExtra("mode", WebActivity.MODE_NEWS);
					intent.putExtra("id", tag.toString());
					startActivity(intent);
				}
			}
		});

		// 加载失败时点击重新加载
		View.OnClickListener retry = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startThread();
			}
		};
		error.setOnClickListener(retry);
		error_item.setOnClickListener(retry);

		startThread();
	}

	// 读取数据
	private void startThread() {
		// A retry tap reaches here even while loading_flag is set; the thread_flag bump makes the
		// older thread's results stale, and abort stops its request.
		loading_flag = true;
		thread_flag++;
		if (method != null) {
			method.abort();
		}
		new DataThread(thread_flag).start();
	}

	// 数据线程
	private class DataThread extends Thread {
		private int my_flag;

		private DataThread(int my_flag) {
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			// 第一页用整页的加载视图，之后用最后一条的加载视图
			if (current_page == 0) {
				handler.post(new DataHandler(1, my_flag));
			} else {
				handler.post(new DataHandler(2, my_flag));
			}
			// Pages are one-based on the server, so current_page 0 asks for page 1. The request is
			// kept so the next startThread can abort it.
			method = new GetMethod(UrlAddr.AfficheList(
					getResources().getString(R.string.configid), page_size,
					current_page + 1));
			// Stored in a shared field for case 5 to read on the UI thread; null means the fetch
			// or the parse failed.
			new_news = Parse.ParseIndustry(HttpTookit.doGet(method, true));
			if (new_news == null) {// 加载失败
				handler.post(new DataHandler(current_page == 0 ? 3 : 4, my_flag));
			} else {// 加载成功
				handler.post(new DataHandler(5, my_flag));
			}
		}
	}

	/**
	 * 1 第一页开始加载，2 下一页开始加载，3 第一页失败，4 下一页失败，5 加载成功。
	 */
	private class DataHandler implements Runnable {
		private int what;
		private int my_flag;

		private DataHandler(int what, int my_flag) {
			this.what = what;
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			// 旧线程的结果不再处理
			if (my_flag != thread_flag) {
				return;
			}
			switch (what) {
			case 1:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				// An earlier last page may have removed the footer. It is added back before
				// setAdapter so the list includes it.
				if (list.getFooterViewsCount() <= 0) {
					list.addFooterView(loading_view);
				}
				// A first-page load starts from an empty list and a new adapter.
				news = new ArrayList<IndustryBean>();
				adapter = new IndustryGridAdapter(IndustryActivity.this, news);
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
				// Clearing loading_flag lets the error view or a later scroll try again.
				loading_flag = false;
				break;
			case 4:
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			case 5:
				// 成功后才翻页，失败重试时仍读取同一页
				current_page++;
				loading_flag = false;
				IndustryActivity.this.my_flag = false;// 这一页放得下时，底部仍可加载下一页
				news.addAll(new_news);
				// The adapter was built on this same news list, so appending to the list and
				// notifying is enough to show the new rows.
				adapter.notifyDataSetChanged();
				// 不足一页说明已加载完
				if (new_news.size() < page_size) {
					// Example: a page of 6 items is fewer than 10, so the footer is removed and
					// finish_flag stops scroll loads; a full page keeps the footer even if the
					// next page proves empty.
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(loading_view);
					}
					finish_flag = true;
				}
				if (news.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// Restores the footer's loading look for the next page.
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			}
		}
	}
}
