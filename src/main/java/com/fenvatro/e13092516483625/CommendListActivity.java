/*
 * Fetches the recommended products for the value passed as the "type" extra, lists them, and opens
 * ProductActivity for a tapped row. The same type picks the title and goes into the request URL. A
 * DataThread parses the result into the shared commends field and posts DataHandler codes to the
 * main-thread handler: 1 before the request, then 2 on a null result or 3 otherwise.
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
import android.widget.TextView;

import com.fenvatro.Enum.CommendType;
import com.fenvatro.adapter.CommendAdapter;
import com.fenvatro.bean.CommendBean;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

/**
 * 推荐商品列表：按"type"（新品上架或优惠促销）读取推荐商品，点击进入商品详细。
 */
public class CommendListActivity extends Activity {

	private Handler handler = new Handler();
	// 推荐类型
	private String type;
	// 推荐商品
	private ArrayList<CommendBean> commends;
	private RelativeLayout loading, error, nodata;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commend_list);

		// Only a type equal to CommendType.Preferential's key gets the promotion title. Any other
		// value, null included, gets the new-products title, because equals returns false for a
		// null argument.
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.title)).setText(CommendType.Preferential
				.key().equals(type) ? R.string.Type_Preferential
				: R.string.Type_New);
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
				// Retry starts a new full fetch; code 1 swaps the error view for the loading view.
				new DataThread().start();
			}
		});
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The product id is the tag stored under R.id.pic; rows without it are ignored.
				Object tag = view.getTag(R.id.pic);
				if (tag != null) {
					Intent intent = new Intent(CommendListActivity.this,
							ProductActivity.class);
					intent.putExtra("pid", tag.toString());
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
			commends = Parse.ParseCommends(HttpTookit.doGet(UrlAddr.CommendList(
					getResources().getString(R.string.configid), type), true));
			handler.post(new DataHandler(commends == null ? 2 : 3));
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
			// Each run hides every state view and then shows only the one for its code, so a retry
			// replaces the error view with the loading view.
			loading.setVisibility(what == 1 ? View.VISIBLE : View.GONE);
			error.setVisibility(what == 2 ? View.VISIBLE : View.GONE);
			nodata.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			if (what == 3) {
				// A non-null empty list counts as success with no data.
				if (commends.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					list.setAdapter(new CommendAdapter(CommendListActivity.this,
							commends));
					list.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
