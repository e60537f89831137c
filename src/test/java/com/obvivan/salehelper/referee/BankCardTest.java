/*
 * Exercises the wallet's bank card screens: listing, adding through a bank picker, viewing details
 * and deleting, plus the add form's field checks. The open helper handles one child screen at a
 * time. It follows the intent the parent started, lets the test act on the child, waits for the
 * child to finish, and feeds the child's result code and intent back to the parent. That handback
 * is how the list learns of added or deleted cards. chooseBank nests open inside the add screen to
 * reach the bank list, and cards flattens the list's rows into text for comparison.
 */
package com.obvivan.salehelper.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.ui.AddBankCardActivity;
import com.obvivan.salehelper.referee.ui.BankCardDetails;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bank card list, adding a card (bank picker, number, name, checks), its details and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	/** Starts the screen 'from' asked for, and hands its result back to 'from' once it has finished. */
	static Activity open(Activity from, java.util.function.Consumer<Activity> use) {
		// Peeked rather than taken, so the queue is left as it was for Host.follow. This intent is
		// later passed to receiveResult as the request being answered.
		Intent started = shadowOf(from).peekNextStartedActivity();
		Activity to = Host.follow(from);
		use.accept(to);
		assertTrue(Host.waitFor(to::isFinishing, 5000));
		// Robolectric does not pass results between activities by itself, so the child's result
		// code and intent are delivered to the parent here.
		shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		Host.quiet();
		return to;
	}

	/** In AddBankCardActivity: picks the bank in row 'bank' of ChooseBCardActivity. */
	static void chooseBank(Activity add, int bank) {
		add.findViewById(R.id.rl_choose).performClick();
		open(add, choose -> {
			ListView lv = (ListView) choose.findViewById(R.id.lv_bank);
			// The bank list loads asynchronously. Waiting for all seven banks keeps the click from
			// landing on an empty list.
			assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 7, 5000));
			// populateItems lays out the rows, so getChildAt returns a view to click.
			shadowOf(lv).populateItems();
			lv.getChildAt(bank).performClick();
		});
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String cards(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_bank);
		// Rows are laid out first, so Host.texts sees each card row.
		shadowOf(lv).populateItems();
		return Host.texts(lv);
	}

	@Test
	public void addTwoCardsThenDeleteOne() throws Exception {
		Host.signUp("15880030001", "");
		assertTrue(Host.login("15880030001", "123456"));
		Activity wallet = Host.launch(MyWalletActivity.class, new Intent());
		wallet.findViewById(R.id.ll_else_new).performClick();
		Host.pick("我的银行卡");
		final Activity list = Host.follow(wallet);
		// With no cards, the empty placeholder is visible and offers to add one.
		assertTrue(Host.waitFor(() -> list.findViewById(R.id.rlnull).getVisibility() == View.VISIBLE, 5000));
		assertTrue(Host.texts(list.findViewById(R.id.rlnull)).contains("添加银行卡"));

		list.findViewById(R.id.btn_add_card).performClick();
		open(list, add -> {
			chooseBank(add, 0);
			type(add, R.id.et_card_num, "6222021234567890");
			type(add, R.id.et_name, "张三");
			// The card number is displayed in groups of four: the sixteen typed digits show as
			// four groups.
			assertEquals("添加银行卡 | 银行 | 中国工商银行 | 6222 0212 3456 7890 | 张三 | 确定 |", Host.texts(add.findViewById(android.R.id.content)));
			add.findViewById(R.id.btn_sure).performClick();
		});
		assertTrue(Host.waitFor(() -> cards(list).equals("中国工商银行 | 尾号7890 |"), 5000));
		// Once a card exists, the placeholder is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.rlnull).getVisibility());

		list.findViewById(R.id.ll_head_right).performClick();
		open(list, add -> {
			chooseBank(add, 2);
			type(add, R.id.et_card_num, "6228481234567890123");
			type(add, R.id.et_name, "张三");
			add.findViewById(R.id.btn_sure).performClick();
		});
		assertTrue(Host.waitFor(() -> cards(list).equals("中国工商银行 | 尾号7890 | 中国农业银行 | 尾号0123 |"), 5000));

		// Row 1 is the second card added, the one from the third bank in the picker.
		shadowOf((ListView) list.findViewById(R.id.lv_bank)).performItemClick(1);
		open(list, details -> {
			assertEquals(BankCardDetails.class, details.getClass());
			// The details mask the middle digits: the 19-digit number keeps its first four and
			// last four, with six stars between.
			assertEquals("银行卡详情 | 删除 | 中国农业银行 | 6228******0123 |", Host.texts(details.findViewById(android.R.id.content)));
			details.findViewById(R.id.ll_head_right).performClick();
			Host.pick("删除");
		});
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> cards(list).equals("中国工商银行 | 尾号7890 |"), 5000));
	}

	@Test
	public void cardFormChecksEachField() throws Exception {
		Host.signUp("15880030002", "");
		assertTrue(Host.login("15880030002", "123456"));
		Activity add = Host.launch(AddBankCardActivity.class, new Intent());
		// Each row holds card number, name and the toast expected. The checks run in order, and
		// each row passes exactly one more check than the one before. The 'bank' row only picks a
		// bank, so both fields stay empty from the first row. The 12-digit number is refused as
		// wrong.
		String[][] steps = {
				{"", "", "请选择银行卡类型"},
				{"bank", "", "卡号不能为空"},
				{"622202123456", "张三", "请填入正确的银行卡号"},
				{"6222021234567890", "", "我的姓名不能为空"},
				{"6222021234567890", "Zhang San", "姓名必须为中文!"},
		};
		for (String[] s : steps) {
			if (s[0].equals("bank")) {
				chooseBank(add, 1);
			} else {
				type(add, R.id.et_card_num, s[0]);
				type(add, R.id.et_name, s[1]);
			}
			add.findViewById(R.id.btn_sure).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		// No row passes every check, so the form never closes.
		assertFalse(add.isFinishing());
	}
}
