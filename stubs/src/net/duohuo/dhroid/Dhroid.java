// 小型替代：dhroid 框架的入口 Dhroid，按应用的调用写成
package net.duohuo.dhroid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class Dhroid {

	private static Context app;

	/** 保存应用 Context（MyApplication.onCreate 调用，先于任何请求） */
	public static void init(Application application) {
		app = application;
	}

	/** 网络缓存存储，按 Const.DATABASE_VERSION 分开存放 */
	public static SharedPreferences cache() {
		return app.getSharedPreferences("dhroid_net_cache_" + Const.DATABASE_VERSION, Context.MODE_PRIVATE);
	}
}
