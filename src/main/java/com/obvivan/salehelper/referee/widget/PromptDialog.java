/*
 * Builds a new one-off dialog on each show call, with a title and one text field. Cancel just
 * closes it, while OK closes it and passes the trimmed input to the listener. Nothing is stored,
 * so callers cannot close it from outside.
 */
package com.obvivan.salehelper.referee.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;

/**
 * 带输入框的提示框（如输入门店号），点确定把输入的文字交给 ClickListener
 */
public class PromptDialog {

	public interface ClickListener {
		void select(String text);
	}

	public static void show(Context context, String title, final ClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_edit_view);
		((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
		final EditText editText = (EditText) dialog.findViewById(R.id.editText);
		dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The trimmed text can be empty; the listener gets it anyway.
				listener.select(editText.getText().toString().trim());
			}
		});
		dialog.show();
	}
}
