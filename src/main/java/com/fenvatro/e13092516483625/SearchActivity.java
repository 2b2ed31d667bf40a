/*
 * Shows a search box above a tag cloud of product names and hands a typed query to
 * ProductListActivity. onCreate wires the views and calls startThread, whose DataThread fetches
 * one page of five products sorted by sales volume, descending, on a background thread. The thread
 * posts DataHandler steps to the main-thread handler; on success getTagStr stores the names in
 * MyApp and initView shows them as tags. Each startThread bumps thread_flag, and a DataHandler
 * acts only if its captured value still matches, so steps from a superseded thread are ignored.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.Enum.ProductSort;
import com.fenvatro.Enum.ProductType;
import com.fenvatro.Enum.SortType;
import com.fenvatro.bean.ProductListBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;
import com.fenvatro.widget.TagCloudView;

import java.util.ArrayList;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 搜索
 */
public class SearchActivity extends Activity {
	public static final String TAG = "SearchActivity";
	private EditText search_et;// 输入
	private ImageButton search;// 搜索
	// consts.
	private static final int page_size = 5;// 每页显示条数
	// request.
	private GetMethod method;
	// response.
	private ArrayList<ProductListBean> products,new_products;
	/**
	 * Set by getTagStr once the names are stored in MyApp; case 4 checks it before building the
	 * tag cloud.
	 */
	private boolean tags_loaded = false;
	// tagcloudview
	private TagCloudView tagView;
	// loading.
	private RelativeLayout loading, error, nodata;
	// handlers.
	private Handler handler = new Handler();
	// flags.
	private int thread_flag = 0;
	/**
	 * Stays 0 in this class, so DataThread always asks for page 1 and takes the first-page
	 * branches.
	 */
	private int current_page = 0;
	private boolean loading_flag = false;
	private boolean finish_flag = false;

	/**
	 * initialize
	 */
	private void initView() {
		// Reads the tags from MyApp, so this must run after getTagStr has stored them.
		tagView.setTags(MyApp.getInstance().getTags());
		tagView.setShowTagCount(15);
		tagView.setDuration(800);// 动画
		// OnTagClickListener is an inner class of TagCloudView, so it is created through the
		// tagView instance.
		tagView.setOnTagClickListener(tagView.new OnTagClickListener() {
			@Override
			public void onClick(String str) {
				
				// Only fills the input; the user still presses the search button to run the query.
				search_et.setText(str);
			}
		});
	}

	/**
	 * 获取标签字符串
	 */
	private void getTagStr() {
		// One tag per fetched product, in list order: a page of 3 products gives 3 tags.
		String[] tag=new String[new_products.size()];
		for (int i = 0; i < tag.length; i++) {
			tag[i]=new_products.get(i).getName();
		}
		// 表示标签数据加载完成
		tags_loaded = true;
		MyApp.getInstance().setTags(tag);

	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// 返回按钮
		findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Hides the keyboard before finishing so it does not stay up over the
						// previous screen.
						closeInputMethod();
						finish();
					}
				});
		// set top_title.
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText(R.string.search_title);
		// search_et search
		search_et = (EditText) findViewById(R.id.search_et);
		search = (ImageButton) findViewById(R.id.search);
		tagView = (TagCloudView) findViewById(R.id.tagView);
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		// The search runs first; if it succeeds it starts ProductListActivity and finishes this
		// one, and the keyboard is hidden after that.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
				// 关闭软键盘
				closeInputMethod();

			}
		});
		// 开始执行子线程
		startThread();

	}

	private void startThread() {
		// Marks a new generation so that any DataHandler still queued from an earlier thread fails
		// its flag check.
		loading_flag = true;
		thread_flag++;
		if (method != null)
			method.abort();
		DataThread dataThread = new DataThread(thread_flag);
		dataThread.start();
	}

	/**
	 * 分页线程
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
			else
				handler.post(new DataHandler(2, my_flag));
			// Blocking network call and parse, which is why it runs on this worker thread: page
			// size 5, page current_page+1, default type, empty filters, sales volume descending.
			new_products = Parse.ParseProducts(HttpTookit.doGet(UrlAddr.ProductList(getResources().getString(R.string.configid),page_size,current_page+1,ProductType.Default.key(),"","","","","",ProductSort.SalesVolume.key(),SortType.DESC.key(),""), true));
			// A null result means the request or the parsing failed; on the first page the error
			// view replaces the loading view.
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
	 * 处理主界面的一些加载效果
	 */
	private class DataHandler implements Runnable {
		private int what;
		private int thread_flag;

		private DataHandler(int what, int thread_flag) {
			super();
			this.what = what;
			this.thread_flag = thread_flag;
		}

		@Override
		public void run() {
			// Handlers posted by an older DataThread carry an older flag and fall through without
			// touching the views.
			if (thread_flag == SearchActivity.this.thread_flag)// 线程正常执行
				switch (what) {
				case 1:// loading.
					tagView.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					break;
				case 2:// error.
					tagView.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					break;
				case 3:
					// Case 3 is posted only when a later page fails, which does not happen while
					// current_page stays 0.
					nodata.setVisibility(View.VISIBLE);
					tagView.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					break;
				case 4:// get data.
					tagView.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					// getTagStr sets tags_loaded, so initView always runs once the tags are stored.
					getTagStr();
					if(tags_loaded)
						initView();
					break;

				default:
					break;
				}
		}
	}

	/**
	 * 搜索
	 */
	private void search() {
		// 如果内容为空
		if (search_et.getText().toString().equals("")) {
			// Only an exactly empty string is refused; text made only of spaces is sent on as the
			// product name.
			MyApp.getInstance().ShowToast(
					getResources().getString(R.string.search_hint));
		} else {
			// 不为空，跳转到产品列表
			Intent intent = new Intent(this, ProductListActivity.class);
			// Intent extras are matched by exact key strings, so renaming a key here changes what
			// the receiving activity gets.
			intent.putExtra("title_name", (getResources()
					.getString(R.string.search_title)));
			intent.putExtra("type", ProductType.Default.key());
			intent.putExtra("productName", search_et.getText().toString());
			intent.putExtra("classId", "");
			intent.putExtra("brandId", "");
			intent.putExtra("sortField", ProductSort.SalesVolume.key());
			intent.putExtra("sortType", SortType.DESC.key());
			intent.putExtra("timelimit", "");
			startActivity(intent);
			// Finishing here means Back from the product list skips the search screen.
			finish();
		}
	}

	/**
	 * 关闭软键盘
	 */
	private void closeInputMethod() {
		// Uses the window token of the input field to hide the soft keyboard, with no flags.
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(
				search_et.getApplicationWindowToken(), 0);
	}

}
