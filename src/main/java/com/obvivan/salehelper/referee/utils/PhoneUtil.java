/*
 * Opens the dialer or the SMS composer prefilled with a number; neither method places the call or
 * sends the message itself.
 */
package com.obvivan.salehelper.referee.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话、发短信
 */
public class PhoneUtil {

	/**
	 * 打开拨号界面
	 */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets both methods be called with a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开短信编辑界面
	 */
	public static void send(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		// "sms_body" is the extra that SMS apps read as the prefilled message text.
		intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
