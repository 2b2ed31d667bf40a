/*
 * Builder collects a title, a message or custom content, button texts and listeners. create()
 * inflates the customdialog layout, fills it in and sets it as the content of a new CustomDialog.
 * Each button goes through setButton, which hides the button when its text is null and otherwise
 * sends the click to the listener or to dismiss.
 */
package com.fenvatro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.e13092516483625.R;

/**
 * 自定义样式的提示框：标题、消息（或自定义内容）和确定、取消两个按钮，由Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * Only applied when a message is shown; a contentView keeps its own layout.
		 */
		private int messageGravity = Gravity.CENTER;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Defaults to true, so the back key closes the dialog unless setCancelable(false) is
		 * called.
		 */
		private boolean cancelable = true;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 消息文字的对齐方式，默认居中
		 */
		public Builder setMessageGravity(int gravity) {
			this.messageGravity = gravity;
			return this;
		}

		/**
		 * 用自定义的内容代替消息文字（设置了消息时显示消息）
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建提示框。没有设置文字的按钮不显示；按钮没有监听时点击就关闭提示框。
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			// Inflated with no parent; the dialog receives the view later through setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);

			((TextView) layout.findViewById(R.id.title)).setText(title);

			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			setButton(dialog, positive, positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			setButton(dialog, negative, negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			// When neither button has text, the whole button row is hidden, not just the two
			// buttons.
			if (positiveButtonText == null && negativeButtonText == null) {
				layout.findViewById(R.id.buttons).setVisibility(View.GONE);
			}

			TextView messageView = (TextView) layout.findViewById(R.id.message);
			// A message wins over contentView; contentView replaces every child of the content
			// container and fills its width.
			if (message != null) {
				messageView.setText(message);
				messageView.setGravity(messageGravity);
			} else if (contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
				content.removeAllViews();
				content.addView(contentView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				// With neither a message nor a contentView, the message view is hidden and the
				// builder adds nothing in its place.
				messageView.setVisibility(View.GONE);
			}

			dialog.setCancelable(cancelable);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A supplied listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
					// but the dialog stays open, so the listener must dismiss it itself; with no
					// listener the click just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
