/*
 * Loads a network image into the view's background on an AsyncTask and resizes the view by
 * load_mode. The downloaded bytes are cached in the folder returned by MyApp's ImageCache under
 * the URL's last path segment. startLoad cancels any running load before it starts a new
 * AsyncLoad. doInBackground decodes the cache file if present or downloads into it first, and
 * onPostExecute on the UI thread sets the layout parameters and the background, or the default
 * resource when decoding yields nothing. The setImage* and setBackground overrides cancel a
 * pending load, so a value set directly is not replaced when the download finishes.
 */
package com.fenvatro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvatro.configs.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public  class MyImageViews  extends ImageView{

	private static  String Tag = "MyImageViews";
	
	/**
	 * Screen size in pixels, read once in init; modes 1 to 4 size the view from it.
	 */
	private  DisplayMetrics dm;

	private AsyncLoad load;
	// 显示图片的方式 0使用默认图片宽高显示 1等比例缩放到全屏 2按默认图片宽度等比例拉伸 3按屏幕宽度40%等比例缩放 4按屏幕宽度等比例缩放
	private int load_mode = 0;

	public MyImageViews(Context context) {
		super(context);
		init();
	}

	public MyImageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyImageViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 初始化，获取窗体管理器
	 */
	private void init(){
		WindowManager wm = (WindowManager) getContext()   
		.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics(); 
		wm.getDefaultDisplay().getMetrics(dm);
	}
	
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (load!=null) {
			load.cancel(true);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (load!=null) {
			load.cancel(true);
		}
	}

	public void setImageLevel(int level) {
		super.setImageLevel(level);
		if (load!=null) {
			load.cancel(true);
		}
	}

	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		if (load!=null) {
			load.cancel(true);
		}
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (load!=null) {
			load.cancel(true);
		}
	}

	public void setImageState(int[] state, boolean merge) {
		super.setImageState(state, merge);
		if (load!=null) {
			load.cancel(true);
		}
	}

	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (load!=null) {
			load.cancel(true);
		}
	}
	
	/**
	 * A background set directly also cancels the load, because the loaded bitmap also goes into
	 * the background.
	 */
	public void setBackgroundColor(int color){
		super.setBackgroundColor(color);
		if (load!=null) {
			load.cancel(true);
		}
	}
	
	public void setBackgroundDrawable(Drawable d){
		super.setBackgroundDrawable(d);
		if (load!=null) {
			load.cancel(true);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void startLoad(String url,int sample,int defaultImg){
		// The previous task is cancelled, so only the newest URL's result reaches the view.
		if (load!=null) {
			load.cancel(true);
		}
		try {
			load = new AsyncLoad();
			load.execute(url,sample,defaultImg);
		} catch (Exception e) {
			Log.e(Tag, "网络图片获取失败", e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void startLoad(String url,int sample,int defaultImg,int load_mode){
		// Set before the task starts; the three-argument overload leaves the mode as last set.
		this.load_mode = load_mode;
		if (load!=null) {
			load.cancel(true);
		}
		try {
			load = new AsyncLoad();
			load.execute(url,sample,defaultImg);
		} catch (Exception e) {
			Log.e(Tag, "网络图片获取失败", e);
		}
	}
	
	private class AsyncLoad extends AsyncTask<Object, Void, Bitmap>{
		
		private boolean cancel = false;
		
		private int defaultImg = 0;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			String url = params[0].toString();
			// The last segment names the file, e.g. ".../x/p.png" gives "p.png"; an empty one shows
			// the default image. URLs with the same last segment share one cache file.
			String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			int sample = Integer.parseInt(params[1].toString());
			// Kept on the task for the fallback and for modes 0 and 2, which read the default
			// drawable's size.
			defaultImg = Integer.parseInt(params[2].toString());
			if(fileName == null ||fileName.equals("")||fileName.equals("null")){
				Log.d(Tag, "网络图片的URL地址为空");
				return(null);
			}
			Log.d(Tag, "网络图片的URL地址为："+url);
			File localFile = new File(MyApp.getInstance()
					.ImageCache(), fileName);
			Log.d(Tag, "图片保存的目录为："+localFile.getPath());
			/**加载图片的参数*/
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample of 4 decodes a quarter of the width and height; 1 or less decodes at full
			// size.
			opts.inJustDecodeBounds = false;
			// 设置图片的显示大小
			opts.inSampleSize = sample;
			// 判断文件是否存在于SD卡
			if(localFile.exists()){
				Log.d(Tag, "图片已在SD卡中");
				return(BitmapFactory.decodeFile(localFile.getPath(),opts));
			}else{
				Log.d(Tag, "图片不在SD卡中");
				// If connecting or copying fails, the catch deletes the half-written file, so a
				// later load downloads again instead of decoding it as cached.
				try {
					HttpURLConnection CON=(HttpURLConnection) new URL(url).openConnection();
					CON.setConnectTimeout(5000);
					CON.setRequestMethod("GET");
					CON.setDoInput(true);
					// Only 200 writes the file; any other code returns null without caching, and
					// the default image is shown.
					int responseCode = CON.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream is = CON.getInputStream();
						FileOutputStream fos = new FileOutputStream(localFile);
						byte[] buffer = new byte[1024];
						int len = 0;
						while((len=is.read(buffer))!=-1){
							fos.write(buffer, 0, len);
						}
						is.close();
						fos.close();
						return(BitmapFactory.decodeFile(localFile.getPath(),opts));
					}
				} catch (Exception e) {
					// 删除文件
					localFile.delete();
					Log.e(Tag, "网络图片获取失败", e);
				}
			}
			return(null);
		}		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				if(!cancel){
					if (result!=null) {
						// Null while the view has no parent; the write below then throws and is
						// logged by the catch.
						ViewGroup.LayoutParams lp = MyImageViews.this.getLayoutParams();
						float sx ;
						switch (load_mode) {
						// 0 使用默认图片参数显示
						case 0:
							lp.width = MyImageViews.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicWidth();
							lp.height = MyImageViews.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicHeight();
							break;
						// 1等比例缩放到全屏 
						case 1:
							// For a 1080x1920 screen and a 600x1200 bitmap, 0.5 < 0.56, so the
							// height is 1728 and the width is 1728 / 1200 * 600 = 864.
							if(((float) result.getWidth()/result.getHeight())>=((float) dm.widthPixels/dm.heightPixels)){
								lp.width = (int) (dm.widthPixels * 0.9);
								lp.height = (int) (dm.widthPixels * 0.9 / result.getWidth() * result.getHeight());
							}else{
								lp.width = (int) (dm.heightPixels * 0.9 / result.getHeight() * result.getWidth());
								lp.height = (int) (dm.heightPixels * 0.9);
							}
							break;
						// 2按图片宽度等比例拉伸 
						case 2:
							// The scale comes from the default drawable, not the downloaded
							// bitmap, e.g. 1080 / 360 = 3 times the default height.
							sx = (float)dm.widthPixels/ MyImageViews.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicWidth();
							lp.width = dm.widthPixels;
							lp.height =(int) (sx * MyImageViews.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicHeight());
							break;
						// 3按屏幕宽度的40%等比例缩放
						case 3:
							// Mode 3 uses 40% of the screen width and keeps the bitmap's aspect:
							// for a 1080 screen and a 400x300 bitmap, the width is 432, sx is 1.08
							// and the height is 324.
							sx = (float) (dm.widthPixels * 0.4) / result.getWidth();
							lp.width = (int) (dm.widthPixels * 0.4);
							lp.height = (int) (sx * result.getHeight());
							break;
						// 4按屏幕宽度等比例缩放
						case 4:
							// Same numbers in mode 4: sx is 2.7, the width is 1080 and the height
							// is 810.
							sx = (float) (dm.widthPixels) / result.getWidth();
							lp.width = dm.widthPixels;
							lp.height = (int) (sx * result.getHeight());
							break;
						}
						// This goes through the setBackgroundDrawable override above, which calls
						// cancel on this same task while it is delivering its result.
						MyImageViews.this.setBackgroundDrawable(new BitmapDrawable(result));
						// Passing lp back through setLayoutParams requests a new layout with the
						// changed size.
						MyImageViews.this.setLayoutParams(lp);
					}else{
						// Reached when the file name was empty, the response was not 200, an
						// exception was caught, or the file did not decode.
						MyImageViews.this.setBackgroundResource(defaultImg);
					}
				}
			} catch (Exception e) {
				Log.e(Tag, "修改图片失败", e);
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel = true;
		}
	}
}
