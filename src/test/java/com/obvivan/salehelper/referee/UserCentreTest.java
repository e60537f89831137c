/*
 * Tests the user centre tab of the main screen: openMe launches MainFragmentActivity and switches
 * to the "me" tab, and the tests check what it shows for the logged-in user. Profile fields and an
 * organisation binding are changed over the server's API first, and a fresh login follows, so the
 * tab shows the updated account. One test also taps each menu entry in turn and checks which
 * activity it starts. The other checks that a user bound to an organisation sees the
 * organisation's name where the phone would be, and loses two entries.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvivan.salehelper.referee.ui.AppealActivity;
import com.obvivan.salehelper.referee.ui.CallKeyActivity;
import com.obvivan.salehelper.referee.ui.InviteMakeMoneyActivity;
import com.obvivan.salehelper.referee.ui.LastNoticeActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.MyUnionActivity;
import com.obvivan.salehelper.referee.ui.PersonInfoActivity;
import com.obvivan.salehelper.referee.ui.PersonSettingActivity;
import com.obvivan.salehelper.referee.ui.ShareMakeMoneyActivity;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user centre tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	private static final String API = "http://app.sales.example/SalesServers1_0/referee/";

	/**
	 * The app's own preference file, read here for the session token after registering.
	 */
	private final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);

	private static Activity openMe() {
		Activity main = Host.launch(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.rb_me).performClick();
		// Host.quiet() runs before the tab's views are read, so they hold the user's data.
		Host.quiet();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserAndOpensEachEntry() throws Exception {
		assertTrue(Host.register("13577750021", "pass123"));
		// changed on the server, as another phone of the same user would
		Host.post(API + "updatePersonal.do", "token", spf.getString("token", ""), "name", "王芳", "sex", "1", "face", "face/13577750021.png");
		// Logging in again after the server-side change is what lets the tab show the new name
		// rather than the registration data.
		assertTrue(Host.login("13577750021", "pass123"));
		Activity main = openMe();
		assertEquals("王芳", text(main, R.id.tv_username_new));
		assertEquals("13577750021", text(main, R.id.tv_userphone));
		ImageView head = (ImageView) main.findViewById(R.id.iv_head_new);
		// The head image loads asynchronously; a RoundedDrawable shows the avatar was fetched and
		// displayed through the rounded displayer, not left as a placeholder.
		assertTrue(Host.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable, 5000));

		// Each pair is an entry's view id and the activity its click must start.
		Object[][] entries = {
			{R.id.ll_menu_person_new, PersonInfoActivity.class},
			{R.id.ll_setting_new, PersonSettingActivity.class},
			{R.id.ll_menu_wallet_new, MyWalletActivity.class},
			{R.id.ll_menu_invite_new, InviteMakeMoneyActivity.class},
			{R.id.ll_menu_share_new, ShareMakeMoneyActivity.class},
			{R.id.ll_menu_apply_new, AppealActivity.class},
			{R.id.ll_menu_union, MyUnionActivity.class},
			{R.id.ll_notice_new, LastNoticeActivity.class},
			{R.id.ll_menu_test, CallKeyActivity.class},
		};
		for (Object[] e : entries) {
			View entry = main.findViewById((Integer) e[0]);
			assertEquals(View.VISIBLE, entry.getVisibility());
			entry.performClick();
			// getNextStartedActivity consumes the intent, so each iteration sees only the activity
			// started by its own click.
			assertEquals(((Class<?>) e[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void anOrganisationBrokerSeesTheOrganisationInsteadOfThePhone() throws Exception {
		assertTrue(Host.register("13577750022", "pass123"));
		// Binding to an organisation code makes this a broker account; the name stays unset, so
		// the name field shows the anonymous placeholder.
		Host.post(API + "bindingOrRelieve.do", "token", spf.getString("token", ""), "orgCode", "ORG001");
		assertTrue(Host.login("13577750022", "pass123"));
		Activity main = openMe();
		assertEquals("匿名", text(main, R.id.tv_username_new));
		assertEquals("安居房产经纪", text(main, R.id.tv_userphone));
		// The team and invite entries are hidden for such a user.
		assertEquals(View.GONE, main.findViewById(R.id.ll_menu_union).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_menu_invite_new).getVisibility());
	}
}
