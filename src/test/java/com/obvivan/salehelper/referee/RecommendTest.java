/*
 * Covers recommending a customer: picking a contact and houses, logging in mid-flow, validation
 * toasts, the three-house limit, refusing a duplicate and paging the house list. The helpers share
 * the app's "referee" preferences and drive screens by text. row scrolls until a row shows the
 * text, tap clicks it as a list item, back forwards a finished screen's result to its opener, and
 * dialog reads the showing dialog. recommend posts straight to the server API with the phone's
 * token, so a later recommendation of the same customer can be refused.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.ui.ChooseHouseByHomeActivity;
import com.obvivan.salehelper.referee.ui.HouseDetailsActivity;
import com.obvivan.salehelper.referee.ui.IntroCustomerActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;

import com.obvivan.salehelper.referee.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Random;

/** Recommend a customer. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	static SharedPreferences spf() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);
	}

	/** A phone number no other test uses. */
	static String newPhone() {
		// "15" followed by a number from 100000000 to 999999999 gives an eleven-digit mobile
		// number; clashes are unlikely but possible.
		return "15" + (100000000 + new Random().nextInt(900000000));
	}

	/** A new user, logged in on the phone. */
	static String newUser() throws Exception {
		String me = newPhone();
		Host.signUp(me, "");
		// Logging in stores the session token that recommend reads from the preferences.
		assertTrue(Host.login(me, "123456"));
		return me;
	}

	/** Recommends a customer to a house over the server's API, with the phone's session. */
	static void recommend(int house, String name, String phone) throws Exception {
		// The recommandInfos JSON is built by concatenation, so names and phones must hold no
		// quotes; sex and isSms are fixed at "0".
		Host.post("http://api.example/SalesServers1_0/properToken/addPropertyInfos.do", "token", spf().getString("token", ""),
				"recommandInfos", "[{\"propertyId\":\"" + house + "\",\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"sex\":\"0\"}]", "isSms", "0");
	}

	/** Hands the finished screen's result back to the one that opened it. */
	static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		// Robolectric does not pass results back, so the finished screen's code and intent are
		// copied to the opener by hand.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Host.quiet();
	}

	/** Scrolls the list to the row that shows the text. */
	static View row(ListView lv, String text) {
		// Selecting each position in turn brings every row on screen once, since only laid-out
		// children can be searched; if none matches, it fails with the list's full text.
		for (int p = 0; p < lv.getCount(); p++) {
			lv.setSelection(p);
			Host.settle(30);
			for (int i = 0; i < lv.getChildCount(); i++) {
				if (Host.texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + Host.texts(lv));
	}

	/** Taps a row of a list whose rows take the taps. */
	static void tap(ListView lv, String text) {
		View r = row(lv, text);
		// Clicks through the list's item listener rather than the row view, for lists that react
		// to item clicks.
		lv.performItemClick(r, lv.getPositionForView(r), 0);
	}

	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Empty when no dialog was shown or the last one is closed, so startsWith checks fail
		// instead of throwing.
		return d == null || !d.isShowing() ? "" : Host.texts(d.getWindow().getDecorView());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void recommendsFromHomeTab() throws Exception {
		String me = newPhone();
		Host.signUp(me, "");
		// A blank token and no remember flag leave the phone logged out, so committing the
		// recommendation goes through the login screen.
		spf().edit().putString("token", "").putBoolean("is_remember", false).commit();
		String customer = newPhone();
		// Two contacts while the picker allows one, so tapping the second gives the limit toast.
		ContactsTest.PhoneBook.rows = new String[][] {{"1", "王芳", customer}, {"2", "李雷", "13612345678"}};
		Robolectric.setupContentProvider(ContactsTest.PhoneBook.class, "com.android.contacts");

		MainFragmentActivity main = Host.launch(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.home_title_share).performClick();
		Activity intro = Host.follow(main);
		intro.findViewById(R.id.intro_wonan_but).performClick();
		intro.findViewById(R.id.bt_add_contact).performClick();
		Activity contacts = Host.follow(intro);
		contacts.findViewById(R.id.import_btn).performClick();
		Host.advance(3100);
		ListView lv = (ListView) contacts.findViewById(R.id.lv_my_customer);
		row(lv, "王芳").findViewById(R.id.rl_name).performClick();
		row(lv, "李雷").findViewById(R.id.rl_name).performClick();
		assertEquals("一次最多只能选择1人!", ShadowToast.getTextOfLatestToast());
		contacts.findViewById(R.id.ll_head_right).performClick();
		back(intro, contacts);
		// Host.texts joins texts with " | ", so this checks name, source, both sex choices and
		// phone in that order.
		assertTrue(Host.texts(intro.getWindow().getDecorView()).contains("王芳 | 通讯录 | 先生 | 女士 | " + customer));

		intro.findViewById(R.id.bt_add_house).performClick();
		Activity houses = Host.follow(intro);
		ListView hl = (ListView) houses.findViewById(R.id.choice_list);
		tap(hl, "滨湖春晓花园");
		tap(hl, "蜀山悦府");
		houses.findViewById(R.id.ll_head_right).performClick();
		back(intro, houses);
		assertTrue(Host.texts(intro.getWindow().getDecorView()).contains("滨湖春晓花园 | 删除 | 蜀山悦府 | 删除"));

		intro.findViewById(R.id.btn_commit_recommend).performClick();
		Activity login = Host.follow(intro);
		type(login, R.id.et_phone, me);
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The wait's result is not asserted here; back asserts next that the login screen has
		// finished.
		Host.waitFor(() -> login.isFinishing(), 5000);
		back(intro, login);
		assertTrue(Host.waitFor(() -> dialog().startsWith("推荐成功 | 您可以在我的客户中查看客户状态信息 | 关闭 | 去看看"), 5000));
		Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去看看");
		Activity records = Host.follow(intro);
		String list = Host.texts(records.findViewById(R.id.jilu_detail_list));
		// Two houses were chosen, so the customer must appear once with each house.
		assertTrue(list, list.contains("王芳 | " + customer + " | 蜀山悦府"));
		assertTrue(list, list.contains("王芳 | " + customer + " | 滨湖春晓花园"));
	}

	@Test
	public void formChecks() throws Exception {
		newUser();
		MainFragmentActivity main = Host.launch(MainFragmentActivity.class, new Intent().putExtra("tab", 2));
		((View) main.findViewById(R.id.jilu_detail_list).getParent()).findViewById(R.id.ll_head_right).performClick();
		Activity intro = Host.follow(main);
		// Each case fails one check: an invalid phone, a missing name, no house; the last two use
		// fresh phones so only the intended check fails.
		String[][] cases = {{"韩梅", "12345678901", "请输入正确的手机号码"}, {"", newPhone(), "至少选择一个客户!"},
				{"韩梅", newPhone(), "请添加推荐意向房源"}};
		for (String[] c : cases) {
			type(intro, R.id.et_name, c[0]);
			type(intro, R.id.et_phone, c[1]);
			intro.findViewById(R.id.btn_commit_recommend).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No case got as far as starting another screen.
		assertEquals(null, shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void atMostThreeHouses() {
		Activity intro = Host.launch(IntroCustomerActivity.class, new Intent());
		intro.findViewById(R.id.bt_add_house).performClick();
		Activity houses = Host.follow(intro);
		houses.findViewById(R.id.ll_head_right).performClick();
		assertEquals("至少选择1个楼盘!", ShadowToast.getTextOfLatestToast());
		ListView hl = (ListView) houses.findViewById(R.id.choice_list);
		// The fourth tap exceeds the limit: the toast appears and the count stays at 3.
		for (String h : new String[] {"滨湖春晓花园", "蜀山悦府", "庐阳壹号院", "政务中心大厦"}) {
			tap(hl, h);
		}
		assertEquals("最多只能选择3个楼盘!", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(3)", ((TextView) houses.findViewById(R.id.tv_head_right)).getText().toString());
	}

	@Test
	public void duplicateIsRefused() throws Exception {
		newUser();
		String phone = newPhone();
		recommend(1, "蒋涛", phone);
		Activity details = Host.launch(HouseDetailsActivity.class, new Intent().putExtra("HouseId", "1"));
		details.findViewById(R.id.bt_intro).performClick();
		Activity intro = Host.follow(details);
		// Opening from house 1's details preselects that house.
		assertTrue(Host.texts(intro.getWindow().getDecorView()).contains("滨湖春晓花园 | 删除"));
		type(intro, R.id.et_name, "蒋涛");
		type(intro, R.id.et_phone, phone);
		intro.findViewById(R.id.btn_commit_recommend).performClick();
		// The earlier API call already recommended this name and phone for house 1, so the server
		// refuses this one.
		assertTrue(Host.waitFor(() -> dialog().startsWith("推荐失败：该客户已被报备"), 5000));
	}

	@Test
	public void chosenHousesOutsideTheListStay() {
		Activity details = Host.launch(HouseDetailsActivity.class, new Intent().putExtra("HouseId", "1"));
		details.findViewById(R.id.bt_intro).performClick();
		Activity intro = Host.follow(details);
		intro.findViewById(R.id.bt_add_house).performClick();
		Activity houses = Host.follow(intro);
		EditText search = (EditText) houses.findViewById(R.id.et_search);
		search.setText("悦府");
		// Searching narrows the list; house 1 is no longer shown but stays chosen, so one more tap
		// makes the count 2.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.quiet();
		tap((ListView) houses.findViewById(R.id.choice_list), "蜀山悦府");
		assertEquals("确定(2)", ((TextView) houses.findViewById(R.id.tv_head_right)).getText().toString());
		houses.findViewById(R.id.ll_head_right).performClick();
		back(intro, houses);
		assertTrue(Host.texts(intro.getWindow().getDecorView()).contains("滨湖春晓花园 | 删除 | 蜀山悦府 | 删除"));
	}

	@Test
	public void loadingMoreAgainAddsThePageOnce() {
		// Seeds 12 houses for city 1301 and selects that city; the finally block resets the count
		// to 0 for other tests.
		server.StubServer.start();
		server.StubServer.houses("1301", 12);
		RuntimeEnvironment.getApplication().getSharedPreferences("ChooseCity", Context.MODE_PRIVATE).edit().putString("cityId", "1301").commit();
		try {
			// An empty chosen list, so no house starts out selected.
			Activity houses = Host.launch(ChooseHouseByHomeActivity.class, new Intent().putExtra("houseList", new ArrayList<HouseInfo>()));
			Host.advance(100);
			Host.quiet();
			ListView lv = (ListView) houses.findViewById(R.id.choice_list);
			View more = houses.findViewById(R.id.xlistview_footer_content);
			more.performClick();
			Host.quiet();
			// Row count after the second page, the baseline for the repeat.
			int rows = lv.getCount();
			// 下拉回到第一页，再加载第二页：先到缓存、再到网络，只加一次
			((XListView) lv).startRefresh();
			Host.quiet();
			more.performClick();
			Host.quiet();
			// An equal count after refresh and reload means the second page was added once, not
			// twice.
			assertEquals(rows, lv.getCount());
		} finally {
			server.StubServer.houses("1301", 0);
		}
	}
}
