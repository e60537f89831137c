/*
 * Tests the records tab, where the list's rows are date groups and each group holds a nested list
 * of records. It covers paging of eleven records and search followed by load-more. It also checks
 * a fresh record's progress marks and viewing button, and the extras sent when a record is opened.
 * A second test applies for a viewing and confirms it, then decodes the QR bitmap with ZXing and
 * checks its payload. record() is shared with other tests that need one record row.
 */
package com.obvivan.salehelper.referee;

import static com.obvivan.salehelper.referee.RecommendTest.newPhone;
import static com.obvivan.salehelper.referee.RecommendTest.newUser;
import static com.obvivan.salehelper.referee.RecommendTest.recommend;
import static com.obvivan.salehelper.referee.RecommendTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;
import com.obvivan.salehelper.referee.ui.RdProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The records tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/** The record of the records tab that shows the text (rows are grouped by date). */
	static View record(ListView lv, String text) {
		// The outer row() picks the date group that contains the text; its inner list
		// jilu_detial_item_list is then searched for the record row itself.
		return row((ListView) row(lv, text).findViewById(R.id.jilu_detial_item_list), text);
	}

	@Test
	public void listsSearchesLoadsMoreAndOpensRecord() throws Exception {
		newUser();
		// The assertions below expect the ten newest, 顾客K back to 顾客B, on the first page, and 顾客A
		// only after loading more.
		String[] phones = new String[11];
		for (int i = 0; i < 11; i++) {
			phones[i] = newPhone();
			// 'A' + i names the customers 顾客A to 顾客K; i = 10 gives 'K', the last and newest.
			recommend(i + 1, "顾客" + (char) ('A' + i), phones[i]);
		}
		MainFragmentActivity main = Host.launch(MainFragmentActivity.class, new Intent().putExtra("tab", 2));
		ListView lv = (ListView) main.findViewById(R.id.jilu_detail_list);
		String page1 = Host.texts(lv);
		assertTrue(page1, page1.contains("顾客K | " + phones[10]) && page1.contains("顾客B | " + phones[1]));
		assertFalse(page1, page1.contains("顾客A"));

		// The footer content click asks for the next page; the rows are read only after
		// Host.quiet.
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		Host.quiet();
		View a = record(lv, "顾客A");
		assertTrue(Host.texts(a), Host.texts(a).contains("顾客A | " + phones[0] + " | 滨湖春晓花园"));
		// 刚推荐：进度条停在第一步“待确认”，可以申请带看
		assertEquals(View.VISIBLE, a.findViewById(R.id.im_rabbit1).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.im_rabbit2).getVisibility());
		assertTrue(a.findViewById(R.id.tv_record_qr_go).isEnabled());

		// The search box sits in the list's parent view, not inside the list.
		TextView search = (TextView) ((View) lv.getParent()).findViewById(R.id.et_search);
		// 翻过页后再搜索，加载更多接着取搜索结果的第 2 页
		search.setText("顾客");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.quiet();
		// 顾客 matches all eleven names, so 顾客A can appear only if load-more fetches the second page
		// of the search results rather than the second page of the full list.
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		Host.quiet();
		record(lv, "顾客A");
		// A narrower search must replace the rows rather than add to them, so 顾客D must be gone.
		search.setText("顾客C");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.quiet();
		String found = Host.texts(lv);
		assertTrue(found, found.contains("顾客C | " + phones[2]));
		assertFalse(found, found.contains("顾客D"));

		record(lv, "顾客C").findViewById(R.id.top_layout).performClick();
		// The click is only inspected as an intent; the detail screen is not followed here.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RdProgressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("顾客C", next.getStringExtra("name"));
		assertEquals(phones[2], next.getStringExtra("phone"));
		// Along with name and phone, the detail intent carries type home.
		assertEquals("home", next.getStringExtra("type"));
	}

	@Test
	public void confirmedViewingShowsQrCode() throws Exception {
		newUser();
		String phone = newPhone();
		recommend(4, "钱进", phone);
		MainFragmentActivity main = Host.launch(MainFragmentActivity.class, new Intent().putExtra("tab", 2));
		ListView lv = (ListView) main.findViewById(R.id.jilu_detail_list);
		record(lv, "钱进").findViewById(R.id.tv_record_qr_go).performClick();
		// The viewing is applied for with an empty remark.
		TakeLookTest.apply(Host.follow(main), "");
		server.StubServer.confirmLook(phone);
		// A fresh launch reloads the records after the stub confirms the viewing for this phone.
		MainFragmentActivity again = Host.launch(MainFragmentActivity.class, new Intent().putExtra("tab", 2));
		View r = record((ListView) again.findViewById(R.id.jilu_detail_list), "钱进");
		assertEquals(View.GONE, r.findViewById(R.id.tv_record_qr_go).getVisibility());
		r.findViewById(R.id.top_layout).performClick();
		// The record id is taken from the detail intent so it can be compared with the QR payload.
		String id = shadowOf(again).getNextStartedActivity().getStringExtra("id");
		r.findViewById(R.id.iv_qr_create).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Bitmap qr = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
		// One int per pixel, width times height, as getPixels and RGBLuminanceSource expect.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// HybridBinarizer turns the luminance into black and white for QRCodeReader, which throws
		// if no code is found.
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals("ThinkPower_" + id, code);
	}
}
