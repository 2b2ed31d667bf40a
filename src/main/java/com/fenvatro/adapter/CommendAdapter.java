/*
 * Binds a list of recommended products to product_item rows with picture, name, market price and
 * VIP price. The views for a new row are looked up once and cached in a ViewHolder tag. Every
 * getView call then rebinds all fields, so a recycled row never keeps an earlier item's data.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.CommendBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class CommendAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<CommendBean> commends;
	
	public CommendAdapter(Context context, ArrayList<CommendBean> commends) {
		super();
		this.context = context;
		this.commends = commends;
	}

	@Override
	public int getCount() {
		return commends.size();
	}

	@Override
	public Object getItem(int position) {
		return commends.get(position);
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
		holder.pic.load(commends.get(position).getPic(), false);
		holder.name.setText(commends.get(position).getName());
		holder.marketprice.setText(commends.get(position).getMarketprice());
		holder.vipprice.setText(commends.get(position).getVipprice());
		// The item id is stored under the R.id.pic key, a slot independent of the holder tag, so
		// it can be read back from the row view alone.
		convertView.setTag(R.id.pic, commends.get(position).getId());
		return convertView;
	}
	
	private class ViewHolder
	{
		private AsyncImageView pic;
		private TextView name;
		private TextView marketprice;
		private TextView vipprice;
	}

	/**
	 * The new list must be assigned before notifying, because the redraw calls getCount and
	 * getView, which read this field.
	 */
	public void notifyDataSetChanged(ArrayList<CommendBean> commends)
	{
		this.commends = commends;
		notifyDataSetChanged();
	}
}
