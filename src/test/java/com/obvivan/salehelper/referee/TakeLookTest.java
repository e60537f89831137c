/*
 * Applies for a viewing from a fresh record's 带看 button and checks the effect. apply() drives the
 * date and time pickers for tomorrow at 10:30, writes the remark and submits, then returns the
 * time string the screen showed. The test opens the look screen from the records tab, applies, and
 * resumes the tab, after which the button reads 带看 and is disabled. It then opens the record's
 * house history, which must carry the same time. apply() is also used by RecordsTest.
 */
package com.obvivan.salehelper.referee;

import static com.obvivan.salehelper.referee.RecommendTest.newPhone;
import static com.obvivan.salehelper.referee.RecommendTest.newUser;
import static com.obvivan.salehelper.referee.RecommendTest.recommend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.RdProgressActivity;
import com.obvivan.salehelper.referee.ui.RdProgressParticularActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Apply for a viewing from a record's 带看 button. */
@RunWith(RobolectricTestRunner.class)
public class TakeLookTest {

	/** On the 申请带看 screen: picks tomorrow 10:30, writes the remark and applies; the time sent. */
	static String apply(Activity look, String remark) {
		// Tapping the time field opens a date picker first; the time picker appears only after the
		// date is confirmed.
		look.findViewById(R.id.tv_take_time).performClick();
		Host.settle(200);
		Calendar day = Calendar.getInstance();
		// Adding one day lets Calendar roll over the month or year, so the last day of a month
		// gives the first of the next.
		day.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes the zero-based month exactly as Calendar returns it.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(200);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen shows the month plus one and no zero padding, so the 7th of the third month
		// appears as year-3-7 10:30.
		String when = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " 10:30";
		assertEquals(when, ((TextView) look.findViewById(R.id.tv_take_time)).getText().toString());
		((TextView) look.findViewById(R.id.et_take_remarks)).setText(remark);
		look.findViewById(R.id.btn_take_apply).performClick();
		assertTrue(Host.waitFor(() -> look.isFinishing(), 5000));
		assertEquals("申请带看成功", ShadowToast.getTextOfLatestToast());
		// RESULT_OK is what the look screen hands back to its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(look).getResultCode());
		return when;
	}

	@Test
	public void appliesForViewingAndRecordShowsIt() throws Exception {
		newUser();
		String phone = newPhone();
		recommend(3, "孙悦", phone);
		// An ActivityController keeps hold of this main screen so the test can pause and resume
		// the same instance later.
		ActivityController<MainFragmentActivity> c = Robolectric.buildActivity(MainFragmentActivity.class, new Intent().putExtra("tab", 2)).setup();
		Host.quiet();
		MainFragmentActivity main = c.get();
		ListView lv = (ListView) main.findViewById(R.id.jilu_detail_list);
		RecordsTest.record(lv, "孙悦").findViewById(R.id.tv_record_qr_go).performClick();
		Activity look = Host.follow(main);
		String texts = Host.texts(look.getWindow().getDecorView());
		// The adviser label and the house name are separated by two spaces.
		assertTrue(texts, texts.contains("申请带看") && texts.contains("置业顾问  庐阳壹号院") && texts.contains("孙悦"));
		look.findViewById(R.id.client_phone).performClick();
		Intent dial = shadowOf(look).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		String when = apply(look, "周六上午看房");
		// Pausing and resuming the same main screen is what the test relies on to refresh its
		// records.
		c.pause().resume();
		Host.quiet();
		// The rows are read again from the same list view after the resume.
		View r = RecordsTest.record(lv, "孙悦");
		assertEquals("带看", ((TextView) r.findViewById(R.id.tv_record_qr_go)).getText().toString());
		// Once a viewing is applied for, the button still reads 带看 but is disabled.
		assertFalse(r.findViewById(R.id.tv_record_qr_go).isEnabled());

		r.findViewById(R.id.top_layout).performClick();
		Activity records = Host.follow(main);
		assertTrue(records instanceof RdProgressActivity);
		ListView rl = (ListView) records.findViewById(R.id.timeline_listview);
		RecommendTest.tap(rl, "庐阳壹号院");
		Activity history = Host.follow(records);
		assertTrue(history instanceof RdProgressParticularActivity);
		String h = Host.texts(history.getWindow().getDecorView());
		// The history's status line carries the exact time apply() returned.
		assertTrue(h, h.contains("将状态更改为 | 申请带看 " + when));
	}
}
