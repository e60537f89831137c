/*
 * Tests WebViewActivity under Robolectric, where no web engine runs. pageLoaded fetches the loaded
 * URL itself and hands the title to the screen's chrome client, and history entries are pushed by
 * hand. The first test opens the common-questions page from the settings screen, then checks the
 * title, a reload, and back navigation through history before the screen closes. The second
 * launches the splash screen, taps its ad, and checks that backing out of the page goes to login
 * or to the main screen, depending on whether a user is logged in.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.PersonSettingActivity;
import com.obvivan.salehelper.referee.ui.WelcomeActivity;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/** Plays the web engine: fetches the page and reports its title to the screen. */
	private static void pageLoaded(WebView view) throws Exception {
		String html;
		// Opens the last URL the view was asked to load, standing in for the engine's fetch.
		try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		// 7 is the length of "<title>", so the substring starts just after the opening tag; a page
		// missing either tag makes indexOf return -1 and the substring throw.
		String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
	}

	private static void back(Activity a) {
		// Sends a key-down and then a key-up, as a real press would, so handlers on either event
		// see the back key.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsThePageShowsItsTitleGoesBackAndReloads() throws Exception {
		Activity settings = Host.launch(PersonSettingActivity.class, new Intent());
		settings.findViewById(R.id.rl_per_commque).performClick();
		Activity web = Host.follow(settings);
		WebView view = (WebView) web.findViewById(R.id.web);
		assertEquals(HttpUrl.questionUrl, shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		pageLoaded(view);
		assertEquals("常见问题", ((TextView) web.findViewById(R.id.tv_head_title)).getText().toString());

		web.findViewById(R.id.ll_head_right).performClick();
		// The right header button triggers one reload of the view.
		assertEquals(1, shadowOf(view).getReloadInvocations());

		// a link was followed: back returns to the first page, then closes the screen
		shadowOf(view).pushEntryToHistory(HttpUrl.questionUrl);
		shadowOf(view).pushEntryToHistory(HttpUrl.newerReadUrl);
		web.findViewById(R.id.ll_head_left).performClick();
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.findViewById(R.id.ll_head_left).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void theSplashAdPageLeadsToLoginOrMainOnBack() throws Exception {
		// Runs logged out first and then logs in, since the login stays in place for the second
		// pass.
		for (boolean loggedIn : new boolean[] {false, true}) {
			if (loggedIn) assertTrue(Host.login("13800138000", "123456"));
			Activity welcome = Host.launch(WelcomeActivity.class, new Intent());
			// The ad view gets its click listener some time after launch, so the tap waits until
			// one is set.
			assertTrue(Host.waitFor(() -> welcome.findViewById(R.id.iv_adv).hasOnClickListeners(), 5000));
			welcome.findViewById(R.id.iv_adv).performClick();
			Activity web = Host.follow(welcome);
			assertTrue(web instanceof WebViewActivity);
			back(web);
			Class<?> next = loggedIn ? MainFragmentActivity.class : LoginActivity.class;
			// Backing out both starts the next screen and finishes the page.
			assertEquals(next.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
			assertTrue(web.isFinishing());
		}
	}
}
