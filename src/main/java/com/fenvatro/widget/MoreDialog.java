/*
 * Shows a menu dialog anchored to the top-right of the window, with share and collect buttons,
 * offset by the given x and y, with no dimming and dismissed by a touch outside. onCreate applies
 * the position and attaches the one listener given to the first constructor to both buttons.
 */
package com.fenvatro.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.Tool;

/**
 * 右上角弹出的更多菜单对话框，包含分享和收藏按钮
 */
public class MoreDialog extends Dialog {

	private Context context;

	private int y;
	private int x;
	private Button sharemore;	
	private Button collect;	
	private String[] content;
	private String pid;
	private String type;

	public static final String TYPE_SHOP = "1";
	public static final String TYPE_ACTIVITY = "2";
	public static final String TYPE_NOTICE = "3";
	
	private Activity activity;

	public MoreDialog(Context context, int y,int x,View.OnClickListener clickListen) {
		super(context, R.style.dialog);
		this.context = context;
		this.y = y;
		this.x = x;
		this.clickListen = clickListen;
	}
	/**
	 * This constructor stores pid, type and content but no listener, so clickListen stays null
	 * when onCreate attaches it.
	 */
	public MoreDialog(Context context, int y,String pid, String type, String[] content) {
		super(context, R.style.dialog);
		this.y = y;
		this.pid = pid;
		this.type = type;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_more_dialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();

		// With gravity TOP | RIGHT, x counts inward from the right edge and y down from the top.
		params.gravity = Gravity.TOP | Gravity.RIGHT;

		params.x = x + Tool.dp2px(getContext(), 0);
		// Adds 2 dp below the given y; the x term adds 0 dp.
		params.y  = y + Tool.dp2px(getContext(), 2);
		params.dimAmount = 0.0f;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(true);
		sharemore = (Button) findViewById(R.id.sharemore);
		collect = (Button) findViewById(R.id.collect);
		sharemore.setOnClickListener(clickListen);
		collect.setOnClickListener(clickListen);
	}

	View.OnClickListener clickListen;

	public interface OnItemClickListener {
		void onItemClick(int position, Dialog dialog);
	}

}
