/*
 * Shows pictures from one comma-separated string of image addresses, one ad_item view per entry.
 * The string is split in the constructor and again in notifyDataSetChanged(String), and getItem
 * and getView both map a position to an entry through getItemId.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

public class ProductPicAdapter extends BaseAdapter {

	private String[] pics;
	private Context context;

	public ProductPicAdapter(Context context, String pics) {
		this.context = context;
		// split drops trailing empty entries, so "a,b," gives two pictures.
		this.pics = pics.split(",");
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		int id = (int) getItemId(position);
		return pics[id];
	}

	@Override
	public long getItemId(int position) {
		// Wraps the position around the array: position 5 with three pictures gives 2; the ternary
		// keeps an empty array from causing a division by zero.
		return position % (pics.length == 0 ? 1 : pics.length);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ad_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			viewHolder.pic.setParams(R.drawable.pic06, 2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int id = (int) getItemId(position);
		viewHolder.pic.load(pics[id], false);
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;
	}

	public void notifyDataSetChanged(String pics) {
		this.pics = pics.split(",");
		super.notifyDataSetChanged();
	}
}
