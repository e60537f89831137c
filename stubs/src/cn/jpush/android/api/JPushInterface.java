// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not served on any repository
// this build can reach). It keeps the registration id and the stopped/resumed state on the device;
// it never receives or shows pushes.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPush";
	private static final String PREF = "jpush_standin";
	private static boolean debug;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	/** Registers this installation: the id is made once and kept in the app's preferences. */
	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains("registration_id")) {
			// The id is a random UUID made on the device, unlike JPush, whose registration id
			// comes from its server.
			sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		log("init, registration id " + sp.getString("registration_id", ""));
	}

	/** "" until init has made the id. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
		log("stopPush");
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
		log("resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	private static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
