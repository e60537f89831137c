package com.obvivan.salehelper.referee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.RegisterActivity2;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Plays the host's part for the start class and the tests: the server, the looper, screens. */
public class Host {

	static {
		// Starts the stub server once, the first time any test touches Host.
		server.StubServer.start();
	}

	/** Runs the main looper and lets worker threads answer, until the condition holds. */
	public static boolean waitFor(Callable<Boolean> done, long ms) {
		// Waiting is in real time, because worker threads answer in real time while the looper
		// only runs on idle(). On timeout this returns false. A failing condition is rethrown
		// unchecked.
		long end = System.currentTimeMillis() + ms;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) return true;
				if (System.currentTimeMillis() > end) return false;
				Thread.sleep(30);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until no request of the app is still on its way and its replies have landed. */
	public static void quiet() {
		// The check runs before and after idling, because a reply that lands may send another
		// request. The wait gives up silently after 10 s.
		waitFor(() -> {
			if (requesting()) return false;
			shadowOf(Looper.getMainLooper()).idle(); // the replies land; one may send the next request
			return !requesting();
		}, 10000);
	}

	private static boolean requesting() {
		// A request counts as in flight while a thread of a class under this name is alive.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith("net.duohuo.dhroid.net.DhNet"));
	}

	/** Lets the network and the looper run for a while. */
	public static void settle(long ms) {
		// The condition never holds, so this always runs the full time.
		waitFor(() -> false, ms);
	}

	/** Moves the looper's clock on, as time passing on the phone. */
	public static void advance(long ms) {
		// The clock moves in 100 ms steps, with 5 ms of real time after each so replies can
		// interleave. A value of 1000 gives 10 steps. A value not a multiple of 100 rounds up: 250
		// runs 300.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle(5);
		}
	}

	public static <A extends Activity> A launch(Class<A> cls, Intent intent) {
		// setup() creates, starts and resumes the screen. quiet() then lets its first requests
		// answer.
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		quiet();
		return c.get();
	}

	/** Starts the screen the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		// Returns null when nothing was started. The intent is consumed either way.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		try {
			// The same intent is passed on, so its extras reach the new screen.
			return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts a person sees on the screen, in order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden views are skipped, as are laid-out views of zero height, such as a folded header.
		// Views not laid out yet still count.
		if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && v.getHeight() == 0) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Each text ends with " | ". The final trim leaves results like "合肥 |".
			sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** Logs in through the login screen, as a user would; true when the session was saved. */
	public static boolean login(String phone, String password) {
		Context ctx = RuntimeEnvironment.getApplication();
		final SharedPreferences spf = ctx.getSharedPreferences("referee", Context.MODE_PRIVATE);
		// The token is cleared first, so the wait sees only the session this login saves.
		spf.edit().putString("token", "").commit();
		Activity a = launch(LoginActivity.class, new Intent());
		((TextView) a.findViewById(R.id.et_phone)).setText(phone);
		((TextView) a.findViewById(R.id.et_pwd)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return waitFor(() -> !spf.getString("token", "").isEmpty(), 5000);
	}

	/** Registers a new individual through the register screen, typing the code the server sent; true when logged in. */
	public static boolean register(String phone, String password) {
		final SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE);
		spf.edit().putString("token", "").commit();
		Activity a = launch(RegisterActivity2.class, new Intent().putExtra("type", 1));
		((TextView) a.findViewById(R.id.et_register_num)).setText(phone);
		a.findViewById(R.id.btn_register_getcode).performClick();
		// The code the server kept for this phone is typed as a user would copy it from the
		// message.
		waitFor(() -> server.StubServer.smsCode(phone, 0) != null, 5000);
		((TextView) a.findViewById(R.id.et_register_code)).setText(server.StubServer.smsCode(phone, 0));
		((TextView) a.findViewById(R.id.et_register_pwd)).setText(password);
		a.findViewById(R.id.btn_register).performClick();
		return waitFor(() -> !spf.getString("token", "").isEmpty(), 5000);
	}

	/** Clicks the visible view under root whose text is the given one (a dialog button, a row). */
	public static boolean click(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return false;
		// The first match in depth-first order is clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (click(((ViewGroup) root).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** Picks the item with the given text in the list dialog shown last (JDialog.ShowDialog menus). */
	public static void pick(String item) {
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every item with that text is clicked, not just the first.
			if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) shadowOf(lv).performItemClick(i);
		}
		quiet();
	}

	/** Posts a form to the replacement server, as the app does; the reply as JSON. */
	public static JSONObject post(String url, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Keys and values come in pairs; a trailing unpaired key is dropped. Only values are
		// URL-encoded.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// HttpURLConnection throws here on an error status, so a failed call ends the test.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Registers the phone (password 123456) over the server's API, invited by the given code ("" for none); its own invite code. */
	public static String signUp(String phone, String inviteCode) throws Exception {
		String api = "http://app.sales.example/SalesServers1_0/referee/";
		String sms = post(api + "getRegisterCode.do", "phone", phone, "type", "0").getString("data");
		// The registration reply is not checked. A failed sign-up shows up as the login reply
		// lacking data.
		post(api + "registered.do", "userName", phone, "pwd", "123456", "smsCode", sms, "code", inviteCode, "orgCode", "");
		return post(api + "loginReferee.do", "userName", phone, "userPwd", "123456").getJSONObject("data").getString("recomdCode");
	}

	/** Opens an entry of the user centre (the 我的 tab) from a new main screen; the screen it started. */
	public static Activity userCentre(int menuId) {
		Activity main = launch(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.rb_me).performClick();
		quiet();
		main.findViewById(menuId).performClick();
		return follow(main);
	}

	/** The shown view of the list's data row i (after its header rows). */
	public static View row(ListView lv, int i) {
		// The child index is relative to the first shown row. A row scrolled off gives null.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	public static void png(Activity a, File f) throws Exception {
		View root = a.getWindow().getDecorView();
		// The screen must already be laid out; createBitmap rejects zero width or height.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
