/*
 * Shows the shopping cart kept in the local database, with a total item count and price, and lets
 * the user change quantities, delete items or go on to AccountActivity. Every change is written
 * through DbManager first. A DataThread then rereads the whole cart and posts a DataHandler, which
 * replaces the products list, refreshes the adapter and recomputes the totals on the UI thread.
 * The adapter calls IncreaseNum, ReduceNum and DeleteProduct through CartChangeListener, passing a
 * row position.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.adapter.CartAdapter;
import com.fenvatro.bean.CartBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.db.DbManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 购物车。数据来自本地 cart 表，每次回到本页时重新读取。
 */
public class CartActivity extends Activity implements
		CartAdapter.CartChangeListener, View.OnClickListener {
	// 购物车商品
	private ArrayList<CartBean> products = new ArrayList<CartBean>();
	private CartAdapter adapter;
	private Handler handler = new Handler();
	private ListView list;
	// 无数据
	private RelativeLayout nodata;
	// 商品总数、总价
	private TextView num, all_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.goaccount).setOnClickListener(this);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		num = (TextView) findViewById(R.id.num);
		all_price = (TextView) findViewById(R.id.all_price);
		list = (ListView) findViewById(R.id.list);
		// The adapter is built once with the empty list; later data reaches it through
		// notifyDataSetChanged(products).
		adapter = new CartAdapter(this, products, this);
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 其他页面可能加入了商品或已下单清空，回到本页时重新读取
		new DataThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 在主框架中回到第一页，否则关闭本页
			if (getParent() != null) {
				// Inside HostActivity the result goes back with request code 0 and result code 1,
				// which switches the host to the first tab. A failure to send is ignored.
				try {
					PendingIntent pi = getParent().createPendingResult(0,
							new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
					pi.send(getParent(), 1, new Intent());
				} catch (Exception e) {
				}
			} else {
				finish();
			}
			break;
		case R.id.goaccount:
			// Going on needs at least one item and a logged-in user; otherwise a toast or the
			// login screen is shown instead.
			if (products.size() == 0) {
				MyApp.getInstance().ShowToast(
						getResources().getString(R.string.cart_tips));
			} else if (MyApp.getInstance().getLoginUser() == null) {
				// 未登录先登录
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, AccountActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void IncreaseNum(int position) {
		ChangeNum(position, products.get(position).getNum() + 1);
	}

	@Override
	public void ReduceNum(int position) {
		// 数量最少为1，删除商品用长按
		if (products.get(position).getNum() > 1) {
			ChangeNum(position, products.get(position).getNum() - 1);
		}
	}

	@Override
	public void DeleteProduct(final int position) {
		// The bean is captured before the dialog opens, so the delete uses this row's product and
		// sku ids even if a reload replaces the list meanwhile.
		final CartBean bean = products.get(position);
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.cart_delete)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DbManager.DeleteProduct(bean.getId(),
										bean.getSku_id());
								dialog.cancel();
								new DataThread().start();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create().show();
	}

	/**
	 * 以新数量覆盖该行（cart 表按商品和规格唯一）
	 */
	private void ChangeNum(int position, int new_num) {
		CartBean bean = products.get(position);
		// Every field except the quantity is copied from the current row, so the rewritten row
		// keeps its title, price, image, sku and scope.
		DbManager.InsertProduct(new CartBean(bean.getId(), bean.getTitle(),
				bean.getPrice(), bean.getImg(), bean.getSku_id(), bean
						.getSku_name(), new_num, bean.getIsScope()));
		new DataThread().start();
	}

	// 读取购物车
	private class DataThread extends Thread {
		@Override
		public void run() {
			// The database read runs off the UI thread; only its result is handed to the
			// main-thread handler.
			handler.post(new DataHandler(DbManager.GetProducts()));
		}
	}

	// 显示购物车与合计
	private class DataHandler implements Runnable {
		private ArrayList<CartBean> new_products;

		private DataHandler(ArrayList<CartBean> new_products) {
			this.new_products = new_products;
		}

		@Override
		public void run() {
			products = new_products;
			adapter.notifyDataSetChanged(products);
			// Totals are recomputed from scratch on every reload. Example: 2 × 3.5 plus 1 × 10
			// gives count 3 and price 17.0, shown as ￥17.00.
			int count = 0;
			double price = 0;
			for (int i = 0; i < products.size(); i++) {
				count += products.get(i).getNum();
				price += products.get(i).getNum() * products.get(i).getPrice();
			}
			num.setText(count
					+ getResources().getString(R.string.product_text09));
			// The pattern 0.00 prints two decimals, so an empty cart shows ￥0.00.
			all_price.setText("￥" + new DecimalFormat("0.00").format(price));
			if (products.size() == 0) {
				list.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			} else {
				list.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
			}
		}
	}
}
