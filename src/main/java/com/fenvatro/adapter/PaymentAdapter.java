/*
 * Supplies spinner rows for payment methods, each showing one method's name in the huoyun_style
 * layout. The selected position is the index into the same list, so the caller can find the chosen
 * PaymentBean and its payid.
 */
package com.fenvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.PaymentBean;
import com.fenvatro.e13092516483625.R;

import java.util.ArrayList;

/**
 * 结算页支付方式的下拉框，位置和支付方式列表一一对应
 */
public class PaymentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the spinner shows the caller's list in its current state.
	 */
	private ArrayList<PaymentBean> payments;

	public PaymentAdapter(Context context, ArrayList<PaymentBean> payments) {
		super();
		this.context = context;
		this.payments = payments;
	}

	@Override
	public int getCount() {
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return payments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so the spinner's selected id equals the list index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; recycled rows are reused as they are.
			convertView = LayoutInflater.from(context).inflate(R.layout.huoyun_style, null);
		}
		// There is no holder, so the text view is looked up on every bind.
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(payments.get(position).getName());
		return convertView;
	}
}
