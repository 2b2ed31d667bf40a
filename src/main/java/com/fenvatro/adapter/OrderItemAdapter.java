/*
 * Shows the products inside one order as cells, each holding an async-loaded picture and a name.
 * Rows are recycled through a ViewHolder kept in the view's tag. The name is shown only when the
 * order holds exactly one product; with more than one, the cells show pictures only.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.OrderListBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class OrderItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderListBean.OrderItem> items;

	public OrderItemAdapter(Context context, ArrayList<OrderListBean.OrderItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oitem_item, null);
			holder = new ViewHolder();
			holder.ProductPic = (AsyncImageView) convertView.findViewById(R.id.ProductPic);
			// The picture view is configured once, when the row is inflated, and is not configured
			// again when the row is reused.
			holder.ProductPic.setParams(R.drawable.pic02, 2);
			holder.ProductName = (TextView) convertView.findViewById(R.id.ProductName);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// load runs on every bind, so a recycled cell switches to the picture of its current item.
		holder.ProductPic.load(items.get(position).getProductPic(), false);
		holder.ProductName.setText(items.get(position).getProductName());
		// Example: an order with 3 items hides every name, while an order with 1 item shows it.
		if (getCount() > 1)
			holder.ProductName.setVisibility(View.GONE);
		else
			holder.ProductName.setVisibility(View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView ProductPic;
		private TextView ProductName;
	}

}
