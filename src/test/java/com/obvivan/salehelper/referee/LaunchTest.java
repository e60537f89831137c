/*
 * Launches WelcomeActivity through the launcher intent and checks the first and later runs. The
 * advert opens a web page, and after the delay the guide or the main screen follows. A higher
 * server version code shows an update dialog that holds back navigation until it is dismissed. The
 * fields read the same referee and ChooseCity preferences the app writes. The second test sets
 * is_first to false to skip the guide, and raises the server version inside a try, putting it back
 * to 1 in finally.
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
import android.support.v4.view.ViewPager;

import com.obvivan.salehelper.referee.db.DBView;
import com.obvivan.salehelper.referee.ui.IntroductionActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.WelcomeActivity;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome screen, its advert, the update check, the city, the guide on the first run. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = app.getSharedPreferences("referee", Context.MODE_PRIVATE);
	private final SharedPreferences city = app.getSharedPreferences("ChooseCity", Context.MODE_PRIVATE);

	private static WelcomeActivity welcome() {
		return Host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts, so one dismissed earlier is reported as null.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void firstRunShowsAdvertThenGuideThenMain() {
		WelcomeActivity w = welcome();
		// The advert becomes clickable only after its data arrives, hence the wait for a click
		// listener.
		Host.waitFor(() -> w.findViewById(R.id.iv_adv).hasOnClickListeners(), 5000);
		w.findViewById(R.id.iv_adv).performClick();
		Intent web = shadowOf(w).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.server.example/pages/about.html", web.getStringExtra(WebViewActivity.LOADURL));

		// The clock moves 5500 ms so the welcome screen's timed step finishes and the next screen
		// is started.
		Host.advance(5500);
		assertEquals(null, shownDialog()); // the server's version is not above the installed one
		Activity guide = Host.follow(w);
		assertTrue(guide instanceof IntroductionActivity);
		// Without a location fix, the city falls back to 合肥 with cityId 1171, and the same name is
		// stored as location_city.
		assertEquals("合肥", city.getString("city", null));
		assertEquals("1171", city.getString("cityId", null));
		assertTrue(ShadowToast.showedToast("定位失败！")); // the location stand-in has no fix here
		assertEquals("合肥", spf.getString("location_city", null));
		assertFalse(new DBView(w).getProvinceLs().isEmpty()); // region.db was copied from the assets

		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The confirm button is pressed only after moving to the last guide page and letting the
		// pager settle.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Host.settle(300);
		guide.findViewById(R.id.btn_sure).performClick();
		assertTrue(Host.follow(guide) instanceof MainFragmentActivity);

		// A second launch goes straight to the main screen, because the guide has already been
		// shown.
		WelcomeActivity again = welcome();
		Host.advance(5500);
		assertTrue(Host.follow(again) instanceof MainFragmentActivity);
	}

	@Test
	public void newerVersionAsksAndCancelGoesOn() {
		spf.edit().putBoolean("is_first", false).commit();
		server.StubServer.setVersionCode(2);
		try {
			WelcomeActivity w = welcome();
			assertTrue(Host.waitFor(() -> shownDialog() != null, 5000));
			String texts = Host.texts(shownDialog().getWindow().getDecorView());
			assertTrue(texts, texts.startsWith("版本更新 | 1. 修复已知问题"));
			Host.advance(5500);
			assertEquals(null, shadowOf(w).getNextStartedActivity()); // the fade's end waits for the dialog

			Host.click(shownDialog().getWindow().getDecorView(), "取消");
			Host.quiet();
			// Cancelling stores is_need_update as true and lets the welcome screen continue to the
			// main screen.
			assertTrue(spf.getBoolean("is_need_update", false));
			assertTrue(Host.follow(w) instanceof MainFragmentActivity);
		} finally {
			server.StubServer.setVersionCode(1);
		}
	}
}
