/*
 * Shows the details of one brand, whose id comes from the intent extra "id". onCreate binds the
 * views and starts a DataThread, which fetches the brand with HttpTookit.doGet on a
 * UrlAddr.ConfigDetial URL built from the configid string and that id, then parses the reply with
 * Parse.ParseBrand. The thread drives the screen by posting DataHandler codes through the shared
 * handler. The parsed result is kept in brand, which both the view filling and the phone dialog
 * read.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.bean.BrandBean;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;
import com.fenvatro.widget.AsyncImageView;

public class BrandActivity extends Activity implements View.OnClickListener {

	/**
	 * Created on the main thread when the activity is built, so Runnables that DataThread posts to
	 * it run on the main thread, where the views may be touched.
	 */
	private Handler handler = new Handler();
	// 品牌编号
	private String id;
	//品牌
	private BrandBean brand;
	// 加载中
	private RelativeLayout loading;
	// 加载失败
	private RelativeLayout error;
	// 列表
	private LinearLayout list;
	//图片
	private AsyncImageView pic;
	//品牌名称
	private TextView name;
	//联系人
	private TextView linkname;
	//商家电话
	private TextView phone;
	//品牌简介
	private WebView intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand);

		// 初始化数据
		id = getIntent().getStringExtra("id");

		// 定义头部按钮事件
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.product).setOnClickListener(this);

		// 定义加载中、加载失败、列表
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		error.setOnClickListener(this);
		list = (LinearLayout) findViewById(R.id.list);
		
		//定义图片
		pic = (AsyncImageView) findViewById(R.id.pic);
		pic.setParams(R.drawable.pic02, 2);
		
		//定义其他控件
		name = (TextView) findViewById(R.id.name);
		linkname = (TextView) findViewById(R.id.linkname);
		phone = (TextView) findViewById(R.id.phone);
		phone.setOnClickListener(this);
		intro = (WebView) findViewById(R.id.intro);
		// The UTF-8 default encoding and the transparent background are set here, before
		// DataHandler case 3 loads the introduction HTML.
		intro.getSettings().setDefaultTextEncodingName("utf-8");
		intro.setBackgroundColor(Color.TRANSPARENT);

		// 开始请求数据
		new DataThread().start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.product:
			Intent intent = new Intent(BrandActivity.this,
					BrandProductActivity.class);
			// The product list receives this brand's id under the key SupplierId.
			intent.putExtra("SupplierId", id);
			startActivity(intent);
			break;
		case R.id.error:
			// Retrying repeats the whole fetch, and the new thread first switches back to the
			// loading panel.
			new DataThread().start();
			break;
		case R.id.phone:
			// Until a fetch succeeds brand is null, and an empty phone gives no dialog either, so
			// in those cases the tap does nothing.
			if(brand!=null && !brand.getPhone().equals("")){
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.brand_phone_msg)
				.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						// ACTION_CALL dials straight away rather than opening the dialer, which
						// Android permits only with the call-phone permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ brand.getPhone()));
						startActivity(intent);
						dialog.cancel();
					}
				})
				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						dialog.cancel();
					}
				}).create().show();
			}
			break;
		}
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			// 读取数据中
			handler.post(new DataHandler(1));
			// 获取品牌详细
			String result = HttpTookit
					.doGet(UrlAddr
							.ConfigDetial(
									BrandActivity.this.getResources()
											.getString(R.string.configid), id),
							true);
			// Assigned before the post, so the handler in case 3 reads the new brand; a failed
			// fetch leaves brand null.
			brand = Parse.ParseBrand(result);
			if (brand == null) {
				// 加载失败
				handler.post(new DataHandler(2));
			} else {
				// 加载成功
				handler.post(new DataHandler(3));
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
			// Code 1 shows the loading panel, code 2 shows the error panel, and code 3 fills the
			// views from brand and shows the list.
			switch (what) {
			case 1:
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				break;
			case 2:
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				break;
			case 3:
				//图片
				pic.load(brand.getImgurl(), false);
				//品牌名称
				name.setText(brand.getName());
				//联系人
				linkname.setText(BrandActivity.this.getResources().getString(R.string.brand_item01) + brand.getLinkname());
				//商家电话
				phone.setText(BrandActivity.this.getResources().getString(R.string.brand_item02) + brand.getPhone());
				// Renders the introduction as HTML in UTF-8, with no base URL.
				intro.loadDataWithBaseURL(null, brand.getIntroduction(), "text/html", "utf-8", null);
				
				//终结
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
