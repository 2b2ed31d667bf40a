/*
 * Builds a five-row invite menu and handles taps by position. Rows 0 and 1 pass the invite text to
 * a system chooser for SMS or mail apps. Rows 2 to 4 open the ShareAllGird panel with an intent of
 * share parameters, and its "platform" extra is the name looked up in platforms at the same
 * position. The share SDK is started in onCreate and stopped in onDestroy, so it lives exactly as
 * long as this screen.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.fenvatro.adapter.InvitemoreAdapter;

import java.util.ArrayList;

/**
 * 邀请好友：短信和邮件交给系统的发送界面，微博和微信通过分享组件发送邀请。
 */
public class InviteActivity extends Activity {

	// 分享平台，与列表顺序对应（短信、邮件不经过分享组件）
	private static final int[] platforms = { 0, 0, R.string.sinaweibo,
			R.string.tencentweibo, R.string.wechat };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitemore);
		// Must run before any ShareAllGird is shown from the list; onDestroy makes the matching
		// stopSDK call.
		AbstractWeibo.initSDK(this);

		((TextView) findViewById(R.id.title)).setText(R.string.more_friends);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 每一项为 {图标, 文字}
		ArrayList<int[]> items = new ArrayList<int[]>();
		// Row order is the contract with the click switch and with platforms. Adding or moving a
		// row means shifting both: row 3 is Tencent only because platforms[3] is
		// R.string.tencentweibo.
		items.add(new int[] { R.drawable.more_icon_sms, R.string.send_sms });
		items.add(new int[] { R.drawable.more_icon_mail, R.string.send_email });
		items.add(new int[] { R.drawable.more_icon_sina, R.string.send_sina });
		items.add(new int[] { R.drawable.more_icon_tencent, R.string.send_tencent });
		items.add(new int[] { R.drawable.more_icon_weixin, R.string.send_weixin });

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new InvitemoreAdapter(this, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 短信
					Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					sms.putExtra("sms_body", inviteText());
					startActivity(Intent.createChooser(sms,
							getString(R.string.plz_choose_sms)));
					break;
				case 1:
					// 邮件
					Intent mail = new Intent(Intent.ACTION_SEND);
					mail.setType("message/rfc822");
					mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					mail.putExtra(Intent.EXTRA_TEXT, inviteText());
					startActivity(Intent.createChooser(mail,
							getString(R.string.plz_choose_email)));
					break;
				default:
					// Only positions 2 to 4 reach this branch, so the two leading zeros in
					// platforms are never read. For position 2, getString(R.string.sinaweibo)
					// becomes the platform name.
					new ShareAllGird(InviteActivity.this).show(shareIntent(getString(platforms[position])));
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		AbstractWeibo.stopSDK(this);
		super.onDestroy();
	}

	// 邀请内容：应用名、分享语和下载地址
	private String inviteText() {
		// The pieces are joined with no separator, so any spacing must live in the string
		// resources. The last two pieces form the same link that shareIntent builds.
		return getString(R.string.app_name) + getString(R.string.sharetext)
				+ getString(R.string.share_content) + getString(R.string.AppId);
	}

	// 分享组件读取的参数，platform 指定直接分享到的平台
	private Intent shareIntent(String platform) {
		// Used as the title, site and content URL, so all three point at the same address that
		// ends the invite text.
		String link = getString(R.string.share_content) + getString(R.string.AppId);
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.icon);
		i.putExtra("notif_title", getString(R.string.app_name));
		i.putExtra("address", inviteText());
		i.putExtra("title", getString(R.string.share));
		i.putExtra("titleUrl", link);
		i.putExtra("text", inviteText());
		i.putExtra("comment", getString(R.string.app_name));
		i.putExtra("site", getString(R.string.app_name));
		i.putExtra("siteUrl", link);
		i.putExtra("url", link);
		i.putExtra("platform", platform);
		i.putExtra("silent", false);
		return i;
	}
}
