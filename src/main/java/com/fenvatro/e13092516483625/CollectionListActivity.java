/*
 * Lists the logged-in user's collection entries page by page, opening ProductActivity on tap and
 * offering deletion on long press. startThread numbers each load, aborts the previous request and
 * starts a DataThread that fetches page current_page + 1 for the user's uid and posts DataHandler
 * runnables. Results whose number no longer matches thread_flag are dropped. After a successful
 * delete, DeleteThread posts code 6, which resets paging and reloads from the first page. The
 * first page uses the full-screen loading and error views, and later pages use the footer row.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvatro.adapter.CollectionAdapter;
import com.fenvatro.bean.CollectionBean;
import com.fenvatro.bean.RegisterBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 我的收藏，分页；滚动到底部时加载下一页，长按删除一条收藏。
 */
public class CollectionListActivity extends Activity {

	// 数据列表
	private ArrayList<CollectionBean> collections;
	// 列表适配器
	private CollectionAdapter adapter;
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
	private ArrayList<CollectionBean> new_collections;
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
		// 未登录时没有收藏可读
		if (MyApp.getInstance().getLoginUser() == null) {
			finish();
			return;
		}
		setContentView(R.layout.user_collection_list);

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
		// One footer view is inflated and reused across reloads; case 1 adds it back if an earlier
		// last page removed it.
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
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 滚动到最底部
					if (!loading_flag && !finish_flag && !my_flag) {
						// Example: 10 entries plus the footer make 11 rows; once 5 + 6 reaches 11
						// the next page loads, and my_flag keeps later callbacks at the bottom
						// from loading it twice.
						my_flag = true;
						startThread();
					}
				}
				if (firstVisibleItem + visibleItemCount < totalItemCount) {
					// Leaving the bottom re-arms loading for the next time the footer comes into
					// view.
					my_flag = false;
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// R.id.pic 下是收藏记录ID，商品ID从数据读取；最后一条加载视图除外
				if (position < collections.size()) {
					Intent intent = new Intent(CollectionListActivity.this,
							ProductActivity.class);
					intent.putExtra("pid", collections.get(position).getId());
					startActivity(intent);
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag under R.id.pic is the collection record id sent with the delete request;
				// rows without it, such as the footer, return false and get no dialog.
				final Object tag = view.getTag(R.id.pic);
				if (tag == null) {
					return false;
				}
				new AlertDialog.Builder(CollectionListActivity.this)
						.setTitle(R.string.dialog_title)
						.setMessage(R.string.collection_delete)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										new DeleteThread(tag.toString()).start();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create().show();
				// Returning true consumes the long press, so it does not also count as a tap.
				return true;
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

		startThread();
	}

	// 读取数据
	private void startThread() {
		// loading_flag stays set until case 3, 4 or 5 clears it, which holds off scroll loads.
		// Raising thread_flag before the thread captures it makes the results of any earlier
		// thread stale.
		loading_flag = true;
		thread_flag++;
		if (method != null) {
			method.abort();
		}
		new DataThread(thread_flag).start();
	}

	// 数据线程
	private class DataThread extends Thread {
		private int my_flag = 0;

		private DataThread(int my_flag) {
			this.my_flag = my_flag;
		}

		@Override
		public void run() {
			if (current_page == 0) {
				handler.post(new DataHandler(1, my_flag));
			} else {
				handler.post(new DataHandler(2, my_flag));
			}
			// 获取收藏列表
			method = new GetMethod(UrlAddr.CollectionList(getResources()
					.getString(R.string.configid), MyApp.getInstance()
					.getLoginUser().getUid(), page_size, current_page + 1));
			// A null result marks failure; on success the page stays in this shared field for case
			// 5 to append on the UI thread.
			new_collections = Parse.ParseCollections(HttpTookit.doGet(method, true));

			if (new_collections == null) {// 加载失败
				if (current_page == 0) {
					handler.post(new DataHandler(3, my_flag));
				} else {
					handler.post(new DataHandler(4, my_flag));
				}
			} else {// 加载成功
				handler.post(new DataHandler(5, my_flag));
			}
		}
	}

	// 删除收藏线程
	private class DeleteThread extends Thread {
		private String collectionid;

		private DeleteThread(String collectionid) {
			this.collectionid = collectionid;
		}

		@Override
		public void run() {
			// A null parse result is a request failure; otherwise state 1 means deleted, and any
			// other state shows the server's message.
			RegisterBean bean = Parse.ParseRegister(HttpTookit.doGet(UrlAddr
					.DelCollection(getResources().getString(R.string.configid),
							MyApp.getInstance().getLoginUser().getUid(),
							collectionid), true));
			if (bean == null) {
				MyApp.getInstance().ShowToast(
						getResources().getString(R.string.failed));
			} else if (bean.getState() == 1) {
				MyApp.getInstance().ShowToast(
						getResources().getString(R.string.collection_dsuccess));
				// 从第一页重新读取
				handler.post(new DataHandler(6, 0));
			} else {
				MyApp.getInstance().ShowToast(bean.getMsg());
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
			// 重新加载不属于任何线程
			if (what == 6) {
				// Clearing current_page and finish_flag before startThread makes the new thread
				// post code 1, which builds a fresh list and re-adds the footer.
				current_page = 0;
				finish_flag = false;
				startThread();
				return;
			}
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
				// Each first-page load starts over with a new list and adapter, so a reload after
				// a deletion keeps no old entries.
				collections = new ArrayList<CollectionBean>();
				adapter = new CollectionAdapter(CollectionListActivity.this, collections);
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
				// Clearing loading_flag lets a tap on the error view or a later scroll try again
				// with the same current_page.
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
				CollectionListActivity.this.my_flag = false;// 这一页放得下时，底部仍可加载下一页
				collections.addAll(new_collections);
				adapter.notifyDataSetChanged(collections);
				// 加完数据
				if (new_collections.size() < page_size) {
					// Example: a page of 4 entries is fewer than 10, so the footer is removed and
					// finish_flag ends further loads; a full page keeps the footer even if the
					// next page is empty.
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(loading_view);
					}
					finish_flag = true;
				}
				// 是否有数据
				if (collections.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// Resets the footer to its loading look for the next page.
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			}
		}
	}
}
