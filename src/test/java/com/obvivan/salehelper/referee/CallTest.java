/*
 * Drives the call keypad opened from the user centre by a freshly registered user. Digits are
 * pressed through the KEYS table and the display is read back. Each press of the call key either
 * shows a toast for a bad number or, through Host.pick, chooses between the phone's dialer and the
 * call service. The cheap call is checked on the stub server's call balance, which must drop by
 * 0.5 with no toast shown. A number the service refuses surfaces as a toast carrying its reply.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.CallKeyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The keypad, its checks, a local call through the dialer and the cheap call through the call service. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

	/**
	 * Indexed by digit value, so dial turns '0' to '9' into a key with c - '0'. Any other
	 * character would index outside the array.
	 */
	static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

	static void dial(Activity a, String digits) {
		// Each character clicks its key in order, just as a user would tap.
		for (char c : digits.toCharArray()) a.findViewById(KEYS[c - '0']).performClick();
	}

	static String shown(Activity a) {
		return ((TextView) a.findViewById(R.id.show_key_tv)).getText().toString();
	}

	/** The user centre's call entry, with the keypad opened by the first tap on 呼叫. */
	static Activity keypad() {
		assertTrue(Host.register(InviteTest.phone(), "123456"));
		Activity a = Host.userCentre(R.id.ll_menu_test);
		assertEquals(CallKeyActivity.class, a.getClass());
		a.findViewById(R.id.key_phone).performClick();
		return a;
	}

	@Test
	public void localAndCheapCall() {
		Activity a = keypad();
		// Twelve digits are pressed but the display keeps eleven, dropping the last press. Delete
		// then removes the final 0, and the 5 takes its place.
		dial(a, "139001390001");
		assertEquals("13900139000", shown(a));
		a.findViewById(R.id.key_delete).performClick();
		dial(a, "5");
		assertEquals("13900139005", shown(a));

		a.findViewById(R.id.key_phone).performClick();
		Host.pick("本地拨打");
		// With local dialing, the app starts an ACTION_CALL intent on a tel: URI of the shown
		// number.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900139005", call.getDataString());

		// the call service rings back and charges the call; nothing is shown
		double balance = StubServer.callBalance();
		// Reset so the null check below proves that the cheap call itself shows no toast.
		ShadowToast.reset();
		a.findViewById(R.id.key_phone).performClick();
		Host.pick("省钱电话");
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		// The 0.001 delta absorbs floating-point error in the subtraction.
		assertEquals(balance - 0.5, StubServer.callBalance(), 0.001);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksAndRefusedCheapCall() {
		Activity a = keypad();
		a.findViewById(R.id.key_phone).performClick();
		assertEquals("请输入对方手机号码", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the local format check, and no choice dialog opens.
		dial(a, "0551123");
		a.findViewById(R.id.key_phone).performClick();
		assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// eleven digits that are no mobile number: the call service refuses
		dial(a, "4567");
		a.findViewById(R.id.key_phone).performClick();
		Host.pick("省钱电话");
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("号码格式不正确"), 5000));
	}
}
