/*
 * Loading dialog that shows a layout with one message line, defaulting to "正在加载...", and ignores
 * taps outside it.
 */
package com.obvivan.salehelper.referee.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;

/**
 * 加载中对话框：转圈加一行提示文字。
 */
public class LoadDialog extends Dialog {

	public LoadDialog(Context context, int theme) {
		this(context, theme, "正在加载...");
	}

	public LoadDialog(Context context, int theme, String msg) {
		super(context, theme);
		setContentView(R.layout.dialog_load);
		((TextView) findViewById(R.id.tv_msg)).setText(msg);
		// Only outside taps are turned off here; other cancel paths keep Dialog's defaults.
		setCanceledOnTouchOutside(false);
	}
}
