/*
 * Walks one customer's detail screen from the records tab using a fresh user with three
 * recommendations: two share one phone and one goes to a different customer. It checks that the
 * detail lists only that customer's houses and that its call and SMS buttons start dial and smsto
 * intents. It then opens one house's history and adds a record with the customer's name and phone
 * locked. After that third record, relaunching the same screen shows the new house and disables
 * adding.
 */
package com.obvivan.salehelper.referee;

import static com.obvivan.salehelper.referee.RecommendTest.back;
import static com.obvivan.salehelper.referee.RecommendTest.dialog;
import static com.obvivan.salehelper.referee.RecommendTest.newPhone;
import static com.obvivan.salehelper.referee.RecommendTest.newUser;
import static com.obvivan.salehelper.referee.RecommendTest.recommend;
import static com.obvivan.salehelper.referee.RecommendTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.RdProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One customer's records and one record's history; a record added for the same customer, at most three. */
@RunWith(RobolectricTestRunner.class)
public class RecordProgressTest {

	@Test
	public void customerRecordsHistoryAndOneMore() throws Exception {
		newUser();
		// The phone is kept so both of the next recommendations land on the same customer.
		String phone = newPhone();
		recommend(1, "周敏", phone);
		recommend(2, "周敏", phone);
		// A second customer with a separate phone, whose house the first customer's detail must
		// leave out.
		recommend(5, "吴刚", newPhone());
		// The tab extra 2 opens the main screen on the records tab, as in the other record tests.
		MainFragmentActivity main = Host.launch(MainFragmentActivity.class, new Intent().putExtra("tab", 2));
		// record() finds the record row by house name; its top_layout is the part that opens the
		// customer detail.
		RecordsTest.record((ListView) main.findViewById(R.id.jilu_detail_list), "蜀山悦府").findViewById(R.id.top_layout).performClick();
		Activity records = Host.follow(main);
		String texts = Host.texts(records.getWindow().getDecorView());
		// The joined texts must begin with the title, then the name, then the phone, in that
		// order.
		assertTrue(texts, texts.startsWith("客户详情 | 周敏 | " + phone));
		assertTrue(texts, texts.contains("滨湖春晓花园") && texts.contains("蜀山悦府") && !texts.contains("瑶海万汇商业街"));

		records.findViewById(R.id.client_phone).performClick();
		// getNextStartedActivity removes the intent it returns, so each click here is checked
		// against its own intent.
		Intent dial = shadowOf(records).getNextStartedActivity();
		// Action and data go into one string so a failure message shows both.
		assertEquals(Intent.ACTION_DIAL + " tel:" + phone, dial.getAction() + " " + dial.getData());
		records.findViewById(R.id.client_sms).performClick();
		Intent sms = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " smsto:" + phone, sms.getAction() + " " + sms.getData());

		ListView lv = (ListView) records.findViewById(R.id.timeline_listview);
		// 点在底部按钮那一行、按钮之外：什么也不打开
		shadowOf(lv).performItemClick(lv.getCount() - lv.getFooterViewsCount());
		// Null proves the footer click queued nothing, since the SMS intent was already taken off
		// the queue.
		assertNull(shadowOf(records).getNextStartedActivity());
		tap(lv, "滨湖春晓花园");
		Activity history = Host.follow(records);
		String h = Host.texts(history.getWindow().getDecorView());
		// A fresh recommendation's history starts with the house, then the customer, and its
		// status line reads 推荐客户 待定.
		assertTrue(h, h.startsWith("滨湖春晓花园 | 周敏 | " + phone) && h.contains("将状态更改为 | 推荐客户 待定"));
		history.findViewById(R.id.client_sms).performClick();
		assertEquals("smsto:" + phone, shadowOf(history).getNextStartedActivity().getData().toString());

		View add = records.findViewById(R.id.bt_add_record);
		// With two records for this customer the add button is still enabled.
		assertTrue(add.isEnabled());
		add.performClick();
		Activity intro = Host.follow(records);
		TextView name = (TextView) intro.findViewById(R.id.et_name);
		assertEquals("周敏", name.getText().toString());
		// The || fails the assertion if either the name or the phone field is editable.
		assertFalse(name.isEnabled() || intro.findViewById(R.id.et_phone).isEnabled());
		assertEquals(View.GONE, intro.findViewById(R.id.bt_add_contact).getVisibility());
		intro.findViewById(R.id.bt_add_house).performClick();
		Activity houses = Host.follow(intro);
		// A third house, different from the two already recorded for this customer.
		tap((ListView) houses.findViewById(R.id.choice_list), "庐阳壹号院");
		houses.findViewById(R.id.ll_head_right).performClick();
		back(intro, houses);
		intro.findViewById(R.id.btn_commit_recommend).performClick();
		assertTrue(Host.waitFor(() -> dialog().startsWith("推荐成功"), 5000));

		// 三条记录后不能再为该客户添加
		Activity again = Host.launch(RdProgressActivity.class, records.getIntent());
		String all = Host.texts(again.getWindow().getDecorView());
		assertTrue(all, all.contains("庐阳壹号院"));
		// Three records for the customer now leave the add button disabled.
		assertFalse(again.findViewById(R.id.bt_add_record).isEnabled());
	}
}
