/*
 * Pages through products in a ViewPager, one purchase page per product with name, prices, buy
 * count and two buttons. instantiateItem inflates a page, fills it from the product at the same
 * position, stores it in pageViews at that index and adds it to the pager; destroyItem takes the
 * stored view back out. getCount is the size of pageViews, not of products, so that list must
 * already hold a slot for each page.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.bean.ProductListBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.e13092516483625.R;

import java.util.ArrayList;

public class ProductViewPager extends PagerAdapter {
	private ArrayList<View> pageViews;
	private Context context;
	private ArrayList<ProductListBean> products;

	/**
	 * pageViews and products must be index-aligned: instantiateItem fills a page from the product
	 * at its position and keeps it in pageViews there.
	 */
	public ProductViewPager(Context context,
			ArrayList<View> pageViews, ArrayList<ProductListBean> products) {
		this.context = context;
		this.products = products;
		this.pageViews = pageViews;
	}
	public ProductViewPager(Context context,
			 ArrayList<ProductListBean> products) {
		this.context = context;
		this.products = products;
		// Starts empty, so with this constructor getCount returns 0 and no page is built.
		this.pageViews = new ArrayList<View>();
	}


	/**
	 * Removes the view stored for the position, which is the one instantiateItem returned for it.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View view) {

	}



	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// Every call inflates a new page; no view is reused.
		View mView = null;
		ViewHolder viewHolder;
		if (mView == null) {
			mView = LayoutInflater.from(context).inflate(R.layout.product_buy,
					null);
			viewHolder = new ViewHolder();
			viewHolder.buy_image = (ImageView) mView
					.findViewById(R.id.buy_image);
			viewHolder.buy_name = (TextView) mView.findViewById(R.id.buy_name);
			viewHolder.buy_number = (TextView) mView
					.findViewById(R.id.buy_number);
			viewHolder.buy_new_price = (TextView) mView
					.findViewById(R.id.buy_new_price);
			viewHolder.buy_old_price = (TextView) mView
					.findViewById(R.id.buy_old_price);
			viewHolder.tobuy = (Button) mView.findViewById(R.id.tobuy);
			viewHolder.tolook = (Button) mView.findViewById(R.id.tolook);
		} else {
			viewHolder = (ViewHolder) mView.getTag();
		}
		viewHolder.buy_image.setBackgroundResource(R.drawable.pic);
		viewHolder.buy_name.setText(products.get(position).getName());
		viewHolder.buy_new_price.setText(products.get(position).getVipprice());
		viewHolder.buy_old_price.setText(products.get(position)
				.getMarketprice());
		viewHolder.buy_number.setText(products.get(position).getBuynum());
		// Both buttons only show a toast; neither reads the product.
		viewHolder.tobuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApp.getInstance().ShowToast("加入购物车");
			}
		});
		viewHolder.tolook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApp.getInstance().ShowToast("查看详情");
			}
		});

		// Overwrites the slot rather than adding one, so pageViews must already have more than
		// position entries or set throws IndexOutOfBoundsException.
		pageViews.set(position, mView);
		((ViewPager) view).addView(pageViews.get(position));
		// The page view itself is the key object, which isViewFromObject compares by identity.
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returns no state, so nothing of the adapter is saved when the pager saves its state.
		return null;
	}

	@Override
	public void startUpdate(View view) {

	}

	private class ViewHolder {
		ImageView buy_image;
		TextView buy_name;
		TextView buy_number;
		TextView buy_new_price;
		TextView buy_old_price;

		Button tobuy;
		Button tolook;
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default reports every page as unchanged, so notifyDataSetChanged keeps
		// the existing pages rather than rebuilding them.
		return super.getItemPosition(object);
	}
}
