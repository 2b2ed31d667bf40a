/*
 * load picks the first address, shows the placeholder, then either takes a bitmap from MyApp's
 * soft-reference ImageCache or queues a LoadThread on MyApp's image pool. LoadThread downloads and
 * decodes the picture and posts an ImageHandler to the main looper. ImageHandler caches the bitmap
 * and sets it only when the url field still holds that address. load writes url and ImageHandler
 * reads it, both on the main thread, so the latest load call decides what is shown.
 */
package com.fenvatro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image view that shows a placeholder, downloads its picture on the app's image thread pool and
 * shows it when it arrives. Rows of lists are recycled, so a picture is shown only if the view
 * still asks for that address.
 */
public class AsyncImageView extends ImageView {

	private static String Tag = "AsyncImageView";

	/**
	 * Bound to the main looper, so ImageHandler always runs on the UI thread, whichever pool
	 * thread LoadThread ran on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	// 默认图片
	private int placeholder = 0;
	// 当前要显示的图片地址
	private String url;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置默认图片和显示方式，要在load之前调用。
	 * 显示方式 0按布局显示 1拉伸填满控件 2按默认图片大小等比例缩放
	 */
	public void setParams(int placeholder, int mode) {
		this.placeholder = placeholder;
		switch (mode) {
		// 1拉伸填满控件
		case 1:
			setScaleType(ScaleType.FIT_XY);
			break;
		// 2按默认图片大小等比例缩放
		case 2:
			setScaleType(ScaleType.FIT_CENTER);
			setAdjustViewBounds(true);
			if (placeholder != 0) {
				Drawable d = getContext().getResources().getDrawable(placeholder);
				setMaxWidth(d.getIntrinsicWidth());
				setMaxHeight(d.getIntrinsicHeight());
			}
			break;
		}
	}

	/**
	 * 先显示默认图片，再加载地址（逗号分隔时取第一个）的图片。地址为空时只显示默认图片。
	 * refresh为true时不用内存里已有的图片，重新下载。
	 */
	public void load(String urls, boolean refresh) {
		String first = null;
		if (urls != null) {
			// Example: " a.jpg , b.jpg" gives "a.jpg"; an empty first entry or the literal text
			// "null" counts as no address.
			first = urls.split(",")[0].trim();
			if (first.length() == 0 || first.equals("null")) {
				first = null;
			}
		}
		// Set before any early return, so a download still in flight for an older address is not
		// shown in this view.
		this.url = first;
		if (placeholder != 0) {
			setImageResource(placeholder);
		}
		if (first == null) {
			return;
		}
		if (!refresh) {
			SoftReference<Bitmap> ref = MyApp.getInstance().ImageCache.get(first);
			// The soft reference may have been cleared under memory pressure; in that case the
			// picture is downloaded again.
			if (ref != null && ref.get() != null) {
				setImageBitmap(ref.get());
				return;
			}
		}
		MyApp.getInstance().getImageLoadThreadPool().execute(new LoadThread(first));
	}

	/**
	 * 在线程池里下载图片，结果交给主线程
	 */
	private class LoadThread implements Runnable {
		private String url;

		private LoadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Bitmap bm = null;
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				con.setRequestMethod("GET");
				con.setDoInput(true);
				// 只有200才解码，其他都保留默认图片
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = con.getInputStream();
					bm = BitmapFactory.decodeStream(is);
					is.close();
				}
				con.disconnect();
			} catch (Exception e) {
				Log.e(Tag, "网络图片获取失败：" + url, e);
			}
			// Non-200 answers, exceptions and undecodable data all leave bm null, so nothing is
			// posted and the placeholder stays.
			if (bm != null) {
				handler.post(new ImageHandler(url, bm));
			}
		}
	}

	private class ImageHandler implements Runnable {
		private String url;
		private Bitmap bm;

		private ImageHandler(String url, Bitmap bm) {
			this.url = url;
			this.bm = bm;
		}

		@Override
		public void run() {
			// Cached even when not shown, so the next load of that address can skip the download;
			// a refresh replaces the old entry.
			MyApp.getInstance().ImageCache.put(url, new SoftReference<Bitmap>(bm));
			// 控件已经换了地址（列表行被复用）时不显示
			if (url.equals(AsyncImageView.this.url)) {
				setImageBitmap(bm);
			}
		}
	}
}
