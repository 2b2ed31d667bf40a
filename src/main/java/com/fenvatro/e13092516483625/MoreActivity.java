/*
 * Shows the "more" menu: six list rows whose icons and texts are parallel arrays, handled by
 * position in one click switch. A background DataThread fetches contact data into bean, and the
 * hotline and fax rows confirm with a dialog before placing a call with ACTION_CALL. The share row
 * starts the sharing SDK and shows a share grid fed by an Intent of extras, including an icon PNG
 * that initImagePath writes to storage. The back button and back key both go through toFirstPage,
 * which hands control to the parent activity.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.fenvatro.adapter.MoreAdapter;
import com.fenvatro.bean.PhoneBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;
import com.fenvatro.widget.CustomDialog;
import com.mbl.lbs.LBSMainActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 更多
 */
public class MoreActivity extends Activity{
	
	public static final int MODE_Hotline = 1;
	public static final int MODE_Qiatan = 2;
	private ListView list;
	private Context context;
	/**
	 * Written by DataThread off the main thread and read by the call rows; stays null until a
	 * fetch succeeds.
	 */
	PhoneBean bean = null;
	/** 图标 */
	private Integer[] icons;
	/** 文本 */
	private Integer[] texts;
	/**
	 * Path of the written icon PNG, passed as the imagePath share extra; set to null when writing
	 * fails.
	 */
	public static String TEST_IMAGE;
	public static String AAA ;
	/**
	 * Starts with a slash because it is appended directly to a directory path, e.g. the storage
	 * root plus "/icon.png".
	 */
	public static String FILE_NAME = "/icon.png";
	/**
	 * Uses external storage when it is mounted and its directory exists, otherwise the app's
	 * internal files directory.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = context.getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				// The PNG encoder is lossless, so the quality value 100 has no effect.
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}else
	        {
	        	// An existing file is deleted and the method calls itself, so the icon is always
	        	// written fresh. If the delete fails, the existing file is kept as the image.
	        	if (file.delete())
	        		initImagePath();
	        }
		} catch (Throwable t) {
			// Any failure, including I/O errors or a missing resource, leaves TEST_IMAGE null
			// instead of crashing the screen.
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	@Override
	protected void onDestroy(){
		// Pairs with initSDK in showShare.
		AbstractWeibo.stopSDK(this);
		super.onDestroy();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new DataThread().start(); // 获取底部拨打信息
		setContentView(R.layout.more);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toFirstPage();
			}
		});
		// Must be assigned before initImagePath, which reads context for the files directory and
		// the icon resource.
		context = this;
		initImagePath();
		
		list = (ListView) findViewById(R.id.list);
		// Index in these arrays equals list position: 0 about, 1 share, 2 invite friends, 3
		// hotline, 4 fax, 5 LBS.
		icons = new Integer[] { R.drawable.more_icon_about,
				R.drawable.more_icon_share, R.drawable.more_icon_friends,
				R.drawable.more_icon_phone,R.drawable.more_icon_negotiate,R.drawable.more_icon_lbs };
		texts = new Integer[] { R.string.more_about, R.string.more_share,
				R.string.more_friends, R.string.more_phone,R.string.more_negotiate,R.string.more_lbs};
		MoreAdapter adapter = new MoreAdapter(this, icons, texts);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent i =new Intent(MoreActivity.this, WebActivity.class);
					i.putExtra("mode", WebActivity.MODE_ABOUT);
					startActivity(i);
					break;
				case 1:
					// The silent flag is only forwarded as an extra for the share grid to read.
					showShare(true);
					break;
				case 2:
					Intent intent = new Intent(MoreActivity.this,
							InviteActivity.class);
					startActivity(intent);
					break;
				case 3:
					// 拨打热线
					if (bean == null) { // 电话信息尚未取得
						MyApp.getInstance().ShowToast(getString(R.string.failed));
						break;
					}
					new CustomDialog.Builder(MoreActivity.this)
							.setTitle("拨打电话")
							.setMessage("是否拨打电话：" + bean.getHotphone())
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The number is read from bean when the user confirms,
											// not when the dialog opens.
											Intent in = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ bean.getHotphone()));
											startActivity(in);
											dialog.cancel();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create().show();
					break;
				case 4:
					// 拨打传真
					if (bean == null) { // 电话信息尚未取得
						MyApp.getInstance().ShowToast(getString(R.string.failed));
						break;
					}
					new CustomDialog.Builder(MoreActivity.this)
						.setTitle("拨打电话")
						.setMessage("是否拨打电话：" + bean.getFax())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Same flow as the hotline row, but dials the fax number.
										Intent in = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ bean.getFax()));
										startActivity(in);
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create().show();
					break;
				case 5:
					Intent  flitIntent=new Intent();
					// Row 5 opens the LBS screen.
					flitIntent.setClass(MoreActivity.this, LBSMainActivity.class);
					startActivity(flitIntent);
					break;
				default:
					break;
				}
			}
		});
		new DataThread().start(); // 获取底部拨打信息
	}

	/**
	 * Loads the contact data into bean; there is no callback, so the rows read whatever value is
	 * there when tapped (none yet, or none after a failure, gives a message instead).
	 */
	private class DataThread extends Thread {
		@Override
		public void run() {
			bean = Parse.ParsePhoneBean(HttpTookit.doGet(
					UrlAddr.AboutUs(getString(R.string.configid), ""),
					true));
		}
	}

