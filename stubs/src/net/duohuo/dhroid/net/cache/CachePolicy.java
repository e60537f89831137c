// 小型替代：dhroid 框架的缓存策略，按应用的调用写成
package net.duohuo.dhroid.net.cache;

public enum CachePolicy {
	/** 不用缓存 */
	POLICY_NOCACHE,
	/** 先走网络，网络失败时用缓存 */
	POLICY_ON_NET_ERROR,
	/** 先给缓存，再走网络刷新（doInUI 可能回调两次） */
	POLICY_CACHE_AndRefresh
}
