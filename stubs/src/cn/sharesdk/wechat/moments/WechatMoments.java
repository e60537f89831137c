// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (Mob SDK, not served).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
