// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (Mob SDK, not served). It only records
// whether the SDK was started; sharing itself goes through OnekeyShare and Android's share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static String appKey;

	public static void initSDK(Context context, String key) {
		appKey = key;
	}

	public static void stopSDK(Context context) {
		stopSDK();
	}

	public static void stopSDK() {
		appKey = null;
	}
}
