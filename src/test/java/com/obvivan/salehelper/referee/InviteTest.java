/*
 * Checks the invite flow end to end against StubServer. The code on the invite screen matches the
 * stored recomd_code, the share sheet's SMS and second entries carry that code and the download
 * address, and a second phone registering with the code appears in the inviter's team list. Order
 * matters here: the token is blanked before the friend registers, and the inviter logs in again
 * before the team screen is opened.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.RegisterActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import server.StubServer;

/** The user's invite code, shared by SMS or the share sheet; whoever registers with it joins the team. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	static String phone() {
		// Produces 147 followed by a number from 10000000 to 99999998, always eight digits, so
		// each run registers phones unlikely to collide with earlier runs.
		return "147" + (10000000 + new Random().nextInt(89999999));
	}

	/** Taps an icon of the share sheet (短信, 新浪微博, 微信好友, QQ空间) shown last. */
	static void shareTo(int index) {
		// Host.settle(100) lets the sheet appear before the newest dialog is read. index counts
		// the grid's children in displayed order, so it depends on the sheet's icon order.
		Host.settle(100);
		Dialog sheet = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) sheet.findViewById(R.id.gv_share);
		grid.getChildAt(index).findViewById(R.id.iv_share).performClick();
	}

	@Test
	public void codeIsSharedAndNewUserJoinsTeam() {
		String inviter = phone();
		assertTrue(Host.register(inviter, "123456"));
		SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);
		Activity invite = Host.userCentre(R.id.ll_menu_invite_new);
		String code = ((TextView) invite.findViewById(R.id.tv_per_invitnum)).getText().toString();
		assertEquals(spf.getString("recomd_code", null), code);

		invite.findViewById(R.id.ll_head_right).performClick();
		shareTo(0);
		Intent sms = shadowOf(invite).getNextStartedActivity();
		String text = sms.getStringExtra("sms_body");
		// The SMS entry starts an activity of the mms-sms type, whose sms_body must contain both
		// the code and HttpUrl.downUrl.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(text, text.contains(code) && text.contains(HttpUrl.downUrl));

		invite.findViewById(R.id.ll_head_right).performClick();
		shareTo(1);
		Intent sheet = shadowOf(invite).getNextStartedActivity();
		Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
		// The second icon goes through a chooser whose wrapped EXTRA_INTENT text begins with the
		// same message as the SMS. Only the first line is compared.
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT).split("\n")[0]);

		// a friend registers with the code typed in
		String friend = phone();
		// With the token blanked, the later wait passes only once the friend's registration has
		// stored a new token.
		spf.edit().putString("token", "").commit();
		Activity form = Host.launch(RegisterActivity2.class, new Intent().putExtra(RegisterActivity2.TYPE, 1));
		((TextView) form.findViewById(R.id.et_register_num)).setText(friend);
		form.findViewById(R.id.btn_register_getcode).performClick();
		// The verification code is read back from StubServer once the request for it has reached
		// the server.
		assertTrue(Host.waitFor(() -> StubServer.smsCode(friend, 0) != null, 5000));
		((TextView) form.findViewById(R.id.et_register_code)).setText(StubServer.smsCode(friend, 0));
		((TextView) form.findViewById(R.id.et_register_pwd)).setText("123456");
		((TextView) form.findViewById(R.id.et_register_invite_code)).setText(code);
		form.findViewById(R.id.btn_register).performClick();
		assertTrue(Host.waitFor(() -> !spf.getString("token", "").isEmpty(), 5000));

		assertTrue(Host.login(inviter, "123456"));
		Activity team = Host.userCentre(R.id.ll_menu_union);
		assertTrue(Host.texts(team.getWindow().getDecorView()).contains(friend));
	}
}
