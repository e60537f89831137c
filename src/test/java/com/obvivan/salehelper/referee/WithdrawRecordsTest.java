package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.wallet.TakeCashRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import server.StubServer;

/** The withdrawal records, opened from a "withdrawn" (type 14) notification. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordsTest {

	/** Taps a type 14 notification while the app is not in front; the screen it opens. */
	static Activity openFromPush() {
		Application app = RuntimeEnvironment.getApplication();
		// The notification's extras are JSON text, and type 14 opens the withdrawal records.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"14\"}"));
		// Gives the broadcast receiver time to run and start its screen.
		Host.settle(100);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(TakeCashRecordActivity.class.getName(), next.getComponent().getClassName());
		// Launches the screen from the very intent the receiver started.
		return Host.launch(TakeCashRecordActivity.class, next);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.take_cash_record_list);
	}

	/** The rows of withdrawals shown. */
	static int count(Activity a) {
		ListView lv = list(a);
		// Returns -1 until an adapter is set, so "not loaded yet" differs from "no rows".
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The texts of the rows shown. */
	static String rows(Activity a) {
		ListView lv = list(a);
		StringBuilder sb = new StringBuilder();
		// One line per row, each ending in a newline, which is the shape the regex below expects.
		for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + count(a); i++) sb.append(Host.texts(lv.getAdapter().getView(i, null, lv))).append('\n');
		return sb.toString();
	}

	static View footer(Activity a) {
		ListView lv = list(a);
		// The footer is the adapter's last position.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content);
	}

	@Test
	public void recordsFromPushPageToTheEnd() throws Exception {
		String me = "15880050001";
		// A friend signs up with my code, so the balance can cover the withdrawals.
		Host.signUp("15880050002", Host.signUp(me, ""));
		assertTrue(Host.login(me, "123456"));
		WithdrawTest.setPassword(me, "654321");
		WithdrawTest.addCard("1", "6222 0212 3456 7892");
		// The id of the first bound card.
		String card = Host.post(HttpUrl.getWithDUrl, "token", WithdrawTest.token()).getJSONArray("data").getJSONObject(0).getString("id");
		// Eleven withdrawals of 1 yuan are one more than a page of 10.
		for (int i = 1; i <= 11; i++) {
			Host.post(HttpUrl.takeCashUrl, "token", WithdrawTest.token(), "withdrawBankId", card, "reward", "1", "withdrawPwd", "654321");
		}

		// the reply's "request" is the query as a JSON object, which the envelope takes as text
		final Activity records = openFromPush();
		assertTrue(Host.waitFor(() -> count(records) == 10, 5000));
		// Each row shows the type, a time to the minute, the amount and the 处理中 status.
		assertTrue(rows(records).matches("(银行卡提现 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| ￥1元 \\| 处理中 \\|\n){10}"));
		assertEquals(View.VISIBLE, footer(records).getVisibility());

		// an outage while loading more: the next try still asks for page 2
		StubServer.setDown(true);
		try {
			footer(records).performClick();
			Host.quiet();
		} finally {
			StubServer.setDown(false);
		}
		// page 2 holds the last one; page 3 is empty, which ends loading more
		footer(records).performClick();
		assertTrue(Host.waitFor(() -> count(records) == 11, 5000));
		footer(records).performClick();
		assertTrue(Host.waitFor(() -> footer(records).getVisibility() == View.GONE, 5000));
		// The empty page added nothing, so the count stays at 11.
		assertEquals(11, count(records));

		records.findViewById(R.id.rb_all).performClick();
		// Switching the range reloads from page 1, back to 10 rows.
		assertTrue(Host.waitFor(() -> count(records) == 10, 5000));
	}

	@Test
	public void weekMonthAndAllAskForTheirRange() throws Exception {
		// the demo account's seeded withdrawals: one succeeded a month ago, the others this week or so
		assertTrue(Host.login("13800138000", "123456"));
		final Activity records = openFromPush();
		// Waits for the first load, even one with no rows.
		assertTrue(Host.waitFor(() -> count(records) >= 0, 5000));
		// The default range leaves out the month-old successful withdrawal.
		assertFalse(rows(records).contains("交易成功"));
		records.findViewById(R.id.rb_all).performClick();
		assertTrue(Host.waitFor(() -> rows(records).contains("￥1000元 | 交易成功"), 5000));
		records.findViewById(R.id.rb_month).performClick();
		assertTrue(Host.waitFor(() -> !rows(records).contains("交易成功"), 5000));
	}
}
