/*
 * Drives the about screen against the stub server. One test checks the shown version, the
 * up-to-date answer of the update check, and the addresses handed to the web page screen for the
 * intro and agreement rows. The other raises the server's version code to 2, accepts the update
 * dialog, and follows the download through to the install intent. Dialog contents are read through
 * dialogText, which flattens the latest dialog's views with Host.texts. A finally block sets the
 * server's version code back to 1, so later tests see no pending update.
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
import android.os.Environment;
import android.widget.TextView;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.AboutUsActivity;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

/** About — version, update check, download and install, intro and agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Returns an empty string while no dialog exists or the latest one is closed, so the waitFor
	 * conditions keep polling instead of failing on null.
	 */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : Host.texts(d.getWindow().getDecorView());
	}

	@Test
	public void showsVersionUpToDateAndPages() {
		Activity about = Host.launch(AboutUsActivity.class, new Intent());
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.tv_msg)).getText().toString());

		about.findViewById(R.id.rl_update).performClick();
		// The check answers asynchronously, so the test polls up to 5 s for the dialog text.
		assertTrue(Host.waitFor(() -> dialogText().contains("已是最新版本,无需更新!"), 5000));
		Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

		about.findViewById(R.id.rl_intro).performClick();
		// getNextStartedActivity removes the intent it returns from the queue, so the agreement
		// click below is read on its own.
		assertEquals(HttpUrl.introUrl, shadowOf(about).getNextStartedActivity().getStringExtra(WebViewActivity.LOADURL));
		about.findViewById(R.id.rl_userxy).performClick();
		assertEquals(HttpUrl.UserSerUrl, shadowOf(about).getNextStartedActivity().getStringExtra(WebViewActivity.LOADURL));
	}

	@Test
	public void downloadsAndInstallsANewerVersion() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		// The server now reports version 2 while the app shows v1.0, so the check must offer an
		// update.
		server.StubServer.setVersionCode(2);
		try {
			Activity about = Host.launch(AboutUsActivity.class, new Intent());
			about.findViewById(R.id.rl_update).performClick();
			assertTrue(Host.waitFor(() -> dialogText().contains("版本更新"), 5000));
			assertTrue(dialogText().contains("修复已知问题"));
			// The check also records in the 'referee' preferences that an update is pending.
			assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("referee", Context.MODE_PRIVATE).getBoolean("is_need_update", false));
			Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

			// Captured right after 确定, before the download ends, so this is the progress dialog
			// and not the update dialog.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(Host.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null, 8000));
			Intent install = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertFalse(progress.isShowing());
			// When finished, the progress text ends with the total bytes. Ending in the saved
			// file's length means the whole file was written.
			String shown = ((TextView) progress.findViewById(R.id.tv_msg)).getText().toString();
			// the downloaded package is the server's version 2
			File apk = new File(install.getData().getPath());
			assertTrue(apk.getName().endsWith("_2.apk"));
			assertTrue(shown, shown.endsWith("B/" + apk.length() + "B"));
			// The package is read as a zip, and its version.txt must carry the server's version
			// code 2.
			try (ZipFile zip = new ZipFile(apk)) {
				assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8").contains("version_code=2"));
			}
		} finally {
			server.StubServer.setVersionCode(1);
		}
	}
}
