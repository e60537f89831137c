/*
 * Dialog showing a progress bar and a text line from its layout. The constructor looks both views
 * up once, and the two setters only forward values to them.
 */
package com.obvivan.salehelper.referee.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;

/**
 * 下载新版本时的进度对话框。setProgress 可在下载线程中调用。
 */
public class DownLoadDialog extends Dialog {
	private ProgressBar pbDown;
	private TextView tvProgress;

	public DownLoadDialog(Context context, int theme) {
		super(context, theme);
		// Must run before findViewById, which searches this content.
		setContentView(R.layout.dialog_download);
		pbDown = (ProgressBar) findViewById(R.id.pb_down);
		tvProgress = (TextView) findViewById(R.id.tv_msg);
	}

	/** 进度 0-100 */
	public void setProgress(int progress) {
		pbDown.setProgress(progress);
	}

	/** 已下载/总大小，如 "1.2M/5.0M" */
	public void setUpdateProgress(String text) {
		tvProgress.setText(text);
	}
}
