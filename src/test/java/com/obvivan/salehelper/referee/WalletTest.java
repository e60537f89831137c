/*
 * Tests the wallet screen against earnings created over the server's API. earn signs a user up,
 * has a friend join with that user's code and posts shares, so the balance is 20 plus 2 per share.
 * count and row read the ledger through its adapter and skip header views, so row 0 is the newest
 * entry. The tests check the balance and the total, the sign and colour of an amount, paging
 * through the footer, filtering by type through the popup menu, and the help link.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet's balance, total and ledger (type menu, signs, load more) and its help page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/** A fresh user invited one friend (20 yuan) and shared an article the given number of times (2 yuan each). */
	static void earn(String phone, String friend, int shares) throws Exception {
		// The inner signUp, given a blank code, returns the new user's recommend code; the friend
		// joins with it, which earns the user the invite reward.
		Host.signUp(friend, Host.signUp(phone, ""));
		assertTrue(Host.login(phone, "123456"));
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE).getString("token", "");
		// Each post records one share of article 1; with shares of 20, the ledger gains 20 rows
		// worth 2 each.
		for (int i = 0; i < shares; i++) Host.post(HttpUrl.AddShareMakeMoneyUrl, "token", token, "shareId", "1", "shareUrl", "");
	}

	/** The number of ledger rows. */
	static int count(Activity wallet) {
		ListView lv = (ListView) wallet.findViewById(R.id.mywallet_record_list);
		// The adapter's count includes header and footer views, so both are subtracted to leave
		// only the ledger rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The ledger's row i as shown: "name | date | amount". */
	static View row(Activity wallet, int i) {
		ListView lv = (ListView) wallet.findViewById(R.id.mywallet_record_list);
		// getView builds the row from the adapter at the header offset plus i, so rows the list
		// has not laid out can still be read.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletFromUserCentreShowsBalanceLedgerAndMore() throws Exception {
		// 20 shares at 2 each plus the 20 invite reward give 60.0 for both balance and total; the
		// 20 share rows fill the first page and push the invite row onto the next.
		earn("15880010001", "15880010002", 20);
		final Activity wallet = Host.userCentre(R.id.ll_menu_wallet_new);
		assertTrue(Host.waitFor(() -> count(wallet) == 20, 5000));
		assertTrue(Host.waitFor(() -> text(wallet, R.id.tv_wallet_money).equals("60.0"), 5000));
		assertEquals("60.0", text(wallet, R.id.mywallet_total));
		TextView first = (TextView) row(wallet, 0).findViewById(R.id.wallet_item_count);
		// Share rows are income, shown with a plus sign in red.
		assertEquals("+2.0", first.getText().toString());
		assertEquals(Color.RED, first.getCurrentTextColor());

		// 20 rows fill a page: the footer loads the rest, the oldest entry being the invite reward
		ListView lv = (ListView) wallet.findViewById(R.id.mywallet_record_list);
		// The footer is the adapter's last item, so it is built and clicked through getView.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(Host.waitFor(() -> count(wallet) == 21, 5000));
		assertTrue(Host.texts(row(wallet, 20)).startsWith("15880010002 邀请奖励 | "));
		assertTrue(Host.texts(row(wallet, 20)).endsWith("+20.0 |"));

		wallet.findViewById(R.id.tv_help).performClick();
		Intent help = shadowOf(wallet).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		// The help page opens in WebViewActivity, with the take-cash help address passed under
		// LOADURL.
		assertEquals(HttpUrl.takeCashHelpUrl, help.getStringExtra(WebViewActivity.LOADURL));
	}

	@Test
	public void typeMenuFiltersTheLedger() throws Exception {
		// One share and one invite give exactly two ledger rows, one of each type.
		earn("15880010003", "15880010004", 1);
		final Activity wallet = Host.launch(MyWalletActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> count(wallet) == 2, 5000));

		choose(wallet, "分享奖励");
		assertTrue(Host.waitFor(() -> count(wallet) == 1, 5000));
		assertEquals("分享奖励", text(wallet, R.id.mywallet_detail_button));
		assertTrue(Host.texts(row(wallet, 0)).contains("分享奖励"));

		choose(wallet, "邀请奖励");
		assertTrue(Host.waitFor(() -> Host.texts(row(wallet, 0)).contains("邀请奖励"), 5000));
		assertEquals(1, count(wallet));

		choose(wallet, "提现");
		assertTrue(Host.waitFor(() -> count(wallet) == 0, 5000));
		// This user has no rows of the withdraw type, so the empty-state view is shown instead.
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_no_data).getVisibility());
	}

	/** Opens the type menu and taps the type. */
	private static void choose(Activity wallet, String type) {
		wallet.findViewById(R.id.mywallet_detail_button).performClick();
		// The menu is a popup window, so it is found through the application's shadow rather than
		// through the activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) menu.getContentView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Items are matched by their toString text; a type not in the menu is skipped without
			// error, which leaves the caller's later wait to fail.
			if (type.equals(lv.getAdapter().getItem(i).toString())) shadowOf(lv).performItemClick(i);
		}
	}
}