	/**
	 * Confirms, then dials the given number, with the same dialog the hotline row builds inline.
	 */
	private void telPhone(final String mobile) {
		new CustomDialog.Builder(MoreActivity.this)
		.setTitle("拨打电话")
		.setMessage("是否拨打电话：" + mobile)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						Intent in = new Intent(
								Intent.ACTION_CALL, Uri
										.parse("tel:"
												+ mobile));
						startActivity(in);
						dialog.cancel();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).create().show();
	}
	
	/**
	 * Same dialog flow as telPhone, for a fax number.
	 */
	private void telFax(final String fax) {
		new CustomDialog.Builder(MoreActivity.this)
		.setTitle("拨打电话")
		.setMessage("是否拨打电话：" + fax)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						Intent in = new Intent(
								Intent.ACTION_CALL, Uri
										.parse("tel:"
												+ fax));
						startActivity(in);
						dialog.cancel();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok = false;
		// Back is routed to toFirstPage and super is skipped, so the default back handling does
		// not run for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ok = false;
			toFirstPage();
		} else {
			ok = super.onKeyDown(keyCode, event);
		}
		return ok;
	}

	/**
	 * Delivers a result to the parent through a pending result: request code 0 and result code 1
	 * reach the parent's onActivityResult. When there is no parent or sending fails, the exception
	 * is caught and the screen just finishes.
	 */
	private void toFirstPage() {
		try {
			PendingIntent p = getParent().createPendingResult(0, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT);
			p.send(getParent(), 1, new Intent());
		} catch (Exception e) {
			finish();
		}
	}
	
	/**
	 * The SDK is initialised on every share and stopped in onDestroy.
	 */
	private void showShare(boolean silent) {
		AbstractWeibo.initSDK(this);
		AbstractWeibo.shortLinkTransformationSetting(true);
		Intent intent = shareDialog(silent);
		ShareAllGird oks = new ShareAllGird(context);
		oks.show(intent);
	}
	

	/**
	 * Builds the extras read by the share grid. The share text is "应用分享：" plus share_content plus
	 * AppId; the SMS "address" and QQ "text" put the app name and share title before it, and
	 * titleUrl, siteUrl and url are share_content plus AppId.
	 */
	private Intent shareDialog(boolean silent) {
		String share ="应用分享：" + getString(R.string.share_content)+getResources().getString(R.string.AppId);
		String share_title = getString(R.string.sharetext);
		String smstext=getString(R.string.app_name)+share_title+share;
		String share_sina=getString(R.string.share);
		String share_link=getResources().getString(R.string.share_content)+getResources().getString(R.string.AppId);
		String share_qq=getString(R.string.app_name)+share_title+share;
		Uri imgUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName()
				+ "/" + R.drawable.icon);
		String wechat_shareto=getString(R.string.share_content)+getResources().getString(R.string.AppId);
		String wechat_sharetitle=getString(R.string.app_name);
		String wechat_comment=getString(R.string.app_name);
		String wechat_siteurl=getString(R.string.share_content)+getResources().getString(R.string.AppId);
		
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.icon);
		i.putExtra("notif_title", context.getString(R.string.app_name));
		i.putExtra("address", smstext);
		i.putExtra("title", share_sina);
		i.putExtra("titleUrl", share_link);
		i.putExtra("text", share_qq);
		i.putExtra("imagePath", TEST_IMAGE);
		i.putExtra("comment", wechat_comment);
		i.putExtra("silent", silent);
		i.putExtra("siteUrl", wechat_siteurl);
		i.putExtra("url", wechat_shareto);
		
		return i;
	}

}
