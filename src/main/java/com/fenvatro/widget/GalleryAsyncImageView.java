/*
 * Loads a network image into the view's background on an AsyncTask, caches the downloaded bytes as
 * a file in a folder on external storage, and resizes the view's layout parameters according to
 * load_mode. startLoad cancels any running load and starts a fresh AsyncLoad. doInBackground
 * decodes the cache file when it exists and otherwise downloads into it first. onPostExecute runs
 * on the UI thread, picks the size and sets the background, or sets the default resource when
 * nothing decoded. Every setImage* override cancels the pending load, and each instance's init
 * overwrites the static folder name that ImageCache reads.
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
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GalleryAsyncImageView  extends ImageView{

	private static  String Tag = "com.fenvatro.widget.GalleryAsyncImageView";
	
	/**
	 * Names the folder under external storage that ImageCache uses. It is static, so all instances
	 * share it, and init replaces it with the app_name string; until a view has been constructed,
	 * ImageCache uses this initial value.
	 */
	private  static String Debug_Storage = "/Easaaimg/s00000013";
	
	/**
	 * Screen size in pixels, read once in init; modes 1 and 2 size the view from it.
	 */
	private  DisplayMetrics dm;

	private AsyncLoad load;
	// 显示图片的方式 0使用默认图片宽高显示 1等比例缩放到全屏 2按图片宽度等比例拉伸 3使用默认图片高度 4固定宽高并加倒影
	private int load_mode = 0;

	/**
	 * Fixed size used by mode 4: 102 by 122 dp, converted to pixels through Tool.dp2px.
	 */
	private int width ;

	private int height ;
	
	public GalleryAsyncImageView(Context context) {
		super(context);
		init(context);
		width = Tool.dp2px(context, 102);
		height = Tool.dp2px(context, 122);
	}

	public GalleryAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		width = Tool.dp2px(context, 102);
		height = Tool.dp2px(context, 122);
	}

	public GalleryAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		width = Tool.dp2px(context, 102);
		height = Tool.dp2px(context, 122);
	}
	
	/**
	 * 初始化，获取窗体管理器
	 */
	private void init(Context context){
		Debug_Storage = context.getResources().getString(R.string.app_name);
		WindowManager wm = (WindowManager) getContext()   
		.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics(); 
		wm.getDefaultDisplay().getMetrics(dm);
		
		width = Tool.dp2px(context, 102);
		height = Tool.dp2px(context, 122);
	}
	
	/**
	 * 获取缓存文件夹目录
	 */
	public static File ImageCache(){
		// Creates the folder and any missing parents on first use. The mkdirs result is not
		// checked; a folder that cannot be created surfaces later when the download file is
		// opened, and doInBackground catches that.
		File dir = new File(Environment.getExternalStorageDirectory(),Debug_Storage);
		if (!dir .exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Cancelling here stops a download that finishes later from replacing the background after
		// the caller set an image directly.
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
	
	@SuppressWarnings("unchecked")
	public void startLoad(String url,int sample,int defaultImg){
		// Only one load runs per view: the previous task is cancelled so its late result cannot
		// overwrite the newer one.
		if (load!=null) {
			load.cancel(true);
		}
		try {
			load = new AsyncLoad();
			// The int arguments travel as boxed Objects, and doInBackground reads them back
			// through toString and parseInt.
			load.execute(url,sample,defaultImg);
		} catch (Exception e) {
			Log.e(Tag, "网络图片获取失败", e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void startLoad(String url,int sample,int defaultImg,int load_mode){
		// The field is set before the task starts so that onPostExecute, which reads it later,
		// uses this mode; the three-argument overload keeps whatever mode was set last.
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
			// Takes the text after the last '/', e.g. ".../img/p.png" gives "p.png". A URL ending
			// in '/' gives "", which returns null so the default image is shown.
			String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			int sample = Integer.parseInt(params[1].toString());
			// Kept on the task so onPostExecute can fall back to it and read its intrinsic size.
			defaultImg = Integer.parseInt(params[2].toString());
			if(fileName == null ||fileName.equals("")||fileName.equals("null")){
				Log.d(Tag, "网络图片的URL地址为空");
				return(null);
			}
			Log.d(Tag, "网络图片的URL地址为："+url);
			// The whole URL's hash goes in front, so two URLs ending in the same name get two files.
			File localFile = new File(ImageCache(),url.hashCode() + fileName);
			Log.d(Tag, "图片保存的目录为："+localFile.getPath());
			/**加载图片的参数*/
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample of 2 decodes half the width and half the height, a quarter of the pixels; 1
			// or less decodes at full size.
			opts.inJustDecodeBounds = false;
			// 设置图片的显示大小
			opts.inSampleSize = sample;
			// 判断文件是否存在于SD卡
			if(localFile.exists()){
				Log.d(Tag, "图片已在SD卡中");
				// A cache file that cannot be decoded gives null here, and the view then shows the
				// default image.
				return(BitmapFactory.decodeFile(localFile.getPath(),opts));
			}else{
				Log.d(Tag, "图片不在SD卡中");
				// If the connection or the copy fails, the catch deletes the half-written file, so
				// a later load downloads again instead of treating it as cached.
				try {
					HttpURLConnection CON=(HttpURLConnection) new URL(url).openConnection();
					// Only connecting is bounded by the five-second limit; no read timeout is set.
					CON.setConnectTimeout(5000);
					CON.setRequestMethod("GET");
					CON.setDoInput(true);
					// Any response other than 200 skips the write and falls through to return
					// null, so nothing is cached.
					if (CON.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = CON.getInputStream();
						FileOutputStream fos = new FileOutputStream(localFile);
						byte[] buffer = new byte[1024];
						int len = 0;
						while((len=is.read(buffer))!=-1){
							fos.write(buffer, 0, len);
						}
						is.close();
						fos.close();
						// Decoding from the saved file rather than the stream applies the same
						// sampling as a cache hit.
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
				// onCancelled sets this flag, as a second guard beside AsyncTask's own skipping of
				// onPostExecute for a cancelled task.
				if(!cancel){
					if (result!=null) {
						// getLayoutParams is null while the view has no parent; writing to it then
						// throws, and the catch below logs the exception.
						ViewGroup.LayoutParams lp = GalleryAsyncImageView.this.getLayoutParams();
						switch (load_mode) {
						// 0 使用默认图片参数显示
						case 0:
							lp.width = GalleryAsyncImageView.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicWidth();
							lp.height = GalleryAsyncImageView.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicHeight();
							break;
						// 1等比例缩放到全屏 
						case 1:
							// Mode 1 fits the bitmap inside 90% of the screen and keeps its
							// aspect. For a 1080x1920 screen and an 800x600 bitmap, 1.33 >= 0.56,
							// so the width is 972 and the height is 972 / 800 * 600 = 729.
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
							// The scale is the screen width over the default drawable's width,
							// e.g. 1080 / 360 = 3, and the height is 3 times the default height;
							// the downloaded bitmap's own size is not used.
							float sx = (float)dm.widthPixels/ GalleryAsyncImageView.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicWidth();
							lp.width = dm.widthPixels;
							lp.height =(int) (sx * GalleryAsyncImageView.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicHeight());
							break;
						// 3根据默认图片高度计算
						case 3:
							// Only the height changes; the width keeps its previous value.
							lp.height = GalleryAsyncImageView.this.getContext().getResources().getDrawable(defaultImg).getIntrinsicHeight();
							break;
						// 4固定宽高并加倒影
						case 4:
							lp.width = width;
							lp.height = height;
							// The bitmap is replaced by what
							// BitmapChange.createReflectionImageWithOrigin returns. A mode outside
							// 0 to 4 leaves the layout parameters unchanged.
							result = BitmapChange.createReflectionImageWithOrigin(result);
						}
						// The bitmap goes into the background, not the image drawable, so the
						// setImage* overrides are not involved.
						GalleryAsyncImageView.this.setBackgroundDrawable(new BitmapDrawable(result));
					}else{
						GalleryAsyncImageView.this.setBackgroundResource(defaultImg);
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
