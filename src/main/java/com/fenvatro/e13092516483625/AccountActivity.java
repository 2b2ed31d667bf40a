/*
 * Checkout screen that loads a shipping address, payment methods and delivery methods from the
 * server, totals the local cart with its freight, and submits either a normal order or a points
 * exchange. Background threads make each network call and hand results to the UI thread by posting
 * DataHandler runnables, whose numeric code picks the screen update. Four flags (address, payment,
 * delivery, totals) must all be true before Submit goes ahead and before the loading overlay
 * hides. Freight is recomputed when the address or delivery choice changes, and the post_flag
 * counter lets each submit number run at most once.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvatro.Enum.ProductType;
import com.fenvatro.adapter.DeliveryAdapter;
import com.fenvatro.adapter.PaymentAdapter;
import com.fenvatro.adapter.SendtimeAdapter;
import com.fenvatro.bean.AddrBean;
import com.fenvatro.bean.CartBean;
import com.fenvatro.bean.DeliveryBean;
import com.fenvatro.bean.FreightBean;
import com.fenvatro.bean.PaymentBean;
import com.fenvatro.bean.ScopeResultBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.db.DbManager;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.httpclient.methods.GetMethod;

public class AccountActivity extends Activity implements View.OnClickListener {
	private RelativeLayout loading;
	private Handler handler = new Handler();
	private Spinner send_time, payment, delivery;
	private TextView all_price, price, num, freight, consignee, phonecode,
			phonemobile, addr;
	private EditText remark;
	private LinearLayout addr01, addr02;
	private SendtimeAdapter sendAdapter;
	private ArrayList<PaymentBean> payments;
	private ArrayList<DeliveryBean> deliveries;
	private DeliveryAdapter deliveryAdapter;
	private PaymentAdapter paymentAdapter;
	private AddrBean addr_bean;
	/**
	 * Set by the loader threads once their data arrives; together with count_flag they gate Submit
	 * and the loading overlay in DataHandler code 0.
	 */
	private boolean addr_flag = false, payment_flag = false,
			delivery_flag = false;
	private int product_num = 0;
	/**
	 * Cart subtotal rounded to two decimals and the freight quoted by the server; DataHandler code
	 * 4 adds them for the grand total.
	 */
	private double product_count = 0.0, freight_count = 0.0;
	private boolean count_flag = false;
	// 当前提交序号，提交失败后递增
	private int post_flag = 1;
	private Integer isFlag;
	private String goodstype, pid;
	private Integer goods_scope;
	private ScopeResultBean scope_result_bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every request below needs the logged-in user's ID, so with nobody logged in the screen
		// closes before any view is set up.
		if (MyApp.getInstance().getLoginUser() == null) {
			finish();
			return;
		}
		setContentView(R.layout.account);
		// goodstype decides on Submit whether this is a points exchange, goods_scope is the points
		// the item costs and pid is the product sent in the exchange request; missing extras give
		// 0 or null.
		isFlag = this.getIntent().getIntExtra("title_name", 0);
		goodstype = this.getIntent().getStringExtra("goodstype");
		goods_scope = this.getIntent().getIntExtra("goods_scope", 0);
		pid = this.getIntent().getStringExtra("pid");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.post).setOnClickListener(this);
		findViewById(R.id.item01).setOnClickListener(this);
		findViewById(R.id.item02).setOnClickListener(this);
		findViewById(R.id.item03).setOnClickListener(this);
		findViewById(R.id.item04).setOnClickListener(this);
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		addr01 = (LinearLayout) findViewById(R.id.addr01);
		addr02 = (LinearLayout) findViewById(R.id.addr02);
		consignee = (TextView) findViewById(R.id.consignee);
		phonecode = (TextView) findViewById(R.id.phonecode);
		phonemobile = (TextView) findViewById(R.id.phonemobile);
		addr = (TextView) findViewById(R.id.addr);
		send_time = (Spinner) findViewById(R.id.send_time);
		payment = (Spinner) findViewById(R.id.payment);
		delivery = (Spinner) findViewById(R.id.delivery);
		// A new delivery method changes the freight, so the totals are rerun.
		delivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Count();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sendAdapter = new SendtimeAdapter(AccountActivity.this, getDatalist());
		send_time.setAdapter(sendAdapter);
		send_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		remark = (EditText) findViewById(R.id.remark);
		all_price = (TextView) findViewById(R.id.all_price);
		price = (TextView) findViewById(R.id.price);
		num = (TextView) findViewById(R.id.num);
		freight = (TextView) findViewById(R.id.freight);
		// Shows the zeroed totals at once, before any data has loaded.
		handler.post(new DataHandler(4));
		// The three loaders run in parallel; each retries by starting a fresh thread when its
		// parse returns null, and stops retrying once the activity is finishing.
		new AddrThread().start();
		new PaymentThread().start();
		new DeliveryThread().start();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.post:
			// Until every loader and the totals are done, a value the request needs may be
			// missing, so only a please-wait toast is shown.
			if (!addr_flag || !payment_flag || !delivery_flag || !count_flag) {
				MyApp.getInstance().ShowToast(
						getResources().getString(R.string.account_loading));
				return;
			}
			// 如果是积分兑换的 则会走测试兑换功能
			if (goodstype != null && goodstype.equals(ProductType.Scope.key())) {
				// 兑换之前先判断下该用户的积分是否大于等于本兑换商品 1.大于等于 则可以兑换 ，否则不能兑换
				int total_scope;
				// The user must hold more than zero points and at least goods_scope; for example
				// 50 points against an item costing 80 is refused here with a toast and nothing is
				// sent.
				total_scope = Integer.parseInt(MyApp.getInstance().getLoginUser()
						.getIntegral());
				/**
				 * 如果判断该用户可以兑换，则执行测试兑换
				 */
				if (total_scope < 0 || total_scope == 0
						|| total_scope < goods_scope) {
					MyApp.getInstance().ShowToast("对不起，您的积分不够兑换此商品！");
					return;
				} else {
					new ExchangeThread(post_flag).start();
				}
			} else {
				// 下单前,删除积分商品信息
				DbManager.DeleteProductByjf(ProductType.Scope.key());
				// Deleting the points items first means the product list read inside PostThread
				// holds only ordinary products.
				new PostThread(post_flag).start();
			}
			break;
		// 地址信息
		case R.id.item01:
			intent = new Intent(this, AddrListActivity.class);
			intent.putExtra("choose", true);
			// Request code 1 is matched in onActivityResult, where result code 1 carries the
			// chosen AddrBean under "addr".
			startActivityForResult(intent, 1);
			break;
		case R.id.item02:
			// Tapping the row opens the spinner's own dropdown, so the whole row acts as the
			// spinner.
			payment.performClick();
			break;
		case R.id.item03:
			delivery.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:// 选择发货地址
			switch (resultCode) {
			case 1:
				addr_bean = (AddrBean) data.getSerializableExtra("addr");
				// Code 1 fills the address views and then reruns the totals, since freight depends
				// on the province and city.
				handler.post(new DataHandler(1));
				break;
			}
			break;
		}
	}

	private void Count() {
		// Freight depends on both the chosen address and the delivery method, so nothing is
		// calculated until both exist. Each call starts a new thread, so calls close together can
		// overlap; each one sums the cart on its own.
		if (addr_bean != null && delivery.getSelectedItemPosition() >= 0) {
			new CountThread().start();
		}
	}

	/**
	 * 积分足够时执行兑换
	 */
	private void isExchange() {
		int total_scope = Integer.parseInt(MyApp.getInstance().getLoginUser()
				.getIntegral());
		// Same points rule as the Submit branch: positive and at least goods_scope.
		if (total_scope >= 0 && total_scope != 0 && total_scope >= goods_scope) {
			new ExchangeThread(post_flag).start();
		} else {
			MyApp.getInstance().ShowToast("对不起，您的积分不够兑换此商品！");
		}
	}

	private void ClearProduct() {
		DbManager.ClearProduct();
	}

	/**
	 * 当前提交的请求，取消对话框时中止
	 */
	private GetMethod method;

	/**
	 * 下订单
	 */
	private class PostThread extends Thread {
		/**
		 * Submit number captured when the thread was made; it shadows the activity field of the
		 * same name, which is read as AccountActivity.this.post_flag.
		 */
		private int post_flag = 0;

		private PostThread(int post_flag) {
			this.post_flag = post_flag;
		}

		@Override
		public void run() {
			// The Looper is prepared so this thread can show toasts. It is quit at the end, so the
			// thread ends once the request is done.
			Looper.prepare();
			// Holding the activity lock for the whole request makes submits run one after another;
			// a thread started by a double tap waits here and then finds its number already used.
			synchronized (AccountActivity.this) {
				if (post_flag == AccountActivity.this.post_flag) {
					// Code 5 shows a modal dialog whose cancel aborts the request held in method.
					handler.post(new DataHandler(5));
					// Order lines come from the cart table at this moment, and the spinners'
					// current positions index into the delivery and payment lists.
					method = new GetMethod(UrlAddr.SetOrder(getResources()
							.getString(R.string.configid), MyApp.getInstance()
							.getLoginUser().getUid(), "", deliveries.get(
							delivery.getSelectedItemPosition()).getDeliveryid(),
							payments.get(payment.getSelectedItemPosition())
									.getPayid(),
							addr_bean.getId(),
							remark.getText().toString().trim(), UrlAddr
									.GetProductArray(DbManager.GetProducts())));
					if (Parse.ParseResult(HttpTookit.doGet(method, true))
							.getState() == 1) {
						// The number moves on after a success too, so a second tap queued behind
						// this one does not place the order again.
						AccountActivity.this.post_flag++;
						ClearProduct();
						Intent intent = new Intent(AccountActivity.this,
								OrderListActivity.class);
						startActivity(intent);
						AccountActivity.this.finish();
					} else {
						if (dialog != null)
							dialog.cancel();
						// After a failure the number still moves on, so the user has to tap Submit
						// again, which starts a thread carrying the new number.
						AccountActivity.this.post_flag++;
					}
				}
			}
			Looper.myLooper().quit();
		}
	}

	/**
	 * 积分兑换
	 * 
	 */
	private class ExchangeThread extends Thread {
		private int post_flag = 0;

		private ExchangeThread(int post_flag) {
			this.post_flag = post_flag;
		}

		@Override
		public void run() {
			// Like PostThread, this thread never runs its Looper, so it ends once its work is done.
			Looper.prepare();
			synchronized (AccountActivity.this) {
				if (post_flag == AccountActivity.this.post_flag) {
					handler.post(new DataHandler(5));
					method = new GetMethod(UrlAddr.GoodsExchange(getResources()
							.getString(R.string.configid), MyApp.getInstance()
							.getLoginUser().getUid(), deliveries.get(
							delivery.getSelectedItemPosition()).getDeliveryid(),
							payments.get(payment.getSelectedItemPosition())
									.getPayid(), addr_bean.getId(), remark
									.getText().toString().trim(), pid, ""));
					// A null result counts as a failure, the same as a state other than 1.
					scope_result_bean = Parse.ParseScopeResultBean(HttpTookit
							.doGet(method, true));
					// 兑换成功后的页面跳转
					if (scope_result_bean != null
							&& scope_result_bean.getState() == 1) {
						AccountActivity.this.post_flag++;
						AccountActivity.this.startActivity(new Intent(
								AccountActivity.this, OrderListActivity.class));
						DbManager.ClearProduct();
						AccountActivity.this.finish();
					} else {
						if (dialog != null)
							dialog.cancel();
						AccountActivity.this.post_flag++;
						System.out.println("false");
						MyApp.getInstance().ShowToast("兑换失败！");
					}
				}
			}
		}

	}

	private class CountThread extends Thread {
		@Override
		public void run() {
			// Cleared first so Submit is blocked and the overlay shows while the totals are
			// redone.
			count_flag = false;
			handler.post(new DataHandler(0));
			// 获取数据库商品并统计数量和总价
			ArrayList<CartBean> list = DbManager.GetProducts();
			if (list != null) {
				// Summed in locals, so a CountThread running at the same time cannot add into them.
				int new_num = 0;
				double new_count = 0;
				// Freight is zeroed up front, so if the server refuses the quote the total shows
				// the subtotal with no freight.
				freight_count = 0;
				for (int i = 0; i < list.size(); i++) {
					new_num += list.get(i).getNum();
					new_count += list.get(i).getNum()
							* list.get(i).getPrice();
				}
				product_num = new_num;
				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				// The total is rounded to two decimals through "#.00" formatting, with a point as the
				// separator whatever the device locale, so parseDouble reads it back. For example, 3 ×
				// 19.99 gives 59.97 rather than a value with a trailing float error.
				product_count = Double.parseDouble(df.format(new_count));
				// 统计运费
				FreightBean bean = Parse
						.ParseFreight(HttpTookit.doGet(
								UrlAddr.OrderFreight(getResources().getString(
										R.string.configid), addr_bean
										.getAreaprovinceid(), addr_bean
										.getAreacityid(), deliveries.get(
										delivery.getSelectedItemPosition())
										.getDeliveryid(), UrlAddr
										.GetProductArray(list)), true));
				// A null bean means the request or parse failed; count_flag then stays false and
				// Count starts another try. A reply whose state is not "1" shows its message but
				// still unblocks Submit, with freight left at 0.
				if (bean != null) {
					if (bean.getState().equals("1")) {
						freight_count = Double.parseDouble(bean.getFreight());
					} else {
						MyApp.getInstance().ShowToast(bean.getMsg());
					}
					count_flag = true;
				} else {
					if (!isFinishing()) {
						Count();
					}
				}
				// Code 4 refreshes the prices and code 0 re-checks the overlay; both are posted
				// after a failed quote too.
				handler.post(new DataHandler(4));
				handler.post(new DataHandler(0));
			}
		}
	}

	private class DeliveryThread extends Thread {
		@Override
		public void run() {
			handler.post(new DataHandler(0));
			// Written on this background thread and read on the UI thread by DataHandler code 3
			// after the post.
			deliveries = Parse.ParseDelivery(HttpTookit.doGet(UrlAddr
					.DeliveryList(getResources()
							.getString(R.string.configid)), true));
			if (deliveries == null) {
				if (!isFinishing()) {
					new DeliveryThread().start();
				}
			} else {
				delivery_flag = true;
				handler.post(new DataHandler(3));
			}
			handler.post(new DataHandler(0));
		}
	}

	private class PaymentThread extends Thread {
		@Override
		public void run() {
			handler.post(new DataHandler(0));
			payments = Parse.ParsePayment(HttpTookit.doGet(UrlAddr
					.Payment(getResources().getString(R.string.configid)), true));
			if (payments == null) {
				if (!isFinishing()) {
					new PaymentThread().start();
				}
			} else {
				payment_flag = true;
				handler.post(new DataHandler(2));
			}
			handler.post(new DataHandler(0));
		}
	}

	private class AddrThread extends Thread {
		@Override
		public void run() {
			handler.post(new DataHandler(0));
			// Only the first address returned becomes the default. An empty list still sets
			// addr_flag, but Count never runs without an address, so count_flag stays false and
			// Submit stays blocked until one is picked.
			ArrayList<AddrBean> addrs = Parse.ParseAddrList(HttpTookit
					.doGet(UrlAddr
							.AddressList(getResources().getString(
									R.string.configid), MyApp.getInstance()
									.getLoginUser().getUid(), "1"), true));
			if (addrs != null) {
				if (addrs.size() > 0) {
					addr_bean = addrs.get(0);
				}
				addr_flag = true;
			} else {
				if (!isFinishing()) {
					new AddrThread().start();
				}
			}
			// Posted even when loading failed; code 1 then skips the views, and Count does nothing
			// without an address.
			handler.post(new DataHandler(1));
			handler.post(new DataHandler(0));
		}
	}

	/**
	 * Runs on the UI thread through handler, which was created there; what selects the update: 0
	 * overlay, 1 address, 2 payment list, 3 delivery list, 4 prices, 5 progress dialog.
	 */
	private class DataHandler implements Runnable {
		private int what = 0;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			case 0:
				if (!addr_flag || !payment_flag || !delivery_flag
						|| !count_flag) {
					loading.setVisibility(View.VISIBLE);
				} else {
					loading.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (addr_bean != null) {
					consignee.setText(addr_bean.getConsignee());
					phonecode.setText(addr_bean.getPhonecode());
					phonemobile.setText(addr_bean.getPhonemobile());
					addr.setText(addr_bean.getAreaprovince()
							+ addr_bean.getAreacity() + addr_bean.getAddress());
					// A phone number equal to the empty string hides its row rather than showing a
					// blank line.
					if (addr_bean.getPhonecode().equals("")) {
						addr01.setVisibility(View.GONE);
					} else {
						addr01.setVisibility(View.VISIBLE);
					}
					if (addr_bean.getPhonemobile().equals("")) {
						addr02.setVisibility(View.GONE);
					} else {
						addr02.setVisibility(View.VISIBLE);
					}
				}
				Count();
				break;
			case 2:
				paymentAdapter = new PaymentAdapter(AccountActivity.this,
						payments);
				payment.setAdapter(paymentAdapter);
				break;
			case 3:
				deliveryAdapter = new DeliveryAdapter(AccountActivity.this,
						deliveries);
				delivery.setAdapter(deliveryAdapter);
				break;
			case 4:
				// Prices are appended as raw doubles, so the grand total is not rounded again
				// after freight is added.
				all_price.setText("￥"
						+ (product_count + freight_count));
				price.setText("￥" + product_count);
				num.setText(product_num
						+ getResources().getString(R.string.product_text09));
				freight.setText("￥" + freight_count);
				break;
			case 5:
				// A dialog still open from an earlier submit is closed first, so only one shows at
				// a time.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				dialog = new AlertDialog.Builder(AccountActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.dialog_title)
						.setMessage(R.string.dialog_msg)
						.setPositiveButton(R.string.cancel,
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface,
											int which) {
										dialogInterface.cancel();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								// Cancelling the dialog aborts the HTTP call under way, which
								// makes that submit thread move on to its failure branch.
								if (method != null) {
									method.abort();
								}
							}
						}).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			}
		}
	}

	private AlertDialog dialog;

	/**
	 * Copies the send_time_items string array, in resource order, into a raw list for the
	 * send-time spinner.
	 */
	private ArrayList getDatalist() {
		ArrayList list = new ArrayList();
		String[] types = AccountActivity.this.getResources().getStringArray(
				R.array.send_time_items);
		for (int i = 0; i < types.length; i++) {
			list.add(types[i]);
		}
		return list;
	}
}
