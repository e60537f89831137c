/*
 * Follows a network loss and recovery through NetStateService. The welcome screen starts the
 * service, which registers a receiver for CONNECTIVITY_ACTION. Losing the active network shows a
 * toast and stops JPush. Regaining Wi-Fi resumes push after a delay, and the bank card list on top
 * reloads. The card is added through WithdrawTest while the connection is down, so only the reload
 * after reconnecting can show it.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.obvivan.salehelper.referee.service.NetStateService;
import com.obvivan.salehelper.referee.ui.MyBankCardActivity;
import com.obvivan.salehelper.referee.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** A2: network state — the service's receiver, a lost and a regained connection. */
@RunWith(RobolectricTestRunner.class)
public class NetStateTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void lostConnectionStopsPushAndRegainedOneRefreshesTheScreen() throws Exception {
		// the welcome screen starts the service, which listens for network changes
		Activity welcome = Host.launch(WelcomeActivity.class, new Intent());
		Intent started = shadowOf(welcome).getNextStartedService();
		assertEquals(NetStateService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a started service, so the service is built and given its start
		// command here before its receiver can be found.
		Robolectric.buildService(NetStateService.class, started).create().startCommand(0, 1);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(shadowOf(app).hasReceiverForIntent(change));

		assertTrue(Host.register("13577750031", "pass123"));
		Activity cards = Host.launch(MyBankCardActivity.class, new Intent());
		ListView list = (ListView) cards.findViewById(R.id.lv_bank);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null, 5000));
		assertEquals(0, list.getAdapter().getCount());

		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setBackgroundDataSetting(true);
		cm.setActiveNetworkInfo(null);
		// Clearing the active network info and then broadcasting the change is what the receiver
		// handles as a disconnect.
		app.sendBroadcast(change);
		Host.settle(100);
		assertEquals("网络已断开！", ShadowToast.getTextOfLatestToast());
		assertTrue(JPushInterface.isPushStopped(app));

		WithdrawTest.addCard("1", "6222020200187654321"); // as another phone of the same user would
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(change);
		Host.advance(3000);
		// Push is still stopped 3000 ms after reconnecting and running again by 4100 ms, so the
		// resume happens between those two points.
		assertTrue(JPushInterface.isPushStopped(app));
		Host.advance(1100);
		assertFalse(JPushInterface.isPushStopped(app));
		// the screen on top reloaded its data
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
		// With one card, the empty view rlnull is hidden.
		assertEquals(View.GONE, cards.findViewById(R.id.rlnull).getVisibility());
	}
}
