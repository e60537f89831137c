/*
 * Walks a new user through setting the wallet's withdraw password from the wallet menu, then
 * changing it. The password screen is built with an ActivityController kept in c, so once the
 * three steps are done it can be paused and resumed to refresh its state, as when the user returns
 * to it. The steps are a phone screen that requests a code, a screen that takes the code the stub
 * server issued, and a screen that takes the new password twice. Each step is reached by following
 * the activity the previous one started.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;
import com.obvivan.salehelper.referee.ui.wallet.WalletSafeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Setting the withdraw password in three steps, then changing it. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordTest {

	/**
	 * Sets a field's text directly rather than typing keys; any TextView, an EditText included,
	 * can be filled this way.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void setInThreeStepsThenChange() throws Exception {
		String me = "15880040001";
		Host.signUp(me, "");
		assertTrue(Host.login(me, "123456"));
		Activity wallet = Host.launch(MyWalletActivity.class, new Intent());
		wallet.findViewById(R.id.ll_else_new).performClick();
		Host.pick("提现密码");
		// Built from the intent the wallet started, so the screen gets the extras it would get in
		// the app, and the controller stays available for the later pause and resume.
		ActivityController<WalletSafeActivity> c = Robolectric.buildActivity(WalletSafeActivity.class,
				Shadows.shadowOf(wallet).getNextStartedActivity()).setup();
		Activity safe = c.get();
		assertEquals("设置提现密码", ((TextView) safe.findViewById(R.id.tv_set_withdraw)).getText().toString());
		// With no password yet, the screen offers only setting one and hides the change row.
		assertEquals(View.GONE, safe.findViewById(R.id.rl_update_takecarsh_pwd).getVisibility());

		safe.findViewById(R.id.rl_set_takecarsh_pwd).performClick();
		Activity first = Host.follow(safe);
		// The phone field is filled in with the logged-in user's number.
		assertEquals(me, ((TextView) first.findViewById(R.id.et_phone)).getText().toString());
		first.findViewById(R.id.btn_get_code).performClick();
		// The code request must finish the phone screen before the code screen can be followed.
		assertTrue(Host.waitFor(first::isFinishing, 5000));
		Activity second = Host.follow(first);
		// The code is read from the stub server for this phone with type 4.
		type(second, R.id.et_code, StubServer.smsCode(me, 4));
		second.findViewById(R.id.btn_send_code).performClick();
		Activity third = Host.follow(second);
		type(third, R.id.et_newpwd, "654321");
		type(third, R.id.et_confirmpwd, "654321");
		third.findViewById(R.id.bt_next).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("设置密码成功！"), 5000));
		Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// Confirming the success dialog closes the last step.
		assertTrue(third.isFinishing());

		// back on the password screen: it now offers "forgot" and "change"
		c.pause().resume();
		assertEquals("忘记提现密码", ((TextView) safe.findViewById(R.id.tv_set_withdraw)).getText().toString());
		assertEquals(View.VISIBLE, safe.findViewById(R.id.rl_update_takecarsh_pwd).getVisibility());
		safe.findViewById(R.id.rl_update_takecarsh_pwd).performClick();
		Activity change = Host.follow(safe);
		// A wrong old password is refused with a toast and the screen stays open; the right one,
		// 654321, closes it.
		type(change, R.id.et_oldpwd, "111111");
		type(change, R.id.et_newpwd, "777777");
		type(change, R.id.et_confirpwd, "777777");
		change.findViewById(R.id.bt_sure).performClick();
		assertTrue(Host.waitFor(() -> "原提现密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(change.isFinishing());
		type(change, R.id.et_oldpwd, "654321");
		change.findViewById(R.id.bt_sure).performClick();
		assertTrue(Host.waitFor(change::isFinishing, 5000));
		assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
	}
}
