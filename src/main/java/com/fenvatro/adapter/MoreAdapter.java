/*
 * Builds the rows of a menu list from two parallel arrays of resource ids, one for icons and one
 * for strings. The row count comes from texts, so icons must be at least as long or getView goes
 * out of bounds. The background of each row depends on its position, so the list looks like one
 * rounded block.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.e13092516483625.R;

/**
 * 更多页面的列表：每行一个图标和一行文字
 */
public class MoreAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor so each new row does not need a fresh lookup.
	 */
	private LayoutInflater mInflater;
	// 图标的drawable id，和文字一一对应
	private Integer[] icons;
	// 文字的string id
	private Integer[] texts;

	public MoreAdapter(Context context, Integer[] icons, Integer[] texts) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.icons = icons;
		this.texts = texts;
	}

	@Override
	public int getCount() {
		// The row count follows texts only.
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id as an Integer, not the text itself.
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.more_list_layout, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.list_icon);
		TextView text = (TextView) convertView.findViewById(R.id.more_list_text);
		// The icon is set as a background resource, not as the image content.
		icon.setBackgroundResource(icons[position]);
		// texts holds resource ids, so this resolves the string rather than showing the number.
		text.setText(texts[position]);
		// 第一行用上圆角背景，最后一行用下圆角背景，中间的用中间背景
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.more_list_item_top_bg_item);
		} else if (position == texts.length - 1) {
			convertView.setBackgroundResource(R.drawable.more_list_item_bottom_bg_item);
		} else {
			convertView.setBackgroundResource(R.drawable.more_list_item_center_bg_item);
		}
		return convertView;
	}
}
