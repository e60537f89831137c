/*
 * Static helpers for Android screens: clearing input focus, finding external storage, normalising
 * phone numbers, masking card numbers, disabling every input in a layout tree, and formatting
 * amounts with thousands grouping. The methods keep no state and do not call each other.
 */
package com.obvivan.salehelper.referee.utils;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.duohuo.dhroid.util.L;

public class AppUtil {

	/**
	 * 清除编辑框焦点
	 *
	 */
	public static void removeFocus(View view) {
		// Turning focusable off and back on takes the focus away from this view while leaving it
		// focusable for later taps.
		if (null != view) {
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);

		}
	}

	/**
	 * 清除所有焦点
	 */
	public static void removeFocus(Window window) {
		if (null != window) {
			// Only the view that currently holds focus in the window is reset; a window with no
			// focused view is left untouched.
			View currentView = window.getCurrentFocus();
			if (null != currentView) {
				currentView.setFocusable(false);
				currentView.setFocusableInTouchMode(false);
				currentView.setFocusable(true);
				currentView.setFocusableInTouchMode(true);
			}
		}
	}

	/**
	 * 获取sdcard文件路径
	 */
	public static String getSDcardPath() throws Exception {
		String strState = Environment.getExternalStorageState();
		Boolean bAvailable = strState.equals(Environment.MEDIA_MOUNTED);
		// Any state other than mounted, including read-only, counts as no card and is reported
		// through a checked Exception.
		if (bAvailable == false) {
			String strException = "没有内存卡";
			throw new Exception(strException);
		} else {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	}
	
	
	/**
	 * 过滤返回的手机号，满足发送验证码的要求
	 */
	public static String filterPhone(String phone) {
		// Example: "+86 138-0000-0000" loses its first three characters to become "
		// 138-0000-0000", then its dashes and spaces are removed, giving "13800000000".
		if (phone.contains("+86")) {
			phone = phone.substring(3, phone.length());
		}
		if (phone.startsWith("86")) {
			phone = phone.substring(2, phone.length());
		}
		if (phone.contains("-")) {
			phone = phone.replace("-", "");
		}
		if (phone.contains(" ")) {
			phone = phone.replace(" ", "");
		}
		return phone;
	}

	/**
	 * 隐藏银行卡号
	 */
	public static String hideBankCard(String bankCard){
		// Keeps the first and last four characters around six asterisks, so "6222021234567890"
		// becomes "6222******7890"; input shorter than four characters makes substring throw.
		String firstStr = bankCard.substring(0 ,4);
		String lastStr = bankCard.substring(bankCard.length() -4,bankCard.length());
		return firstStr + "******" + lastStr;
	}

	/**
	 * Walks the layout depth first; a Spinner or ListView is disabled as a whole rather than
	 * entered, and every other ViewGroup is recursed into.
	 */
	public static void disableSubControls(ViewGroup layout) {
		int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				if (child instanceof Spinner) {
					child.setClickable(false);
					child.setEnabled(false);
					L.i("", "A Spinner is unabled");
				} else if (child instanceof ListView) {
					child.setFocusable(false);
					child.setClickable(false);
					child.setEnabled(false);
					L.i("", "A ListView is unabled");
				} else {
					disableSubControls((ViewGroup) child);
				}

			} else {
				if (child instanceof EditText) {
					child.setEnabled(false);
					child.setClickable(false);
					Log.i("", "A EditText is unabled");
				} else if (child instanceof Button) {
					child.setEnabled(false);
					Log.i("", "A Button is unabled");
				} else if (child instanceof TextView) {
					child.setEnabled(false);
					Log.i("", "A Button is unabled");
				}
			}
		}
	}

	public static String formatMoney(String money, int bit) {
		String moneyStr = "0.00";
		DecimalFormat df = null;
		// Null, empty and "0" all return "0.00" whatever bit is; otherwise bit picks 0 to 4
		// decimals, e.g. "1234567.891" with bit 2 gives "1,234,567.89". A non-numeric string makes
		// parseDouble throw.
		if (money != null && !money.equals("") && !money.equals("0")) {
			if (bit == 0) {
				df = new DecimalFormat("###,###,##0");
			} else if (bit == 1) {
				df = new DecimalFormat("###,###,##0.0");
			} else if (bit == 2) {
				df = new DecimalFormat("###,###,##0.00");
			} else if (bit == 3) {
				df = new DecimalFormat("###,###,##0.000");
			} else if (bit == 4) {
				df = new DecimalFormat("###,###,##0.0000");
			}
			moneyStr = df.format(Double.parseDouble(money));
		}
		return moneyStr;
	}
}
