/*
 * Shows either the store's about text or one news article in a WebView, chosen by the intent's
 * "mode" extra. onCreate reads the mode and the "id" extra, then starts a DataThread that fetches
 * and parses the content in the background. The thread writes the title, time and HTML into fields
 * and posts DataHandler codes back through handler: 1 shows loading, 2 shows the error view, and 3
 * fills in and shows the article. Tapping the error view starts a new DataThread.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.bean.IndustryBean;
import com.fenvatro.bean.PhoneBean;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

/**
 * 网页内容：mode 1 显示关于我们，mode 2 显示"id"对应的行业资讯。
 */
public class WebActivity extends Activity implements View.OnClickListener {

	/**
	 * Values of the "mode" intent extra.
	 */
	public static final int MODE_ABOUT = 1;
	public static final int MODE_NEWS = 2;

	private Handler handler = new Handler();
	// 显示模式
	private int mode;
	// 资讯编号
	private String id;
	// 标题、时间、内容（子线程读取后在主线程显示）
	private String article_title, article_time, html;
	// 加载中
	private RelativeLayout loading;
	// 加载失败
	private RelativeLayout error;
	// 内容
	private LinearLayout article;
	private TextView title_view, time_view;
	private WebView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		// Without a "mode" extra the about page is shown; "id" is read only in news mode.
		mode = getIntent().getIntExtra("mode", MODE_ABOUT);
		id = getIntent().getStringExtra("id");

		((TextView) findViewById(R.id.title))
				.setText(mode == MODE_NEWS ? R.string.industry_title
						: R.string.more_about);
		findViewById(R.id.back).setOnClickListener(this);

		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		error.setOnClickListener(this);
		article = (LinearLayout) findViewById(R.id.article);
		title_view = (TextView) findViewById(R.id.article_title);
		time_view = (TextView) findViewById(R.id.article_time);
		content = (WebView) findViewById(R.id.content);
		// The HTML is passed to the WebView as text, so it is read as UTF-8, matching the encoding
		// given to loadDataWithBaseURL.
		content.getSettings().setDefaultTextEncodingName("utf-8");
		content.setBackgroundColor(Color.TRANSPARENT);

		new DataThread().start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.error:
			// Each retry posts the loading state again before it fetches.
			new DataThread().start();
			break;
		}
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			handler.post(new DataHandler(1));
			String configid = getResources().getString(R.string.configid);
			boolean ok;
			// News mode fetches the article for id and takes its title, add time and content.
			if (mode == MODE_NEWS) {
				IndustryBean news = Parse.ParseNews(HttpTookit.doGet(
						UrlAddr.AfficheDetial(configid, id), true));
				ok = news != null;
				if (ok) {
					article_title = news.getTitle();
					article_time = news.getAddtime();
					html = news.getContent();
				}
			} else {
				// About mode has no article id and sends an empty second argument.
				PhoneBean about = Parse.ParsePhoneBean(HttpTookit.doGet(
						UrlAddr.AboutUs(configid, ""), true));
				ok = about != null;
				if (ok) {
					// 关于我们没有标题和时间
					article_title = null;
					article_time = null;
					html = about.getContent();
				}
			}
			// The fields are written before this post, so the handler sees them when it runs on
			// the main thread.
			handler.post(new DataHandler(ok ? 3 : 2));
		}
	}

	/**
	 * 1 加载中，2 加载失败，3 加载成功。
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
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				article.setVisibility(View.GONE);
				break;
			case 2:
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				article.setVisibility(View.GONE);
				break;
			case 3:
				// A null title marks the about page, which hides the title and time rows.
				if (article_title == null) {
					title_view.setVisibility(View.GONE);
					time_view.setVisibility(View.GONE);
				} else {
					title_view.setText(article_title);
					time_view.setText(article_time);
				}
				// No base URL is given, so the server's HTML is shown as it is, with no page
				// address to resolve relative links against.
				content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				article.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
