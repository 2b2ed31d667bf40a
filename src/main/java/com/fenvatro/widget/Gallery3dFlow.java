/*
 * Gallery that tilts each child and pushes it back according to its distance from the middle.
 * getChildStaticTransformation computes an angle per child, and transformImageBitmap turns that
 * angle into a Camera matrix. mCoveflowCenter, set in onSizeChanged, is the reference point, and
 * the shared Camera is saved and restored around each child.
 */
package com.fenvatro.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 3D效果的Gallery：中间的图片正对着屏幕，两边的图片按离中间的距离转过一个角度并缩小
 */
public class Gallery3dFlow extends Gallery {

	private Camera mCamera = new Camera();
	// 两边图片最大的转角
	private int mMaxRotationAngle = 60;
	// 靠中间的图片移近屏幕的距离（负数为移近），两边的随转角逐渐减少
	private int mMaxZoom = -120;
	// Gallery的中心点
	private int mCoveflowCenter;

	public Gallery3dFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, the framework never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	/**
	 * MainActivity每3秒调用onKeyDown(KEYCODE_DPAD_RIGHT, null)让图片向右滚一张，
	 * 没有KeyEvent时补一个按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event == null) {
			event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// 转角与离中心的距离成正比，离开一张图的宽度就转到最大角度
		if (childCenter != mCoveflowCenter && childWidth > 0) {
			// Example: with width 200, a child centered 100px left of the middle gets (100/200)*60
			// = 30 degrees, and one 250px left gets 75, clamped to 60; children left of the middle
			// get positive angles.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
		}
		transformImageBitmap(child, t, rotationAngle);
		return true;
	}

	/**
	 * 用Camera绕Y轴转过rotationAngle，并按转角把图片推远（缩小）
	 */
	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		Matrix imageMatrix = t.getMatrix();
		int imageHeight = child.getHeight();
		int imageWidth = child.getWidth();
		int rotation = Math.abs(rotationAngle);

		// 越靠中间越靠近屏幕
		mCamera.translate(0.0f, 0.0f, 100.0f);
		// Net depth: rotation 0 gives 100 - 120 = -20, nearer the viewer; 40 degrees gives 100 -
		// 60 = 40; at the 60 degree cap only the +100 applies.
		if (rotation < mMaxRotationAngle) {
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// 以图片中心为转动中心
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}
}
