/*
 * Drives the main screen's discover tab under Robolectric. It sets the is_remember flag to false,
 * switches to the tab and reads the list's row texts through Host.texts. It then taps rows and
 * reads the class name of the activity each tap asked to start. A tap made before any session
 * exists must lead to the login screen; after Host.register saves a session, the same list must
 * send each row to its own screen.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.obvivan.salehelper.referee.ui.LastNoticeActivity;
import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.ShareMakeMoneyActivity;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discover tab's list; logged out a tap asks to log in; rows open share-to-earn, notices or their own page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	/**
	 * Taps a row and returns the class name of the next intent the activity recorded.
	 * getNextStartedActivity consumes that intent, so each call sees only the start caused by its
	 * own tap. If the tap started nothing, the intent is null and this throws.
	 */
	static String opened(Activity main, ListView lv, int row) {
		shadowOf(lv).performItemClick(row);
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreens() {
		SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);
		spf.edit().putBoolean("is_remember", false).commit();
		Activity main = Host.launch(MainFragmentActivity.class, new Intent());
		// The rb_record button switches to the discover tab; Host.quiet then waits out the app's
		// requests so the list is filled before it is read.
		main.findViewById(R.id.rb_record).performClick();
		Host.quiet();
		ListView lv = (ListView) main.findViewById(R.id.find_list);
		assertEquals("分享赚钱 | 最新公告 | 购房百科 | 楼市资讯 | 经纪人课堂 |", Host.texts(lv));
		// Row 2 is tapped while no token is saved, so the expected start is the login screen, not
		// the row's page.
		assertEquals(LoginActivity.class.getName(), opened(main, lv, 2));

		// Host.register returns true only once a token is saved, and the taps below depend on that
		// session.
		assertTrue(Host.register(InviteTest.phone(), "123456"));
		assertEquals(ShareMakeMoneyActivity.class.getName(), opened(main, lv, 0));
		assertEquals(LastNoticeActivity.class.getName(), opened(main, lv, 1));
		// row 2 opens its own page (购房百科), not row 1's
		shadowOf(lv).performItemClick(2);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Only the end of the URL is checked, so the server base may differ.
		assertTrue(page.getStringExtra(WebViewActivity.LOADURL).endsWith("/find_3.html"));
	}
}
