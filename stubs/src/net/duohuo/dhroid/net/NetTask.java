// 小型替代：dhroid 框架的 NetTask，按应用的调用写成
package net.duohuo.dhroid.net;

import android.content.Context;

import net.duohuo.dhroid.util.L;

/**
 * 一次请求的回调。应用以匿名类覆写回调，回调里会直接调用外部类的方法和字段，
 * 所以本类继承 Object，除回调外的成员都不对子类可见。
 */
public abstract class NetTask {

	/** 发起请求时的 Context（Activity），用于加载框 */
	final Context context;

	public NetTask(Context context) {
		this.context = context;
	}

	/** 工作线程，在 doInUI 之前调用 */
	public void doInBackground(Response response) {
	}

	/** 主线程，收到返回体时调用（不论 success） */
	public abstract void doInUI(Response response, Integer transfer);

	/** 主线程，网络失败且没有缓存可用时调用；默认只记日志 */
	public void onError(Response response) {
		L.e("NetTask", response == null ? null : response.msg);
	}
}
