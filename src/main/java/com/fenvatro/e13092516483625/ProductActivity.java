/*
 * Shows one product's detail page. A background thread downloads the product chosen by the "pid"
 * intent extra, along with the shop's contact phone, then posts numbered DataHandler steps to the
 * main thread; these switch between the loading, error, empty and content views and fill the
 * widgets. The product and phonebean fields are written by that thread and read later by the click
 * handlers, which expect a finished load with at least one product. The cart, checkout and
 * points-exchange actions write the chosen product, SKU and quantity through DbManager, and
 * checkout and exchange then open the account screen; users who are not logged in are sent to the
 * login screen instead. Tabs switch among the description pages, and the fourth tab opens a
 * discussion screen.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.fenvatro.Enum.ProductType;
import com.fenvatro.adapter.ProductPicAdapter;
import com.fenvatro.bean.PhoneBean;
import com.fenvatro.bean.ProductBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.db.DbManager;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.Tool;
import com.fenvatro.utils.UrlAddr;
import com.fenvatro.widget.CustomDialog;
import com.fenvatro.widget.FocusGallery;
import com.fenvatro.widget.OtherDialog;
import com.mbl.lbs.LBSMainActivity;

import java.util.ArrayList;

/**
 * Views are bound to fields in onCreate; product_list only becomes visible once DataHandler step 4
 * has filled it.
 */
