// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (Mob SDK, not served). Starting and
// stopping the SDK has nothing to do here; sharing itself goes through OnekeyShare and Android's
// share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here, unlike ShareSDK, which starts with this app key.
	 */
	public static void initSDK(Context context, String key) {
	}

	public static void stopSDK(Context context) {
	}

	public static void stopSDK() {
	}
}
