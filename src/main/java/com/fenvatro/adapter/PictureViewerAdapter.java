/*
 * Pages through full-screen pictures in a ViewPager, with one RelativeLayout per URL inflated up
 * front in the constructor. Tapping either the picture or its layout finishes the hosting
 * activity. A download button copies the image's file from the app's image cache into the download
 * folder on a worker thread and reports the outcome with toasts.
 */
package com.fenvatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvatro.configs.MyApp;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.MyImageViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureViewerAdapter extends PagerAdapter {

	/**
	 * Holds every page for the adapter's whole life; instantiateItem and destroyItem only add
	 * these same views to the pager and remove them.
	 */
	private ArrayList<RelativeLayout> views = new ArrayList<RelativeLayout>();
	private Context context;

	/**
	 * An Activity is required because taps call finish on it.
	 */
	public PictureViewerAdapter(final Activity context, String[] pic) {
		this.context = context;
		for (int i = 0; i < pic.length; i++) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.pic_item, null);
			MyImageViews pic_item = (MyImageViews) layout.findViewById(R.id.pic);
			pic_item.startLoad(pic[i], 0, R.drawable.icon, 4);
			pic_item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					context.finish();
				}
			});
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					context.finish();
				}
			});
			layout.findViewById(R.id.download).setOnClickListener(new DownListener(pic[i]));
			views.add(layout);
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	/**
	 * Adds the stored page for this position to the pager and returns that page as its key.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state.
		return null;
	}

	private class DownListener implements View.OnClickListener {

		private String url;

		private DownListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			// Besides null, an empty string and the literal text "null" are also treated as a
			// missing address.
			if (url != null && !url.equals("") && !url.equals("null"))
				new DownThread(url).start();
			else
				Toast.makeText(context, "图片地址不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private class DownThread extends Thread {

		private String url;

		private DownThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Preparing a Looper lets this worker thread show Toasts, and the loop at the end
			// processes them; loop does not return until the looper quits, so the thread stays
			// alive after the copy.
			Looper.prepare();
			String iName = null;
			try {
				// Takes the last path segment including its slash, so a URL ending in /b.jpg gives
				// "/b.jpg", which File(dir, name) still resolves inside dir. A URL with no slash
				// makes substring throw, and the catch leaves the name null.
				iName = url.substring(url.lastIndexOf("/"), url.length());
			} catch (Exception e) {
				iName = null;
			}
			if (iName == null || iName.equals("")) {
				Toast.makeText(context, "图片地址不存在", Toast.LENGTH_SHORT).show();
			} else {
				// The copy runs only when external storage reports MEDIA_MOUNTED.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File sourceFile = new File(MyApp.getInstance().ImageCache(), iName);
					// Only a picture already present in the image cache can be saved; nothing is
					// fetched from the network here.
					if (sourceFile.exists() && sourceFile.isFile()) {
						try {
							InputStream inputStream = new FileInputStream(sourceFile);
							File distFile = new File(MyApp.getInstance().ImageDownload(),
									iName);
							// Any existing file with the same name in the download folder is
							// replaced.
							if (distFile.exists())
								distFile.delete();
							FileOutputStream outputStream = new FileOutputStream(distFile);
							int i = 0;
							byte[] b = new byte[1444];
							// Copies in chunks until read returns -1, writing only the count of
							// bytes read each time.
							while ((i = inputStream.read(b)) != -1)
								outputStream.write(b, 0, i);
							inputStream.close();
							outputStream.close();
							Toast.makeText(context,
									"图片已保存至" + MyApp.getInstance().ImageDownload(),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
				}

			}
			Looper.loop();
		}
	}
}
