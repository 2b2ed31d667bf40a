/*
 * Static helpers that build new bitmaps from a source: one adds a fading mirror image below a copy
 * of it, the other returns a copy scaled to a given size.
 */
package com.fenvatro.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * 图片处理：加倒影、缩放
 */
public class BitmapChange {

	// 原图和倒影之间的间隔
	private static final int REFLECTION_GAP = 4;

	/**
	 * 在原图下面加上下半部分的倒影，倒影由半透明渐变到透明。
	 * 返回图高约为原图高的1.5倍加上间隔。
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 倒影取原图的下半部分（至少一行），上下翻转
		int reflectionHeight = Math.max(1, height / 2);
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, height - reflectionHeight, width,
				reflectionHeight, matrix, false);

		// Example: a 100px tall image gets a 50px reflection, so the result is 100 + 50 + 4 =
		// 154px tall; a 1px image still gets one reflected row, giving 6px.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height + reflectionHeight
				+ REFLECTION_GAP, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflectionImage, 0, height + REFLECTION_GAP, null);

		// 倒影部分从半透明渐变到全透明
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, height, 0,
				bitmapWithReflection.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN keeps the already drawn pixels but multiplies their alpha by the gradient's
		// alpha, which runs from 0x70 at the top of the gap to 0 at the bottom.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(), paint);

		return bitmapWithReflection;
	}

	/**
	 * 把图片缩放到给定的宽高，filter为true时缩放时做平滑处理
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each scale is target size over source size; for example, 200x100 scaled to 100x100 gives
		// 0.5 and 1.0.
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, filter);
	}
}
