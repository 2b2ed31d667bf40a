/*
 * Shows the logged-in user's name, balance, last login time and points, plus two tappable menu
 * lists built from string-array resources, each row opening another activity. It runs inside a
 * parent activity and talks to it only through PendingIntent results: result code 1 from the back
 * button or key, code 2 when there is no user, after logout and on every restart.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.Enum.ProductType;
import com.fenvatro.Enum.SortType;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.Tool;

/**
 * 我的明细
 */
public class UserActivity extends Activity implements View.OnClickListener {
	private LinearLayout list01;
	private LinearLayout list02;
	private String[] list_items01;
	private String[] list_items02;
	private int hp;
	private int vp;
	private TextView text01, text02, text03, text04, text05;
	private Integer isScope;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);

		// With no logged-in user only the layout is set up, and the parent is asked to switch
		// pages instead.
		if (MyApp.getInstance().getLoginUser() == null) {
			UserControl();
		} else {
			findViewById(R.id.back).setOnClickListener(this);

			text01 = (TextView) findViewById(R.id.text01);
			text02 = (TextView) findViewById(R.id.text02);
			text03 = (TextView) findViewById(R.id.text03);
			text05 = (TextView) findViewById(R.id.text05);
			list01 = (LinearLayout) findViewById(R.id.list01);
			list02 = (LinearLayout) findViewById(R.id.list02);

			list_items01 = getResources().getStringArray(R.array.user_list01);
			list_items02 = getResources().getStringArray(R.array.user_list02);

			// Pixel padding from 15 dp horizontal and 10 dp vertical, applied to each menu row by
			// setItem.
			hp = Tool.dp2px(this, 15);
			vp = Tool.dp2px(this, 10);
			// 用户(昵称)
			text01.setText(getResources().getString(R.string.user_text01)
					+ MyApp.getInstance().getLoginUser().getUsername());
			// 账户余额
			text02.setText(getResources().getString(R.string.user_text14)
					+ MyApp.getInstance().getLoginUser().getMoney());
			// 上次登录时间
			text03.setText(getResources().getString(R.string.user_text15)
					+ MyApp.getInstance().getLoginUser().getLastlogintime());
			// 积分
			text05.setText(getResources().getString(R.string.user_text21)
					+ (MyApp.getInstance().getLoginUser().getIntegral() == null ? "0.0"
							: MyApp.getInstance().getLoginUser().getIntegral()));

			findViewById(R.id.logout).setOnClickListener(this);

			// A value of 1 in the isScope_state resource hides the row at index 1 of user_list01.
			isScope = Integer.parseInt(getString(R.string.isScope_state));
			for (int i = 0; i < list_items01.length; i++) {
				View item = setItem(LayoutInflater.from(this).inflate(
						R.layout.more_item, null), i, list_items01.length);

				text04 = (TextView) item.findViewById(R.id.text);
				text04.setText(list_items01[i]);
				// 判断兑换积分模块
				if (i == 1 && isScope == 1) {// 屏蔽
					// The hidden row is never added, so removeView finds nothing to remove; the
					// other rows keep their array index as the click position.
					list01.removeView(item);
				} else {
					item.setOnClickListener(new onItemClickListener01(i));
					list01.addView(item);
				}

			}

			for (int i = 0; i < list_items02.length; i++) {
				View item = setItem(LayoutInflater.from(this).inflate(
						R.layout.more_item, null), i, list_items02.length);

				TextView text = (TextView) item.findViewById(R.id.text);
				text.setText(list_items02[i]);

				item.setOnClickListener(new onItemClickListener02(i));
				list02.addView(item);
			}

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Sends result code 2 to the parent on every restart, whether or not a user is logged in.
		UserControl();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			toFirstPage();
			break;
		case R.id.logout:
			// Clears the session, then tells the parent to switch away from this page.
			MyApp.getInstance().setUser(null);
			UserControl();
			break;
		}
	}

	/**
	 * 按返回键时回到第一页
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toFirstPage();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 回到第一页
	 */
	private void toFirstPage() {
		try {
			// Result code 1 asks the parent for the first page. Without a parent, or if sending fails, this activity just finishes.
			PendingIntent pi = getParent().createPendingResult(
					0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			// The second argument, 1, becomes the result code the parent receives in
			// onActivityResult with request code 0.
			pi.send(getParent(), 1, new Intent());
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * 设置Item属性
	 */
	private View setItem(View item, int i, int len) {
		// Background by position: with 4 rows the order is top, center, center, bottom, and a
		// single row gets only the top background.
		if (i == 0) {
			item.setBackgroundResource(R.drawable.item_top);
		} else if (i == len - 1) {
			item.setBackgroundResource(R.drawable.item_bottom);
		} else {
			item.setBackgroundResource(R.drawable.item_center);
		}
		item.setPadding(hp, vp, hp, vp);
		return item;
	}

	/**
	 * 通知父Activity切换到登录页
	 */
	private void UserControl() {
		// Without a parent nothing is sent, and a failed send is ignored.
		if (getParent() != null) {
			PendingIntent pi = getParent().createPendingResult(
					0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				pi.send(getParent(), 2, new Intent());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens OrderListActivity (0), ScopeListActivity (1), CollectionListActivity (2) or
	 * UserDicussActivity (3), chosen by the row's index in user_list01.
	 */
	private class onItemClickListener01 implements View.OnClickListener {

		private int position;

		private onItemClickListener01(int i) {
			position = i;
		}

		public void onClick(View arg0) {
			switch (position) {
			case 0:
				Intent orderIntent = new Intent(UserActivity.this,
						OrderListActivity.class);
				startActivity(orderIntent);
				break;
			case 1:
				Intent scopeIntent = new Intent(UserActivity.this,
						ScopeListActivity.class);
				// Passes the Scope product type, a descending sort, empty strings for the other
				// filters and a fixed title_name.
				scopeIntent.putExtra("type", ProductType.Scope.key());
				scopeIntent.putExtra("productName", "");
				scopeIntent.putExtra("classId", "");
				scopeIntent.putExtra("brandId", "");
				scopeIntent.putExtra("sortField", "");
				scopeIntent.putExtra("sortType", SortType.DESC.key());
				scopeIntent.putExtra("timelimit", "");
				scopeIntent.putExtra("title_name", "兑换积分");

				startActivity(scopeIntent);
				break;
			case 2:
				orderIntent = new Intent(UserActivity.this,
						CollectionListActivity.class);
				startActivity(orderIntent);
				break;
			case 3:
				orderIntent = new Intent(UserActivity.this,
						UserDicussActivity.class);
				startActivity(orderIntent);
				break;
			}

		}
	}

	/**
	 * Row 0 of user_list02 opens ModifyActivity and row 1 opens AddrListActivity; other positions
	 * do nothing.
	 */
	private class onItemClickListener02 implements View.OnClickListener {
		private int position;

		private onItemClickListener02(int i) {
			position = i;
		}

		public void onClick(View arg0) {
			switch (position) {
			case 0:
				Intent modifyIntent = new Intent(UserActivity.this,
						ModifyActivity.class);
				startActivity(modifyIntent);
				break;
			case 1:
				modifyIntent = new Intent(UserActivity.this,
						AddrListActivity.class);
				startActivity(modifyIntent);
				break;
			}

		}
	}

}
