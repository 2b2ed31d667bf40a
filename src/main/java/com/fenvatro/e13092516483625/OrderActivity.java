/*
 * Shows the details of one order. A background DataThread fetches orders for the signed-in user
 * and the "orderid" extra, then posts DataHandler runnables to the main thread that switch between
 * the loading, error, no-data and list views. When orders arrive, the first order's items fill the
 * list and initCompont fills the bottom summary, mapping numeric state codes to labels. Tapping
 * the error view retries, and the accounts button passes the order list on to ZhifuOkActivity.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.adapter.OrderAdapter;
import com.fenvatro.bean.OrderBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderActivity extends Activity {

	private ListView list;
	private RelativeLayout loading, error,nodata;
	private Handler handler = new Handler();
	/**
	 * Assigned by DataThread before it posts case 4, and read on the main thread by that case and
	 * by the accounts button.
	 */
	private ArrayList<OrderBean> orders;
	/**
	 * First fetched order; must be set before initCompont, which reads it.
	 */
	private OrderBean new_order;
	private OrderAdapter orderAdapter;
	private ArrayList<OrderBean.ItemBean> items;
	public static final String TAG = "OrderActivity";
	private TextView order_bottom_titleid,order_bottom_price,order_bottom_fee,order_bottom_state,order_bottom_zhifustate,
	order_bottom_kdstate,top_title;
	private Button accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list = (ListView) findViewById(R.id.list);
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		nodata = (RelativeLayout)findViewById(R.id.nodata);
		// Tapping the error view starts a fresh fetch, which shows loading again.
		error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DataThread().start();
			}
		});
		
		new DataThread().start();

	}

	/**
	 * Binds the summary views and fills them from new_order; it is called only from DataHandler
	 * case 4, after new_order is set.
	 */
	private void initCompont() {
		order_bottom_titleid = (TextView)findViewById(R.id.order_bottom_titleid);
		order_bottom_price = (TextView)findViewById(R.id.order_bottom_price);
		order_bottom_fee = (TextView)findViewById(R.id.order_bottom_fee);
		order_bottom_state = (TextView)findViewById(R.id.order_bottom_state);
		order_bottom_zhifustate = (TextView)findViewById(R.id.order_bottom_zhifustate);
		order_bottom_kdstate = (TextView)findViewById(R.id.order_bottom_kdstate);
		top_title = (TextView)findViewById(R.id.top_title);
		
		order_bottom_titleid.setText(new_order.getOrderid());
		order_bottom_price.setText(new_order.getProductamount());
		order_bottom_fee.setText(new_order.getFreight());
		top_title.setText(R.string.order_detail_title);
		// Integer.parseInt throws NumberFormatException on null or non-numeric text; a code with
		// no case, such as -5 or 6, leaves the label as the layout set it.
		switch (Integer.parseInt(new_order.getOrderstate())) { // 0 等待付款，1 等待确认收款，2
		  // 等待发货，3已发货，4已收货，5完成，-7已退货，-6
		  // 申请退货，-4已退款，-3用户申请退款, -2管理员取消, -1用户取消
			case -7:
				order_bottom_state.setText("已退货");
				break;
			case -6:
				order_bottom_state.setText("申请退货");
				break;
			case -4:
				order_bottom_state.setText("已退款");
				break;
			case -3:
				order_bottom_state.setText("用户申请退款");
				break;
			case -2:
				order_bottom_state.setText("管理员取消");
				break;
			case -1:
				order_bottom_state.setText("用户取消");
				break;
			case 0:
				order_bottom_state.setText("等待付款");
				break;
			case 1:
				order_bottom_state.setText("等待确认收款");
				break;
			case 2:
				order_bottom_state.setText("等待发货");
				break;
			case 3:
				order_bottom_state.setText("已发货");
				break;
			case 4:
				order_bottom_state.setText("已收货");
				break;
			case 5:
				order_bottom_state.setText("完成");
				break;
		}

		// Codes other than -1 to 2 leave the payment label unchanged.
		switch (Integer.parseInt(new_order.getPaystate().toString())) {// -1已退款，0
		  // 未付款1部分付款2全额付款
		case -1:
			order_bottom_zhifustate.setText("已退款");
			break;
		case 0:
			order_bottom_zhifustate.setText("未付款");
			break;
		case 1:
			order_bottom_zhifustate.setText("部分付款");
			break;
		case 2:
			order_bottom_zhifustate.setText("全额付款");
			break;

		}
		// Only 0 and 1 are mapped; other codes leave the shipping label unchanged.
		switch (Integer.parseInt(new_order.getShippingstate())) {// 0未发货1已发货
		  
		case 0:
			order_bottom_kdstate.setText("未发货");
			break;
		case 1:
			order_bottom_kdstate.setText("已发货");
			break;

		}
		accounts = (Button)findViewById(R.id.accounts);
		accounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,
						ZhifuOkActivity.class);
				// The whole fetched list is passed under "myorders", not only the first order.
				intent.putExtra("myorders", orders);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Posts 1 (loading), then 3 when no user is signed in or no order came back, 2 when the reply
	 * fails to parse, and 4 when orders were parsed.
	 */
	private class DataThread extends Thread {
		@Override
		public void run() {
			// Posted before the request, so the loading view shows while the network call runs.
			handler.post(new DataHandler(1));
			if (MyApp.getInstance().getLoginUser() == null) {
				handler.post(new DataHandler(3));
			} else {
				orders = Parse.ParseOrder(HttpTookit.doGet(UrlAddr.OrderDetial(
						getResources().getString(R.string.configid),
						MyApp.getInstance().getLoginUser().getUid(),
						getIntent().getStringExtra("orderid")), true));
				if (orders == null) {
					handler.post(new DataHandler(2));
				} else if (orders.size() == 0) {
					handler.post(new DataHandler(3));
				} else {
					handler.post(new DataHandler(4));
				}
			}
		}
	}

	/**
	 * Runs on the main thread; each case sets all four views, so only one of list, loading, error
	 * and no-data is visible: 1 loading, 2 error, 3 no data, 4 list.
	 */
	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
				case 1:
					list.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					break;
				case 2:
					list.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					break;
				case 4:
					// Posted only with at least one order; an empty list shows the no-data view.
					items = orders.get(0).getOrderItem();
					orderAdapter = new OrderAdapter(OrderActivity.this, items);
					list.setAdapter(orderAdapter);					
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					
						if(orders != null && orders.size()>0){
							// After the list is shown, the first order fills the bottom summary.
							new_order = orders.get(0);
						    initCompont();
						}
						
					break;
				case 3:
					list.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

}
