/*
 * Binds a list of brand products to product_item rows showing picture, name, market price and
 * group price. getView inflates the row and caches its child views in a ViewHolder only for a
 * fresh row. It then rebinds every field on each call, so a recycled row shows the current
 * product. notifyDataSetChanged(ArrayList) replaces the list reference before redrawing.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.BrandProductBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class BrandProductAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<BrandProductBean> products;
	
	public BrandProductAdapter(Context context, ArrayList<BrandProductBean> products) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.product_item, null);
			holder = new ViewHolder();
			holder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			holder.pic.setParams(R.drawable.pic02, 2);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.marketprice = (TextView) convertView.findViewById(R.id.marketprice);
			holder.vipprice = (TextView) convertView.findViewById(R.id.vipprice);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pic.load(products.get(position).getPic(), false);
		holder.name.setText(products.get(position).getName());
		holder.marketprice.setText(products.get(position).getMarketprice());
		// In this list the second price slot shows the group price rather than a VIP price.
		holder.vipprice.setText(products.get(position).getGroupprice());
		// The product id goes under the R.id.pic key, separate from the holder tag, so code
		// holding only the row view can look up which product it shows.
		convertView.setTag(R.id.pic, products.get(position).getId());
		return convertView;
	}
	
	private class ViewHolder
	{
		private AsyncImageView pic;
		private TextView name;
		private TextView marketprice;
		private TextView vipprice;
	}

	public void notifyDataSetChanged(ArrayList<BrandProductBean> products)
	{
		this.products = products;
		notifyDataSetChanged();
	}
}
