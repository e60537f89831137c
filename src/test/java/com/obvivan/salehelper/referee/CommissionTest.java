/*
 * Checks the commission screen for a month and its month arrows. A user registers and recommends a
 * customer, and the stub server marks that customer signed before the screen is launched. The
 * current month then shows one deal and its amount. The left arrow moves to the previous month
 * with nothing signed, and the right arrow moves back but goes no further than the current month.
 * Expected months and years come from Calendar, so the test holds in any month, including January,
 * when the previous month falls in the year before.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.wallet.CommissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import server.StubServer;

/** The commission of a month, moved with the month arrows (nothing opens the screen yet: started by intent). */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void monthShowsItsSignedDealsAndArrowsMove() throws Exception {
		Host.signUp("15880060001", "");
		assertTrue(Host.login("15880060001", "123456"));
		// a recommendation of a customer to 滨湖春晓花园 (8000 yuan a deal), which the developer then signs
		RecommendTest.recommend(1, "王五", "13788860001");
		StubServer.sign("13788860001");
		// Calendar.MONTH counts from zero, hence the +1 in each comparison. 'before' is one month
		// back and rolls the year over in January.
		Calendar now = Calendar.getInstance();
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);

		final Activity a = Host.launch(CommissionActivity.class, new Intent());
		// The total is shown with a currency sign and a space; the screen loads it asynchronously.
		assertTrue(Host.waitFor(() -> text(a, R.id.tv_wallet_commission_money).equals("￥ 8000"), 5000));
		assertEquals("已成交1套", text(a, R.id.tv_wallet_commission_sign_sum));
		assertEquals((now.get(Calendar.MONTH) + 1) + "", text(a, R.id.tv_wallet_commission_month));

		a.findViewById(R.id.iv_wallet_commission_left).performClick();
		assertTrue(Host.waitFor(() -> text(a, R.id.tv_wallet_commission_money).equals("￥ 0"), 5000));
		assertEquals("已成交0套", text(a, R.id.tv_wallet_commission_sign_sum));
		assertEquals((before.get(Calendar.MONTH) + 1) + "", text(a, R.id.tv_wallet_commission_month));
		// The year label carries a leading slash.
		assertEquals("/" + before.get(Calendar.YEAR), text(a, R.id.tv_wallet_commission_year));

		a.findViewById(R.id.iv_wallet_commission_right).performClick();
		assertTrue(Host.waitFor(() -> text(a, R.id.tv_wallet_commission_money).equals("￥ 8000"), 5000));
		// the current month is the last one
		a.findViewById(R.id.iv_wallet_commission_right).performClick();
		// The extra right tap leaves the month unchanged.
		assertEquals((now.get(Calendar.MONTH) + 1) + "", text(a, R.id.tv_wallet_commission_month));
	}
}
