/*
 * Covers registration against the stub server: choosing an identity on the choice screen, then
 * asking for an SMS code with its countdown button. It then registers as an organisation broker,
 * lands on the main screen and checks the values saved in the referee preferences. Two shorter
 * tests check that a registered phone is sent to login and that a wrong code creates no account.
 * askCode shares the form setup for those two.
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
import com.obvivan.salehelper.referee.ui.RegisterActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Choose an identity, get the SMS code, register, and be logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * The same preferences file the app writes, read here to check what registration saved.
	 */
	private final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The register form for the identity, with the phone typed and a code asked for. */
	private static Activity askCode(int identity, String phone) {
		Activity a = Host.launch(RegisterActivity2.class, new Intent().putExtra(RegisterActivity2.TYPE, identity));
		type(a, R.id.et_register_num, phone);
		// Clearing toasts first lets the wait below see only the toast caused by this click.
		ShadowToast.reset();
		a.findViewById(R.id.btn_register_getcode).performClick();
		// The wait's result is not checked here; callers assert the toast text themselves.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		return a;
	}

	@Test
	public void registersAsOrganisationBrokerAndLogsIn() {
		// An empty token to begin with, so the non-empty token asserted after registering must
		// have come from it.
		spf.edit().putString("token", "").commit();
		Activity login = Host.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_registe_account).performClick();
		Activity choose = Host.follow(login);
		choose.findViewById(R.id.btn_next).performClick();
		// Pressing next with no identity chosen stays on the screen and only shows a toast.
		assertEquals("请选择您的身份", ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.rb_register_organization).performClick();
		choose.findViewById(R.id.btn_next).performClick();
		Activity form = Host.follow(choose);
		// Choosing the organisation identity changes the invite field's hint to 机构码.
		assertEquals("机构码", ((TextView) form.findViewById(R.id.et_register_invite_code)).getHint().toString());

		String phone = "13511110001";
		type(form, R.id.et_register_num, phone);
		TextView getCode = form.findViewById(R.id.btn_register_getcode);
		getCode.performClick();
		// The code button is disabled at once, before the server answers.
		assertFalse(getCode.isEnabled());
		assertTrue(Host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After 2000 ms the button is still counting down, so it shows a seconds-left label and
		// stays disabled.
		Host.advance(2000);
		assertTrue(getCode.getText().toString().endsWith("秒后重发"));
		assertFalse(getCode.isEnabled());

		// The code the stub issued for this phone.
		type(form, R.id.et_register_code, StubServer.smsCode(phone, 0));
		type(form, R.id.et_register_pwd, "pass123");
		type(form, R.id.et_register_invite_code, "ORG002");
		form.findViewById(R.id.btn_register).performClick();
		// Success finishes the form, starts the main screen and also finishes the login screen
		// under it.
		assertTrue(Host.waitFor(() -> form.isFinishing(), 5000));
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(phone, spf.getString("username", ""));
		// Each default passed to a getter differs from the expected value, such as 0 against 2 and
		// true against false, so a key that was never written fails.
		assertEquals(2, spf.getInt("ORG_TYPE", 0));
		assertEquals("华信置业顾问", spf.getString("orgname", ""));
		assertFalse(spf.getString("token", "").isEmpty());
		assertFalse(spf.getBoolean("isswpwd", true));
		// the new account logs in on the login screen too
		assertTrue(Host.login(phone, "pass123"));
	}

	@Test
	public void registeredPhoneCannotRegisterAgain() {
		assertTrue(Host.register("13511110002", "pass123"));
		Activity a = askCode(1, "13511110002");
		// The phone is already registered, so asking for a code gives this toast and sends the
		// user to the login screen.
		assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongCodeIsRefused() {
		String phone = "13511110003";
		Activity a = askCode(1, phone);
		String code = StubServer.smsCode(phone, 0);
		// The typed code always differs from the issued one: 654321 if the issued code is 123456,
		// else 123456.
		type(a, R.id.et_register_code, code.equals("123456") ? "654321" : "123456");
		type(a, R.id.et_register_pwd, "pass123");
		a.findViewById(R.id.btn_register).performClick();
		assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The failed registration leaves no account, so the login fails and reports the phone as
		// unregistered.
		assertFalse(Host.login(phone, "pass123"));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
	}
}
