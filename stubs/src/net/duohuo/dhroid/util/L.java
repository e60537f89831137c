// 小型替代：dhroid 框架的日志工具 L，按应用的调用写成
package net.duohuo.dhroid.util;

import android.util.Log;

public final class L {

	// msg 可能为 null，android.util.Log 不接受 null
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
