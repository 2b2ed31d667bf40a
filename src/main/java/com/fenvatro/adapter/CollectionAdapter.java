/*
 * Binds a list of collected items to product_item rows showing picture, name, market price and VIP
 * price. Each fresh row gets a ViewHolder holding its child views as the row's plain tag, and
 * recycled rows reuse it, rebinding only the text and image. New data reaches the view only by
 * replacing the list through notifyDataSetChanged(ArrayList).
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.CollectionBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CollectionBean> products;

	public CollectionAdapter(Context context,
			ArrayList<CollectionBean> products) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_item,
					null);
			holder = new ViewHolder();
			holder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			holder.pic.setParams(R.drawable.pic02, 2);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.marketprice = (TextView) convertView
					.findViewById(R.id.marketprice);
			holder.vipprice = (TextView) convertView.findViewById(R.id.vipprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pic.load(products.get(position).getPic(), false);
		holder.name.setText(products.get(position).getName());
		holder.marketprice.setText(products.get(position).getMarketprice());
		holder.vipprice.setText(products.get(position).getVipprice());
		// The collection id, not a product id, is tagged under R.id.pic beside the holder tag, so
		// whatever later reads this row gets the collection record's id.
		convertView.setTag(R.id.pic, products.get(position).getCollectionid());
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView name;
		private TextView marketprice;
		private TextView vipprice;
	}

	/**
	 * The list reference is swapped first so that the redraw notifyDataSetChanged triggers reads
	 * the new list.
	 */
	public void notifyDataSetChanged(ArrayList<CollectionBean> products) {
		this.products = products;
		notifyDataSetChanged();
	}
}
