package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvatro.bean.AdBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * Feeds an endlessly scrolling ad strip. Positions wrap onto the ad list so the strip appears to
 * loop.
 */
public class AdAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AdBean> ads;
	
	public AdAdapter(Context context, ArrayList<AdBean> ads) {
		super();
		this.context = context;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		// A huge count makes the list look endless. Real positions are mapped back with getItemId.
		// An empty list shows nothing.
		return ads.size()==0?0:Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return ads.get((int) getItemId(position));
	}

	@Override
	public long getItemId(int position) {
		// Maps a position onto the list, e.g. position 7 with 3 ads gives index 1. An empty list
		// divides by 1 to avoid a zero divisor.
		return position % (ads.size()==0?1:ads.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
			holder = new ViewHolder();
			holder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			// Placeholder settings are applied once, when the row view is first inflated.
			holder.pic.setParams(R.drawable.pic, 1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		int index = (int) getItemId(position);
		holder.pic.load(ads.get(index).getSrc(), false);
		return convertView;
	}
	
	private class ViewHolder
	{
		private AsyncImageView pic;
	}

	/**
	 * Swaps in a new list and redraws. The adapter keeps the caller's list rather than a copy.
	 */
	public void notifyDataSetChanged(ArrayList<AdBean> ads)
	{
		this.ads = ads;
		notifyDataSetChanged();
	}
	
}
