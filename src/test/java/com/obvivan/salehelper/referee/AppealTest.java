/*
 * Files an appeal through the user centre and finds it in the appeal history. A new user registers
 * and recommends one customer, and the empty form is refused with a toast. Then the customer and
 * the title are chosen on their own screens, each handed back through RecommendTest.back, and the
 * text is typed in. After submission the form closes. Reopening the centre's appeal entry shows
 * the new appeal as the first history row, still being handled.
 */
package com.obvivan.salehelper.referee;

import static com.obvivan.salehelper.referee.RecommendTest.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An appeal about one of my recommendations, with a title and a text, then listed in my appeals. */
@RunWith(RobolectricTestRunner.class)
public class AppealTest {

	@Test
	public void appealIsFiledAndListed() throws Exception {
		String me = InviteTest.phone();
		assertTrue(Host.register(me, "123456"));
		// substring(7) keeps the phone's characters from index 7 on, so the customer name is tied
		// to this run's user and does not clash with earlier runs.
		String customer = TeamTest.recommends(me, "客户" + me.substring(7));
		Activity form = Host.userCentre(R.id.ll_menu_apply_new);
		form.findViewById(R.id.btn_sure).performClick();
		// Submitting before any customer is chosen is refused with a toast.
		assertTrue(Host.waitFor(() -> "请选择申诉的客户".equals(ShadowToast.getTextOfLatestToast()), 5000));

		form.findViewById(R.id.rl_select_customer).performClick();
		Activity customers = Host.follow(form);
		ListView lv = (ListView) customers.findViewById(R.id.lv_selectcustomer);
		String row = Host.texts(lv.getChildAt(0));
		// The row shows the customer first, then the house the recommendation went to and its
		// pending state.
		assertTrue(row, row.startsWith(customer + " | ") && row.contains("滨湖春晓花园  待定"));
		shadowOf(lv).performItemClick(0);
		back(form, customers);
		assertEquals(customer, ((TextView) form.findViewById(R.id.tv_appeal_cusname)).getText().toString());

		form.findViewById(R.id.rl_appeal_title).performClick();
		Activity titles = Host.follow(form);
		ListView options = (ListView) titles.findViewById(R.id.lv_other);
		assertEquals("2、带看未被记录", ((TextView) options.getChildAt(1).findViewById(R.id.tv_appleal_title)).getText().toString());
		// The second option is chosen through its row's inner layout, and the header's right
		// button confirms it.
		options.getChildAt(1).findViewById(R.id.ll_appleal).performClick();
		titles.findViewById(R.id.ll_head_right).performClick();
		back(form, titles);
		assertEquals("带看未被记录", ((TextView) form.findViewById(R.id.tv_appleal_title)).getText().toString());

		((TextView) form.findViewById(R.id.et_appeal_content)).setText("带看当天已到案场，记录里没有。");
		form.findViewById(R.id.btn_sure).performClick();
		// Submission is asynchronous, and the form closing itself is the sign the server accepted
		// it.
		assertTrue(Host.waitFor(() -> form.isFinishing(), 5000));
		assertEquals("申诉已提交", ShadowToast.getTextOfLatestToast());

		Activity again = Host.userCentre(R.id.ll_menu_apply_new);
		again.findViewById(R.id.rl_history_appeal).performClick();
		Activity history = Host.follow(again);
		String first = Host.texts(((ListView) history.findViewById(R.id.lv_appealhistory)).getChildAt(0));
		// The history row starts with the title and ends with customer, house and status.
		assertTrue(first, first.startsWith("带看未被记录 | ") && first.endsWith(customer + " | 滨湖春晓花园 | 处理中 |"));
	}
}
