/*
 * Binds the order list, where each row shows the order id, amount, creation time and state text,
 * plus a nested GridView of the order's products built with OrderItemAdapter. A show flag set
 * through showCheckBox reveals a checkbox and a delete button on every row. Checking a row stores
 * the choice in its OrderListBean and notifies an optional ItemListener. Deleting asks for
 * confirmation in a CustomDialog; on confirm it sends an update request on a background thread and
 * restarts OrderListActivity when the reply state is 1. Tapping a row opens OrderActivity for that
 * order.
 */
package com.fenvatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.Enum.OrderState;
import com.fenvatro.bean.OrderListBean;
import com.fenvatro.bean.RegisterBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.e13092516483625.OrderActivity;
import com.fenvatro.e13092516483625.OrderListActivity;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;
import com.fenvatro.widget.CustomDialog;
import com.fenvatro.utils.Log;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderListBean> orders;
	/**
	 * Intrinsic width of the pic02 drawable, used as the width of one product cell when several
	 * products are laid out in a horizontal scroller.
	 */
	private int item_width;
	/**
	 * When true, rows show their checkbox and delete button.
	 */
	private boolean show = false;
	private boolean jump_flag = false;
	private ItemListener itemListener;

	public OrderListAdapter(Context context, ArrayList<OrderListBean> orders,
			ItemListener itemListener) {
		this.context = context;
		this.orders = orders;
		item_width = context.getResources().getDrawable(R.drawable.pic02)
				.getIntrinsicWidth();
		this.itemListener = itemListener;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holder.orderamount = (TextView) convertView.findViewById(R.id.orderamount);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.items = (FrameLayout) convertView.findViewById(R.id.items);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.delete_selected);
			holder.delete_order = (Button) convertView.findViewById(R.id.delete_order);
			holder.order = (LinearLayout) convertView.findViewById(R.id.order);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (Integer.parseInt(OrderState.get(orders.get(position).getOrderstate()).key()) != -1
				|| Integer.parseInt(OrderState.get(orders.get(position).getOrderstate()).key()) != -2) {
			holder.orderid.setText(orders.get(position).getOrderid());
			holder.orderamount.setText("￥" + orders.get(position).getOrderamount());
			holder.createtime.setText(orders.get(position).getCreatetime());
			holder.state.setText(OrderState.get(orders.get(position).getOrderstate())
					.value());

		}

		// Visibility is set in both branches on every bind, so recycled rows follow the current
		// flag.
		if (show) {
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.delete_order.setVisibility(View.VISIBLE);
		} else {
			holder.checkbox.setVisibility(View.GONE);
			holder.delete_order.setVisibility(View.GONE);
		}
		// Because the listener is replaced first, a change made by the setChecked below goes to
		// this position's listener; that listener writes back the same stored value and also calls
		// the ItemListener.
		holder.checkbox.setOnCheckedChangeListener(new checkListener(position));
		holder.checkbox.setChecked(orders.get(position).isCheck());
		holder.delete_order.setOnClickListener(new DeleteorderListener(position));

		final ArrayList<OrderListBean.OrderItem> items = orders.get(position).getOrderItems();
		// A new adapter and GridView are built on every bind, and the grid gets one column per
		// product so that all products sit in a single row.
		OrderItemAdapter itemAdapter = new OrderItemAdapter(context, items);
		GridView itemgrid = new GridView(context);
		itemgrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		itemgrid.setSoundEffectsEnabled(false);
		itemgrid.setAdapter(itemAdapter);
		itemgrid.setNumColumns(itemAdapter.getCount());

		itemgrid.setSelected(false);

		// Turning off focus, clicks and enabled state stops the grid from taking focus or reacting
		// to taps itself.
		itemgrid.setFocusable(false);
		itemgrid.setClickable(false);
		itemgrid.setEnabled(false);

		// Clearing the container first drops the grid left over from the row's previous bind.
		holder.items.removeAllViews();
		// With zero or one product the grid fills the width directly; with more it is wrapped in a
		// horizontal scroller.
		if (itemAdapter.getCount() <= 1) {
			itemgrid.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.items.addView(itemgrid);
		} else {
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			HorizontalScrollView scrollView = new HorizontalScrollView(context);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setLayoutParams(p);
			LinearLayout layout = new LinearLayout(context);
			// p is the same object already given to the scroll view, so this width change applies
			// to the layout params of both views.
			p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layout.setLayoutParams(p);
			// Example: if pic02 is 120 px wide and the order has 3 products, the grid is 360 px
			// wide and scrolls inside the row.
			int width = item_width * itemAdapter.getCount();
			itemgrid.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(itemgrid);

			scrollView.addView(layout);
			holder.items.addView(scrollView);
		}

		// The order id is captured at bind time, so a tap opens the order this row currently
		// shows.
		holder.order.setOnClickListener(new GoDetial(orders.get(position).getOrderid()));
		return convertView;
	}

	/**
	 * Swaps in the given list reference and refreshes all rows.
	 */
	public void notifyDataSetChanged(ArrayList<OrderListBean> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	private class ViewHolder {

		private TextView orderid;
		private TextView orderamount;
		private TextView createtime;
		private TextView state;
		private FrameLayout items;
		private CheckBox checkbox;
		private Button delete_order;
		private LinearLayout order;
	}

	/** 跳转到订单详情 */
	private class GoDetial implements View.OnClickListener {

		private String orderid;

		private GoDetial(String orderid) {
			this.orderid = orderid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, OrderActivity.class);
			System.out.println("进入订单详情");
			Log.d("TAG", orderid);
			intent.putExtra("orderid", orderid);
			context.startActivity(intent);

		}

	}

	/**
	 * Switches edit mode; the refresh rebinds every visible row so the checkboxes and buttons
	 * appear or hide.
	 */
	public void showCheckBox(boolean flag) {
		this.show = flag;
		notifyDataSetChanged();
	}

	private class DeleteorderListener implements android.view.View.OnClickListener {

		/**
		 * Row position captured at bind time and used to index orders when the button is clicked.
		 */
		private int position = 0;

		private DeleteorderListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.d("TAG", "删除订单");
			// Only a checked order gets the delete question; an unchecked one gets a prompt to
			// select an order.
			if (orders.get(position).isCheck())
				showDialogs("是否真的要删除此订单", orders.get(position).isCheck(), position);
			else
				showDialogs("请选择要操作的订单", orders.get(position).isCheck(), position);
		}

	}

	private void showDialogs(String msg, boolean checked, final int position) {
		CustomDialog dialog = new CustomDialog.Builder(context)
				.setTitle(context.getString(R.string.isTitle)).setMessage(msg)
				.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored flag is read again at click time, so confirming the "select
						// an order" prompt sends nothing.
						if (orders.get(position).isCheck()) {
							cancleOrder(position);
						}
						dialog.cancel();
					}
				}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}

	public void cancleOrder(final int position) {

		// The network call runs off the UI thread; the request is built from the configid string,
		// the logged-in user's uid and the order id, and its reply is parsed into a RegisterBean.
		new Thread() {
			public void run() {
				RegisterBean register = Parse.ParseRegister(HttpTookit.doGet(
						UrlAddr.UpdateOrder(context.getResources().getString(
								R.string.configid), MyApp.getInstance().getLoginUser().getUid(),
								orders.get(position).getOrderid()), true));
				MyApp.getInstance().ShowToast(register.getMsg());
				// State 1 counts as success: the list activity is started again and the current
				// context, cast to Activity, is finished, so this adapter must be given an
				// Activity context.
				if (register.getState() == 1) {
					Intent mIntent = new Intent(context, OrderListActivity.class);
					context.startActivity(mIntent);
					((Activity) context).finish();
				}
			};
		}.start();
	}

	/**
	 * Stores the check on the bean so that it survives row recycling; checking calls cutItem and
	 * unchecking calls addItem.
	 */
	private class checkListener implements CompoundButton.OnCheckedChangeListener {
		private int position;

		private checkListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			orders.get(position).setCheck(isChecked);
			if (itemListener != null)
				if (isChecked) {
					itemListener.cutItem(position);
				} else {
					itemListener.addItem(position);
				}
		}
	}

	/**
	 * Callback told the position whenever a row's checkbox changes.
	 */
	public interface ItemListener {
		void addItem(int position);

		void cutItem(int position);
	}
}
