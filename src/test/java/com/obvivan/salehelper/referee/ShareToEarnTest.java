/*
 * Shares an article from the share-to-earn list as a newly registered user and follows the reward.
 * The first share from the row raises the article's share count by one and pays 2元. A second share
 * from the article's own page pays 2元 more but leaves the count alone. The wallet then shows a 4.0
 * balance and two share-reward entries. A second test has the stub drop all articles and checks
 * the list shows only the empty row, which opens nothing when touched.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvivan.salehelper.referee.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Share an article to WeChat Moments, the reward is recorded, counted and in the wallet's ledger. */
@RunWith(RobolectricTestRunner.class)
public class ShareToEarnTest {

	/**
	 * Installs the package before every test so sharing goes on to the chooser instead of stopping
	 * at the not-installed toast.
	 */
	@Before
	public void installWechat() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
	}

	/** The texts of the first article's row: title, count, reward, 分享. */
	static String firstRow(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_sharemakemoney);
		// Row 0 is the first article row; its texts are joined with " | ".
		return Host.texts(Host.row(lv, 0));
	}

	static void refresh(Activity list) {
		((XListView.IXListViewListener) list).onRefresh();
		Host.quiet();
	}

	@Test
	public void sharedArticleIsRewardedCountedAndInLedger() {
		assertTrue(Host.register(InviteTest.phone(), "123456"));
		Activity list = Host.userCentre(R.id.ll_menu_share_new);
		String before = firstRow(list);
		assertTrue(before, before.startsWith("五一看房团火热报名中 | 一共有") && before.contains("获得分享佣金0元"));
		// Pulls the number between 一共有 and 人 out of the row, for example "一共有37人" gives 37, so the
		// count can be compared after sharing.
		int count = Integer.parseInt(before.replaceAll(".*一共有(\\d+)人.*", "$1"));

		// share from the row
		ListView lv = (ListView) list.findViewById(R.id.lv_sharemakemoney);
		Host.row(lv, 0).findViewById(R.id.tv_share_item_share).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.mm", send.getPackage());
		// Waits up to three seconds for the success toast before refreshing.
		assertTrue(Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		Host.quiet();
		refresh(list);
		// One share adds one sharer and 2元 of reward.
		assertEquals("五一看房团火热报名中 | 一共有" + (count + 1) + "人分享了 | 获得分享佣金2元 | 分享 |", firstRow(list));

		// share again from the article's page
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
		Activity page = Host.follow(list);
		page.findViewById(R.id.tv_share).performClick();
		assertEquals("com.tencent.mm", ((Intent) shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		Host.quiet();
		refresh(list);
		// The same user sharing again adds another 2元 but leaves the sharer count at count + 1.
		assertEquals("五一看房团火热报名中 | 一共有" + (count + 1) + "人分享了 | 获得分享佣金4元 | 分享 |", firstRow(list));

		String ledger = Host.texts(Host.userCentre(R.id.ll_menu_wallet_new).getWindow().getDecorView());
		// Splitting on 分享奖励 gives three parts when the phrase appears exactly twice between other
		// text, so there are two reward entries.
		assertTrue(ledger, ledger.contains("账户余额（元） | 4.0") && ledger.split("分享奖励").length == 3);
	}

	@Test
	public void takenDownArticlesLeaveNoOldRows() {
		assertTrue(Host.register(InviteTest.phone(), "123456"));
		Activity list = Host.userCentre(R.id.ll_menu_share_new);
		assertTrue(firstRow(list).startsWith("五一看房团火热报名中"));
		server.StubServer.articles(false);
		// The finally restores the articles even when an assertion fails, so later tests still see
		// them.
		try {
			refresh(list);
			ListView lv = (ListView) list.findViewById(R.id.lv_sharemakemoney);
			String shown = Host.texts(lv);
			assertTrue(shown, shown.contains("暂无数据") && !shown.contains("五一看房团"));
			// 点“暂无数据”：不是文章，不打开什么
			View none = lv.getChildAt(1);
			// Clears queued intents so any intent found afterwards can only come from this touch.
			shadowOf(list).clearNextStartedActivities();
			long t = SystemClock.uptimeMillis();
			// A real down and up touch 50 ms apart, 10 px into the row, goes through the list's
			// own touch handling rather than a direct item click.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, none.getWidth() / 2f, none.getTop() + 10, 0));
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, none.getWidth() / 2f, none.getTop() + 10, 0));
			// Advances 500 ms so a delayed click would have run before the check.
			Host.advance(500);
			assertNull(shadowOf(list).getNextStartedActivity());
		} finally {
			server.StubServer.articles(true);
		}
	}
}
