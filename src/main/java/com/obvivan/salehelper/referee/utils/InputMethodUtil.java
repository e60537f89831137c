/*
 * Hides the soft keyboard of an activity through the window token of its decor view, so the caller
 * does not need to pass the focused view.
 */
package com.obvivan.salehelper.referee.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputMethodUtil {

	/**
	 * 关闭软键盘
	 */
	public static void closeInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
