// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (Mob SDK, not served): a share target,
// known by its ShareSDK name ("Wechat", "WechatMoments", "QZone", "SinaWeibo", "QQ").
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
