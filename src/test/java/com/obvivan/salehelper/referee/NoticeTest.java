/*
 * Registers a fresh user, opens the notice list from the user centre and checks that the first
 * page holds ten notices. It then checks that the footer's load-more adds further rows, hides
 * itself and keeps the scroll position. Last, it checks that tapping the first notice starts the
 * web view on that notice's page.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The latest notices, a page at a time; a notice opens its page (the home tab's ticker: HomeTabTest). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void noticesLoadMoreAndOpen() {
		assertTrue(Host.register(InviteTest.phone(), "123456"));
		Activity notices = Host.userCentre(R.id.ll_notice_new);
		ListView lv = (ListView) notices.findViewById(R.id.xlv_notice);
		// The adapter count includes the list's header and footer views, so they are subtracted to
		// count notice rows only; the first page must hold exactly 10.
		assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		View more = notices.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		lv.setSelection(lv.getCount() - 1); // 翻到底再点“查看更多”
		Host.settle(100);
		more.performClick();
		Host.quiet();
		assertTrue(lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() > 10);
		// Once the extra rows arrive the footer must be hidden; a footer still visible here fails
		// the test.
		assertEquals(View.GONE, more.getVisibility());
		assertTrue(lv.getFirstVisiblePosition() > 0); // 停在原处，没跳回顶部
		lv.setSelection(0);
		Host.settle(100);

		// Scrolling back to the top first makes position 0 a laid-out child, so its title can be
		// read and its row clicked.
		View row = Host.row(lv, 0);
		assertEquals("平台推荐奖励规则调整公告", ((TextView) row.findViewById(R.id.tv_notice_title)).getText().toString());
		row.findViewById(R.id.ll_notice).performClick();
		Intent page = shadowOf(notices).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Only the path suffix is checked, so the assertion holds whatever host the notice URL
		// carries.
		assertTrue(page.getStringExtra(WebViewActivity.LOADURL).endsWith("/notice_1.html"));
	}
}
