/*
 * Shows the first order passed in the intent and runs its mobile payment. A background DataThread
 * fetches payment parameters for that order. It stores the order in orders, the parameters in
 * zhifuBean and the outcome in isgetZhifu, then posts DataHandler so initUI builds the screen on
 * the main thread. The pay button leads to payMoney, which builds a quoted key=value order string,
 * signs it, appends the signature and hands it to MobileSecurePayer. The result comes back to
 * mHandler with code 1. On status 9000, zhifuSuccess reports the payment to the server.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.alipay.BaseHelper;
import com.android.alipay.MobileSecurePayHelper;
import com.android.alipay.MobileSecurePayer;
import com.android.alipay.ResultChecker;
import com.android.alipay.Rsa;
import com.fenvatro.bean.OrderBean;
import com.fenvatro.bean.ResultBean;
import com.fenvatro.bean.ZhifuBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Log;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ZhifuOkActivity extends Activity {

	static String TAG = "ZhifuOkActivity";

	// Alipay partner and seller ids
	private static final String PARTNER = "YOUR_PARTNER_ID";
	private static final String SELLER = "YOUR_SELLER_ID";

	/**
	 * Intent list of orders; only element 0 is used, as orders.
	 */
	private ArrayList<OrderBean> order;
	private OrderBean orders;
	private ArrayList<ZhifuBean> zhifubeans;
	/**
	 * First fetched payment entry; it supplies partner, seller and notify_url to getOrderInfo and
	 * stays null if the fetch returned nothing.
	 */
	private ZhifuBean zhifuBean;
	private String zhifuAddress;

	private TextView order_bottom_titleid;
	private TextView order_bottom_fee; // 运费
	private TextView order_bottom_price;
	private Button buy_quick;
	private TextView top_title; // 标题

	private String notify_urls = "";
	private Handler handler = new Handler();
	private ProgressDialog mProgress = null;
	/**
	 * Set true by mHandler once a trade reports status 9000.
	 */
	boolean flag = false;

	/**
	 * Written by DataThread before it posts DataHandler, so the click listener created in initUI
	 * sees its final value.
	 */
	private boolean isgetZhifu = false;

	/**
	 * Must run after DataThread has assigned orders, otherwise the setText calls below fail on a
	 * null order.
	 */
	private void initUI() {

		order_bottom_titleid = (TextView) findViewById(R.id.order_bottom_titleid);
		order_bottom_fee = (TextView) findViewById(R.id.order_bottom_fee);
		order_bottom_price = (TextView) findViewById(R.id.order_bottom_price);
		buy_quick = (Button) findViewById(R.id.account);

		top_title = (TextView) findViewById(R.id.top_title);

		top_title.setText(R.string.zhifu_ok_title);

		order_bottom_titleid.setText(orders.getOrderamount());
		order_bottom_fee.setText(orders.getFreight());
		order_bottom_price.setText(orders.getProductamount());

		buy_quick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkInfo()) {
					// Nothing on this screen enables the button again, so the user must reopen the
					// activity.
					buy_quick.setEnabled(false);
					MyApp.getInstance()
							.ShowToast(
									"对不起，您还没有与支付宝签约，暂时不能使用此功能进行付款！");
				} else {
					if (isgetZhifu) {
						payMoney();
					} else if (!isgetZhifu) {
						buy_quick.setEnabled(false);
						MyApp.getInstance()
								.ShowToast("对不起，由于网络原因，支付功能暂时不能使用，请与客服联系！");
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifu_ok);

		// If the extra is missing, order is null and DataThread fails at order.get(0).
		order = (ArrayList<OrderBean>) this.getIntent().getSerializableExtra("myorders");

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Network work stays off the main thread; the screen's values are filled in only after it
		// finishes.
		new DataThread().start();
	}

	private void zhifuSuccess() {
		// Runs on its own thread; a toast appears only when the server answers with state 1.
		new Thread() {
			public void run() {
				String url = UrlAddr.PayOrder(
						getResources().getString(R.string.configid), MyApp
								.getInstance().getLoginUser().getUid(), orders
								.getOrderid(), orders.getOrderamount(), orders
								.getReceivename()
								+ "||" + orders.getReceivemobile());
				String ispay = HttpTookit.doGet(url, true);
				ResultBean paybean = Parse.ParseResult(ispay);
				if (paybean.getState() == 1) {
					MyApp.getInstance().ShowToast(
							paybean.getMsg());
				}
			}
		}.start();
	}

	private void isInstall() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		mspHelper.detectMobile_sp();
	}

	String getOutTradeNo() {
		// Ten digits of time, then the raw nextInt text, cut to 15 characters. E.g. "0612143005" +
		// "-12345678" gives "0612143005-1234". If nextInt is a non-negative number of fewer than
		// five digits, the key is shorter than 15 characters and substring throws.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key += r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	String sign(String signType, String content) {

		String rsaPrivate = "YOUR_RSA_PRIVATE_KEY";
		// Signs content with the private key; signType does not affect the result.
		return Rsa.sign(content, rsaPrivate);

	}

	String getSignType() {
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}

	String getCharset() {
		String charset = "charset=" + "\"" + "utf-8" + "\"";
		return charset;
	}

	private void payMoney() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// Payment starts only when the helper reports the secure-pay client as present.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {

			if (!checkInfo()) {
				BaseHelper
						.showDialog(
								this,
								"提示",
								"缺少partner或者seller，请在src//com/android/alipay/PartnerConfig.java中增加。",
								R.drawable.infoicon);
				return;
			}

			try {
				// start the pay.
				String info = getOrderInfo();
				String sign = sign(getSignType(), info);
				Log.v("sign:", sign);
				// URL-encodes the signature before it is placed inside the quoted sign value.
				sign = URLEncoder.encode(sign);
				// Signature and sign_type are appended after signing, so they are not part of the
				// signed text.
				info += "&sign=" + "\"" + sign + "\"" + "&" + getSignType();

				Log.v("orderInfo:", info);
				MobileSecurePayer msp = new MobileSecurePayer();
				// The result arrives on mHandler with what = 1, matching its only case.
				boolean bRet = msp.pay(info, mHandler,
						1, ZhifuOkActivity.this);
				if (bRet) {
					// Dismisses any earlier dialog first, because mProgress holds one dialog at a
					// time.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付",
							false, true);
				}
			} catch (Exception ex) {

				// Any failure while building, signing or launching the payment ends in this short
				// toast.
				Toast.makeText(ZhifuOkActivity.this, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * get the order info which will be used in pay.
	 * 
	 */
	String getOrderInfo() {
		// Each value is wrapped in double quotes and the pairs are joined by "&", e.g.
		// partner="…"&seller="…". A fresh out_trade_no is made on each call.
		String strOrderInfo = "partner" + "=" + "\"" + zhifuBean.getPartner()
				+ "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller" + "=" + "\"" + zhifuBean.getSeller() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no" + "=" + "\"" + getOutTradeNo() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject" + "=" + "\"" + "您的订单号"
				+ orders.getOrderid() + "正在支付" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body" + "=" + "\"" + "您的订单号" + orders.getOrderid()
				+ "正在支付" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee" + "=" + "\"" + orders.getOrderamount() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url" + "=" + "\"" + zhifuBean.getNotify_url()
				+ "\"";

		return strOrderInfo;
	}

	// the handler use to receive the pay result.
	// 这里接收支付结果，支付宝手机端同步通知
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {

				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log(TAG, strRet);

					try {
						// 获取交易状态码，具体状态代码请参看文档
						int tmp = strRet.indexOf("resultStatus=");
						// Reads the text between "resultStatus={" and "};memo=". For
						// "resultStatus={9000};memo={…}" this is "9000". If either marker is
						// missing, substring throws and the catch below shows the raw result.
						String tradeStatus = strRet.substring(
								tmp + "resultStatus={".length(), strRet
										.indexOf("};memo="));

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A value of 1 means the signature check failed; any other value goes on
						// to the status check.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											ZhifuOkActivity.this,
											"提示",
											getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							// 验签成功。验签成功后再判断交易状态码
							if (tradeStatus.equals("9000")) // 判断交易状态码，只有9000表示交易成功
							{
								// 这里可以在网上验证交易状态，校验成功后进行发货
								flag = true;

								BaseHelper.showDialog(ZhifuOkActivity.this, "提示",
										"支付成功。", R.drawable.infoicon);

								// Tells the server this order is paid.
								zhifuSuccess();

							} else {
								BaseHelper.showDialog(ZhifuOkActivity.this, "提示",
										"支付失败。", R.drawable.infoicon);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						// Shows the unparsed result string to the user.
						BaseHelper.showDialog(ZhifuOkActivity.this, "提示", strRet,
								R.drawable.infoicon);
					}

				}
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private boolean checkInfo() {

		boolean flag = true;

		if (PARTNER == null
				|| PARTNER.length() <= 0
				|| SELLER == null
				|| SELLER.length() <= 0) {
			flag = false;
		}

		return flag;

	}

	/**
	 * Setting the field to null makes repeat calls do nothing.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseHelper.log(TAG, "onKeyDown back");
			finish();
		} else {
			ret = false;
		}

		return ret;

	}

	/**
	 * Treats cancelling a dialog as pressing back, which finishes the activity. The null event is
	 * not read by this activity's onKeyDown.
	 */
	static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the progress dialog so it does not stay attached to a destroyed window.
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		try {
			if (mProgress != null)
				mProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * handler was created with the activity on the main thread, so its posts run there.
	 */
	private class DataThread extends Thread {

		@Override
		public void run() {
			orders = order.get(0);

			String payurl = UrlAddr.TbPayuri(getResources()
					.getString(R.string.configid), orders.getOrderid(),
					MyApp.getInstance().getLoginUser().getUid(),
					orders.getPayname());
			String res = HttpTookit.doGet(payurl, true);
			zhifubeans = Parse.parseZhifucallback(res);

			if (zhifubeans == null || zhifubeans.size() <= 0) {
				MyApp.getInstance().ShowToast(
						"获取支付接口数据失败！");
				isgetZhifu = false;
				// initUI is posted in both branches, so the totals show even when the fetch fails;
				// pressing pay then gives the network toast.
				handler.post(new DataHandler(1));
			} else {

				zhifuBean = zhifubeans.get(0);
				isgetZhifu = true;
				handler.post(new DataHandler(1));

			}

		}
	}

	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			// Only code 1 is handled; any other value does nothing.
			switch (what) {
			case 1:
				initUI();
				break;
			}
		}
	}
}
