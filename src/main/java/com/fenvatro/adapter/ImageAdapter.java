/*
 * Supplies a Gallery with an endlessly repeating strip of ad images. getCount reports
 * Integer.MAX_VALUE and every position is folded back onto the list with position % size, so
 * scrolling wraps around the entries. Each getView builds a new GalleryAsyncImageView sized 102 by
 * 122 dp. An entry with a src starts an async load, and any other entry shows a reflected copy of
 * the fenvatro_img drawable.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvatro.bean.AdBean;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.Tool;
import com.fenvatro.widget.BitmapChange;
import com.fenvatro.widget.GalleryAsyncImageView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AdBean> bitmap_list;
    int mGalleryItemBackground;
    private ImageView[] mImages;

    public ImageAdapter(Context context, ArrayList<AdBean> bitmap_list) {
        mContext = context;
        // 没有数据时用三个空的广告占位
        if (bitmap_list == null || bitmap_list.size()==0) {
            bitmap_list=new ArrayList<AdBean>();
            bitmap_list.add(new AdBean());
            bitmap_list.add(new AdBean());
            bitmap_list.add(new AdBean());
        }
        this.bitmap_list = bitmap_list;
        mImages = new ImageView[bitmap_list.size()];
    }

    public int getCount() {
        // Reporting the largest int lets the Gallery scroll as if the strip had no end; the real
        // index always comes from the modulo.
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // Example: with three entries, position 7 maps to 7 % 3 = 1, the second entry.
        return bitmap_list.get(position % bitmap_list.size());
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // convertView is not reused, so a new image view is created for every position requested.
        GalleryAsyncImageView i = new GalleryAsyncImageView(mContext);
        if (bitmap_list.get(position % bitmap_list.size())!=null&&bitmap_list.get(position % bitmap_list.size()).getSrc()!=null) {
            // Loads the entry's src, with fenvatro_img shown until it arrives.
            i.startLoad(bitmap_list.get(position % bitmap_list.size()).getSrc(),2, R.drawable.fenvatro_img,4);
        } else
            i.setImageBitmap(BitmapChange.createReflectionImageWithOrigin(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.fenvatro_img)));
        // The same fixed 102 by 122 dp size applies whether the image is loading or is the
        // placeholder.
        i.setLayoutParams(new Gallery.LayoutParams(Tool.dp2px(mContext, 102), Tool
                .dp2px(mContext, 122)));
        return i;
    }

    public float getScale(boolean focused, int offset) {
        // Halves the scale for each step away from the centre: offset 0 gives 1, offset 1 or -1
        // gives 0.5, and offset 2 gives 0.25.
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
    }

    private Resources getResources() {
        return null;
    }
}
