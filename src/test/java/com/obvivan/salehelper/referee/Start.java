package com.obvivan.salehelper.referee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obvivan.salehelper.referee.ui.IntroductionActivity;
import com.obvivan.salehelper.referee.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start: plays the phone's launcher. Starts the replacement server, opens the app at
 * WelcomeActivity, lets the welcome fade end, walks through the guide on the first run,
 * prints each screen and its texts, and writes target/start.png of the last one.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Same action and category a launcher sends.
		Activity screen = Host.launch(WelcomeActivity.class, launcher);
		show(screen);
		// 5500 ms lets the welcome fade finish and the next screen start.
		Host.advance(5500);
		Activity next;
		// Follow until no new screen starts. The guide is only met on the first run.
		while ((next = Host.follow(screen)) != null) {
			screen = next;
			if (screen instanceof IntroductionActivity) {
				show(screen);
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
				// Jump straight to the last page without animation, so the confirm button is
				// reachable.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				Host.settle(200);
				show(screen);
				screen.findViewById(R.id.btn_sure).performClick();
			}
		}
		Host.settle(3000);
		show(screen);
		Host.png(screen, new File("target/start.png"));
		System.out.println("screenshot: target/start.png");
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		System.out.println(Host.texts(a.getWindow().getDecorView()));
		// The latest dialog may already be dismissed, so only a showing one is printed.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) System.out.println("dialog: " + Host.texts(d.getWindow().getDecorView()));
	}
}
