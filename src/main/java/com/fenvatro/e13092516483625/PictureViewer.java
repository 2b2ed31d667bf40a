/*
 * Reads the picture address array "pics" and the start index "position" (default 0) from the
 * intent. It hands the array to a ViewPager adapter, then moves the pager to that index.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenvatro.adapter.PictureViewerAdapter;

/**
 * 查看大图：按"pics"分页显示商品图片，从"position"那一张开始。
 */
public class PictureViewer extends Activity {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_viewer);

		String[] pics = getIntent().getStringArrayExtra("pics");
		int position = getIntent().getIntExtra("position", 0);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PictureViewerAdapter(this, pics));
		viewPager.setCurrentItem(position);
	}
}
