/*
 * Static helpers that build and show either a custom-layout alert with a row of buttons or a
 * standard item list. Whichever was shown last is stored in one static field so dismiss() can
 * close it. Alert buttons dismiss their own dialog before calling the listener; list clicks pass
 * back the item text.
 */
package com.obvivan.salehelper.referee.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;

/**
 * 公共对话框：提示框(showAlertView)和列表选择框(ShowDialog)。同一时间只记住最后显示的一个，dismiss() 关闭它。
 */
public class JDialog {
	/**
	 * Holds only the most recent dialog; showing another replaces it, so earlier ones can no
	 * longer be closed through dismiss().
	 */
	private static Dialog dialog;

	public interface OnAlertViewClickListener {
		/** 点击 otherButtons 中的按钮，result 为按钮文字 */
		void confirm(String result);

		/** 点击取消按钮 */
		void cancel();
	}

	public interface DialogItemClickListener {
		/** result 为点击的条目文字 */
		void confirm(String result);
	}

	/**
	 * 提示框。title 为空时不显示标题；otherButtons 为 null 时只有取消按钮。点击任一按钮先关闭对话框再回调。
	 */
	public static void showAlertView(boolean cancelable, Context context, int gravity, String title, String msg,
			String cancelText, String[] otherButtons, final OnAlertViewClickListener listener) {
		final Dialog d = new Dialog(context, R.style.myDialog);
		d.setContentView(R.layout.alertview);
		d.setCancelable(cancelable);
		TextView tvTitle = (TextView) d.findViewById(R.id.titleTextView);
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		TextView tvMsg = (TextView) d.findViewById(R.id.messageTextView);
		tvMsg.setText(msg);
		// 0 (NO_GRAVITY) 时居中
		tvMsg.setGravity(gravity | Gravity.CENTER);
		LinearLayout buttons = (LinearLayout) d.findViewById(R.id.buttonLayout);
		// Cancel is always added first. listener is called here without a null check, so callers
		// must pass one.
		addButton(buttons, cancelText, 0xff666666, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				listener.cancel();
			}
		});
		if (otherButtons != null) {
			// Each extra button is appended after cancel in array order and reports its own text.
			for (final String text : otherButtons) {
				addButton(buttons, text, 0xff2d8cf0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
						listener.confirm(text);
					}
				});
			}
		}
		dialog = d;
		d.show();
	}

	private static void addButton(LinearLayout parent, String text, int color, View.OnClickListener l) {
		TextView btn = new TextView(parent.getContext());
		btn.setText(text);
		btn.setTextColor(color);
		btn.setTextSize(16);
		btn.setGravity(Gravity.CENTER);
		btn.setOnClickListener(l);
		// Width 0 with weight 1 splits the row evenly; for example, cancel plus two other buttons
		// get a third each.
		parent.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * 列表选择框，点击条目后关闭并回调条目文字。
	 */
	public static void ShowDialog(Context context, String title, final String[] items,
			final DialogItemClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// which indexes items directly, so the text passed back is the clicked entry.
				listener.confirm(items[which]);
			}
		});
		dialog = builder.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
