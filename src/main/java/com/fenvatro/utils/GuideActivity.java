/*
 * Shows a swipeable intro built from images in the app's assets, then opens HostActivity. onCreate
 * reads the display metrics and starts DataThread. DataThread lists the guide text and dot images,
 * trims both lists to the same length, finds the tallest text image and computes the shared scale
 * factor radio. It then starts four worker threads that decode the background, the close button,
 * the text pages and the dot indicators. Each of those posts its finished views or drawables
 * through handler, so the view changes run on the thread that created the activity. start() is the
 * exit used by the close button, the last page and load errors.
 */
package com.fenvatro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fenvatro.configs.MyApp;
import com.fenvatro.e13092516483625.HostActivity;
import com.fenvatro.e13092516483625.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity{

	private final static String TAG = "GuideActivity";
	private final static String guide_path = "guide";
	private final static String texts_path = guide_path+File.separator+"texts";//引导文字图片存放路径
	private final static String dots_path = guide_path+File.separator+"dots";//位置导航图片存放路径
	int [] text = new int[]{R.drawable.guide_text01,R.drawable.guide_text02,R.drawable.guide_text03};
	private RelativeLayout guide_bg;
	private ViewPager intro_page;
	private ImageView close;
	private ImageView dot;

	private DisplayMetrics dm;
	
	private String []dots;
	private Bitmap []dots_bitmap;//位置导航图片
	private String []texts;//引导图片
	
	/**
	 * Shared scale factor written by DataThread and read by every image thread: the smaller of
	 * screen width/800 and screen height/1280. It stays 0 if measuring the tallest text image
	 * throws.
	 */
	private float radio = 0.0f;//等比例缩放比例
	/**
	 * Index into texts of the tallest text image and that image's unscaled height; DotThread uses
	 * max_height to place the dot below it.
	 */
	private int biggest_img_id = 0;//文本介绍图中高度最大图片的id
	private int max_height = 0;//文本介绍图中最大图片的原始高度
	
	/**
	 * Created along with the activity on the main thread, so Runnables that the worker threads
	 * post here change views on that thread.
	 */
	private Handler handler = new Handler();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		guide_bg = (RelativeLayout)findViewById(R.id.guide_bg);
		close = (ImageView)findViewById(R.id.close);
		dot = (ImageView)findViewById(R.id.dot);
		intro_page = (ViewPager)findViewById(R.id.viewPager);

		WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wmManager.getDefaultDisplay().getMetrics(dm);//根据当前手机分辨率大小自动适配
		// Asset listing and decoding run off the main thread, and DataThread fills the shared
		// fields before it starts the other workers.
		new DataThread().start();
	}
	/**
	 * Several paths call this (close button, last page, load errors), and the isFinishing() guard
	 * means only the first call launches HostActivity and finishes.
	 */
	private void start(){
		if(!isFinishing()){
			startActivity(new Intent(GuideActivity.this,HostActivity.class));
			MyApp.getInstance().setOpenTime();
			finish();
		}
	}
	private class DataThread extends Thread{
		@Override
		public void run() {
			try{
				texts = getAssets().list(texts_path);//获取文本列表
				dots = getAssets().list(dots_path);//获取位置图片列表
				// An empty folder is handled like a failed listing: the catch below skips the
				// guide and goes straight to start().
				if(texts.length==0||dots.length==0)
					throw(new RuntimeException());
				int texts_len = texts.length;
				int dots_len = dots.length;
				
				// Pages and dots are paired by index, so the longer list is cut to the first n
				// names. For example, 4 texts and 3 dots keep texts[0..2].
				if(texts_len>dots_len){//取出前面与dots相同长度的text
					String []temp = new String[dots_len];
					for(int i=0;i<temp.length;i++)
						temp[i] = texts[i];
					texts = temp;
				}else if(texts_len<dots_len){//取出前面与texts相同长度的dots
					String []temp = new String[texts_len];
					for(int i=0;i<temp.length;i++)
						temp[i] = dots[i];
					dots = temp;
				}
				Options option = new Options();
				// A bounds-only decode fills outWidth/outHeight without allocating pixels. The
				// same Options is reused, so each pass overwrites the previous size.
				option.inJustDecodeBounds = true;
				for(int i=0;i<texts.length;i++){
					//只为获取高度和宽度
					BitmapFactory.decodeStream(getAssets().open(texts_path+File.separator+texts[i]), null, option);
					// Strict comparison, so on equal heights the first tallest index is kept.
					if(option.outHeight>max_height){
						biggest_img_id = i;
						max_height = option.outHeight;
					}
				}
			}catch(Exception e){//获取图片列表异常
				Log.e(TAG,"获取引导图及位置图列表失败",e);
				GuideActivity.this.start();
				return;
			}
			if(texts.length>biggest_img_id){
				try{
					Options option = new Options();
					option.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(getAssets().open(texts_path+File.separator+texts[biggest_img_id]), null, option);
					// The branch compares outHeight scaled both ways, so radio ends as
					// min(width/800, height/1280) and the height ratio wins when it is not larger.
					// For example, 720x1280 gives 0.9 vs 1.0 and keeps 0.9; 1080x1920 gives 1.35
					// vs 1.5 and keeps 1.35.
					radio = (float)dm.widthPixels/800.0f;//以宽度为准进行等比例缩放
					//判断图片高度是否超出标准图片的最小高度
					if(option.outHeight*radio>=option.outHeight*(float)dm.heightPixels/1280.0f)//如果是，则以高度为准进行等比例缩放
						radio = (float)dm.heightPixels/1280.0f;//以高度为准进行等比例缩放
				}catch(Exception e){//计算缩放比例，以便最后显示的手机图能适应标准大小
					Log.e(TAG,"计算缩放比例失败",e);
				}
			}
			// Started only after texts, dots, radio and max_height are set, because all four
			// threads read them. They run concurrently and may finish in any order.
			new BackgroundThread().start();//设置背景
			new CloseThread().start();//设置关闭图
			new TextThread().start();//设置对应的滑动引导图片列表
			new DotThread().start();//设置位置导航图
		}
	}
	private class BackgroundThread extends Thread{
		@Override
		public void run() {
			try{
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(getAssets().open(guide_path+File.separator+"guide_bg.png"), null, options);
				// The sample size comes from whichever dimension differs more from the screen,
				// rounded half down. For example, a 1440x2560 image on a 720x1280 screen differs
				// by 1280 in height vs 720 in width, so inSampleSize = 2560/1280 = 2. Results
				// below 1 are treated as 1 by BitmapFactory.
				if(Math.abs(options.outHeight-dm.heightPixels)>Math.abs(options.outWidth-dm.widthPixels))//判断该图与屏幕实际宽度和高度哪个最接近，最接近的为优先项
					options.inSampleSize = new BigDecimal((double)options.outHeight/dm.heightPixels).setScale(0,BigDecimal.ROUND_HALF_DOWN).intValue();
				else
					options.inSampleSize = new BigDecimal((double)options.outWidth/dm.widthPixels).setScale(0,BigDecimal.ROUND_HALF_DOWN).intValue();
				options.inJustDecodeBounds = false;
				// The asset is reopened for the full decode after the bounds-only pass.
				Bitmap bg_bitmap = BitmapFactory.decodeStream(getAssets().open(guide_path+File.separator+"guide_bg.png"), null, options);
				handler.post(new BackgroundHanler(new BitmapDrawable(bg_bitmap)));
			}catch(Exception e){
				Log.e(TAG,"设置背景图失败",e);
			}
		}
	}
	private class BackgroundHanler implements Runnable{
		private Drawable bg;
		private BackgroundHanler(Drawable bg){
			this.bg = bg;
		}
		@Override
		public void run() {
			if(guide_bg!=null&&bg!=null)
				guide_bg.setBackgroundDrawable(bg);
		}
	}
	private class CloseThread extends Thread{
		@Override
		public void run() {
			try{
				Drawable []close_d = new Drawable[2];
				//计算图片解码后的宽和高，只为后面按比例缩放控件大小
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(getAssets().open(guide_path+File.separator+"guide_button_default.png"), null, options);
				// The button size is the raw image size times radio, read from the bounds before
				// any pixels are decoded.
				int w = (int)(options.outWidth*radio);
				int h = (int)(options.outHeight*radio);
				
				options.inJustDecodeBounds = false;
				// Sample size is 1/radio rounded half down. Radio 0.45 gives 2.22, so 2 (a
				// half-resolution decode); radio 0.9 gives 1.11, so 1; radios above 2 give 0,
				// which BitmapFactory treats as 1. The selected image reuses these options, so
				// both states decode at the same scale.
				options.inSampleSize = new BigDecimal(1/radio).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
				close_d[0] = new BitmapDrawable(BitmapFactory.decodeStream(getAssets().open(guide_path+File.separator+"guide_button_default.png"), null, options));
				
				close_d[1] = new BitmapDrawable(BitmapFactory.decodeStream(getAssets().open(guide_path+File.separator+"guide_button_selected.png"), null, options));
				
				// The view's existing params object is resized here and handed to CloseHanler,
				// which sets it back on the main thread so the new size takes effect.
				RelativeLayout.LayoutParams close_param = (RelativeLayout.LayoutParams)close.getLayoutParams();
				close_param.width = w;
				close_param.height = h;
	
				// StateListDrawable uses the first entry whose states all match, so order matters.
				// Pressed-or-focused while enabled shows the selected image, any other enabled
				// state shows the default, and the empty set is the final fallback.
				StateListDrawable close_sld = new StateListDrawable();
				close_sld.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled},close_d[1]);
				close_sld.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused},close_d[1]);
				close_sld.addState(new int[]{android.R.attr.state_enabled},close_d[0]);
				close_sld.addState(new int[]{android.R.attr.state_focused},close_d[1]);
				close_sld.addState(new int[]{android.R.attr.state_window_focused},close_d[0]);
				close_sld.addState(new int[]{},close_d[0]);
				handler.post(new CloseHanler(close_param,close_sld));
				
				// Tapping close leaves the guide the same way as tapping the last page.
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GuideActivity.this.start();
					}
				});
			}catch(Exception e){
				Log.e(TAG,"设置关闭图失败",e);
			}
		}
	}
	private class CloseHanler implements Runnable{
		private LayoutParams params;
		private Drawable bg;
		private CloseHanler(LayoutParams params,Drawable bg){
			this.params = params;
			this.bg = bg;
		}
		@Override
		public void run() {
			if(close!=null){
				if(params!=null)
					close.setLayoutParams(params);
				if(bg!=null)
					close.setBackgroundDrawable(bg);
			}
		}
	}
	/**
	 * Builds one page per text image: an ImageView sized to the image times radio, centered in its
	 * own RelativeLayout. The whole list goes to TextHandler in a single post.
	 */
	private class TextThread extends Thread{
		@Override
		public void run() {
			try{
				ImageView img;
				Bitmap bitmap;
				RelativeLayout rl;
				RelativeLayout.LayoutParams params;
				List<View> views = new ArrayList<View>();
				for(int i=0;i<texts.length;i++){
					Options options = new Options();
					options.inJustDecodeBounds = true;
					img = new ImageView(GuideActivity.this);
					
					//计算图片解码后的宽和高，只为后面按比例缩放控件大小
					BitmapFactory.decodeStream(getAssets().open(texts_path+File.separator+texts[i]), null, options);
					int w = (int)(options.outWidth*radio);
					int h = (int)(options.outHeight*radio);
					params = new LayoutParams(w,h);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					img.setLayoutParams(params);
					
					options.inJustDecodeBounds = false;
					// Same 1/radio sample-size rule as the close button.
					options.inSampleSize = new BigDecimal( 1/radio).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
					bitmap = BitmapFactory.decodeStream(getAssets().open(texts_path+File.separator+texts[i]), null, options);
					img.setBackgroundDrawable(new BitmapDrawable(bitmap));
					// Only the last page is clickable, and tapping it leaves the guide.
					if(i==(texts.length-1)){//最后一项添加点击跳转事件
						img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								GuideActivity.this.start();
							}
						});
					}
					rl = new RelativeLayout(GuideActivity.this);
					rl.addView(img);
					views.add(rl);
				}
				handler.post(new TextHandler(views));
			}catch(Exception e){
				// One failing image aborts all pages and goes straight to start().
				Log.e(TAG,"设置介绍图失败",e);
				GuideActivity.this.start();
			}
		}
	}
	private class TextHandler implements Runnable{
		private List<View> views;
		private TextHandler(List<View> views){
			this.views = views;
		}
		@Override
		public void run() {
			// The adapter and page listener are attached on the main thread once every page view
			// exists.
			IntroducePageAdapter ad = new IntroducePageAdapter(views);
    		intro_page.setAdapter(ad);
    		
    		intro_page.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) { }
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) { }
				// Swaps the dot image to match the page index. Any exception, such as dots_bitmap
				// not yet created by DotThread, is swallowed and the dot is left unchanged.
				@Override
				public void onPageSelected(int position) {
					try{
						dot.setBackgroundDrawable(new BitmapDrawable(dots_bitmap[position]));
					}catch(Exception e){
					}
				}
    		});
		}
	}
	/**
	 * Serves the prebuilt page views without recycling them. instantiateItem adds the view at that
	 * position and returns the view itself as the page key, so isViewFromObject is an identity
	 * check and destroyItem removes the same view.
	 */
	private class IntroducePageAdapter extends PagerAdapter{
		private List<View> views;
		public IntroducePageAdapter(List<View> views){
			this.views = views;
		}
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			return v==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {  
			((ViewPager) container).removeView(views.get(position));
		}  
		
		public Object instantiateItem(View container, int position) {  
			((ViewPager) container).addView(views.get(position));  
	        return views.get(position);  
	    }  
		/**
		 * Returning null means the pager saves no adapter state.
		 */
		public Parcelable saveState() {
			return null;
		}
	}
	/**
	 * Decodes every dot image at the shared scale into dots_bitmap, indexed like the pages. w and
	 * h keep the last dot's scaled size, and the single dot view is sized from those.
	 */
	private class DotThread extends Thread{
		@Override
		public void run() {
			try{
				int w = 0;
				int h = 0;
				dots_bitmap = new Bitmap[dots.length];
				for(int i=0;i<dots.length;i++){
					Options options = new Options();
					options.inJustDecodeBounds = true;
					// A bounds-only decode returns null here; the slot is overwritten by the full
					// decode below.
					dots_bitmap[i] = BitmapFactory.decodeStream(getAssets().open(dots_path+File.separator+dots[i]), null, options);
					w = (int)(options.outWidth*radio);
					h = (int)(options.outHeight*radio);
					options.inJustDecodeBounds = false;
					options.inSampleSize = new BigDecimal( 1/radio).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
					dots_bitmap[i] = BitmapFactory.decodeStream(getAssets().open(dots_path+File.separator+dots[i]), null, options);
				}
				LayoutParams param = (LayoutParams)dot.getLayoutParams();
				param.width = w;
				param.height = h;
				// Puts the dot midway in the gap under the tallest text image, which is centered
				// vertically. For example, heightPixels 1280, max_height 1000 and radio 0.9 give a
				// gap of (1280-900)/2 = 190. Subtracting h = 20 leaves 170, so marginBottom = 85.
				int marginBottom = ((dm.heightPixels-(int)(max_height*radio))/2-h)/2;
				param.setMargins(0, 0, 0, marginBottom);

				// Shows the dot for whichever page is current now; later page changes arrive
				// through onPageSelected.
				handler.post(new DotHandler(param, new BitmapDrawable(dots_bitmap[intro_page.getCurrentItem()])));
			}catch(Exception e){
				Log.e(TAG,"设置位置图失败",e);
			}
		}
		
	}
	private class DotHandler implements Runnable{
		private LayoutParams params;
		private Drawable bg;
		private DotHandler(LayoutParams params,Drawable bg){
			this.params = params;
			this.bg = bg;
		}
		@Override
		public void run() {
			if(dot!=null){
				if(params!=null)
					dot.setLayoutParams(params);
				if(bg!=null)
					dot.setBackgroundDrawable(bg);
			}
		}
	}
}
