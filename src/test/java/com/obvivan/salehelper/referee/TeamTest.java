/*
 * Exercises the team screen, opened from the user centre, under Robolectric against the stub
 * server. A registered user's stored recommend code is used to sign a member up, and the tests
 * then check the member's row, its call and SMS buttons, and the member's detail screen with their
 * recommendation. The second test checks that a load-more tap that fails during an outage can be
 * retried and then brings in the rest. Every user is created with a fresh number from
 * InviteTest.phone(), so the tests share no accounts.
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
import android.widget.ListView;

import com.obvivan.salehelper.referee.ui.UnionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The users I invited, a call or SMS to one of them, and a member's recommendations. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

	/** The phone recommends a customer to property 1 over the server's API (as the recommend screen does); the customer's name. */
	static String recommends(String phone, String customer) throws Exception {
		String token = Host.post("http://app.sales.example/SalesServers1_0/referee/loginReferee.do", "userName", phone, "userPwd", "123456")
				.getString("token");
		// One recommendation for property 1, sent as a JSON array, with a fresh number as the
		// customer's phone.
		String info = "[{\"propertyId\":\"1\",\"name\":\"" + customer + "\",\"phone\":\"" + InviteTest.phone() + "\"}]";
		Host.post("http://app.sales.example/SalesServers1_0/properToken/addPropertyInfos.do", "token", token, "recommandInfos", info);
		return customer;
	}

	@Test
	public void membersCallSmsAndTheirRecommendations() throws Exception {
		String me = InviteTest.phone();
		assertTrue(Host.register(me, "123456"));
		SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);
		String member = InviteTest.phone();
		// The member joins under the registered user by using the recommend code read from the
		// preferences after registering.
		Host.signUp(member, spf.getString("recomd_code", ""));
		// The customer's name ends with the member's last four digits: substring(7) of an 11-digit
		// number keeps digits 7 to 10, so 13800001234 gives 1234.
		String customer = recommends(member, "客户" + member.substring(7));

		Activity team = Host.userCentre(R.id.ll_menu_union);
		ListView lv = (ListView) team.findViewById(R.id.listView);
		// The member has set no name, so the row shows the anonymous placeholder before the phone.
		assertEquals("匿名 | " + member + " |", Host.texts(Host.row(lv, 0)));

		Host.row(lv, 0).findViewById(R.id.iv_union_item_phone).performClick();
		Intent call = shadowOf(team).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + member, call.getDataString());
		Host.row(lv, 0).findViewById(R.id.iv_union_item_sms).performClick();
		Intent sms = shadowOf(team).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + member, sms.getDataString());

		// ListView positions count header views, so the first member sits at index
		// getHeaderViewsCount(), not 0.
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
		Activity detail = Host.follow(team);
		assertEquals(UnionDetailActivity.class, detail.getClass());
		String texts = Host.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("推荐记录") && texts.contains(customer + " | 待定 |"));
	}

	@Test
	public void loadsMoreAfterAFailedTry() throws Exception {
		assertTrue(Host.register(InviteTest.phone(), "123456"));
		String code = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE).getString("recomd_code", "");
		for (int i = 0; i < 11; i++) Host.signUp(InviteTest.phone(), code);
		ListView lv = (ListView) Host.userCentre(R.id.ll_menu_union).findViewById(R.id.listView);
		View more = lv.findViewById(R.id.xlistview_footer_content);
		// With the stub server down, the first load-more request fails; the finally block brings
		// the server back up even if the click throws, so later steps are not left facing an
		// outage.
		server.StubServer.setDown(true);
		try {
			more.performClick();
			Host.quiet();
		} finally {
			server.StubServer.setDown(false);
		}
		more.performClick();
		Host.quiet();
		// Header and footer views are taken off the count, so 11 means the retry fetched every
		// member, none lost or repeated.
		assertEquals(11, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
