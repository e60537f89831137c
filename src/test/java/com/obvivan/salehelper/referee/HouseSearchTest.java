/*
 * Drives HomeSearchActivity under Robolectric and checks which houses its list shows as filters,
 * name searches, paging and the clear control change the request. Each test reads the list through
 * houses and waits for an exact ordered result with shows. pick sets a filter through the newest
 * popup window, and search submits text as the keyboard's search key would. openSearch can write a
 * city id into the ChooseCity preferences before launch. Filter replies come back asynchronously,
 * so tests call Host.quiet before a search when earlier replies must land first. One test seeds
 * extra houses in StubServer and removes them in finally.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.ui.HomeSearchActivity;
import com.obvivan.salehelper.referee.ui.HouseDetailsActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching and filtering houses (HomeSearchActivity) against the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HouseSearchTest {

	/** Names of the houses the list shows, in order. */
	private static List<String> houses(Activity a) {
		ListAdapter ad = ((ListView) a.findViewById(R.id.lv_house)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Any adapter item that is not a HouseInfo is skipped, and the names keep adapter
			// order.
			if (ad.getItem(i) instanceof HouseInfo) out.add(((HouseInfo) ad.getItem(i)).name);
		}
		return out;
	}

	private static boolean shows(Activity a, String... names) {
		// The whole ordered list is compared, so an extra, missing or reordered house fails. With
		// no names it waits for an empty list. The check is handed to Host.waitFor with 5000, so
		// it can pass once the asynchronous reply has been applied rather than at the moment of
		// the call.
		return Host.waitFor(() -> houses(a).equals(Arrays.asList(names)), 5000);
	}

	/** Opens a filter's popup and taps the option with that name; returns the options offered. */
	private static List<String> pick(Activity a, int filter, String option) {
		a.findViewById(filter).performClick();
		// The filter's click shows its options in a popup, which is found as the newest popup
		// window the application has seen. Every filter's popup uses the same gv_area list and
		// tv_grid rows.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.gv_area);
		List<String> names = new ArrayList<String>();
		View hit = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built fresh with getView(i, null, lv) instead of being read from on-screen
			// children, so every option is listed even if none has been laid out.
			TextView row = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_grid);
			names.add(row.getText().toString());
			if (option.equals(row.getText().toString())) hit = row;
		}
		// If no row carries the option's text, hit is still null here and the call throws, which
		// fails the test.
		hit.performClick();
		return names;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void search(Activity a, String q) {
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.requestFocus();
		et.setText(q);
		// Focus and text are set before the editor action, because the activity takes the query
		// through IME_ACTION_SEARCH.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static Activity openSearch(String cityId) {
		if (cityId != null) {
			// commit writes synchronously, so the activity reads the new cityId when it launches.
			// With null the preference is left as it was.
			RuntimeEnvironment.getApplication().getSharedPreferences("ChooseCity", Context.MODE_PRIVATE).edit().putString("cityId", cityId).commit();
		}
		return Host.launch(HomeSearchActivity.class, new Intent());
	}

	@Test
	public void typeButtonOpensFilteredSearch() {
		Activity main = Host.launch(MainFragmentActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("滨湖春晓花园"), 5000));
		// The home screen's first type shortcut opens the search already filtered to 住宅, which is
		// why only four houses are expected.
		main.findViewById(R.id.home_type_layout_1).performClick();
		Activity s = Host.follow(main);
		assertTrue(s instanceof HomeSearchActivity);
		assertEquals("住宅", text(s, R.id.tv_house_type));
		assertTrue(houses(s).toString(), shows(s, "滨湖春晓花园", "蜀山悦府", "经开翡翠湾", "包河玖珑湾"));

		assertEquals(Arrays.asList("全部", "6000元以下", "6000-9000元", "9000-12000元", "12000-16000元", "16000元以上"),
				pick(s, R.id.tv_house_price, "9000-12000元"));
		assertEquals("9000-12000元", text(s, R.id.tv_house_price));
		assertTrue(houses(s).toString(), shows(s, "滨湖春晓花园", "经开翡翠湾"));

		// The name search narrows within the active type and price filters, leaving one of the two
		// houses.
		search(s, "翡翠");
		assertTrue(houses(s).toString(), shows(s, "经开翡翠湾"));
		ListView lv = (ListView) s.findViewById(R.id.lv_house);
		// Position 1 and id 1 are used for the only house shown. The details screen is then opened
		// with that house's id, 7, as the HouseId extra.
		lv.performItemClick(null, 1, 1);
		Intent details = shadowOf(s).getNextStartedActivity();
		assertEquals(HouseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("7", details.getStringExtra("HouseId"));
	}

	@Test
	public void filtersAndNameFollowTheServerData() {
		Activity s = openSearch(null);
		assertTrue(houses(s).toString(), shows(s, "滨湖春晓花园", "蜀山悦府", "庐阳壹号院", "政务中心大厦", "瑶海万汇商业街",
				"高新云谷公寓", "经开翡翠湾", "包河玖珑湾", "滨湖时代公寓", "大蜀山别墅区"));
		// 一整页：加载更多取第二页，合肥没有更多楼盘
		View more = s.findViewById(R.id.xlistview_footer_content);
		// Ten houses fill the first page, so the load-more footer shows. The second page is empty
		// for this city: the footer goes GONE and the count stays at ten.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertTrue(Host.waitFor(() -> more.getVisibility() == View.GONE, 5000));
		assertEquals(10, houses(s).size());

		// Area options start with 全部 and include this city's districts. Choosing 滨湖新区 leaves two
		// houses.
		List<String> areas = pick(s, R.id.tv_house_area, "滨湖新区");
		assertEquals("全部", areas.get(0));
		assertTrue(areas.toString(), areas.containsAll(Arrays.asList("蜀山区", "包河区", "滨湖新区", "高新区")));
		assertTrue(houses(s).toString(), shows(s, "滨湖春晓花园", "滨湖时代公寓"));
		// Filters stack. Area plus 60平米以下 leaves one house, and adding type 住宅 leaves none, at
		// which point choice_no_data becomes visible.
		pick(s, R.id.tv_house_proportion, "60平米以下");
		assertTrue(houses(s).toString(), shows(s, "滨湖时代公寓"));
		assertEquals(Arrays.asList("全部", "住宅", "商铺", "写字楼", "公寓", "别墅"), pick(s, R.id.tv_house_type, "住宅"));
		assertTrue(shows(s));
		assertEquals(View.VISIBLE, s.findViewById(R.id.choice_no_data).getVisibility());

		// 名称搜索只在当前城市和条件内；空白搜索不发请求
		pick(s, R.id.tv_house_type, "全部");
		pick(s, R.id.tv_house_proportion, "全部");
		assertTrue(houses(s).toString(), shows(s, "滨湖春晓花园", "滨湖时代公寓"));
		Host.quiet(); // 两次筛选的回复都到了再搜索
		search(s, "时代");
		assertTrue(houses(s).toString(), shows(s, "滨湖时代公寓"));
		search(s, "镜湖");
		assertTrue(shows(s));
		// A query of only spaces should send no request, so after quiet the list is still the
		// previous empty result.
		search(s, "   ");
		Host.quiet();
		assertTrue(shows(s));
	}

	@Test
	public void anotherCityHasItsOwnDistrictsAndHouses() {
		Activity s = openSearch("1198");
		assertTrue(houses(s).toString(), shows(s, "镜湖新城", "鸠江商业广场"));
		assertEquals(View.GONE, s.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(Arrays.asList("全部", "镜湖区", "弋江区", "鸠江区"), pick(s, R.id.tv_house_area, "鸠江区"));
		assertTrue(houses(s).toString(), shows(s, "鸠江商业广场"));
		pick(s, R.id.tv_house_area, "弋江区");
		assertTrue(shows(s));
	}

	@Test
	public void loadingMoreAgainShowsTheNextPageOnce() {
		server.StubServer.start();
		// StubServer gets 12 houses for city 1301, one page of ten plus two more. finally sets it
		// back to 0 so other tests see no extra houses.
		server.StubServer.houses("1301", 12);
		try {
			Activity s = openSearch("1301");
			assertTrue(Host.waitFor(() -> houses(s).size() == 10, 5000));
			View more = s.findViewById(R.id.xlistview_footer_content);
			more.performClick();
			assertTrue(Host.waitFor(() -> houses(s).size() == 12, 5000));
			// 回到第一页再加载更多：第二页先从缓存、再从网络各到一次，只显示一次
			pick(s, R.id.tv_house_type, "全部");
			Host.quiet();
			more.performClick();
			Host.quiet();
			// After the second page has arrived both from cache and from the network, the count
			// must still be 10 + 2 = 12. Showing the page twice would give 14.
			assertEquals(12, houses(s).size());
		} finally {
			server.StubServer.houses("1301", 0);
		}
	}

	@Test
	public void clearingTheTextResetsTheFilters() {
		Activity s = openSearch(null);
		assertTrue(Host.waitFor(() -> houses(s).size() == 10, 5000));
		pick(s, R.id.tv_house_area, "蜀山区");
		pick(s, R.id.tv_house_price, "16000元以上");
		pick(s, R.id.tv_house_type, "别墅");
		// Area 蜀山区, 16000元以上 and 别墅 together leave only 大蜀山别墅区, so searching 悦府 within them finds
		// nothing.
		assertTrue(houses(s).toString(), shows(s, "大蜀山别墅区"));
		Host.quiet();
		search(s, "悦府");
		assertTrue(shows(s));
		// tv_h_search clears the text and resets each filter label to its default: 全部 for area,
		// and 价格, 面积 and 类型 for the others. The unfiltered first page of ten then loads again.
		s.findViewById(R.id.tv_h_search).performClick();
		assertEquals("", text(s, R.id.et_search));
		assertEquals("全部", text(s, R.id.tv_house_area));
		assertEquals("价格", text(s, R.id.tv_house_price));
		assertEquals("面积", text(s, R.id.tv_house_proportion));
		assertEquals("类型", text(s, R.id.tv_house_type));
		assertTrue(Host.waitFor(() -> houses(s).size() == 10, 5000));
	}
}
