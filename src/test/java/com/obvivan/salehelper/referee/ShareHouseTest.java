/*
 * Tests sharing a house from its details page. share() opens the dialog from the header button,
 * finds the target by its label through the grid's adapter, and taps it. The test checks the exact
 * SMS message and the Weibo chooser text. It then checks the two app targets, first without their
 * packages installed, where only a toast appears, and then with them installed through install(),
 * where a chooser wraps an intent bound to that package.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.http.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a house from its details through the share dialog (SMS, Weibo, WeChat, QZone). */
@RunWith(RobolectricTestRunner.class)
public class ShareHouseTest {

	/** Opens the share dialog and taps the platform with that label. */
	private static void share(Activity d, String platform) {
		d.findViewById(R.id.ll_head_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView gv = (GridView) dialog.findViewById(R.id.gv_share);
		// Item views are built through the adapter with getView, so the search does not depend on
		// the grid having laid out its children.
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			android.view.View item = gv.getAdapter().getView(i, null, gv);
			if (platform.equals(((TextView) item.findViewById(R.id.tv_share)).getText().toString())) {
				item.findViewById(R.id.iv_share).performClick();
				// Picking a target must close the dialog.
				assertTrue(!dialog.isShowing());
				return;
			}
		}
		// No item carried the label, so the platform is not offered.
		throw new AssertionError(platform + " not offered");
	}

	private static void install(Activity a, String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package with Robolectric's package manager, which is what the app's
		// installed check then finds.
		shadowOf(a.getPackageManager()).installPackage(info);
	}

	@Test
	public void shareHouseBySmsAndPlatforms() {
		Activity d = HouseDetailsTest.openFromHome("滨湖春晓花园");
		// The exact message, with the house's price and reward and the download URL at the end.
		String msg = "【滨湖春晓花园】均价11800元/平米，推荐客户成交奖励100元。下载App查看详情：" + HttpUrl.downUrl;

		share(d, "短信");
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(msg, sms.getStringExtra("sms_body"));

		share(d, "新浪微博");
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent weibo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(weibo.getStringExtra(Intent.EXTRA_TEXT).startsWith(msg));

		// 没装微信、QQ：提示，不分享
		share(d, "微信好友");
		assertEquals("没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
		share(d, "QQ空间");
		assertEquals("没有安装QQ，请先安装QQ", ShadowToast.getTextOfLatestToast());
		// Neither refused share started anything.
		assertNull(shadowOf(d).getNextStartedActivity());

		install(d, "com.tencent.mm");
		share(d, "微信好友");
		// The share opens a chooser whose wrapped intent is bound to the installed package.
		Intent wechat = ((Intent) shadowOf(d).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.mm", wechat.getPackage());
		assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).startsWith(msg));
		install(d, "com.tencent.mobileqq");
		share(d, "QQ空间");
		Intent qzone = ((Intent) shadowOf(d).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.mobileqq", qzone.getPackage());
	}
}
