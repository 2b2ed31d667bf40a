/*
 * Fills a grid of recommended products using the shared column_grid_item cell layout. Each cell
 * shows the picture, name and member price. The product id is tagged on the cell under R.id.pic
 * for the click handler. A ViewHolder kept as the view's plain tag spares repeated findViewById
 * calls when cells are recycled.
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

/**
 * 首页栏目里的推荐商品格子：图片、名称和会员价
 */
public class CommendTypeGridAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The list is held by reference, not copied, so the caller's changes appear after the grid is
	 * refreshed.
	 */
	private ArrayList<CommendBean> commends;
	
	public CommendTypeGridAdapter(Context context, ArrayList<CommendBean> commends) {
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
		// The row index serves as the id, so an id maps straight back to a list position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.column_grid_item, null);
			holder = new ViewHolder();
			holder.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			// Image view setup runs only when a cell is first inflated; recycled cells keep these
			// settings.
			holder.pic.setParams(R.drawable.pic02, 2);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.vipprice = (TextView) convertView.findViewById(R.id.vipprice);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind reloads the picture, so a recycled cell does not keep the previous item's
		// image.
		holder.pic.load(commends.get(position).getPic(), false);
		holder.name.setText(commends.get(position).getName());
		// The price is joined to the ￥ sign as text; a null price would show as "￥null".
		holder.vipprice.setText("￥" + commends.get(position).getVipprice());
		// MainActivity的点击事件从R.id.pic标签取商品id
		convertView.setTag(R.id.pic, commends.get(position).getId());
		return convertView;
	}
	
	private class ViewHolder
	{
		private AsyncImageView pic;
		private TextView name;
		private TextView vipprice;
	}
}
