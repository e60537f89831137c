/*
 * Registers a user, logs out from PersonSettingActivity through its confirm dialog, and checks
 * what remains. The password, user_id and is_remember are cleared, while the token and username
 * stay in the preferences, yet the server no longer accepts that token. tokenWorks calls the
 * profile endpoint directly through Host.post to tell the two apart. The login screen's back
 * button then leads to a main screen whose wallet entry opens MyWalletActivity with the
 * expired-login toast.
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

import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.PersonSettingActivity;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log out (退出) from the settings screen; the wallet afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	/** Whether the server still takes the token (the profile call the wallet makes). */
	private static boolean tokenWorks(String token) throws Exception {
		// Reads the success field of the reply, so true means the server still accepts the token.
		return Host.post("http://app.sales.example/SalesServers1_0/referee/getPersonal.do", "token", token).getBoolean("success");
	}

	@Test
	public void logsOutAfterConfirmAndOpensLogin() throws Exception {
		assertTrue(Host.register("13544440001", "pass123"));
		SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);
		String token = spf.getString("token", "");
		assertTrue(tokenWorks(token));

		Activity settings = Host.launch(PersonSettingActivity.class, new Intent());
		settings.findViewById(R.id.rl_per_requit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("确定要退出登录吗?"));
		assertTrue(Host.click(confirm.getWindow().getDecorView(), "确定"));
		assertTrue(Host.waitFor(() -> settings.isFinishing(), 5000));

		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("exit", next.getStringExtra("type"));
		assertEquals("", spf.getString("password", "x"));
		assertEquals("", spf.getString("user_id", "x"));
		assertFalse(spf.getBoolean("is_remember", true));
		// The token string is kept locally, so only the server call can show the session has
		// ended.
		assertEquals(token, spf.getString("token", ""));
		assertEquals("13544440001", spf.getString("username", ""));
		assertFalse(tokenWorks(token));

		// back from the login screen to a new main screen; the wallet opens as for no one logged in
		Activity login = Host.launch(LoginActivity.class, next);
		login.findViewById(R.id.login_back).performClick();
		Activity main = Host.follow(login);
		main.findViewById(R.id.ll_menu_wallet).performClick();
		Activity wallet = Host.follow(main);
		assertEquals(MyWalletActivity.class, wallet.getClass());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
