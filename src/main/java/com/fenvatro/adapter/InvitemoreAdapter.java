/*
 * Builds the rows of a list in which each entry is an int pair: index 0 is a drawable resource for
 * the icon and index 1 is a string resource for the label. Data arrives either as one flat list or
 * as a map of grouped lists flattened in the map's iteration order. getView inflates a new row
 * every time and picks a top, bottom or middle background by position so that the rows look
 * grouped.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.e13092516483625.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更多页面的适配器
 */

public class InvitemoreAdapter extends BaseAdapter {

	/**
	 * Initialised here so that the map constructor can addAll into it; the list constructor
	 * replaces it with the caller's list.
	 */
	private ArrayList<int[]> list = new ArrayList<int[]>();

	private LayoutInflater mInflater;

	public InvitemoreAdapter(Context context, ArrayList<int[]> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public InvitemoreAdapter(Context context, LinkedHashMap<Integer, ArrayList<int[]>> dataHashMap) {
		this.mInflater = LayoutInflater.from(context);
		// LinkedHashMap iterates in insertion order, so the groups appear in the order they were
		// put into the map.
		for (Map.Entry<Integer, ArrayList<int[]>> entry : dataHashMap.entrySet()) {
			Log.i("适配器中的hashmap为：：", entry.getKey() + "     " + entry.getValue());
			this.list.addAll(entry.getValue());
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.more_list_layout, null);
		ImageView icon = (ImageView) view.findViewById(R.id.list_icon);
		TextView text = (TextView) view.findViewById(R.id.more_list_text);
		// Element 0 is used as a drawable id and element 1 is passed to setText(int) as a string
		// resource id.
		icon.setBackgroundResource(list.get(position)[0]);
		text.setText(list.get(position)[1]);
		// The first-row check comes first, so a list with a single row gets the top background.
		if (position==0) {
			view.setBackgroundResource(R.drawable.more_list_item_top_bg_item);			
		}else if (position==list.size()-1) {
			view.setBackgroundResource(R.drawable.more_list_item_bottom_bg_item);		
		}else {
			view.setBackgroundResource(R.drawable.more_list_item_center_bg_item);		
		}
		return view;
	}

}
