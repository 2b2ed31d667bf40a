/*
 * Fills a list of points-exchange products, one row per product with image, name, purchase price
 * and the points needed. Rows are recycled through a ViewHolder tag, and
 * notifyDataSetChanged(ArrayList) replaces the held list before asking the list to redraw.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.ProductListBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class ScopeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductListBean> products;

	public ScopeListAdapter(Context context, ArrayList<ProductListBean> products) {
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
		// Ids are list positions, so they shift when items are inserted or the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scope_product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			viewHolder.pic.setParams(R.drawable.pic02, 2);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.marketprice = (TextView) convertView
					.findViewById(R.id.marketprice);
			viewHolder.vipprice = (TextView) convertView
					.findViewById(R.id.vipprice);
			viewHolder.collectiontime = (TextView) convertView
					.findViewById(R.id.collectiontime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.pic.load(products.get(position).getPic(), false);
		viewHolder.name.setText(products.get(position).getName());
		viewHolder.marketprice.setText(products.get(position).getMarketprice());
		// The market price is filled in and struck through, but GONE hides it and takes it out of
		// the layout.
		viewHolder.marketprice.setVisibility(View.GONE);
		// Puts a fixed purchase-price label in front of the price; the label text lives here, not
		// in string resources.
		viewHolder.vipprice.setText("购买价:"
				+ products.get(position).getVipprice());
		viewHolder.marketprice.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
		// Shows the product's points cost after a fixed label, reusing the collectiontime view.
		viewHolder.collectiontime.setText("兑换所需积分："
				+ products.get(position).getIntegral());
		// The product id goes under a keyed tag, readable with getTag(R.id.pic) by code that has
		// the row view.
		convertView.setTag(R.id.pic, products.get(position).getId());
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView name;
		private TextView marketprice;
		private TextView vipprice;
		private TextView collectiontime;
	}

	public void notifyDataSetChanged(ArrayList<ProductListBean> products) {
		this.products = products;
		super.notifyDataSetChanged();
	}
}
