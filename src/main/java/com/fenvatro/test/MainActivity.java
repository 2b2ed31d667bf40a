/*
 * Drives the home screen. A search box opens a product list, an ad gallery advances itself, and a
 * stack of columns each shows a grid of fetched items. Network and parsing run on plain threads
 * (DataThread and ColumnThread). Their results reach the UI only as Runnables posted to a Handler
 * created with the activity, so the main thread does all view changes. The ad list passes through
 * the shared new_ads field, written by DataThread and consumed by DataHandler. A Timer posts a
 * synthetic fling every five seconds until onDestroy cancels it.
 */
package com.fenvatro.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.Enum.AdType;
import com.fenvatro.Enum.CommendType;
import com.fenvatro.Enum.ProductSort;
import com.fenvatro.Enum.ProductType;
import com.fenvatro.Enum.SortType;
import com.fenvatro.adapter.AdAdapter;
import com.fenvatro.adapter.ClassifyGridAdapter;
import com.fenvatro.adapter.ColumnGridAdapter;
import com.fenvatro.adapter.IndustryGridAdapter;
import com.fenvatro.bean.AdBean;
import com.fenvatro.bean.BrandClassifyBean;
import com.fenvatro.bean.ColumnBean;
import com.fenvatro.bean.IndustryBean;
import com.fenvatro.bean.ProductListBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.e13092516483625.BrandDetailListActivity;
import com.fenvatro.e13092516483625.BrandListActivity;
import com.fenvatro.e13092516483625.CommendListActivity;
import com.fenvatro.e13092516483625.IndustryActivity;
import com.fenvatro.e13092516483625.ProductActivity;
import com.fenvatro.e13092516483625.ProductListActivity;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.e13092516483625.WebActivity;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	private EditText search_et;
	private ImageButton search;
	private Gallery gallery;
	private ArrayList<AdBean> ads = new ArrayList<AdBean>();
	private ArrayList<AdBean> new_ads;
	private AdAdapter adapter;
	/**
	 * Built while the activity is constructed on the main thread, so everything posted here runs
	 * on the UI thread in posting order.
	 */
	private Handler handler = new Handler();
	private LinearLayout columns;
	/**
	 * Created in onCreate, so onDestroy assumes onCreate ran.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		/** search start **/
		search_et = (EditText) findViewById(R.id.search_et);
		search = (ImageButton) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected with the hint toast; text made only of
				// spaces still starts a search.
				if (search_et.getText().toString().equals("")) {
					MyApp.getInstance().ShowToast(
							getResources().getString(R.string.search_hint));
				} else {
					Intent intent = new Intent(MainActivity.this,
							ProductListActivity.class);
					// The query goes in as both the screen title and the product name filter, with
					// empty class, brand and time filters and sales volume descending as the sort.
					intent.putExtra("title_name", search_et.getText()
							.toString());
					intent.putExtra("type", ProductType.Default.key());
					intent.putExtra("productName", search_et.getText()
							.toString());
					intent.putExtra("classId", "");
					intent.putExtra("brandId", "");
					intent.putExtra("sortField", ProductSort.SalesVolume.key());
					intent.putExtra("sortType", SortType.DESC.key());
					intent.putExtra("timelimit", "");
					startActivity(intent);
				}
			}
		});
		/** search end **/

		/** advertisement start **/
		gallery = (Gallery) findViewById(R.id.gallery3d);
		ads = new ArrayList<AdBean>();
		// A single empty AdBean gives the gallery something to show until DataThread delivers real
		// ads.
		ads.add(new AdBean());
		adapter = new AdAdapter(this, ads);
		gallery.setAdapter(adapter);
		// Position 10000 (1000 * 10) is far from 0, so the gallery can move in either direction as
		// far as AdAdapter's count allows.
		gallery.setSelection(1000 * 10);
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the fling is posted to the handler
				// instead of touching the gallery here.
				handler.post(new DataHandler(2));
			}
		};
		// The first advance comes 5000 ms after creation and then every 5000 ms.
		timer.schedule(task, 5000, 5000);
		new DataThread().start();
		/** advertisement end **/

		/** columns start **/
		columns = (LinearLayout) findViewById(R.id.columns);
		new ColumnThread().start();
		/** columns end **/
	}

	@Override
	protected void onDestroy() {
		// The auto-scroll timer ends with the activity, so it no longer posts flings or keeps it.
		timer.cancel();
		super.onDestroy();
	}

	/******************************* 广告 *******************************/
	private class DataThread extends Thread {
		public void run() {
			String json = HttpTookit.doGet(
					UrlAddr.AdList(getResources().getString(R.string.configid),
							AdType.ThreeD.key()), true);
			// A null or empty result posts nothing, so the placeholder ad stays.
			new_ads = Parse.ParseAds(json);
			if (new_ads != null && new_ads.size() > 0) {
				handler.post(new DataHandler(1));
			}
		}
	}

	/**
	 * Mode 1 swaps in the ads fetched by DataThread; mode 2 advances the gallery by one fling.
	 */
	private class DataHandler implements Runnable {
		private int mode;

		private DataHandler(int mode) {
			this.mode = mode;
		}

		public void run() {
			switch (mode) {
			case 1:
				ads = new_ads;
				adapter.notifyDataSetChanged(ads);
				// The new position is a multiple of the list size; 4 ads give 40000, which a
				// position taken modulo the size would map to the first ad.
				gallery.setSelection(10000 * ads.size());
				// Clearing the shared field marks the fetched list as consumed.
				new_ads = null;
				break;
			case 2:
				// The events are passed as (e2, e1), so the gallery sees a DOWN at x 300 followed
				// by an UP near x 89. That is a right-to-left swipe, matching the velocityX of
				// -800.
				MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						89.333336f, 265.33334f, 0);
				MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
						300.0f, 238.00003f, 0);
				gallery.onFling(e2, e1, -800f, 0);
				// Events from obtain are returned to the pool once onFling is done with them.
				e1.recycle();
				e2.recycle();
				break;
			}
		}
	}

	/******************************* 栏目 *******************************/
	private class ColumnThread extends Thread {

		@Override
		public void run() {
			// Columns come back in their configured order and are sorted by ascending sort id
			// before any view is built.
			ArrayList<ColumnBean> beans = Parse.ParseColumns(MainActivity.this);
			Collections.sort(beans, new SortById());
			for (int i = 0; i < beans.size(); i++) {
				// The item is built here off the UI thread and is attached to columns only when
				// the ColumnHandler posted at the end of the iteration runs.
				View item = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.column_grid_items, null);
				TextView name = (TextView) item.findViewById(R.id.name);
				GridView grid = (GridView) item.findViewById(R.id.child);
				grid.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Every column grid gets three columns, whatever its content type.
				grid.setNumColumns(3);
				grid.setColumnWidth(20);
				grid.setHorizontalSpacing(1);
				// Each known name sets its title string, a click target id and one fetch. A name
				// that matches none of the eight branches still gets its item added, with no
				// title, no click listener and an empty grid.
				if (beans.get(i).getName().equals("HotGoods")) {
					name.setText(R.string.column01);
					item.setOnClickListener(new ColumnOnClickListener(1));
					// Each product column uses the same ProductList call shape with 10 and 1. Only
					// the product type and the sort field argument differ between columns.
					String json = HttpTookit.doGet(UrlAddr.ProductList(
							getResources().getString(R.string.configid), 10, 1,
							ProductType.Default.key(), "", "", "", "", "",
							ProductSort.SalesVolume.key(),
							SortType.DESC.key(), ""), true);
					ArrayList<ProductListBean> products = Parse
							.ParseProducts(json);
					// A null parse skips the grid adapter, but the item is still added below.
					if (products != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(
								MainActivity.this, products);
						// The adapter post is queued before the item post at the end of the loop,
						// so the grid has its adapter by the time it is attached.
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (beans.get(i).getName().equals("NewRecommend")) {
					name.setText(R.string.column02);
					item.setOnClickListener(new ColumnOnClickListener(2));
					// In this branch, and in LatestOffers, a CommendType key takes the place where
					// other columns pass a ProductSort key.
					String json = HttpTookit.doGet(UrlAddr.ProductList(
							getResources().getString(R.string.configid), 10, 1,
							ProductType.All.key(), "", "", "", "", "",
							CommendType.New.key(), SortType.DESC.key(), ""),
							true);
					ArrayList<ProductListBean> products = Parse
							.ParseProducts(json);
					if (products != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(
								MainActivity.this, products);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (beans.get(i).getName()
						.equals("IndustryInformation")) {
					name.setText(R.string.column03);
					item.setOnClickListener(new ColumnOnClickListener(3));
					// Notices come from AfficheList rather than ProductList, so their grid uses
					// IndustryGridAdapter and the what = 4 path.
					String json = HttpTookit.doGet(UrlAddr.AfficheList(
							getResources().getString(R.string.configid), 10, 1),
							true);
					ArrayList<IndustryBean> industries = Parse
							.ParseIndustry(json);
					if (industries != null) {
						IndustryGridAdapter adapter = new IndustryGridAdapter(
								MainActivity.this, industries);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (beans.get(i).getName().equals("BrandJoin")) {
					name.setText(R.string.column04);
					item.setOnClickListener(new ColumnOnClickListener(4));
					// The classify list is requested with an empty second argument and shown
					// through ClassifyGridAdapter, the what = 3 path.
					String json = HttpTookit.doGet(UrlAddr.ConfigClass(
							getResources().getString(R.string.configid), ""),
							true);
					ArrayList<BrandClassifyBean> classifies = Parse
							.ParseBrandClassify(json);
					if (classifies != null) {
						ClassifyGridAdapter adapter = new ClassifyGridAdapter(
								MainActivity.this, classifies);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (beans.get(i).getName().equals("SpikeGoods")) {
					name.setText(R.string.column05);
					item.setOnClickListener(new ColumnOnClickListener(5));
					String json = HttpTookit.doGet(UrlAddr.ProductList(
							getResources().getString(R.string.configid), 10, 1,
							ProductType.Second.key(), "", "", "", "", "", "",
							SortType.DESC.key(), ""), true);
					ArrayList<ProductListBean> products = Parse
							.ParseProducts(json);
					if (products != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(
								MainActivity.this, products);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (beans.get(i).getName().equals("TeamBuying")) {
					name.setText(R.string.column06);
					item.setOnClickListener(new ColumnOnClickListener(6));
					String json = HttpTookit.doGet(UrlAddr.ProductList(
							getResources().getString(R.string.configid), 10, 1,
							ProductType.TeamBuying.key(), "", "", "", "", "",
							ProductSort.SalesVolume.key(),
							SortType.DESC.key(), ""), true);
					ArrayList<ProductListBean> products = Parse
							.ParseProducts(json);
					if (products != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(
								MainActivity.this, products);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (beans.get(i).getName().equals("NewArrivals")) {
					name.setText(R.string.column07);
					item.setOnClickListener(new ColumnOnClickListener(7));
					String json = HttpTookit.doGet(UrlAddr.ProductList(
							getResources().getString(R.string.configid), 10, 1,
							ProductType.Default.key(), "", "", "", "", "",
							ProductSort.OnTime.key(), SortType.DESC.key(), ""),
							true);
					ArrayList<ProductListBean> products = Parse
							.ParseProducts(json);
					if (products != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(
								MainActivity.this, products);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (beans.get(i).getName().equals("LatestOffers")) {
					name.setText(R.string.column08);
					item.setOnClickListener(new ColumnOnClickListener(8));
					String json = HttpTookit.doGet(UrlAddr.ProductList(
							getResources().getString(R.string.configid), 10, 1,
							ProductType.Default.key(), "", "", "", "", "",
							CommendType.Preferential.key(), SortType.DESC.key(), ""),
							true);
					ArrayList<ProductListBean> products = Parse
							.ParseProducts(json);
					if (products != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(
								MainActivity.this, products);
						handler.post(new ColumnHandler(grid, adapter));
					}
				}
				// Items are posted in loop order, so columns appear in ascending sort id order.
				handler.post(new ColumnHandler(item));
			}
		}
	}

	/**
	 * The id is the column number assigned in ColumnThread (1 to 8), and each case opens the
	 * screen matching that column. Product columns repeat the type and sort they were fetched
	 * with, but without the title_name extra that search sends.
	 */
	private class ColumnOnClickListener implements View.OnClickListener {
		private int id;

		private ColumnOnClickListener(int id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (id) {
			case 1:
				intent.setClass(MainActivity.this, ProductListActivity.class);
				intent.putExtra("type", ProductType.Default.key());
				intent.putExtra("productName", "");
				intent.putExtra("classId", "");
				intent.putExtra("brandId", "");
				intent.putExtra("sortField", ProductSort.SalesVolume.key());
				intent.putExtra("sortType", SortType.DESC.key());
				intent.putExtra("timelimit", "");
				startActivity(intent);
				break;
			case 2:
				intent.setClass(MainActivity.this, CommendListActivity.class);
				intent.putExtra("type", CommendType.New.key());
				startActivity(intent);
				break;
			case 3:
				// Industry and brand columns open their screens with no extras.
				intent.setClass(MainActivity.this, IndustryActivity.class);
				startActivity(intent);
				break;
			case 4:
				intent.setClass(MainActivity.this, BrandListActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent.setClass(MainActivity.this, ProductListActivity.class);
				intent.putExtra("type", ProductType.Second.key());
				intent.putExtra("productName", "");
				intent.putExtra("classId", "");
				intent.putExtra("brandId", "");
				intent.putExtra("sortField", ProductSort.SalesVolume.key());
				intent.putExtra("sortType", SortType.DESC.key());
				intent.putExtra("timelimit", "");
				startActivity(intent);
				break;
			case 6:
				intent.setClass(MainActivity.this, ProductListActivity.class);
				intent.putExtra("type", ProductType.TeamBuying.key());
				intent.putExtra("productName", "");
				intent.putExtra("classId", "");
				intent.putExtra("brandId", "");
				intent.putExtra("sortField", ProductSort.SalesVolume.key());
				intent.putExtra("sortType", SortType.DESC.key());
				intent.putExtra("timelimit", "");
				startActivity(intent);
				break;
			case 7:
				intent.setClass(MainActivity.this, ProductListActivity.class);
				intent.putExtra("type", ProductType.Default.key());
				intent.putExtra("productName", "");
				intent.putExtra("classId", "");
				intent.putExtra("brandId", "");
				intent.putExtra("sortField", ProductSort.OnTime.key());
				intent.putExtra("sortType", SortType.DESC.key());
				intent.putExtra("timelimit", "");
				startActivity(intent);
				break;
			case 8:
				intent.setClass(MainActivity.this, CommendListActivity.class);
				intent.putExtra("type", CommendType.Preferential.key());
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * The constructor overload picks the mode: 1 attaches a column item, and 2, 3 and 4 set a
	 * product, classify or industry adapter on a grid. The overload is chosen at compile time by
	 * the adapter's static type.
	 */
	private class ColumnHandler implements Runnable {
		private ColumnGridAdapter adapter;
		private IndustryGridAdapter industryAdapter;
		private ClassifyGridAdapter classifyAdapter;
		private GridView grid;
		private int what = 1;
		private View item;

		private ColumnHandler(View item) {
			this.what = 1;
			this.item = item;
		}

		private ColumnHandler(GridView grid, ColumnGridAdapter adapter) {
			this.what = 2;
			this.grid = grid;
			this.adapter = adapter;
		}

		private ColumnHandler(GridView grid, ClassifyGridAdapter adapter) {
			this.what = 3;
			this.grid = grid;
			this.classifyAdapter = adapter;
		}

		private ColumnHandler(GridView grid, IndustryGridAdapter adapter) {
			this.what = 4;
			this.grid = grid;
			this.industryAdapter = adapter;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:
				columns.addView(item);
				break;
			case 2:
				grid.setAdapter(adapter);
				// Every grid mode selects position 100000 (1000 * 100) right after setting its
				// adapter.
				grid.setSelection(1000 * 100);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The product id is read from the view's tag under R.id.pic; views without
						// that tag ignore the click.
						Object pid = view.getTag(R.id.pic);
						if (pid != null) {
							Intent intent = new Intent(MainActivity.this,
									ProductActivity.class);
							intent.putExtra("pid", pid.toString());
							startActivity(intent);
						}
					}
				});
				break;
			case 3:
				grid.setAdapter(classifyAdapter);
				grid.setSelection(1000 * 100);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Object bid = view.getTag(R.id.pic);
						if (bid != null) {
							Intent intent = new Intent(MainActivity.this,
									BrandDetailListActivity.class);
							// The brand grid's tag is sent on as the scid extra to the brand
							// detail list.
							intent.putExtra("scid", bid.toString());
							startActivity(intent);
						}
					}
				});
				break;
			case 4:
				grid.setAdapter(industryAdapter);
				grid.setSelection(1000 * 100);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Object iid = view.getTag(R.id.pic);
						if (iid != null) {
							Intent intent = new Intent(MainActivity.this,
									WebActivity.class);
							// MODE_NEWS tells WebActivity that the id refers to an industry notice.
							intent.putExtra("mode", WebActivity.MODE_NEWS);
							intent.putExtra("id", iid.toString());
							startActivity(intent);
						}
					}
				});
				break;
			}
		}
	}

	/**
	 * Ascending by sort id; for sort ids 3 and 5 the result is -2, so 3 comes first.
	 */
	private class SortById implements Comparator<ColumnBean> {
		@Override
		public int compare(ColumnBean c1, ColumnBean c2) {
			return c1.getSortId() - c2.getSortId();
		}
	}

	/******************************* 按键处理 *******************************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the activity is embedded in a parent activity, Back returns false without calling
		// super. This activity then neither finishes nor handles the key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
