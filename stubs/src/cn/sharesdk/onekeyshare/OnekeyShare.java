// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (Mob SDK, not served). show() hands
// the title, text and link to Android's share sheet (ACTION_SEND), aimed at the platform's own
// client app when it is installed, then reports the result to the callback: onComplete once the
// share sheet was opened, onError when no app can take the share.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imageUrl;
	private boolean silent;
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Silent: send straight to the platform's client, without the chooser. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform target = new Platform(platform);
		StringBuilder body = new StringBuilder();
		if (text != null) {
			body.append(text);
		}
		String link = url != null ? url : titleUrl;
		if (link != null) {
			body.append(body.length() > 0 ? "\n" : "").append(link);
		}
		// The image goes along only as its link in the text, unlike OnekeyShare, which shares the
		// picture itself.
		if (imageUrl != null) {
			body.append("\n").append(imageUrl);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		String pkg = clientPackage(platform);
		if (pkg != null && isInstalled(context, pkg)) {
			send.setPackage(pkg);
		}
		Intent intent = silent && send.getPackage() != null ? send : Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onError(target, Platform.ACTION_SHARE, e);
			}
			return;
		}
		if (callback != null) {
			callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** The client app each ShareSDK platform shares through. */
	private static String clientPackage(String platform) {
		if ("Wechat".equals(platform) || "WechatMoments".equals(platform)) {
			return "com.tencent.mm";
		} else if ("QQ".equals(platform) || "QZone".equals(platform)) {
			return "com.tencent.mobileqq";
		} else if ("SinaWeibo".equals(platform)) {
			return "com.sina.weibo";
		}
		return null;
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
