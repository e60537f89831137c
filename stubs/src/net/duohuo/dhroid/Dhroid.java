// 小型替代：dhroid 框架的入口 Dhroid，按应用的调用写成
package net.duohuo.dhroid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class Dhroid {

	private static Context app;

	/** 保存应用 Context，打开网络缓存（读取 Const.DATABASE_VERSION） */
	public static void init(Application application) {
		app = application;
		cache(application);
	}

	/** 网络缓存存储；未 init 时用请求方的 Context */
	public static SharedPreferences cache(Context context) {
		Context c = app != null ? app : context.getApplicationContext();
		return c.getSharedPreferences("dhroid_net_cache_" + Const.DATABASE_VERSION, Context.MODE_PRIVATE);
	}
}
