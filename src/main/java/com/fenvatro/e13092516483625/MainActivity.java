/*
 * Builds the home screen: a title bar with a search button, an auto-advancing 3D ad gallery, and a
 * vertical stack of horizontal product and news rows. Two worker threads do the HTTP fetching and
 * parsing, and every view change is posted through the shared handler so it runs on the main
 * thread. DataThread fills ad_list3d and then posts DataHandler steps. ColumnThread walks the
 * sorted column list and posts ColumnHandler runnables, first to set up each row's grid and then
 * to append the row. Row headers open list screens through ColumnOnClickListener, and grid items
 * open detail screens using the id stored in each item's tag.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.Enum.AdType;
import com.fenvatro.Enum.CommendType;
import com.fenvatro.Enum.ProductSort;
import com.fenvatro.Enum.ProductType;
import com.fenvatro.Enum.SortType;
import com.fenvatro.adapter.ClassifyGridAdapter;
import com.fenvatro.adapter.ColumnGridAdapter;
import com.fenvatro.adapter.CommendTypeGridAdapter;
import com.fenvatro.adapter.ImageAdapter;
import com.fenvatro.adapter.IndustryGridAdapter;
import com.fenvatro.bean.AdBean;
import com.fenvatro.bean.BrandClassifyBean;
import com.fenvatro.bean.ColumnBean;
import com.fenvatro.bean.CommendBean;
import com.fenvatro.bean.IndustryBean;
import com.fenvatro.bean.ProductListBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.Tool;
import com.fenvatro.utils.UrlAddr;
import com.fenvatro.widget.Gallery3dFlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends Activity {
	/**
	 * Created while the activity is being constructed on the main thread, so it is bound to the
	 * main looper; worker threads use it to get UI work onto that thread.
	 */
	private Handler handler = new Handler();
	private Gallery3dFlow gallery3d;
	private ImageAdapter image_adapter;// 广告图片适配器
	/**
	 * Written by DataThread before it posts DataHandler(1). Handler.post orders that write before
	 * the read on the main thread.
	 */
	private ArrayList<AdBean> ad_list3d = null;
	private Button button_right;
	int scrollStep;

	private LinearLayout columns;
	int screenWidth;
	/** Set in onDestroy; ends the gallery's auto-advance loop. */
	private volatile boolean destroyed = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText(R.string.app_name);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is in physical pixels.
		screenWidth = dm.widthPixels;
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds must be set
		// here from the minimum size or the icon would not appear.
		Drawable drawable = this.getResources().getDrawable(R.drawable.top_line);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		gallery3d = (Gallery3dFlow) this.findViewById(R.id.gallery3d);
		button_right = (Button) findViewById(R.id.button_right);
		button_right.setBackgroundResource(R.drawable.top_right_search);
		button_right.setCompoundDrawables(drawable, null, null, null);
		button_right.setVisibility(View.VISIBLE);
		button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		// The ad loader does not touch columns, so it may start before that field is assigned.
		new DataThread().start();
		columns = (LinearLayout) findViewById(R.id.columns);
		// Started only after columns is assigned, so every ColumnHandler it posts finds the
		// container in place.
		new ColumnThread().start();
	}

	@Override
	protected void onDestroy() {
		// The loop checks the flag once per pass, so it exits after its current 3000 ms sleep; one
		// more step may still be posted after destruction.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * When this activity is embedded in a parent activity, returning false leaves the back key to
	 * the parent. Otherwise the default handling applies, which finishes this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// leave the back key to the hosting parent activity
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the 3D ad list off the main thread, then drives the gallery from the main thread
	 * through handler posts. The ad request runs once; after that the loop posts a step and sleeps
	 * 3000 ms on every pass, until the activity is destroyed.
	 */
	private class DataThread extends Thread {
		public void run() {
			String configid = getResources().getString(R.string.configid);
			// The network request and parsing run here on the worker thread, never on the main
			// thread.
			ad_list3d = Parse.ParseAds(HttpTookit.doGet(UrlAddr.AdList(configid, AdType.ThreeD.key()), true));
			handler.post(new DataHandler(1));
			// advance the gallery every 3 seconds
			while (!destroyed) {
				// The first step is queued right behind the setup post, so the gallery moves as
				// soon as it is configured and then every 3 seconds after that.
				handler.post(new DataHandler(2));
				Tool.sleep(3000);
			}
		}
	}

	/**
	 * what selects the job: 1 attaches the adapter to the gallery, 2 advances the gallery by one
	 * item.
	 */
	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		public void run() {
			switch (what) {
			case 1:
				image_adapter = new ImageAdapter(MainActivity.this, ad_list3d);

				gallery3d.setAdapter(image_adapter);
				gallery3d.setFadingEdgeLength(2);
				// A negative spacing makes neighbouring ad images overlap by 40 pixels.
				gallery3d.setSpacing(-40);

				gallery3d.setAdapter(image_adapter);
				// The gallery starts at position 200 rather than at the first item.
				gallery3d.setSelection(200);
				break;
			case 2:
				if (scrollStep == 0) {
					scrollStep++;
				}
				// Sends a simulated D-pad-right key to the gallery so it moves one item. The event
				// is null, so only the key code carries information.
				gallery3d.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;

			}

		}
	}

	/**
	 * Fetches each column one after another on this thread, so a slow request delays every row
	 * after it. Rows reach the screen in sorted order because the handler runs posts in the order
	 * they were made.
	 */
	private class ColumnThread extends Thread {
		public void run() {
			ArrayList<ColumnBean> list = Parse.ParseColumns(MainActivity.this);
			// Sorts ascending by sort id so lower ids become higher rows.
			Collections.sort(list, new SortById());
			for (int i = 0; i < list.size(); i++) {
				// The inflated row is touched only by this thread until it is posted to the main
				// thread at the end of the pass.
				View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.column_grid_items, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				GridView grid = (GridView) view.findViewById(R.id.child);
				// Names are matched exactly and case-sensitively. A name that matches none of the
				// branches still gets a row, but it has no title text, no click listener and no
				// grid data.
				if (list.get(i).getName().equals("BrandJoin")) {
					name.setText(R.string.column04);
					view.setOnClickListener(new ColumnOnClickListener(4));
					String configid = getResources().getString(R.string.configid);
					ArrayList<BrandClassifyBean> datalist = Parse.ParseBrandClassify(HttpTookit.doGet(
							UrlAddr.ConfigClass(configid, ""), true));
					// When the data is null, no grid setup is posted, but the row is still
					// appended below with an empty grid.
					if (datalist != null) {
						ClassifyGridAdapter adapter = new ClassifyGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (list.get(i).getName().equals("NewArrivals")) {
					name.setText(R.string.column07);
					view.setOnClickListener(new ColumnOnClickListener(7));
					String configid = getResources().getString(R.string.configid);
					// New arrivals are requested sorted by on-shelf time, newest first.
					ArrayList<ProductListBean> datalist = Parse.ParseProducts(HttpTookit.doGet(UrlAddr.ProductList(
							configid, 10, 1, ProductType.Default.key(), "", "", "", "", "", ProductSort.OnTime.key(),
							SortType.DESC.key(), ""), true));
					if (datalist != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (list.get(i).getName().equals("LatestOffers")) {
					name.setText(R.string.column08);
					view.setOnClickListener(new ColumnOnClickListener(8));
					String configid = getResources().getString(R.string.configid);
					ArrayList<CommendBean> datalist = Parse.ParseCommends(HttpTookit.doGet(
							UrlAddr.CommendList(configid, CommendType.Preferential.key()), true));
					if (datalist != null) {
						CommendTypeGridAdapter adapter = new CommendTypeGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (list.get(i).getName().equals("HotGoods")) {
					name.setText(R.string.column01);
					view.setOnClickListener(new ColumnOnClickListener(1));
					String configid = getResources().getString(R.string.configid);
					ArrayList<ProductListBean> datalist = Parse.ParseProducts(HttpTookit.doGet(UrlAddr.ProductList(
							configid, 10, 1, ProductType.Default.key(), "", "", "", "", "",
							ProductSort.SalesVolume.key(), SortType.DESC.key(), ""), true));
					if (datalist != null) {
						// The hot product list is also stored on the MyApp singleton, where other
						// code can read it app-wide.
						MyApp.getInstance().hot_products = datalist;
						ColumnGridAdapter adapter = new ColumnGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (list.get(i).getName().equals("NewRecommend")) {
					name.setText(R.string.column02);
					view.setOnClickListener(new ColumnOnClickListener(2));
					String configid = getResources().getString(R.string.configid);
					ArrayList<CommendBean> datalist = Parse.ParseCommends(HttpTookit.doGet(
							UrlAddr.CommendList(configid, CommendType.New.key()), true));
					if (datalist != null) {
						CommendTypeGridAdapter adapter = new CommendTypeGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (list.get(i).getName().equals("IndustryInformation")) {
					name.setText(R.string.column03);
					view.setOnClickListener(new ColumnOnClickListener(3));
					String configid = getResources().getString(R.string.configid);
					ArrayList<IndustryBean> datalist = Parse
							.ParseIndustry(HttpTookit.doGet(UrlAddr.AfficheList(configid, 10, 1), true));
					if (datalist != null) {
						IndustryGridAdapter adapter = new IndustryGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (list.get(i).getName().equals("SpikeGoods")) {
					name.setText(R.string.column05);
					view.setOnClickListener(new ColumnOnClickListener(5));
					String configid = getResources().getString(R.string.configid);
					ArrayList<ProductListBean> datalist = Parse
							.ParseProducts(HttpTookit.doGet(UrlAddr.ProductList(configid, 10, 1,
									ProductType.Second.key(), "", "", "", "", "", "", SortType.DESC.key(), ""), true));
					if (datalist != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				} else if (list.get(i).getName().equals("TeamBuying")) {
					name.setText(R.string.column06);
					view.setOnClickListener(new ColumnOnClickListener(6));
					String configid = getResources().getString(R.string.configid);
					ArrayList<ProductListBean> datalist = Parse.ParseProducts(HttpTookit.doGet(UrlAddr.ProductList(
							configid, 10, 1, ProductType.TeamBuying.key(), "", "", "", "", "",
							ProductSort.SalesVolume.key(), SortType.DESC.key(), ""), true));
					if (datalist != null) {
						ColumnGridAdapter adapter = new ColumnGridAdapter(MainActivity.this, datalist);
						handler.post(new ColumnHandler(grid, adapter));
					}
				}
				// Posted after the row's grid setup, so by the time the row is attached its grid
				// already has its adapter.
				handler.post(new ColumnHandler(view));
			}
		}
	}

	/**
	 * Each constructor fixes what to match the adapter type it receives: 1 appends a row, 2 to 5
	 * configure a grid. Only the field for that adapter type is set, so run() reads just that
	 * field.
	 */
	private class ColumnHandler implements Runnable {
		private int what = 1;
		private View item;
		private GridView grid;
		private ColumnGridAdapter adapter;
		private IndustryGridAdapter industryAdapter;
		private CommendTypeGridAdapter commendAdapter;
		private ClassifyGridAdapter classifyAdapter;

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

		private ColumnHandler(GridView grid, CommendTypeGridAdapter adapter) {
			this.what = 5;
			this.grid = grid;
			this.commendAdapter = adapter;
		}

		public void run() {
			switch (what) {
			case 1:
				columns.addView(item);
				break;
			// Adapter grids for the new-arrival, hot, spike and team-buying rows.
			case 2:
				Drawable drawable = getResources().getDrawable(R.drawable.pic02);
				int dwidth = drawable.getIntrinsicWidth();
				// Width fits every item on a single line, computed as count × (icon width + 10) +
				// 10. For example, 5 items with a 100 px icon give 5 × 110 + 10 = 560 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adapter.getCount() * (dwidth + 10)
						+ 10, LinearLayout.LayoutParams.WRAP_CONTENT);
				grid.setPadding(10, 10, 0, 10);
				grid.setLayoutParams(params);
				grid.setColumnWidth(dwidth);
				grid.setHorizontalSpacing(10);
				grid.setStretchMode(GridView.NO_STRETCH);
				// One column per item keeps the grid to a single horizontal row.
				grid.setNumColumns(adapter.getCount());
				grid.setSelection(100000);

				grid.setAdapter(adapter);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						// The adapter stores the product id as a tag under R.id.pic. Items without
						// that tag do nothing when clicked.
						Object pid = itemView.getTag(R.id.pic);
						if (pid != null) {
							Intent intent = new Intent(MainActivity.this, ProductActivity.class);
							intent.putExtra("pid", pid.toString());
							startActivity(intent);
						}
					}
				});
				break;
			// Brand-classify grid with the same single-row layout. A click passes the category id
			// to the brand detail list.
			case 3:
				Drawable drawable1 = getResources().getDrawable(R.drawable.pic02);
				int dwidth1 = drawable1.getIntrinsicWidth();
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						classifyAdapter.getCount() * (dwidth1 + 10) + 10, LinearLayout.LayoutParams.WRAP_CONTENT);
				grid.setPadding(10, 10, 0, 10);
				grid.setLayoutParams(params1);
				grid.setColumnWidth(dwidth1);
				grid.setHorizontalSpacing(10);
				grid.setStretchMode(GridView.NO_STRETCH);
				grid.setNumColumns(classifyAdapter.getCount());
				grid.setSelection(100000);

				grid.setAdapter(classifyAdapter);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						Object scid = itemView.getTag(R.id.pic);
						if (scid != null) {
							Intent intent = new Intent(MainActivity.this, BrandDetailListActivity.class);
							intent.putExtra("scid", scid.toString());
							startActivity(intent);
						}
					}
				});
				break;
			// Industry news grid. A click opens the web screen in news mode with the item's id.
			case 4:
				Drawable drawable2 = getResources().getDrawable(R.drawable.pic02);
				int dwidth2 = drawable2.getIntrinsicWidth();
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(industryAdapter.getCount()
						* (dwidth2 + 10) + 10, LinearLayout.LayoutParams.WRAP_CONTENT);
				grid.setPadding(10, 10, 0, 10);
				grid.setLayoutParams(params2);
				grid.setColumnWidth(dwidth2);
				grid.setHorizontalSpacing(10);
				grid.setStretchMode(GridView.NO_STRETCH);
				grid.setNumColumns(industryAdapter.getCount());
				grid.setSelection(100000);

				grid.setAdapter(industryAdapter);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						Object newsid = itemView.getTag(R.id.pic);
						if (newsid != null) {
							Intent intent = new Intent(MainActivity.this, WebActivity.class);
							intent.putExtra("mode", WebActivity.MODE_NEWS);
							intent.putExtra("id", newsid.toString());
							startActivity(intent);
						}
					}
				});
				break;
			// Recommendation grid for the new and offer rows. Like case 2, a click opens the
			// product screen with the item's id.
			case 5:
				Drawable drawable3 = getResources().getDrawable(R.drawable.pic02);
				int dwidth3 = drawable3.getIntrinsicWidth();
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(commendAdapter.getCount()
						* (dwidth3 + 10) + 10, LinearLayout.LayoutParams.WRAP_CONTENT);
				grid.setPadding(10, 10, 0, 10);
				grid.setLayoutParams(params3);
				grid.setColumnWidth(dwidth3);
				grid.setHorizontalSpacing(10);
				grid.setStretchMode(GridView.NO_STRETCH);
				grid.setNumColumns(commendAdapter.getCount());
				grid.setSelection(100000);

				grid.setAdapter(commendAdapter);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						Object pid = itemView.getTag(R.id.pic);
						if (pid != null) {
							Intent intent = new Intent(MainActivity.this, ProductActivity.class);
							intent.putExtra("pid", pid.toString());
							startActivity(intent);
						}
					}
				});
				break;
			}
		}
	}

	/**
	 * The ids 1 to 8 match the numbers ColumnThread passes for each row name. Any other id builds
	 * an intent but starts nothing.
	 */
	private class ColumnOnClickListener implements View.OnClickListener {
		private int id;

		private ColumnOnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (id) {
			// Hot goods header: opens the default product list sorted by sales volume, descending,
			// with every filter extra empty.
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
			// New recommendations header: opens the recommendation list for the New type.
			case 2:
				intent.setClass(MainActivity.this, CommendListActivity.class);
				intent.putExtra("type", CommendType.New.key());
				startActivity(intent);
				break;
			case 3:
				intent.setClass(MainActivity.this, IndustryActivity.class);
				startActivity(intent);
				break;
			case 4:
				intent.setClass(MainActivity.this, BrandListActivity.class);
				startActivity(intent);
				break;
			// Spike goods header: opens the second-buy screen for the Second product type.
			case 5:
				intent.setClass(MainActivity.this, SecondBuyActivity.class);
				intent.putExtra("type", ProductType.Second.key());
				intent.putExtra("productName", "");
				intent.putExtra("classId", "");
				intent.putExtra("brandId", "");
				intent.putExtra("sortField", ProductSort.SalesVolume.key());
				intent.putExtra("sortType", SortType.DESC.key());
				intent.putExtra("timelimit", "");
				startActivity(intent);
				break;
			// Team buying header: opens the team-buy screen with the same extras as the hot list,
			// but with the TeamBuying type.
			case 6:
				intent.setClass(MainActivity.this, TeambuyActivity.class);
				intent.putExtra("type", ProductType.TeamBuying.key());
				intent.putExtra("productName", "");
				intent.putExtra("classId", "");
				intent.putExtra("brandId", "");
				intent.putExtra("sortField", ProductSort.SalesVolume.key());
				intent.putExtra("sortType", SortType.DESC.key());
				intent.putExtra("timelimit", "");
				startActivity(intent);
				break;
			// New arrivals header: like case 1, but sorted by on-shelf time to match that row's
			// grid request.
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
			// Latest offers header: opens the recommendation list for the Preferential type.
			case 8:
				intent.setClass(MainActivity.this, CommendListActivity.class);
				intent.putExtra("type", CommendType.Preferential.key());
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Orders columns ascending by sort id. Comparing ids 3 and 1 gives 3 − 1 = 2, which is
	 * positive, so id 1 sorts first. The subtraction gives the right sign only while the
	 * difference of the two ids fits in an int.
	 */
	private class SortById implements Comparator<ColumnBean> {
		public int compare(ColumnBean c1, ColumnBean c2) {
			return c1.getSortId() - c2.getSortId();
		}
	}

}
