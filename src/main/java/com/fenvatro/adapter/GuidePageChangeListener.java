/*
 * Implements the three ViewPager page-change callbacks with empty bodies, so paging events
 * reported to it have no effect.
 */
package com.fenvatro.adapter;

import android.support.v4.view.ViewPager;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int state) {

		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

}
