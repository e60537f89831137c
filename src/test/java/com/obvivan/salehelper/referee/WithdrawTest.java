/*
 * Drives a withdrawal end to end: the wallet's menu first asks for a withdraw password and a bank
 * card, and opens TakeCashActivity once both exist. Helpers set the password and bind cards over
 * the server's API with the token stored at login, so each prompt can be passed without going
 * through its screens. The wallet is built with an ActivityController, so pause and resume make it
 * read that state again. The card picker is reached through BankCardTest.open, and changeAndBack
 * reads its checked row. The second test checks that a wrong password is refused and the balance
 * is left untouched.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.AddBankCardActivity;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;
import com.obvivan.salehelper.referee.ui.wallet.TakeCashActivity;
import com.obvivan.salehelper.referee.ui.wallet.WalletSafeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing from the wallet: the password and card prompts, then TakeCashActivity. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	static String token() {
		// The session token kept in the app's preferences, or an empty string if none is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE).getString("token", "");
	}

	/** Over the server's API: sets the logged-in user's withdraw password with the code sent to the phone. */
	static void setPassword(String phone, String pwd) throws Exception {
		// Requests a type 4 code for the phone; the reply carries the code in its data field, so
		// no SMS has to be read.
		String code = Host.post(HttpUrl.getCodeForgetCashPwdUrl, "userName", phone, "phone", phone, "token", token(), "type", "4").getString("data");
		// Saves pwd as the withdraw password, using that code and the same token.
		Host.post("http://app.salesserver.example/SalesServers1_0/referee/saveWithdrawals.do", "phone", phone, "code", code, "token", token(), "pwd", pwd);
	}

	/** Over the server's API: binds a card of the bank (1 ICBC, 6 CMB) to the logged-in user. */
	static void addCard(String bankId, String number) throws Exception {
		// The account holder's name is fixed; only the bank id and the number differ between
		// cards.
		Host.post("https://api.example/SalesServers1_0/withdrawToken/saveRefereeUserBank.do", "token", token(), "bankId", bankId, "name", "张三", "bankNumber", number);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The wallet's menu, item 提现. */
	static void withdraw(Activity wallet) {
		wallet.findViewById(R.id.ll_else_new).performClick();
		Host.pick("提现");
	}

	static String dialog() {
		return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** TakeCashActivity: types the amount and the password and confirms. */
	static void takeCash(Activity take, String amount, String pwd) {
		((TextView) take.findViewById(R.id.et_take_cash)).setText(amount);
		((TextView) take.findViewById(R.id.et_take_pwd)).setText(pwd);
		take.findViewById(R.id.btn_withdraw).performClick();
	}

	/** TakeCashActivity: taps 更换, then leaves the picker with the back key; the row with the check mark. */
	static int changeAndBack(Activity take) {
		// A one-element array lets the lambda passed to open record the row, since a lambda can't
		// assign a local; it stays -1 if no row is marked.
		int[] marked = {-1};
		take.findViewById(R.id.iv_takeCash_logo_layout).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(take).peekNextStartedActivity() != null, 5000));
		BankCardTest.open(take, choose -> {
			ListView lv = (ListView) choose.findViewById(R.id.lv_bank);
			// populateItems lays out the list's rows so that getChildAt can read them.
			shadowOf(lv).populateItems();
			// Only a row whose check mark is visible is recorded; if several were visible, the
			// last one would win.
			for (int i = 0; i < lv.getChildCount(); i++) {
				if (lv.getChildAt(i).findViewById(R.id.iv).getVisibility() == View.VISIBLE) marked[0] = i;
			}
			// Back is sent to onKeyDown, as a key press would be, instead of tapping a row.
			choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		});
		return marked[0];
	}

	@Test
	public void withdrawAsksForPasswordThenCardThenTakesCash() throws Exception {
		String me = "15880020001";
		// Two friends joining with the user's code give two invite rewards, 2 × 20 = 40.0.
		String code = Host.signUp(me, "");
		Host.signUp("15880020002", code);
		Host.signUp("15880020003", code);
		assertTrue(Host.login(me, "123456"));
		ActivityController<MyWalletActivity> c = Robolectric.buildActivity(MyWalletActivity.class).setup();
		final Activity wallet = c.get();
		assertTrue(Host.waitFor(() -> text(wallet, R.id.tv_wallet_money).equals("40.0"), 5000));

		withdraw(wallet);
		// With neither a password nor a card yet, the dialog asks for both, and its button leads
		// to the password screen.
		assertTrue(dialog().contains("您需要先设置提现密码，并绑定银行卡才可以提现"));
		Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置");
		assertEquals(WalletSafeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		setPassword(me, "654321");
		// Pausing and resuming makes the wallet check the password again, which it records under
		// is_set_withdraw.
		c.pause().resume();
		assertTrue(Host.waitFor(() -> wallet.getSharedPreferences("referee", Context.MODE_PRIVATE).getBoolean("is_set_withdraw", false), 5000));
		withdraw(wallet);
		// With a password but no card, the prompt now asks only for a card and leads to adding
		// one.
		assertTrue(Host.waitFor(() -> dialog().contains("您需要先绑定银行卡才可以提现"), 5000));
		Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置");
		assertEquals(AddBankCardActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		addCard("1", "6222 0212 3456 7890");
		addCard("6", "6225 8812 3456 7890 555");
		withdraw(wallet);
		assertTrue(Host.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null, 5000));
		Activity take = Host.follow(wallet);
		assertEquals(TakeCashActivity.class, take.getClass());
		// The first bound card is shown by its last four digits, with the full 40.0 available.
		assertEquals("提现 | 中国工商银行 | 尾号7890 | 更换 | 可提现金额：40.0元 | 确认提现 |", Host.texts(take.findViewById(android.R.id.content)));

		// 更换: the bound cards to pick from
		take.findViewById(R.id.iv_takeCash_logo_layout).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(take).peekNextStartedActivity() != null, 5000));
		BankCardTest.open(take, choose -> {
			ListView lv = (ListView) choose.findViewById(R.id.lv_bank);
			shadowOf(lv).populateItems();
			assertEquals("选择银行卡 | 中国工商银行 | 尾号7890 | 招商银行 | 尾号0555 |", Host.texts(choose.findViewById(android.R.id.content)));
			// Tapping the second row picks the other card, ending in 0555, and TakeCashActivity
			// then shows it.
			lv.getChildAt(1).findViewById(R.id.ll_take).performClick();
		});
		assertEquals("招商银行 | 尾号0555 |", Host.texts((View) take.findViewById(R.id.tv_name).getParent()));
		// 更换 again and back out without a tap: the picker marks the card shown and returns it
		assertEquals(1, changeAndBack(take));
		assertEquals("招商银行 | 尾号0555 |", Host.texts((View) take.findViewById(R.id.tv_name).getParent()));

		takeCash(take, "50", "654321");
		// 50 is more than the 40.0 available, so a toast refuses the amount and the screen stays.
		assertEquals("提现金额不能大于可提现金额!", ShadowToast.getTextOfLatestToast());
		// 15 is within the balance, so the request is accepted and the screen finishes.
		takeCash(take, "15", "654321");
		assertTrue(Host.waitFor(take::isFinishing, 5000));
		assertEquals("提现申请已提交!", ShadowToast.getTextOfLatestToast());

		// back in the wallet: the balance and the ledger show the withdrawal
		c.pause().resume();
		// The balance drops to 40.0 − 15 = 25.0, while the total earned stays at 40.0.
		assertTrue(Host.waitFor(() -> text(wallet, R.id.tv_wallet_money).equals("25.0"), 5000));
		assertEquals("40.0", text(wallet, R.id.mywallet_total));
		((com.obvivan.salehelper.referee.widget.XListView) wallet.findViewById(R.id.mywallet_record_list)).startRefresh();
		assertTrue(Host.waitFor(() -> WalletTest.count(wallet) == 3, 5000));
		TextView out = (TextView) WalletTest.row(wallet, 0).findViewById(R.id.wallet_item_count);
		// Withdrawals show a minus sign in green, where income shows a plus sign in red.
		assertEquals("-15.0", out.getText().toString());
		assertEquals(Color.parseColor("#52a346"), out.getCurrentTextColor());

		// a new withdrawal shows the first card again, and the picker marks that one
		withdraw(wallet);
		assertTrue(Host.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null, 5000));
		Activity again = Host.follow(wallet);
		// A new TakeCashActivity starts from the first card again rather than the one picked
		// before, and the picker marks row 0.
		assertEquals(0, changeAndBack(again));
		assertEquals("中国工商银行 | 尾号7890 |", Host.texts((View) again.findViewById(R.id.tv_name).getParent()));
	}

	@Test
	public void wrongWithdrawPasswordIsRefused() throws Exception {
		String me = "15880020004";
		Host.signUp("15880020005", Host.signUp(me, ""));
		assertTrue(Host.login(me, "123456"));
		setPassword(me, "654321");
		addCard("1", "6222 0212 3456 7891");
		final Activity wallet = Host.launch(MyWalletActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> wallet.getSharedPreferences("referee", Context.MODE_PRIVATE).getBoolean("is_set_withdraw", false), 5000));
		withdraw(wallet);
		assertTrue(Host.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null, 5000));
		final Activity take = Host.follow(wallet);

		// 123456 is not the withdraw password set above, which is 654321.
		takeCash(take, "10", "123456");
		assertTrue(Host.waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(take.isFinishing());
		// One friend earned 20.0, and the refused withdrawal of 10 must leave the server's
		// available reward at 20.0.
		assertEquals(20.0, Host.post(HttpUrl.GetPersonalUrl, "token", token()).getJSONObject("data").getDouble("availableReward"), 0);
	}
}
