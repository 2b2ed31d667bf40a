/*
 * Fills the product lines of one order, showing name, product id, quantity and price with fixed
 * Chinese prefixes. Rows reuse convertView through a ViewHolder stored as the view's tag. Each
 * bind attaches a click listener to the row's order view, which opens ProductActivity with the
 * product id under the "pid" extra. The whole list can be swapped through
 * notifyDataSetChanged(list).
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.OrderBean;
import com.fenvatro.e13092516483625.ProductActivity;
import com.fenvatro.e13092516483625.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderBean.ItemBean> items;

	public OrderAdapter(Context context, ArrayList<OrderBean.ItemBean> list) {
		this.context = context;
		items = list;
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
		// A holder is created only when a row is newly inflated; recycled rows fetch it from the
		// tag and so skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_item, null);
			holder = new ViewHolder();
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_number = (TextView) convertView.findViewById(R.id.goods_number);
			holder.goods_count = (TextView) convertView.findViewById(R.id.goods_count);
			holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.goods_name.setText(items.get(position).getProductName());
		holder.goods_number.setText("编号:" + items.get(position).getProductID());
		holder.goods_count.setText("数量:" + items.get(position).getBuyCount());
		holder.goods_price.setText("价格:" + items.get(position).getActualprice());
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row opens the product it now shows.
		convertView.findViewById(R.id.order).setOnClickListener(
				new GoDetial(items.get(position).getProductID()));
		return convertView;
	}

	/**
	 * Stores the given list reference as is and then refreshes, so later changes to that list show
	 * on the next redraw.
	 */
	public  void notifyDataSetChanged(ArrayList<OrderBean.ItemBean> list){
		this.items=list;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private TextView goods_name;
		private TextView goods_number;
		private TextView goods_count;
		private TextView goods_price;
	}

	/** 跳转到商品详情 */
	private class GoDetial implements View.OnClickListener {

		/**
		 * Product id captured when the row was bound.
		 */
		private String pid;

		private GoDetial(String pid) {
			this.pid = pid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ProductActivity.class);
			intent.putExtra("pid", pid);
			context.startActivity(intent);
		}
		
	}
}
