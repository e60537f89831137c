package com.obvivan.salehelper.referee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Plays the host's part for the start class and the tests: the server, the looper, screens. */
public class Host {

	static {
		server.StubServer.start();
	}

	/** Runs the main looper and lets worker threads answer, until the condition holds. */
	public static boolean waitFor(Callable<Boolean> done, long ms) {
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

	/** Lets the network and the looper run for a while. */
	public static void settle(long ms) {
		waitFor(() -> false, ms);
	}

	/** Moves the looper's clock on, as time passing on the phone. */
	public static void advance(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			settle(5);
		}
	}

	public static <A extends Activity> A launch(Class<A> cls, Intent intent) {
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		settle(300);
		return c.get();
	}

	/** Starts the screen the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		try {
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
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** Logs in through the login screen, as a user would; true when the session was saved. */
	public static boolean login(String phone, String password) {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		final android.content.SharedPreferences spf = ctx.getSharedPreferences("referee", 0);
		spf.edit().putString("token", "").commit();
		Activity a = launch(com.obvivan.salehelper.referee.ui.LoginActivity.class, new Intent());
		((TextView) a.findViewById(R.id.et_phone)).setText(phone);
		((TextView) a.findViewById(R.id.et_pwd)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return waitFor(() -> !spf.getString("token", "").isEmpty(), 5000);
	}

	public static void png(Activity a, File f) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
