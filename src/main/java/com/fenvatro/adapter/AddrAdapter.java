/*
 * Binds a list of address records to rows built from the addr_item layout, one row per record.
 * getView inflates a row only when no recycled view is passed in, and keeps the row's four text
 * views in a ViewHolder stored as the row's tag, so later calls only rebind text. The caller swaps
 * in new data with notifyDataSetChanged(ArrayList), which replaces the list reference and then
 * asks the view to redraw.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.AddrBean;
import com.fenvatro.e13092516483625.R;

import java.util.ArrayList;

public class AddrAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AddrBean> addrs;
	
	public AddrAdapter(Context context, ArrayList<AddrBean> addrs) {
		super();
		this.context = context;
		this.addrs = addrs;
	}

	@Override
	public int getCount() {
		return addrs.size();
	}

	@Override
	public Object getItem(int position) {
		return addrs.get(position);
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.addr_item, null);
			holder.consignee = (TextView) convertView.findViewById(R.id.consignee);
			holder.phonecode = (TextView) convertView.findViewById(R.id.phonecode);
			holder.phonemobile = (TextView) convertView.findViewById(R.id.phonemobile);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each line puts the record's value after its own string-resource label.
		holder.consignee.setText(context.getResources().getString(R.string.addr_text01)+addrs.get(position).getConsignee());
		holder.phonecode.setText(context.getResources().getString(R.string.addr_text02)+addrs.get(position).getPhonecode());
		// A recycled row may have hidden this line for an earlier record, so visibility is set on
		// both branches. An empty phone code hides the label and its prefix together.
		if(addrs.get(position).getPhonecode().equals(""))
			holder.phonecode.setVisibility(View.GONE);
		else
			holder.phonecode.setVisibility(View.VISIBLE);
		holder.phonemobile.setText(context.getResources().getString(R.string.addr_text03)+addrs.get(position).getPhonemobile());
		if(addrs.get(position).getPhonemobile().equals(""))
			holder.phonemobile.setVisibility(View.GONE);
		else
			holder.phonemobile.setVisibility(View.VISIBLE);
		// Province, city and street are joined directly, with no separator between them.
		holder.addr.setText(addrs.get(position).getAreaprovince()+addrs.get(position).getAreacity()+addrs.get(position).getAddress());
		return convertView;
	}

	private class ViewHolder
	{
		private TextView consignee;
		private TextView phonecode;
		private TextView phonemobile;
		private TextView addr;
	}
	
	public void notifyDataSetChanged(ArrayList<AddrBean> addrs)
	{
		this.addrs = addrs;
		notifyDataSetChanged();
	}
}
