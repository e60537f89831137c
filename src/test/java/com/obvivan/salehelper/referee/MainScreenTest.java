/*
 * Exercises MainFragmentActivity: the wallet-account prompt after registering, the four bottom
 * tabs, the side menu entries and exiting with two back presses. screen collects the texts inside
 * fl_content, and started takes the class name of the next started activity, or null. The first
 * test sees isswpwd set after the prompt is answered, and its second launch does not ask again.
 * The other tests set isswpwd beforehand and run with no one logged in.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.obvivan.salehelper.referee.ui.AddBankCardActivity;
import com.obvivan.salehelper.referee.ui.AppealActivity;
import com.obvivan.salehelper.referee.ui.ChooseProvinceActivity;
import com.obvivan.salehelper.referee.ui.InviteMakeMoneyActivity;
import com.obvivan.salehelper.referee.ui.LastNoticeActivity;
import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.PersonInfoActivity;
import com.obvivan.salehelper.referee.ui.PersonSettingActivity;
import com.obvivan.salehelper.referee.ui.ShareMakeMoneyActivity;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, the wallet-account prompt, the side menu and the double back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);

	private static String screen(Activity a) {
		return Host.texts(a.findViewById(R.id.fl_content));
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Each call consumes one started intent, so a later call sees the next one or null.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void tabsSwitchForAUserAndThePromptLeadsToAddCard() {
		assertTrue(Host.register("13603030301", "123456"));
		Intent registered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), registered.getComponent().getClassName());
		// Registration itself starts the main screen, and that same intent is launched here so the
		// screen gets the same extras.
		MainFragmentActivity m = Host.launch(MainFragmentActivity.class, registered);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The whole joined text is compared, so the dialog must hold exactly a title, the message
		// and the two buttons.
		assertEquals("提示 | 设置您的钱包账户方便以后随时提现,是否现在去设置？ | 跳过 | 去设置 |", Host.texts(prompt.getWindow().getDecorView()));
		Host.click(prompt.getWindow().getDecorView(), "去设置");
		assertEquals(AddBankCardActivity.class.getName(), started(m));
		assertTrue(spf.getBoolean("isswpwd", false));

		assertTrue(screen(m).contains("滨湖春晓花园"));
		m.findViewById(R.id.rb_customer).performClick();
		Host.quiet();
		assertTrue(screen(m), screen(m).contains("新增客户"));
		m.findViewById(R.id.rb_record).performClick();
		Host.quiet();
		assertTrue(screen(m), screen(m).contains("分享赚钱"));
		m.findViewById(R.id.rb_me).performClick();
		Host.quiet();
		assertTrue(screen(m), screen(m).contains("13603030301"));
		assertEquals(null, started(m));

		// The tab extra 2 selects the rb_customer tab at launch.
		MainFragmentActivity records = Host.launch(MainFragmentActivity.class, new Intent().putExtra("tab", 2));
		assertEquals(R.id.rb_customer, ((RadioGroup) records.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
		assertTrue(screen(records).contains("新增客户"));
		Dialog last = ShadowDialog.getLatestDialog();
		assertTrue(last == prompt || !last.isShowing()); // asked once only
	}

	@Test
	public void recordsAndMeNeedALogin() {
		spf.edit().putBoolean("isswpwd", true).commit();
		MainFragmentActivity m = Host.launch(MainFragmentActivity.class, new Intent());
		RadioGroup tabs = (RadioGroup) m.findViewById(R.id.rg_tab);
		// With no one logged in, rb_customer and rb_me start the login screen and the checked tab
		// stays rb_home. rb_record opens without a login.
		for (int tab : new int[] {R.id.rb_customer, R.id.rb_me}) {
			m.findViewById(tab).performClick();
			assertEquals(LoginActivity.class.getName(), started(m));
			assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
		}
		m.findViewById(R.id.rb_record).performClick();
		assertEquals(null, started(m));
		assertEquals(R.id.rb_record, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void sideMenuEntriesOpenTheirScreens() {
		spf.edit().putBoolean("isswpwd", true).commit();
		MainFragmentActivity m = Host.launch(MainFragmentActivity.class, new Intent());
		m.findViewById(R.id.id_menu).performClick();
		// A second of clock passes after opening the menu, before its entries are tapped.
		Host.advance(1000);
		String[] entries = {"个人资料", "服务区域", "我的钱包", "邀请赚钱", "分享赚钱", "申诉", "设置", "最新公告"};
		Class<?>[] screens = {PersonInfoActivity.class, ChooseProvinceActivity.class, MyWalletActivity.class, InviteMakeMoneyActivity.class,
				ShareMakeMoneyActivity.class, AppealActivity.class, PersonSettingActivity.class, LastNoticeActivity.class};
		// entries and screens pair by index, and each tapped entry must start its own screen.
		for (int i = 0; i < entries.length; i++) {
			assertTrue(entries[i], Host.click(m.findViewById(R.id.layout_left_menu), entries[i]));
			assertEquals(screens[i].getName(), started(m));
		}
	}

	@Test
	public void secondBackWithinTwoSecondsExits() throws Exception {
		spf.edit().putBoolean("isswpwd", true).commit();
		MainFragmentActivity m = Host.launch(MainFragmentActivity.class, new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		m.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A real 2.1-second sleep goes past the two-second window, so the next press counts as a
		// new first press. Only the third press, within the window, finishes the activity.
		Thread.sleep(2100);
		m.dispatchKeyEvent(back);
		assertFalse(m.isFinishing());
		m.dispatchKeyEvent(back);
		assertTrue(m.isFinishing());
	}
}
