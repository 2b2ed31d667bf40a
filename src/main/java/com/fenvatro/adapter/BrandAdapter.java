/*
 * Binds a list of brand records to rows built from the shared product_item layout, reusing its
 * name and price text views for the brand name, contact name and phone. Row views are recycled
 * through a ViewHolder stored as the view's plain tag. notifyDataSetChanged(ArrayList) swaps the
 * backing list and redraws.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.BrandBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class BrandAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<BrandBean> brands;
	
	public BrandAdapter(Context context, ArrayList<BrandBean> brands) {
		super();
		this.context = context;
		this.brands = brands;
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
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
		holder.pic.load(brands.get(position).getImgurl(), false);
		holder.name.setText(brands.get(position).getName());
		// Here the marketprice and vipprice views carry the contact name and phone, each placed
		// after a string-resource label.
		holder.marketprice.setText(context.getResources().getString(R.string.brand_item01)+brands.get(position).getLinkname());
		holder.vipprice.setText(context.getResources().getString(R.string.brand_item02)+brands.get(position).getPhone());
		// The brand id is stored under the R.id.pic key, a tag slot separate from the holder set
		// with setTag(Object), so code that has only the row view can read the id without
		// disturbing the holder.
		convertView.setTag(R.id.pic, brands.get(position).getId());
		return convertView;
	}
	
	private class ViewHolder
	{
		private AsyncImageView pic;
		private TextView name;
		private TextView marketprice;
		private TextView vipprice;
	}

	public void notifyDataSetChanged(ArrayList<BrandBean> brands)
	{
		this.brands = brands;
		notifyDataSetChanged();
	}
}
