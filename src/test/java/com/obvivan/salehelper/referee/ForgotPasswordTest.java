/*
 * Tests the forgotten-password flow that the login screen opens, moving through three screens with
 * Host.follow, which launches whichever activity the previous screen asked to start. The main test
 * reads the sent code from StubServer and moves the main looper's clock past the resend lock. It
 * then sets a new password, closes the result dialog and checks that only the new password logs
 * in. The other two tests launch the second and third screens directly from hand-built intents and
 * check each input rejection by its toast.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.RegisterSecondActivity;
import com.obvivan.salehelper.referee.ui.RegisterThreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

/** Reset a forgotten login password in three steps, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString();
	}

	@Test
	public void resetsPasswordAndOnlyTheNewOneLogsIn() {
		String phone = "13533330001";
		assertTrue(Host.register(phone, "oldpass1"));
		Activity login = Host.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_forget_pwd).performClick();
		Activity first = Host.follow(login);
		assertEquals("忘记密码(1/3)", title(first));
		type(first, R.id.et_phone, phone);
		first.findViewById(R.id.btn_get_code).performClick();
		// The first screen finishing is how the test learns that the code request came back.
		assertTrue(Host.waitFor(() -> first.isFinishing(), 5000));
		// The second argument is 2 here, where Host.register reads codes with 0.
		String sent = StubServer.smsCode(phone, 2);
		assertNotNull(sent);

		Activity second = Host.follow(first);
		assertEquals("忘记密码(2/3)", title(second));
		assertEquals("验证码已发送到+86" + phone + "，请注意查收", ((TextView) second.findViewById(R.id.tv_phone_msg)).getText().toString());
		TextView resend = second.findViewById(R.id.bt_getcode);
		assertFalse(resend.isEnabled());
		// The clock moves 61 seconds past the start of the lock, so the button must be enabled
		// again without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(resend.isEnabled());
		resend.performClick();
		// Waiting for the button to turn disabled again shows the resend went out and restarted
		// the lock.
		assertTrue(Host.waitFor(() -> !resend.isEnabled(), 5000));
		// The code is read again after the resend, so the newest code sent to the phone is the one
		// typed.
		String resent = StubServer.smsCode(phone, 2);
		type(second, R.id.et_code, resent);
		second.findViewById(R.id.btn_send_code).performClick();

		Activity third = Host.follow(second);
		assertEquals("忘记密码(3/3)", title(third));
		type(third, R.id.et_pwd, "newpass2");
		type(third, R.id.et_pwd_confirm, "newpass2");
		third.findViewById(R.id.btn_register).performClick();
		// Success is shown in a dialog, not a toast. The condition needs the latest dialog to be
		// showing and its visible texts to include the success message.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("重置密码成功！"), 5000));
		Dialog done = ShadowDialog.getLatestDialog();
		// Tapping the dialog's 确定 button must close the third screen.
		Host.click(done.getWindow().getDecorView(), "确定");
		assertTrue(third.isFinishing());

		// The old password must now fail with the error toast, while the new one must lead to a
		// saved token.
		assertFalse(Host.login(phone, "oldpass1"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.login(phone, "newpass2"));
	}

	@Test
	public void unknownPhoneAndWrongCodeStopTheReset() {
		// Launched with type forget, this is the same first step the login link opens. An
		// unregistered phone must show a toast and keep the screen open.
		Activity first = Host.launch(com.obvivan.salehelper.referee.ui.RegisterFirstActivity.class, new Intent().putExtra("type", "forget"));
		type(first, R.id.et_phone, "13533330099");
		first.findViewById(R.id.btn_get_code).performClick();
		assertTrue(Host.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(first.isFinishing());

		// The intent carries 482913 as the code. Both toasts are read right after each click with
		// no waiting, and 482914 differs from it by one digit.
		Intent step2 = new Intent().putExtra("phone", "13800138000").putExtra("code", "482913").putExtra("type", "forget");
		Activity second = Host.launch(RegisterSecondActivity.class, step2);
		second.findViewById(R.id.btn_send_code).performClick();
		assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
		type(second, R.id.et_code, "482914");
		second.findViewById(R.id.btn_send_code).performClick();
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
		// Neither rejected tap started a next screen.
		assertEquals(null, shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void newPasswordChecks() {
		Intent step3 = new Intent().putExtra("phone", "13800138000").putExtra("code", "482913").putExtra("type", "forget");
		Activity third = Host.launch(RegisterThreeActivity.class, step3);
		// Each case is password, confirmation and expected toast. Each case fixes the previous
		// one's rejection: empty, 5 characters, empty confirmation, 5-character confirmation, then
		// a 7-character mismatch.
		String[][] cases = {{"", "", "密码不能为空!"}, {"12345", "", "密码长度不能小于6位!"}, {"123456", "", "确认密码不能为空!"},
				{"123456", "12345", "确认密码长度不能小于6位!"}, {"123456", "1234567", "确认密码与输入密码不同!"}};
		for (String[] c : cases) {
			type(third, R.id.et_pwd, c[0]);
			type(third, R.id.et_pwd_confirm, c[1]);
			third.findViewById(R.id.btn_register).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// After all cases, Host.quiet lets any request finish; the success dialog must never have
		// appeared.
		Host.quiet();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
