/*
 * Drives the personal settings screen. It toggles the push switch, checking both the push
 * library's stopped state and the pushSetting preference, and then the Wi-Fi image switch. It
 * opens the help page and the about screen. It also shares the app through the share dialog's SMS,
 * Weibo and 微信好友 targets. next() and share() are the helpers both tests use to read the started
 * intent and to pick a share target.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.AboutUsActivity;
import com.obvivan.salehelper.referee.ui.PersonSettingActivity;
import com.obvivan.salehelper.referee.widget.ShareDialog;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Settings — push and image switches, help pages, about, recommend the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The app's referee preferences, where the switches store their state.
	 */
	private final SharedPreferences spf = app.getSharedPreferences("referee", Context.MODE_PRIVATE);

	private static Intent next(Activity a) {
		// Removes and returns the next queued intent, or null when the screen started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void switchesAndPages() {
		Activity s = Host.launch(PersonSettingActivity.class, new Intent());
		View push = s.findViewById(R.id.push_switch);
		push.performClick();
		// The first click stops push and stores false; the second resumes it and stores true, so
		// each step checks both together.
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(spf.getBoolean("pushSetting", true));
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(spf.getBoolean("pushSetting", false));

		s.findViewById(R.id.switch_wifi_btn).performClick();
		// The default of false makes the assertion fail if the switch never wrote the key.
		assertTrue(spf.getBoolean("image_wifi", false));

		// 常见问题 opens its page: WebPageTest
		s.findViewById(R.id.rl_newer_read).performClick();
		Intent read = next(s);
		assertEquals(WebViewActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(HttpUrl.newerReadUrl, read.getStringExtra(WebViewActivity.LOADURL));
		// Opening the help page also sets is_newer.
		assertTrue(spf.getBoolean("is_newer", false));

		s.findViewById(R.id.rl_per_aboutus).performClick();
		assertEquals(AboutUsActivity.class.getName(), next(s).getComponent().getClassName());
	}

	/** Taps the share target with the given label in the share dialog. */
	private static void share(Activity s, String label) {
		s.findViewById(R.id.rl_per_recommend).performClick();
		// Lets the dialog show before it is read.
		Host.settle(100);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ShareDialog);
		GridView grid = (GridView) d.findViewById(R.id.gv_share);
		// Walks the grid's laid-out child views and taps the icon of any item whose texts include
		// the label.
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup item = (ViewGroup) grid.getChildAt(i);
			if (Host.texts(item).contains(label)) item.findViewById(R.id.iv_share).performClick();
		}
		// Choosing a target closes the dialog.
		assertFalse(d.isShowing());
	}

	@Test
	public void recommendsTheAppBySmsOrShare() {
		Activity s = Host.launch(PersonSettingActivity.class, new Intent());
		// The expected text is the recommendedFrieds string formatted with the download URL.
		String text = app.getString(R.string.recommendedFrieds, HttpUrl.downUrl);

		share(s, "短信");
		Intent sms = next(s);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text, sms.getStringExtra("sms_body"));

		share(s, "新浪微博");
		Intent chooser = next(s);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The text sent through the chooser only has to start with the recommendation text.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

		share(s, "微信好友");
		assertEquals("没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
		// No package for 微信好友 is installed in this test, so only a toast appears and no intent is
		// queued.
		assertEquals(null, next(s));
	}
}
