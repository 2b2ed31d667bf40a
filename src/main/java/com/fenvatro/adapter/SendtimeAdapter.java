/*
 * Supplies spinner rows of delivery-time strings in the huoyun_style layout. The selected position
 * indexes the same list, and getItem returns the text itself.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.e13092516483625.R;

import java.util.ArrayList;

/**
 * 结算页送货时间的下拉框，文字来自R.array.send_time_items
 */
public class SendtimeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; position n shows times.get(n).
	 */
	private ArrayList<String> times;

	public SendtimeAdapter(Context context, ArrayList<String> times) {
		super();
		this.context = context;
		this.times = times;
	}

	@Override
	public int getCount() {
		return times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; recycled rows reuse their text view.
			convertView = LayoutInflater.from(context).inflate(R.layout.huoyun_style, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(times.get(position));
		return convertView;
	}
}
