/*
 * Stand-in for the ShareSDK one-key-share grid cn.sharesdk.onekeyshare.ShareAllGird.
 * Written for this project (the real SDK is not available here): it lists the platforms in a plain
 * dialog and hands the chosen share text to Android's own ACTION_SEND chooser.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.AbstractWeibo;

public class ShareAllGird {

	public static final String[] PLATFORMS = { "新浪微博", "腾讯微博", "微信", "QQ空间", "人人网",
			"开心网", "豆瓣", "短信", "邮件" };

	private Context context;

	public ShareAllGird(Context context) {
		this.context = context;
	}

	/**
	 * 显示平台列表；intent里给了"platform"时直接分享到该平台
	 */
	public void show(final Intent data) {
		if (!AbstractWeibo.isInitialized()) {
			AbstractWeibo.initSDK(context);
		}
		String platform = data.getStringExtra("platform");
		if (platform != null) {
			share(platform, data);
			return;
		}
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						share(PLATFORMS[which], data);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 把"title"、"text"和"url"交给系统的ACTION_SEND选择器
	 */
	private void share(String platform, Intent data) {
		String title = data.getStringExtra("title");
		String text = data.getStringExtra("text");
		String url = data.getStringExtra("url");
		if (text == null) {
			text = "";
		}
		// 文字里没有链接时把链接接在后面
		if (url != null && url.length() > 0 && !text.contains(url)) {
			text = text + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text);
		// Here the platform only titles the system chooser; ShareSDK itself would post to that
		// platform.
		Intent chooser = Intent.createChooser(send, platform);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
