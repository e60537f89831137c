/*
 * Disables the button for 60 seconds after startCountDown and shows the remaining seconds on each
 * tick. It then restores the saved text and re-enables through stopCountDown.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：startCountDown 后倒计时 60 秒，期间不可点击并显示剩余秒数，结束后恢复原文字。
 */
public class CountDownButton extends Button {
	private static final long COUNT_DOWN_MILLIS = 60 * 1000;

	public interface CountDownOnClickListener {
		void onClickListener();
	}

	private CharSequence mNormalText;
	private CountDownTimer mTimer;

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCoundDownOnClickListener(final CountDownOnClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickListener();
			}
		});
	}

	public void startCountDown() {
		// On a restart the old timer is cancelled and mNormalText is kept, so the countdown label
		// is never saved as the normal text.
		if (mTimer != null) {
			mTimer.cancel();
		} else {
			mNormalText = getText(); // 倒计时前的文字，结束后恢复
		}
		setEnabled(false);
		mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59,001 ms left shows 60, and 58,999 ms shows 59.
				setText((millisUntilFinished + 999) / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				stopCountDown();
			}
		};
		mTimer.start();
	}

	/** 停止倒计时并恢复可点击 */
	public void stopCountDown() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			setText(mNormalText);
		}
		// The button is re-enabled even when no timer was running.
		setEnabled(true);
	}
}
