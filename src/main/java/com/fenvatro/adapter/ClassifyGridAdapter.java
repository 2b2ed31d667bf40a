/*
 * Fills a grid of brand categories using the shared column_grid_item cell layout. Each cell shows
 * only the image view's default picture and the category name, with the price field hidden. The
 * category id is tagged on the cell under R.id.pic for the click handler. A ViewHolder kept as the
 * view's plain tag spares repeated findViewById calls when cells are recycled.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.BrandClassifyBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 首页品牌加盟栏目的分类格子：默认图片和分类名称
 */
public class ClassifyGridAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The list is held by reference, not copied, so changes to the caller's list appear after the
	 * grid is refreshed.
	 */
	private ArrayList<BrandClassifyBean> classifys;
	
	public ClassifyGridAdapter(Context context, ArrayList<BrandClassifyBean> classifys) {
		super();
		this.context = context;
		this.classifys = classifys;
	}

	@Override
	public int getCount() {
		return classifys.size();
	}

	@Override
	public Object getItem(int position) {
		return classifys.get(position);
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
			// Inflated with no parent; the grid attaches the returned view itself.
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
		// 分类没有图片，只显示默认图片
		holder.pic.load(null, false);
		holder.name.setText(classifys.get(position).getName());
		// Hidden on every bind because no category has a price.
		holder.vipprice.setVisibility(View.GONE);
		// MainActivity的点击事件从R.id.pic标签取分类id
		convertView.setTag(R.id.pic, classifys.get(position).getId());
		return convertView;
	}
	
	private class ViewHolder
	{
		private AsyncImageView pic;
		private TextView name;
		private TextView vipprice;
	}
}
