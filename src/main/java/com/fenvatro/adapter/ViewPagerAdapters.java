/*
 * Shows a list of group-buy products as ViewPager pages, one inflated card per ProductListBean,
 * each with a buy button and a details button. instantiateItem builds a page and adds it, and
 * destroyItem removes it; the page view itself is the key object, which is why isViewFromObject
 * compares by identity. The pages and the click listeners share the product list and read it by
 * index when a button is clicked, and notifyDataSetChanged(list) swaps it. Buying goes through
 * zhifuProduct, which sends a logged-out user to login and otherwise stores the item in the local
 * cart before opening other screens.
 */
package com.fenvatro.adapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.bean.ProductListBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.db.DbManager;
import com.fenvatro.e13092516483625.AccountActivity;
import com.fenvatro.e13092516483625.CartActivity;
import com.fenvatro.e13092516483625.LoginActivity;
import com.fenvatro.e13092516483625.ProductActivity;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.AsyncImageView;

import java.util.ArrayList;

public class ViewPagerAdapters extends PagerAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; every position used below must be a valid index of this list,
	 * or get throws.
	 */
	private ArrayList<ProductListBean> products;

	public ViewPagerAdapters(Context context,
			ArrayList<ProductListBean> products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// No page is kept, so notifyDataSetChanged rebuilds the pages shown from the current list.
		return POSITION_NONE;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent; the view is attached by addView below and returned as the key
		// that isViewFromObject and destroyItem later receive.
		View view = LayoutInflater.from(context).inflate(R.layout.product_team_buy_items, null);
		ViewHolder holder = new ViewHolder();
		holder.buy_image = (AsyncImageView) view.findViewById(R.id.buy_image);
		holder.buy_name = (TextView) view.findViewById(R.id.buy_name);
		holder.buy_number = (TextView) view.findViewById(R.id.buy_number);
		holder.buy_new_price = (TextView) view.findViewById(R.id.buy_new_price);
		holder.buy_old_price = (TextView) view.findViewById(R.id.buy_old_price);
		holder.tobuy=(Button) view.findViewById(R.id.tobuy);
		holder.tolook = (Button) view.findViewById(R.id.tolook);
		// Prices are shown as the bean's raw strings, with no formatting or currency added.
		holder.buy_name.setText(products.get(position).getName());
		holder.buy_new_price.setText(products.get(position).getVipprice());
		holder.buy_old_price.setText(products.get(position).getMarketprice());
		holder.buy_old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG );
		// 设置删除线
		holder.buy_number.setText(products.get(position).getBuynum()+ "件已购买");
		holder.buy_image.setParams(R.drawable.pic, 2);
		holder.buy_image
				.load(products.get(position).getPic(), false);
		// Each listener keeps this position. It still matches the list after a data change because
		// getItemPosition forces every page to be rebuilt with fresh positions.
		holder.tobuy.setOnClickListener(new BuyproductListener(position));
		holder.tolook.setOnClickListener(new LookDetailListener(position));
		((ViewPager) container).addView(view);
		return view;
	}

	private class ViewHolder {
		private AsyncImageView buy_image;
		private TextView buy_name;
		private TextView buy_number;
		private TextView buy_new_price;
		private TextView buy_old_price;
		private Button tobuy;
		private Button tolook;

	}
	class BuyproductListener implements OnClickListener{
		int position;
		
		public BuyproductListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			zhifuProduct(position);
			
		}
		
	}
	//支付商品
	private void zhifuProduct(int position) {
		// A logged-out user is only sent to the login screen, and nothing is added to the cart in
		// that case.
		if (MyApp.getInstance().getLoginUser() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			// addCart starts CartActivity, and AccountActivity is started right after it, so the
			// account screen opens on top of the cart screen.
			addCart(position);
			if (MyApp.getInstance().getLoginUser() != null) {
					Intent intent = new Intent(context, AccountActivity.class);
					context.startActivity(intent);
			} else {
				MyApp.getInstance().ShowToast(
						context.getResources().getString(R.string.login_text));
				if (((Activity) context).getParent() != null) {
					PendingIntent intent = ((Activity) context).getParent()
							.createPendingResult(0, new Intent(),
									PendingIntent.FLAG_UPDATE_CURRENT);
					try {
						intent.send(((Activity) context).getParent(), 2,
								new Intent());
					} catch (Exception e) {
					}
				}

			}
		}

	}
	private void addCart(int position) {
		// Saves one unit of the product to the local database. The VIP price is parsed as a
		// double, so a non-numeric price throws NumberFormatException before anything is stored.
		// Only the first entry of the comma-separated picture field is kept, e.g. "a.jpg,b.jpg"
		// gives "a.jpg".
		DbManager.InsertProduct(products.get(position).getId(),
				products.get(position).getName(),
				Double.parseDouble(products.get(position).getVipprice()),
				products.get(position).getPic().split(",")[0], "", "", 1, "");
		MyApp.getInstance().ShowToast(
				context.getResources().getString(R.string.product_added));
		Intent intent = new Intent(context, CartActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Swaps in a new list and redraws. Existing pages are rebuilt, as getItemPosition keeps none.
	 */
	public void notifyDataSetChanged(ArrayList<ProductListBean> products) {
		// Replacing the reference is enough, because getCount, instantiateItem and both listeners
		// always read this field.
		this.products = products;
		notifyDataSetChanged();
	}
	class LookDetailListener implements OnClickListener {
		int position;
		public LookDetailListener(int postion){
			this.position=postion;
		}

		@Override
		public void onClick(View arg0) {
			// The product id is looked up in the current list at click time and passed as the
			// "pid" extra.
			Intent intent= new Intent(context,ProductActivity.class );
			intent.putExtra("pid", products.get(position).getId());
			context.startActivity(intent);
			Toast.makeText(context , "查看商品详情", Toast.LENGTH_SHORT).show();
			
		}
		
	}
}
