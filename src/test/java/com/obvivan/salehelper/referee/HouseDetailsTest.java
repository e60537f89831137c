/*
 * Tests the house details screen, reached either by tapping a named house in the home list or by
 * launching it with a HouseId extra. openFromHome finds the house's adapter position, follows the
 * started activity and steps the looper clock until the title shows the house name. The first test
 * checks the filled fields, labels and both picture pagers. It then opens the large-picture viewer
 * from the second floor plan and taps 推荐 to check the intent it starts. The second test checks
 * that an unknown id leaves the screen empty and its buttons inert.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.ui.CheckImageActivity;
import com.obvivan.salehelper.referee.ui.HouseDetailsActivity;
import com.obvivan.salehelper.referee.ui.IntroCustomerActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A house's details from the home list, its pictures and 推荐. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailsTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the position of the first HouseInfo with that name, or -1. Non-house items such as
	 * header rows fail the instanceof check. The position counts header rows, as performItemClick
	 * on the list expects.
	 */
	private static int row(ListView lv, String name) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof HouseInfo && name.equals(((HouseInfo) item).name)) return i;
		}
		return -1;
	}

	/** Opens the home tab and taps the house with that name. */
	static Activity openFromHome(String name) {
		Activity main = Host.launch(MainFragmentActivity.class, new Intent());
		ListView lv = (ListView) main.findViewById(R.id.home_list);
		// Waits until the house has arrived in the list.
		assertTrue(Host.waitFor(() -> row(lv, name) >= 0, 5000));
		lv.performItemClick(null, row(lv, name), 0);
		Activity d = Host.follow(main);
		assertTrue(d instanceof HouseDetailsActivity);
		// 详情回来后延时 200ms 才填界面
		assertTrue(Host.waitFor(() -> {
			// Each round moves the clock 100 ms, so the delayed fill runs within a few rounds; the
			// title matching the name marks the screen as filled.
			Host.advance(100);
			return name.equals(text(d, R.id.tv_head_title));
		}, 8000));
		return d;
	}

	@Test
	public void detailsShowTheHouseAndItsPictures() {
		Activity d = openFromHome("蜀山悦府");
		assertEquals("14500", text(d, R.id.tv_price_new));
		assertEquals("佣金10000元/套", text(d, R.id.tv_award_new));
		assertEquals("佣金10000元/套", text(d, R.id.tv_award_two));
		// The referral counts are only checked to be whole numbers, not a fixed value.
		assertTrue(text(d, R.id.tv_alread_refree_new).matches("\\d+"));
		assertTrue(text(d, R.id.tv_alread_refree_new2).matches("\\d+"));
		String selling = text(d, R.id.tv_xiangmumaidian);
		// The selling points must show as text with their HTML tags gone; the whole text is the
		// failure message.
		assertTrue(selling, selling.contains("蜀山悦府：地段成熟") && !selling.contains("<p>"));
		assertTrue(text(d, R.id.tv_tuijianjiqiao).contains("突出住宅的户型与价格优势"));
		assertTrue(text(d, R.id.tv_yongjinzhengce).contains("每套奖励10000元"));
		assertTrue(text(d, R.id.youhuizengce).contains("购房基金2000元"));
		assertTrue(text(d, R.id.open_time).matches("开盘时间：\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("物业状态：住宅", text(d, R.id.estate_management));
		assertEquals("楼盘地址：蜀山区长江西路与潜山路交口", text(d, R.id.adress_tv));
		assertEquals("在售房源：4室1厅 118平米", text(d, R.id.house_resources));
		// All four label views must be visible and show these labels in this order.
		int[] labels = {R.id.bt_house_details1, R.id.bt_house_details2, R.id.bt_house_details3, R.id.bt_house_details4};
		String[] names = {"精装修", "低总价", "地铁房", "学区房"};
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, d.findViewById(labels[i]).getVisibility());
			assertEquals(names[i], text(d, labels[i]));
		}
		assertEquals("3", text(d, R.id.referee_sum_tv));
		ViewPager pager = (ViewPager) d.findViewById(R.id.viewpager);
		ViewPager pager2 = (ViewPager) d.findViewById(R.id.viewpager2);
		// The picture pager and the floor-plan pager both hold three pages.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, pager2.getAdapter().getCount());

		// 户型图翻到第二张，点图打开大图，停在这一张
		pager2.setCurrentItem(1, false);
		Host.settle(200);
		// The page is found by its title because the pager holds several pages as children at
		// once.
		View page = null;
		for (int i = 0; i < pager2.getChildCount(); i++) {
			View c = pager2.getChildAt(i);
			if ("户型图2".equals(((TextView) c.findViewById(R.id.title)).getText().toString())) page = c;
		}
		page.findViewById(R.id.introduction_iv).performClick();
		Activity big = Host.follow(d);
		assertTrue(big instanceof CheckImageActivity);
		ViewPager check = (ViewPager) big.findViewById(R.id.check_image);
		assertEquals(3, check.getAdapter().getCount());
		// The viewer must open at index 1, the floor plan that was tapped.
		assertEquals(1, check.getCurrentItem());

		d.findViewById(R.id.bt_intro).performClick();
		Intent intro = shadowOf(d).getNextStartedActivity();
		assertEquals(IntroCustomerActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("蜀山悦府", intro.getStringExtra("name"));
		// The house id is passed on as the string 2.
		assertEquals("2", intro.getStringExtra("id"));
	}

	@Test
	public void unknownHouseIdIsReported() {
		Intent intent = new Intent().putExtra("HouseId", "99999");
		Activity d = Host.launch(HouseDetailsActivity.class, intent);
		assertTrue(Host.waitFor(() -> "楼盘不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// This goes past the fill delay, so a late fill would have shown by now.
		Host.advance(300);
		assertEquals("", text(d, R.id.tv_head_title));
		// With no details, the first label stays GONE.
		assertEquals(View.GONE, d.findViewById(R.id.bt_house_details1).getVisibility());
		// 没有详情：推荐、分享点了都不动，也不崩
		d.findViewById(R.id.bt_intro).performClick();
		d.findViewById(R.id.ll_head_right).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		// A dialog was shown at some point, but none may still be open after the taps.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
