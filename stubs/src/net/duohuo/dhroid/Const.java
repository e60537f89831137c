// 小型替代：dhroid 框架的 Const，按应用的调用写成（MyApplication 在 Dhroid.init 前写这些值）
package net.duohuo.dhroid;

public class Const {
	/** 分页适配器的页码参数名、每页条数参数名、时间线字段 */
	public static String netadapter_page_no, netadapter_step, netadapter_json_timeline;
	/** 默认每页条数；库的本地存储版本（网络缓存按它分开存放） */
	public static int netadapter_step_default, DATABASE_VERSION;
	/** 网络出错时的行为开关（本替代不自动重试） */
	public static boolean net_error_try;
}
