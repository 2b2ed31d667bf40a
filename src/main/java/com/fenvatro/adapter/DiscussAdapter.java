/*
 * Binds review records to product_review_list_items rows. Each row shows the reviewer's name, time
 * and message, followed by the seller's reply and its time. A row is inflated and its text views
 * cached in a ViewHolder only when no recycled view is offered, and each getView call then
 * rewrites every text. notifyDataSetChanged(ArrayList) installs a new list and triggers the
 * redraw.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.bean.DicussBean;
import com.fenvatro.e13092516483625.R;

import java.util.ArrayList;

public class DiscussAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<DicussBean> discusses;
	
	public DiscussAdapter(Context context, ArrayList<DicussBean> discusses) {
		super();
		this.context = context;
		this.discusses = discusses;
	}

	@Override
	public int getCount() {
		return discusses.size();
	}

	@Override
	public Object getItem(int position) {
		return discusses.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.product_review_list_items, null);
			holder = new ViewHolder();
			holder.user_review_name = (TextView) convertView.findViewById(R.id.user_review_name);
			holder.user_review_time = (TextView) convertView.findViewById(R.id.user_review_time);
			holder.user_review_content = (TextView) convertView.findViewById(R.id.user_review_content);
			holder.maijia_review_content = (TextView) convertView.findViewById(R.id.maijia_review_content);
			holder.maijia_review_time = (TextView) convertView.findViewById(R.id.maijia_review_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.user_review_name.setText(discusses.get(position).getRealname());
		// The time comes from the record's hour field as given, with no formatting done here.
		holder.user_review_time.setText(discusses.get(position).getHour());
		holder.user_review_content.setText(discusses.get(position).getMessage());
		// The reply text is shown after a fixed seller-reply label.
		holder.maijia_review_content.setText("卖家回复："+discusses.get(position).getAdminremark());
		holder.maijia_review_time.setText(discusses.get(position).getAdmintime());
		// The review id is stored under the R.id.pic key, separate from the holder tag, so it can
		// be read back from the row view.
		convertView.setTag(R.id.pic, discusses.get(position).getId());
		return convertView;
	}
	
	private class ViewHolder
	{
		private ImageView user_review_icon;
		private TextView user_review_name;
		private TextView user_review_time;
		private TextView user_review_content;
		private TextView maijia_review_content;
		private TextView maijia_review_time;
	}

	public void notifyDataSetChanged(ArrayList<DicussBean> discusses)
	{
		this.discusses = discusses;
		notifyDataSetChanged();
	}
}
