/*
 * Opens the recommend-friends screen and checks that the SMS button starts an SMS compose intent
 * and the share button a chooser. Both carry the same invitation text with the download link from
 * HttpUrl.downUrl; the shared text adds a second link on its own line.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.RecommendedFriedsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recommend the app to friends by SMS or through the share sheet (the screen is opened by intent). */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppTest {

	@Test
	public void smsAndShareCarryTheDownloadLink() {
		Activity a = Host.launch(RecommendedFriedsActivity.class, new Intent());
		String text = "推荐你用这个App，推荐朋友买房，成交后可得佣金。下载地址：" + HttpUrl.downUrl;
		a.findViewById(R.id.ll_sms_share).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text, sms.getStringExtra("sms_body"));

		a.findViewById(R.id.ll_sina_share).performClick();
		Intent sheet = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
		// The chooser wraps the real send intent under EXTRA_INTENT, so the text is read from
		// there.
		Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text + "\nhttp://www.referee-share.example", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
