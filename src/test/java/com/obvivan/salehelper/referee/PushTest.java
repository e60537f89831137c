/*
 * Simulates push broadcasts and checks which screen the app starts for each message type,
 * foreground state and login state. foreground fakes the top task through the shadow
 * ActivityManager. push builds the extra JSON with the given type and broadcasts it to the app's
 * own package. assertOpens checks the target screen plus the extras that screen needs. In the
 * foreground a received push opens DialogActivity, whose view button leads to the type's screen;
 * an opened notification goes straight there, or to login when logged out.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obvivan.salehelper.referee.ui.DialogActivity;
import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.RdProgressParticularActivity;
import com.obvivan.salehelper.referee.ui.WelcomeActivity;
import com.obvivan.salehelper.referee.ui.wallet.TakeCashRecordActivity;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** A3: push notifications — the dialog in the foreground, direct opening from the notification bar. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String NOTICE = "http://app.server.example/pages/notice_1.html";
	private final Application app = RuntimeEnvironment.getApplication();

	/** Plays the phone: which app's screen is on top. */
	private void foreground(boolean ours) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// Only the package of the top activity varies: the app's own package stands for
		// foreground, the launcher's for background.
		top.topActivity = new ComponentName(ours ? app.getPackageName() : "com.android.launcher", "Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	/** Plays the push SDK: broadcasts a notification with its extra JSON; returns the screen the app opened. */
	private Intent push(String action, String type) {
		// Every push carries the same record id, url and customer fields, and only type varies, so
		// assertOpens can check fixed values.
		String extra = "{\"type\":\"" + type + "\",\"recId\":\"1005\",\"url\":\"" + NOTICE
				+ "\",\"name\":\"赵强\",\"phone\":\"13700137001\",\"propertyName\":\"滨湖春晓花园\"}";
		// Cleared first, so a null result means this broadcast started nothing rather than leaving
		// an earlier start behind.
		shadowOf(app).clearNextStartedActivities();
		// Category and package are the app's own, so the broadcast reaches only its receivers.
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		Host.settle(100);
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertOpens(Intent i, Class<?> screen) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// Record screens need type "push" and the record id under rec_id plus the customer fields;
		// the web view needs the notice url.
		if (screen == RdProgressParticularActivity.class) {
			assertEquals("push", i.getStringExtra("type"));
			assertEquals("1005", i.getStringExtra("rec_id"));
			assertEquals("赵强", i.getStringExtra("name"));
			assertEquals("13700137001", i.getStringExtra("phone"));
			assertEquals("滨湖春晓花园", i.getStringExtra("propertyName"));
		} else if (screen == WebViewActivity.class) {
			assertEquals(NOTICE, i.getStringExtra(WebViewActivity.LOADURL));
		}
	}

	@Test
	public void inTheForegroundAPushShowsTheDialogThatOpensItsScreen() {
		assertTrue(Host.login("13800138000", "123456"));
		foreground(true);
		// Each row pairs a push type with the dialog text it must show and the screen its view
		// button opens: 11 to 13 record updates, 14 a withdrawal, 10001 a notice.
		Object[][] kinds = {
			{"11", "您有一条已确认推荐信息", RdProgressParticularActivity.class},
			{"12", "您有一条无效推荐信息", RdProgressParticularActivity.class},
			{"13", "您有一条已签约推荐信息", RdProgressParticularActivity.class},
			{"14", "您有一条提现成功信息", TakeCashRecordActivity.class},
			{"10001", "您有一条新的公告消息", WebViewActivity.class},
		};
		for (Object[] k : kinds) {
			Intent i = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, (String) k[0]);
			assertEquals(DialogActivity.class.getName(), i.getComponent().getClassName());
			// The dialog activity is launched by hand with the started intent, since Robolectric
			// only records the start.
			Activity d = Host.launch(DialogActivity.class, i);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains((String) k[1]));
			assertTrue(Host.click(dialog.getWindow().getDecorView(), "现在查看"));
			assertOpens(shadowOf(d).getNextStartedActivity(), (Class<?>) k[2]);
			assertTrue(d.isFinishing());
		}
		// "later" only closes it
		Activity d = Host.launch(DialogActivity.class, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "14"));
		assertTrue(Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说"));
		assertNull(shadowOf(d).getNextStartedActivity());
		assertTrue(d.isFinishing());
	}

	@Test
	public void fromTheNotificationBarItOpensTheScreenOrTheLoginWhenLoggedOut() {
		foreground(false);
		// Logged out, both an opened notification and a foreground push lead to the login screen.
		assertOpens(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "11"), LoginActivity.class);
		foreground(true);
		assertOpens(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "13"), LoginActivity.class);

		assertTrue(Host.login("13800138000", "123456"));
		foreground(false);
		assertOpens(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "12"), RdProgressParticularActivity.class);
		assertOpens(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "14"), TakeCashRecordActivity.class);
		assertOpens(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "10001"), WebViewActivity.class);
		// a received push with the app in the background shows nothing
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "11"));
	}

	@Test
	public void aPushOfUnknownTypeShowsNothingOrOpensTheApp() {
		assertTrue(Host.login("13800138000", "123456"));
		foreground(true);
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "99"));
		foreground(false);
		assertOpens(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "99"), WelcomeActivity.class);
	}
}
