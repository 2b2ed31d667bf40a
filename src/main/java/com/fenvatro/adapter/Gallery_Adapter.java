package com.fenvatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.Tool;
import com.fenvatro.widget.BitmapChange;
import com.fenvatro.widget.GalleryAsyncImageView;

import java.util.ArrayList;

/**
 * gallery内部使用的adapter
 * 
 */
public class Gallery_Adapter extends BaseAdapter {

	private Context myContext;
	private LayoutInflater mInflater;
	private ArrayList<Bitmap> gallery_drawable_list;

	private int width;

	public Gallery_Adapter(Context myContext, ArrayList<Bitmap> gallery_drawable_list) {
		this.myContext = myContext;
		this.gallery_drawable_list = gallery_drawable_list;
		this.mInflater = LayoutInflater.from(myContext);

		// The screen width is read once here, so the context must be an Activity or the cast
		// fails.
		width = ((Activity) myContext).getWindowManager().getDefaultDisplay().getWidth();

	}

	@Override
	public int getCount() {
		// A huge count lets the gallery scroll endlessly. Positions wrap by the list size in
		// getView and getItem. An empty list shows nothing.
		return gallery_drawable_list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return gallery_drawable_list.get(position % gallery_drawable_list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Moves a negative position back into range before the modulo below.
		if (position < 0) {
			position += gallery_drawable_list.size();
		}
		ViewHandler viewhander;
		if (convertView == null) {
			viewhander = new ViewHandler();
			convertView = mInflater.inflate(R.layout.gallery_item, null);
			viewhander.my_ImageView = (GalleryAsyncImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(viewhander);
		} else {
			viewhander = (ViewHandler) convertView.getTag();
		}
		// Wraps the position onto the list, e.g. position 5 with 2 bitmaps gives index 1.
		Bitmap bitmap = gallery_drawable_list.get(position
				% gallery_drawable_list.size());
		// Each bitmap is scaled to screen width by 60 dp on every bind.
		bitmap = BitmapChange.zoomBitmap(bitmap, width,
				Tool.dp2px(myContext, 60.0f), false);

		viewhander.my_ImageView.setImageBitmap(bitmap);

		// Returns the inflated root, which carries the holder tag for reuse.
		return convertView;

	}

	class ViewHandler {
		private GalleryAsyncImageView my_ImageView;// 滑动列表中的每一个图片对象
	}

}
