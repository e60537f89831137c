/*
 * Launches LoginActivity with a type extra, fills the phone and password and presses login, then
 * checks the toast, the referee preferences and where the app goes next. Type exit leads to the
 * main screen. Type intro finishes with RESULT_OK and starts nothing. A wrong password keeps the
 * screen open without a token, and the input checks reject bad values with their own toasts.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.utils.Sec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);

	private LoginActivity logIn(String type, String phone, String pwd) {
		// The token is blanked first, so each login starts logged out and any stored token comes
		// only from this attempt.
		spf.edit().putString("token", "").commit();
		LoginActivity a = Host.launch(LoginActivity.class, new Intent().putExtra("type", type));
		((TextView) a.findViewById(R.id.et_phone)).setText(phone);
		((TextView) a.findViewById(R.id.et_pwd)).setText(pwd);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void logsInAfterLogoutAndOpensMain() {
		LoginActivity a = logIn("exit", "13800138000", "123456");
		assertTrue(Host.waitFor(() -> a.isFinishing(), 5000));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login stores a 32-character token, the phone, the password as
		// Sec.MD5Encrypt gives it, and profile fields from the server reply.
		assertEquals(32, spf.getString("token", "").length());
		assertEquals("13800138000", spf.getString("username", ""));
		assertEquals(Sec.MD5Encrypt("123456"), spf.getString("password", ""));
		assertEquals("陈明", spf.getString("name", ""));
		assertEquals(1, spf.getInt("ORG_TYPE", 0));
		assertEquals("R888888", spf.getString("recomd_code", ""));
		assertTrue(spf.getBoolean("is_set_withdraw", false));
		assertTrue(spf.getBoolean("is_remember", false));
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginFromIntroReturnsOk() {
		LoginActivity a = logIn("intro", "13800138000", "123456");
		assertTrue(Host.waitFor(() -> a.isFinishing(), 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity a = logIn(null, "13800138000", "654321");
		assertTrue(Host.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(a.isFinishing());
		assertEquals("", spf.getString("token", ""));
	}

	@Test
	public void inputChecks() {
		// 12800138000 has eleven digits yet is rejected, so the phone check looks at more than
		// length. 12345 has five characters, below the six required.
		String[][] cases = {{"", "123456", "手机号码不能为空!"}, {"12800138000", "123456", "手机号码不匹配!"},
				{"13800138000", "", "密码不能为空!"}, {"13800138000", "12345", "密码长度不能小于6位!"}};
		for (String[] c : cases) {
			LoginActivity a = logIn(null, c[0], c[1]);
			// The toast is read right after the click, since these checks show it at once.
			// Host.quiet then lets pending work finish before checking that the screen stayed
			// open.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			Host.quiet();
			assertFalse(a.isFinishing());
			assertEquals("", spf.getString("token", ""));
		}
	}
}