public class ProductActivity extends Activity {
	private static final String TAG = "ProductActivity";
	/**
	 * 加载中
	 */
	private RelativeLayout product_loading;
	/**
	 * 加载失败
	 */
	private RelativeLayout product_error;
	/**
	 * 无数据
	 */
	private RelativeLayout product_nodata;
	/**
	 * 显示数据
	 */
	private LinearLayout product_list;
	/**
	 * Picture strip whose adapter receives the product's comma-separated photo list in step 4; a
	 * tap hands every item to PictureViewer.
	 */
	private Gallery pics;
	private ProductPicAdapter adapter;
	private RadioGroup buttons;
	private View page01;
	private WebView page02;
	private WebView page03;
	private View page04;
	private TextView title;
	private TextView subtitle;
	private TextView ClassName;
	private TextView PriceMarket;
	private TextView VIPPrice;
	private TextView ChengjiaoNum;
	private TextView Weight;
	private TextView Stocks;
	private RadioGroup sku;
	private EditText num;
	private ImageButton add;
	private ImageButton subduction;
	private Button add_to_cart;// 加入购物车
	private Button buy;// 结算
	private Button exchange;//积分兑换
	/**
	 * 产品列表
	 */
	private ArrayList<ProductBean> product;
	/**
	 * 分享
	 */
	private Button share;
	/**
	 * Share text, rebuilt on each share tap from two string resources and passed as the fifth
	 * share value.
	 */
	private String Address = "";
	/**
	 * Created during field initialization on the main thread, so runnables posted from DataThread
	 * run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		// Started here and stopped in onDestroy, so the share SDK lives exactly as long as this
		// screen.
		AbstractWeibo.initSDK(ProductActivity.this);
		// 返回
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		/* 初始化显示布局 */
		product_loading = (RelativeLayout) findViewById(R.id.product_loading);
		product_error = (RelativeLayout) findViewById(R.id.product_error);
		product_error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap starts a new DataThread. The error view is hidden at once, so it takes
				// no second tap while that load runs.
				product_error.setVisibility(View.GONE);
				new DataThread().start();
			}
		});
		product_nodata = (RelativeLayout) findViewById(R.id.product_nodata);
		product_list = (LinearLayout) findViewById(R.id.product_list);
		layout_zhifu_addcar=(LinearLayout)findViewById(R.id.layout_zhifu_addcar);
		 layout_exchange=(LinearLayout)findViewById(R.id.layout_exchange);
        exchange=(Button)findViewById(R.id.exchange); 
		pics = (FocusGallery) findViewById(R.id.pics);
        adapter = new ProductPicAdapter(this, "");  
        pics.setAdapter(adapter);
        // The selection starts far from position 0 before any photos are known; step 4 moves it
        // again once the photo count is known.
        pics.setSelection(10000);
        pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
                	// Collects every adapter item as a string, so PictureViewer gets the full list
                	// plus the tapped position to start from.
                	String[] pics=new String[parent.getCount()];                	
                	for(int i=0;i<pics.length;i++){
                	pics[i]=(String)parent.getItemAtPosition(i);
                	}
                	Intent intent = new Intent(ProductActivity.this,PictureViewer.class);
                	intent.putExtra("pics", pics);
                	intent.putExtra("position", position);
                	startActivity(intent);
                }
            });
		buttons = (RadioGroup) findViewById(R.id.buttons);
		page01 = findViewById(R.id.page01);
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		ClassName = (TextView) findViewById(R.id.ClassName);
		PriceMarket = (TextView) findViewById(R.id.PriceMarket);
		VIPPrice = (TextView) findViewById(R.id.VIPPrice);
		ChengjiaoNum = (TextView) findViewById(R.id.ChengjiaoNum);
		Weight = (TextView) findViewById(R.id.Weight);
		Stocks = (TextView) findViewById(R.id.Stocks);
		sku = (RadioGroup) findViewById(R.id.sku);
		num = (EditText) findViewById(R.id.num);
		product_lianxi_num = (TextView) findViewById(R.id.product_lianxi_num);
		// 显示我的地址
		find_myaddress = (Button) findViewById(R.id.find_myaddress);
		find_myaddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ProductActivity.this,LBSMainActivity.class);
				startActivity(intent);
			}
		});
		// 拨打电话
		call_myphone = (Button) findViewById(R.id.call_myphone);
		call_myphone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// phonebean is set by DataThread, so this dialog expects a finished load.
				// Confirming fires ACTION_CALL with a tel: URI of the hot line, which places the
				// call directly rather than only opening the dialer.
				new CustomDialog.Builder(ProductActivity.this)
						.setTitle("拨打电话")
						.setMessage("是否拨打电话：" + phonebean.getHotphone())
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// 隐式意图
										Intent intent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:"
														+ phonebean
																.getHotphone()));
										startActivity(intent);
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create().show();
			}
		});
		add = (ImageButton) findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The field takes digits only; an empty field counts as 0. The result is kept
				// within 1..999 here and by the minus button.
				int n = Integer.parseInt("0" + num.getText().toString()) + 1;
				n = n <= 999 ? n : 999;
				num.setText(n + "");
			}
		});
		subduction = (ImageButton) findViewById(R.id.subduction);
		subduction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: "5" becomes 4, while "1" (giving 0) or an empty field (0 - 1 = -1) is
				// raised to 1.
				int n = Integer.parseInt("0" + num.getText().toString()) - 1;
				n = n >= 1 ? n : 1;
				num.setText(n + "");
			}
		});
		// 加入购物车
		add_to_cart = (Button) findViewById(R.id.add_to_cart);
		add_to_cart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCart();
			}
		});
		// 结算
		buy = (Button) findViewById(R.id.buy);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zhifuProduct();
			}
		});
		//积分兑换
		exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchanger();
			}
		});
		// 分享 
		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Needs a loaded product: the dialog receives the first product's title, market
				// price, photos and pid, then the share text, in that order.
				Address = getString(R.string.share_content) + getString(R.string.AppId);
				new OtherDialog(ProductActivity.this,
						share.getBottom(), share.getRight(),
						new String[] {product.get(0).getTitle(), product.get(0).getPriceMarket(), product.get(0).getPhotos(), product.get(0).getPid(), Address })
						.show();
			}
		});
		page03 = (WebView) findViewById(R.id.page03);
		page03.getSettings().setDefaultTextEncodingName("utf-8"); // 用这个设计中文字体显示
		page03.setBackgroundColor(Color.TRANSPARENT);
		page02 = (WebView) findViewById(R.id.page02);
		page02.getSettings().setDefaultTextEncodingName("utf-8"); // 用这个设计中文字体显示
		page02.setBackgroundColor(Color.TRANSPARENT);
		page04 = findViewById(R.id.page04);
		// The first three buttons show one page view and hide the others; button04 leaves the
		// pages unchanged and opens the discussion screen instead.
		buttons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.button01:
					page01.setVisibility(View.VISIBLE);
					page02.setVisibility(View.GONE);
					page03.setVisibility(View.GONE);
					page04.setVisibility(View.GONE);
					break;
				case R.id.button02:
					page01.setVisibility(View.GONE);
					page02.setVisibility(View.VISIBLE);
					page03.setVisibility(View.GONE);
					page04.setVisibility(View.GONE);
					break;
				case R.id.button03:
					page01.setVisibility(View.GONE);
					page02.setVisibility(View.GONE);
					page03.setVisibility(View.VISIBLE);
					page04.setVisibility(View.GONE);
					break;
				case R.id.button04:
					Intent intent = new Intent(ProductActivity.this, ProductDicussActivity.class);
					// The pid goes into the shared MyApp.pids field as well as into the intent
					// extras, together with the title.
					MyApp.pids = product.get(0).getPid();
					intent.putExtra("title", product.get(0).getTitle()); 
					intent.putExtra("pid", product.get(0).getPid());
					startActivity(intent);
					break;
				}
			}
		});
		// The first load runs only after every listener is bound; later loads come only from a tap
		// on the error view.
		new DataThread().start();
	}
	/**
	 * 兑换
	 */
	private void exchanger(){
		/* 判断是否登录 */
		if (MyApp.getInstance().getLoginUser() == null) {
			Intent login = new Intent(ProductActivity.this,LoginActivity.class);
			startActivity(login);
		} else {
			// The cart table is emptied first, so after addCart it holds only this product for the
			// exchange.
			ClearProduct();
			addCart();
			// getLoginUser() is read again after addCart. The else branch only runs if the user
			// became null in between.
			if (MyApp.getInstance().getLoginUser() != null) {
				Intent intent = new Intent(ProductActivity.this,AccountActivity.class);
				intent.putExtra("pid", product.get(0).getPid());
				intent.putExtra("goodstype", product.get(0).getGoodstype());
				// The product's integral string is parsed as an int for goods_scope, so it must
				// hold a plain integer such as "200".
				intent.putExtra("goods_scope", Integer.parseInt(product.get(0).getIntegral()));
				startActivity(intent);
			} else {
				MyApp.getInstance().ShowToast(
						getResources().getString(R.string.login_text));
				// This runs only when the screen is hosted in a parent activity. A pending result
				// with request code 0 is sent to the parent with result code 2, which the parent
				// receives in its onActivityResult; any exception from send is ignored.
				if (getParent() != null) {
					PendingIntent pi = getParent().createPendingResult(0,
							new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
					try {
						pi.send(getParent(), 2, new Intent());
					} catch (Exception e) {
					}
				}
			}
		}
		
	}
    /**
     * 支付
     */
	private void zhifuProduct(){
		/* 判断是否登录 */
		if (MyApp.getInstance().getLoginUser() == null) {
			Intent login = new Intent(ProductActivity.this,
					LoginActivity.class);
			startActivity(login);
		} else {
			// Unlike exchanger, this does not clear the cart first, so the product is added to
			// whatever the cart already holds before checkout opens.
			addCart();
			if (MyApp.getInstance().getLoginUser() != null) {
				Intent intent = new Intent(ProductActivity.this,
						AccountActivity.class);
				startActivity(intent);
			} else {
				MyApp.getInstance().ShowToast(
						getResources().getString(R.string.login_text));
				if (getParent() != null) {
					PendingIntent pi = getParent().createPendingResult(0,
							new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
					try {
						pi.send(getParent(), 2, new Intent());
					} catch (Exception e) {
					}
				}
			}
		}
		
	}
	/**
	 * 加入购物车
	 */
	private void addCart() {
		// With an empty product list, nothing is inserted and no toast appears.
		ProductBean productBean = (product.size() <= 0 ? null : product.get(0));
		if (productBean != null) {
			int sku_checked = sku.getCheckedRadioButtonId();
			// Radio button ids are set to their SKU index in step 4, so the checked id indexes
			// getSku() directly. With no SKUs the group is hidden and never checked, so the id is
			// -1 and a fresh SkuBean is used.
			ProductBean.SkuBean skuBean = sku_checked == -1 ? productBean.new SkuBean() : productBean.getSku().get(sku_checked);
			// 选中规格无价格时使用会员价；数量为空时按 1 件
			DbManager.InsertProduct(productBean.getPid(),  productBean.getTitle(), Double.parseDouble(skuBean.getPrice().equals("") ? productBean.getVIPPrice() : skuBean.getPrice()), productBean.getPhotos().split(",")[0], skuBean.getId(), skuBean.getValue(), num.getText().length() == 0 ? 1 : Integer.parseInt(num.getText().toString()),productBean.getGoodstype());
			MyApp.getInstance().ShowToast(getResources().getString(R.string.product_added)); 
		}
	}
	/**
	 * Contact info from the second request in DataThread; it stays null until that load completes,
	 * and a null result sends the page to the error view.
	 */
	private PhoneBean phonebean = null; // 电话
	private TextView product_lianxi_num;
	private Button find_myaddress;
	private Button call_myphone;
	private LinearLayout layout_zhifu_addcar;//隐藏购物车添加布局
	private LinearLayout layout_exchange;//兑换积分布局
	String latitude;
	String longitude;

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, pairing with the initSDK call in onCreate.
		AbstractWeibo.stopSDK(ProductActivity.this);
		super.onDestroy();
	}

	/**
	 * 清空数据库表
	 */
	private void ClearProduct() {
		DbManager.ClearProduct();
	}

	/**
	 * Posted to handler so that view changes happen on the UI thread. The what value selects the
	 * state: 1 loading, 2 error, 3 no data, 4 fill and show the product.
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
				product_loading.setVisibility(View.VISIBLE);
				product_error.setVisibility(View.GONE);
				product_nodata.setVisibility(View.GONE);
				product_list.setVisibility(View.GONE);
				break;
			case 2:
				product_loading.setVisibility(View.GONE);
				product_error.setVisibility(View.VISIBLE);
				product_nodata.setVisibility(View.GONE);
				product_list.setVisibility(View.GONE);
				break;
			case 3:
				product_loading.setVisibility(View.GONE);
				product_error.setVisibility(View.GONE);
				product_nodata.setVisibility(View.VISIBLE);
				product_list.setVisibility(View.GONE);
				break;
			case 4:
				// Step 4 is posted only when product holds at least one item and phonebean is set.
				final ProductBean productBean = product.get(0);
				adapter.notifyDataSetChanged(productBean.getPhotos());
			    // The selection moves to the photo count times 10000; for example, three photos
			    // give 30000, a multiple of the count.
			    pics.setSelection(productBean.getPhotos().split(",").length*10000);
				title.setText(productBean.getTitle());
				
				System.out.println("==>"+productBean.getGoodstype()+"--->"+ProductType.Scope.key());
				
				// Points-exchange goods swap the cart and checkout bar for the exchange bar; other
				// goods keep the layout's default bars.
				if(productBean.getGoodstype()!=null&&productBean.getGoodstype().equals(ProductType.Scope.key())){
					//显示积分兑换布局	
					layout_exchange.setVisibility(View.VISIBLE);					
					//隐藏购物车添加布局
					layout_zhifu_addcar.setVisibility(View.GONE);
				}
				// 设置电话
				product_lianxi_num.setText(phonebean.getHotphone());
				String sub_title = productBean.getSubtitle(); 
				if (sub_title.equals(null)|| sub_title.equals("null") ||sub_title.equals("")){
					 subtitle.setVisibility(View.GONE);
				}else 
				{
					 subtitle.setText(sub_title);
				}					
				// A class name ending in the text "null" shows the no-data string instead.
				ClassName.setText(productBean.getClassName().endsWith("null") ? getResources().getString(R.string.product_nodata) : productBean.getClassName());
				PriceMarket.setText("￥" + productBean.getPriceMarket());
				VIPPrice.setText("￥" + productBean.getVIPPrice());
				ChengjiaoNum.setText(productBean.getChengjiaoNum());
				Weight.setText(productBean.getWeight()+productBean.getWeightUnit());
				Stocks.setText(productBean.getStocks() + getResources().getString(R.string.product_text09));
				if (productBean.getSku().size() > 0) {
					for (int i = 0; i < productBean.getSku().size(); i++) {
						RadioButton radioButton = new RadioButton(ProductActivity.this);
						// Each button's id is its index in getSku(), which addCart relies on to
						// look up the chosen SKU.
						radioButton.setId(i);
						radioButton.setTextColor(getResources().getColor(R.color.text_color01));
						radioButton.setPadding(0, 0, 0, Tool.dp2px(
								ProductActivity.this, 5.0F));
						radioButton.setButtonDrawable(R.drawable.check_selector);
						radioButton.setText(productBean.getSku().get(i).getName()
										+ "："
										+ productBean.getSku().get(i).getValue());
						sku.addView(radioButton);
					}
					// Checking id 0 selects the first SKU, so a loaded product that has SKUs
					// always starts with one chosen.
					sku.check(0);
				} else {
					sku.setVisibility(View.GONE);
				}
				// The summary and shop intro strings are rendered as HTML in the two web pages,
				// with no base URL.
				page02.loadDataWithBaseURL(null, productBean.getSummary(),
						"text/html", "utf-8", null);
				page03.loadDataWithBaseURL(null, productBean.getShopintro(),
						"text/html", "utf-8", null);
				// Checking button01 shows page01 through the tab listener before the content
				// becomes visible.
				buttons.check(R.id.button01);
				product_loading.setVisibility(View.GONE);
				product_error.setVisibility(View.GONE);
				product_nodata.setVisibility(View.GONE);
				product_list.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 子线程
	 * 
	 * @ClassName DataThread
	 * @Description (后台数据线程)
	 */

	private class DataThread extends Thread {
		@Override
		public void run() {
			// Step 1 is posted before the requests, so the loading view shows while the network
			// calls block this thread.
			handler.post(new DataHandler(1));
			// Both requests run one after the other on this thread. product and phonebean are
			// plain fields written here and read later by the posted steps and the click handlers.
			product = Parse.ParseProduct(HttpTookit.doGet(UrlAddr.ProductDetial(getResources().getString(R.string.configid), getIntent().getStringExtra("pid")),true));
			phonebean = Parse.ParsePhoneBean(HttpTookit.doGet(UrlAddr.AboutUs(getString(R.string.configid),""),true));
			// If either response fails to parse, the error view shows; a product list that parsed
			// but is empty shows the no-data view.
			if (product == null || phonebean == null) { // 判断是否加载成功
				handler.post(new DataHandler(2));
			} else if (product.size() == 0) {
				handler.post(new DataHandler(3));
			} else {
				handler.post(new DataHandler(4));
			}
		}
	}

}
