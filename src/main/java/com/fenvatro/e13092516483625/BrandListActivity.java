/*
 * Shows the brand categories as a grid and opens BrandDetailListActivity for the tapped one. A
 * DataThread fetches and parses the categories off the UI thread into the shared classifies field,
 * then posts DataHandler runnables to the main-thread handler: code 1 before the request, then 2
 * on a null parse result or 3 otherwise. Each DataHandler run hides the state views and then shows
 * only the one for its code, so at most one state view is left visible.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.adapter.ClassifyGridAdapter;
import com.fenvatro.bean.BrandClassifyBean;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

/**
 * 品牌加盟：读取品牌分类，点击进入该分类的品牌列表。
 */
public class BrandListActivity extends Activity {

	/**
	 * Created during field initialization on the main thread, so runnables posted from DataThread
	 * run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	// 品牌分类
	private ArrayList<BrandClassifyBean> classifies;
	private RelativeLayout loading, error, nodata;
	private GridView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_list);

		((TextView) findViewById(R.id.title)).setText(R.string.brand_title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry just starts a fresh full fetch; code 1 hides the error view again as soon
				// as it is posted.
				new DataThread().start();
			}
		});
		list = (GridView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category id comes from the tag the adapter stores under R.id.pic; a cell
				// without that tag does nothing.
				Object tag = view.getTag(R.id.pic);
				if (tag != null) {
					Intent intent = new Intent(BrandListActivity.this,
							BrandDetailListActivity.class);
					intent.putExtra("scid", tag.toString());
					startActivity(intent);
				}
			}
		});

		new DataThread().start();
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			handler.post(new DataHandler(1));
			classifies = Parse.ParseBrandClassify(HttpTookit.doGet(UrlAddr.ConfigClass(
					getResources().getString(R.string.configid), ""), true));
			handler.post(new DataHandler(classifies == null ? 2 : 3));
		}
	}

	/**
	 * 1 加载中，2 加载失败，3 加载成功（无数据时显示无数据）。
	 */
	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			loading.setVisibility(what == 1 ? View.VISIBLE : View.GONE);
			error.setVisibility(what == 2 ? View.VISIBLE : View.GONE);
			nodata.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			if (what == 3) {
				// An empty but non-null list is a successful load with no data, so it shows the
				// nodata view instead of an empty grid.
				if (classifies.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setAdapter(new ClassifyGridAdapter(BrandListActivity.this,
							classifies));
					list.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
