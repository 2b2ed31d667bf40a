/*
 * Fills a list with one row per product, showing its image, name, market price and VIP price.
 * getView reuses a recycled row through the ViewHolder kept in its tag, so the views are looked up
 * by id only when a row is first inflated. notifyDataSetChanged(ArrayList) replaces the held list
 * before asking the list to redraw.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.ProductListBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductListBean> products;

	public ProductAdapter(Context context,
			ArrayList<ProductListBean> products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			// Runs only when the row is first inflated; a recycled row keeps these settings and
			// only has load called again.
			viewHolder.pic.setParams(R.drawable.pic02, 2);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.marketprice = (TextView) convertView
					.findViewById(R.id.marketprice);
			viewHolder.vipprice = (TextView) convertView
					.findViewById(R.id.vipprice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.pic.load(products.get(position).getPic(), false);
		viewHolder.name.setText(products.get(position).getName());
		viewHolder.marketprice.setText(products.get(position).getMarketprice());
		viewHolder.vipprice.setText(products.get(position).getVipprice());
		// A second, keyed tag holds the product id next to the holder tag, so code that has the
		// row view can read it back with getTag(R.id.pic).
		convertView.setTag(R.id.pic, products.get(position).getId());
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView name;
		private TextView marketprice;
		private TextView vipprice;
	}

	public void notifyDataSetChanged(ArrayList<ProductListBean> products) {
		// The reference is swapped, not copied, so later edits to the passed list show on the next
		// redraw.
		this.products = products;
		super.notifyDataSetChanged();
	}
}
