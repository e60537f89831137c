/*
 * Tests UpdateLoginPwdActivity, reached from the personal info and account safety screens. A
 * successful change shows a toast, finishes both the form and the screen that opened it, and
 * starts the login screen. It also clears the remembered username, password and is_remember flag,
 * after which only the new password logs in. The second test walks an ordered table of inputs: the
 * field checks give their toasts in field order, before the server rejects a wrong old password.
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

import com.obvivan.salehelper.referee.ui.AccountSafeActivity;
import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.PersonInfoActivity;
import com.obvivan.salehelper.referee.ui.RegisterFirstActivity;
import com.obvivan.salehelper.referee.ui.UpdateLoginPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the login password (over https). */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

	private final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);

	/**
	 * Empty strings are typed as they are, so each emptiness check can be reached.
	 */
	private static void type(Activity a, String oldPwd, String newPwd, String confirm) {
		((TextView) a.findViewById(R.id.et_oldpwd)).setText(oldPwd);
		((TextView) a.findViewById(R.id.et_newpwd)).setText(newPwd);
		((TextView) a.findViewById(R.id.et_confirpwd)).setText(confirm);
		a.findViewById(R.id.bt_sure).performClick();
	}

	@Test
	public void changedPasswordEndsTheSessionAndTheNewOneLogsIn() {
		assertTrue(Host.register("13577750011", "pass123"));
		Activity info = Host.launch(PersonInfoActivity.class, new Intent());
		info.findViewById(R.id.rl_per_accountsafe).performClick();
		Activity pwd = Host.follow(info);
		assertTrue(pwd instanceof UpdateLoginPwdActivity);

		type(pwd, "pass123", "newpass8", "newpass8");
		assertTrue(Host.waitFor(() -> "密码修改成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(pwd.isFinishing());
		assertTrue(info.isFinishing());
		Intent next = shadowOf(pwd).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The defaults true and x make these asserts fail if the keys were merely absent rather
		// than set to false and empty.
		assertFalse(spf.getBoolean("is_remember", true));
		assertEquals("", spf.getString("username", "x"));
		assertEquals("", spf.getString("password", "x"));

		// The old password no longer logs in, which shows the server took the change.
		assertFalse(Host.login("13577750011", "pass123"));
		assertTrue(Host.login("13577750011", "newpass8"));
	}

	@Test
	public void checksTheFieldsThenTheServerChecksTheOldPassword() {
		assertTrue(Host.register("13577750012", "pass123"));
		// the account screen leads to the same form
		Activity safe = Host.launch(AccountSafeActivity.class, new Intent());
		safe.findViewById(R.id.rl_update_login_pwd).performClick();
		Activity pwd = Host.follow(safe);
		assertTrue(pwd instanceof UpdateLoginPwdActivity);
		// and its 忘记登录密码 to the forgotten-password steps, as the login screen's
		safe.findViewById(R.id.rl_forget_login_pwd).performClick();
		Intent forget = shadowOf(safe).getNextStartedActivity();
		assertEquals(RegisterFirstActivity.class.getName(), forget.getComponent().getClassName());
		assertEquals("forget", forget.getStringExtra("type"));

		// Each row fills the three fields and names the expected toast. Each row makes one more
		// field valid than the row before, so its toast also proves every earlier check passed.
		// 12345 has five characters, one below the six-character minimum.
		String[][] cases = {
			{"", "", "", "旧密码不能为空"},
			{"12345", "", "", "旧密码格式为6—16位字符"},
			{"pass123", "", "", "新密码不能为空"},
			{"pass123", "12345", "", "新密码格式为6—16位字符"},
			{"pass123", "newpass8", "", "确认密码不能为空"},
			{"pass123", "newpass8", "newpass9", "两次密码输入不一致"},
			{"wrong12", "newpass8", "newpass8", "原密码错误"},
		};
		for (String[] c : cases) {
			// Resetting toasts first keeps the previous row's toast from satisfying this row's
			// wait.
			ShadowToast.reset();
			type(pwd, c[0], c[1], c[2]);
			assertTrue(c[3], Host.waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
		// After all the rejected attempts the form stays open, the remembered login is kept, and
		// the original password still works.
		assertFalse(pwd.isFinishing());
		assertTrue(spf.getBoolean("is_remember", false));
		assertTrue(Host.login("13577750012", "pass123"));
	}
}
