/*
 * Tests the home tab of the main screen against the stub server: the city title, the house list
 * with its load-more footer, the banner pager with its dots, the rotating notice ticker and the
 * failure toast. Before each test, isswpwd is set in the referee preferences. home() then launches
 * MainFragmentActivity and waits until the list's wrapped adapter holds houses. Taps are checked
 * by reading the next started intent's short class name and one extra. Time-driven views are moved
 * with Host.advance, which steps the main looper's clock in 100 ms slices.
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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab's houses, banner and notice ticker (the type buttons: HouseSearchTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * The preferences holding the chosen city; savedCityTitleAndItsHouses writes them before
	 * launching.
	 */
	private final SharedPreferences city = RuntimeEnvironment.getApplication().getSharedPreferences("ChooseCity", Context.MODE_PRIVATE);

	@Before
	public void noWalletPrompt() {
		RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE).edit().putBoolean("isswpwd", true).commit();
	}

	private static MainFragmentActivity home() {
		MainFragmentActivity m = Host.launch(MainFragmentActivity.class, new Intent());
		// The wait's result is ignored; a test that gets no houses fails later on its own asserts.
		Host.waitFor(() -> houses(m).size() > 0, 5000);
		return m;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.home_list);
	}

	private static List<String> houses(Activity a) {
		// The list has header and footer views, so its adapter is a HeaderViewListAdapter; reading
		// the wrapped adapter counts only house rows.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(a).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			names.add(((HouseInfo) adapter.getWrappedAdapter().getItem(i)).name);
		}
		return names;
	}

	private static String footer(Activity a) {
		return Host.texts(a.findViewById(R.id.cube_views_load_more_default_footer_text_view));
	}

	/** A slow finger drag up the list, so it stops when the finger lifts. */
	private static void dragUp(View v) {
		// Every event shares down time t. Thirty moves of 10 px, 100 ms apart, make a slow 300 px
		// drag. The up at y 0 comes 100 ms after the last move already at y 0, which leaves no
		// fling speed.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 30; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 300 - i * 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	/**
	 * Consumes the next started intent and returns its short class name and one string extra, e.g.
	 * ".ui.HouseDetailsActivity 1".
	 */
	private static String next(Activity a, String extra) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getShortClassName() + " " + i.getStringExtra(extra);
	}

	@Test
	public void housesOfTheCityLoadMoreAtTheEndAndOpen() {
		MainFragmentActivity m = home();
		assertEquals("合肥 |", Host.texts(m.findViewById(R.id.home_title)));
		List<String> first = houses(m);
		assertEquals(10, first.size());
		assertEquals("滨湖春晓花园", first.get(0));

		ListView lv = list(m);
		// Drags at most ten times, stopping once the last adapter position, footer included, is on
		// screen. Each drag is followed by 100 ms of settling so the list and any load request can
		// catch up.
		for (int i = 0; i < 10 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			dragUp(lv);
			Host.settle(100);
		}
		// The footer's current text is the failure message.
		assertTrue(footer(m), Host.waitFor(() -> footer(m).equals("没有更多了 |"), 5000));
		assertEquals(first, houses(m)); // page 2 of 合肥 is empty

		// Header rows come before the data rows, so the last house sits at the header count plus
		// 10 minus 1. The expected HouseId is read from that same position.
		int row = lv.getHeaderViewsCount() + first.size() - 1;
		shadowOf(lv).performItemClick(row);
		assertEquals(".ui.HouseDetailsActivity " + ((HouseInfo) lv.getItemAtPosition(row)).id, next(m, "HouseId"));
	}

	@Test
	public void savedCityTitleAndItsHouses() {
		// Saving city and cityId before launch makes the tab open on that city instead of 合肥.
		city.edit().putString("city", "芜湖").putString("cityId", "1198").commit();
		MainFragmentActivity m = home();
		assertEquals("芜湖 |", Host.texts(m.findViewById(R.id.home_title)));
		assertEquals("[镜湖新城, 鸠江商业广场]", houses(m).toString());
		// With two houses, the footer already reads no more without any scrolling.
		assertEquals("没有更多了 |", footer(m));
		assertFalse(Host.texts(list(m)).contains("下拉刷新")); // the pull-to-refresh header is folded at rest
	}

	@Test
	public void bannerScrollsThroughThreeAndOpensHouseOrPage() {
		MainFragmentActivity m = home();
		ViewPager pager = (ViewPager) m.findViewById(R.id.home_ad_view_pager);
		RadioGroup dots = (RadioGroup) m.findViewById(R.id.home_focus_group);
		// The test goes on once three dots are in the group.
		Host.waitFor(() -> dots.getChildCount() == 3, 5000);
		Host.advance(1000); // halfway to the next slide: the pages are laid out
		// Records the checked dot at four moments 2000 ms apart; their ids must read 0, 1, 2, 0,
		// so the banner wraps after the third.
		int[] shown = new int[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = dots.getCheckedRadioButtonId();
			// Only the first two slides are tapped: slide 0 must open house 1's details, slide 1
			// notice 1's page in the web view.
			if (i == 0) {
				visible(pager).performClick();
				assertEquals(".ui.HouseDetailsActivity 1", next(m, "HouseId"));
			} else if (i == 1) {
				visible(pager).performClick();
				assertEquals(".widget.WebViewActivity http://app.server.example/pages/notice_1.html", next(m, WebViewActivity.LOADURL));
			}
			Host.advance(2000);
		}
		assertEquals("[0, 1, 2, 0]", java.util.Arrays.toString(shown));
	}

	private static View visible(ViewPager pager) {
		pager.computeScroll(); // Robolectric draws no frames: end the slide as the next frame would
		// The shown page is the child whose left edge equals the pager's scroll offset; the result
		// is null when no child lines up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		return null;
	}

	@Test
	public void noticeTickerRotatesAndOpensTheNotice() {
		MainFragmentActivity m = home();
		View ticker = m.findViewById(R.id.home_notice);
		Host.waitFor(() -> Host.texts(ticker).length() > 0, 5000);
		assertEquals("平台推荐奖励规则调整公告 |", Host.texts(ticker));
		ticker.performClick();
		assertEquals(".widget.WebViewActivity http://app.server.example/pages/notice_1.html", next(m, WebViewActivity.LOADURL));
		// Ten seconds on the looper clock bring the ticker to its second notice, and a tap must
		// then open notice 2.
		Host.advance(10000);
		assertEquals("新楼盘上线：滨湖春晓花园 |", Host.texts(ticker));
		ticker.performClick();
		assertEquals(".widget.WebViewActivity http://app.server.example/pages/notice_2.html", next(m, WebViewActivity.LOADURL));
	}

	@Test
	public void serverFailureSaysRefreshFailed() {
		// setDown is undone in finally, so a failure here leaves the shared stub server up for
		// later tests.
		server.StubServer.setDown(true);
		try {
			Host.launch(MainFragmentActivity.class, new Intent());
			assertTrue(Host.waitFor(() -> ShadowToast.showedToast("刷新失败"), 5000));
		} finally {
			server.StubServer.setDown(false);
		}
	}
}
