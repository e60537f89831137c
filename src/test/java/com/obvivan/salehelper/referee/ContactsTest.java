/*
 * Tests importing the phone's contacts into the app's own MyContacts table, and using them from
 * the recommend screen's picker and from the contacts tab. PhoneBook is a content provider
 * registered under the contacts authority that answers every query from its static rows, so each
 * test sets the address book through phoneBook first. Imported rows are read back through
 * OrmDbHelper. The lists are read through their adapters by shown, and picks travel back to the
 * recommend form through RecommendTest.back. The last test sends two contacts to several houses
 * and reads the success and failure rows that result.
 */
package com.obvivan.salehelper.referee;

import static com.obvivan.salehelper.referee.RecommendTest.back;
import static com.obvivan.salehelper.referee.RecommendTest.dialog;
import static com.obvivan.salehelper.referee.RecommendTest.newPhone;
import static com.obvivan.salehelper.referee.RecommendTest.newUser;
import static com.obvivan.salehelper.referee.RecommendTest.recommend;
import static com.obvivan.salehelper.referee.RecommendTest.row;
import static com.obvivan.salehelper.referee.RecommendTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.db.OrmDbHelper;
import com.obvivan.salehelper.referee.entity.MyContacts;
import com.obvivan.salehelper.referee.ui.CustomerFragment;
import com.obvivan.salehelper.referee.ui.IntroCustomerActivity;
import com.obvivan.salehelper.referee.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The phone's contacts imported into the app's table, also through the recommend screen's contact picker. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The phone's address book: ContactsContract Phone rows {_id, display_name, data1}. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Each row is {id, name, number}. Tests replace the array between imports to change what
		 * the next import sees.
		 */
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Columns follow the caller's projection, so any query shape gets one cursor row per
			// entry. Both _id and contact_id get r[0], photo_id gets "0", and unknown columns get
			// null.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String col = projection[i];
					values[i] = col.equals("_id") || col.equals("contact_id") ? r[0] : col.equals("display_name") ? r[1]
							: col.equals("data1") ? r[2] : col.equals("photo_id") ? "0" : null;
				}
				c.addRow(values);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void phoneBook(String[]... rows) {
		PhoneBook.rows = rows;
		// Registered under the "com.android.contacts" authority, so the app's ContactsContract
		// queries reach this provider.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
	}

	/** 导入 then the 3 s the app shows its loading dialog. */
	static void importContacts(Activity a) {
		a.findViewById(R.id.import_btn).performClick();
		// 3100 ms goes just past those 3 s, so the import's result dialog is showing when dialog()
		// reads it.
		Host.advance(3100);
	}

	/** The list's rows in order: letter and name. */
	static String shown(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Reads adapter items rather than views, so rows off screen count too.
			MyContacts m = (MyContacts) lv.getAdapter().getItem(i);
			sb.append(m.getContacts_sort_key()).append(' ').append(m.getContacts_name()).append(", ");
		}
		return sb.toString();
	}

	/** The contacts tab, which no screen of the app hosts. */
	static FragmentActivity contactsTab() {
		FragmentActivity a = Host.launch(FragmentActivity.class, new Intent());
		// The fragment fills the content view, and Host.quiet runs the pending work so its views
		// exist on return.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomerFragment()).commit();
		Host.quiet();
		return a;
	}

	@Test
	public void importsSortsSearchesAndKeepsPick() throws Exception {
		phoneBook(new String[] {"1", "王芳", "13512345678"}, new String[] {"2", "李雷", "13612345678"},
				new String[] {"3", "Anna", "13712345678"}, new String[] {"4", "张伟", "13812345678"});
		Activity intro = Host.launch(IntroCustomerActivity.class, new Intent());
		intro.findViewById(R.id.bt_add_contact).performClick();
		Activity contacts = Host.follow(intro);
		importContacts(contacts);
		// Four address book rows give four imported rows, and the table holds exactly four.
		assertEquals("导入成功，导入数据4条 | 确定 |", dialog());
		List<MyContacts> table = OrmDbHelper.getInstance(contacts).getDao(MyContacts.class).queryForAll();
		OrmDbHelper.getInstance(contacts).closeDB();
		assertEquals(4, table.size());
		ListView lv = (ListView) contacts.findViewById(R.id.lv_my_customer);
		// Sorted by sort key letter, so the Latin name comes first, under A.
		assertEquals("A Anna, L 李雷, W 王芳, Z 张伟, ", shown(lv));
		assertTrue(Host.texts(lv).startsWith("A | Anna 13712345678 | L | 李雷 13612345678 |"));

		TextView search = (TextView) contacts.findViewById(R.id.et_search);
		// A romanized spelling matches as well as a character of the name.
		search.setText("wang");
		assertEquals("W 王芳, ", shown(lv));
		search.setText("李");
		assertEquals("L 李雷, ", shown(lv));
		// Clearing the search restores the full list, and a second import of the same rows finds
		// nothing new.
		search.setText("");
		importContacts(contacts);
		assertEquals("没有新用户,无需导入 | 确定 |", dialog());

		// 选一个人后再打开通讯录，仍是这个人被选中
		row(lv, "张伟").findViewById(R.id.rl_name).performClick();
		contacts.findViewById(R.id.ll_head_right).performClick();
		back(intro, contacts);
		intro.findViewById(R.id.bt_add_contact).performClick();
		Activity again = Host.follow(intro);
		assertTrue(Host.texts(again.getWindow().getDecorView()).contains("已选中1人"));

		// 导入新联系人后，已选的人和计数都还对：换选李雷，再导入，确定带回的是李雷
		PhoneBook.rows = new String[][] {{"1", "王芳", "13512345678"}, {"5", "赵敏", "13912345678"}};
		importContacts(again);
		ListView lv2 = (ListView) again.findViewById(R.id.lv_my_customer);
		// The earlier pick is tapped first and then another name, so the name returned after the
		// next import shows which choice survived.
		row(lv2, "张伟").findViewById(R.id.rl_name).performClick();
		row(lv2, "李雷").findViewById(R.id.rl_name).performClick();
		PhoneBook.rows = new String[][] {{"6", "孙丽", "13912345679"}};
		importContacts(again);
		again.findViewById(R.id.ll_head_right).performClick();
		back(intro, again);
		assertEquals("李雷", ((TextView) intro.findViewById(R.id.et_name)).getText().toString());
	}

	@Test
	public void listsContactsStoredWithoutContactId() throws Exception {
		phoneBook();
		Activity intro = Host.launch(IntroCustomerActivity.class, new Intent());
		// 旧版手动添加的联系人存时没有 contactId
		com.j256.ormlite.dao.Dao<MyContacts, Integer> dao = OrmDbHelper.getInstance(intro).getDao(MyContacts.class);
		// The null second argument in the middle row leaves it without a contact id, yet it must
		// still be listed in order.
		dao.create(new MyContacts(null, "1", "王芳", null, null, null, "13512345678", null, null));
		dao.create(new MyContacts(null, null, "郑好", null, null, null, "13912345678", null, null));
		dao.create(new MyContacts(null, "2", "李雷", null, null, null, "13612345678", null, null));
		OrmDbHelper.getInstance(intro).closeDB();
		intro.findViewById(R.id.bt_add_contact).performClick();
		assertEquals("L 李雷, W 王芳, Z 郑好, ", shown((ListView) Host.follow(intro).findViewById(R.id.lv_my_customer)));
		// The picker and the tab both list the three rows by letter.
		assertEquals("L 李雷, W 王芳, Z 郑好, ", shown((ListView) contactsTab().findViewById(R.id.customer_list)));
	}

	@Test
	public void addsContactByHand() {
		phoneBook();
		FragmentActivity tab = contactsTab();
		// In the tab, the header's left button opens the add-by-hand screen.
		tab.findViewById(R.id.ll_head_left).performClick();
		Activity add = Host.follow(tab);
		add.findViewById(R.id.ll_head_right).performClick();
		// An empty name and number are refused with a toast.
		assertEquals("姓名或号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_xingming, "郑好");
		type(add, R.id.et_phone, "13912345678");
		add.findViewById(R.id.ll_head_right).performClick();
		assertEquals("添加联系人成功!", ShadowToast.getTextOfLatestToast());
		back(tab, add);
		// The added contact is listed under its sort letter with its number.
		assertEquals("Z | 郑好 13912345678 |", Host.texts(tab.findViewById(R.id.customer_list)));

		// 选中后再添加一人，列表重建，选中随之清空，确定不会带上看不见的人
		row((ListView) tab.findViewById(R.id.customer_list), "郑好").findViewById(R.id.rl_name).performClick();
		tab.findViewById(R.id.ll_head_left).performClick();
		Activity add2 = Host.follow(tab);
		type(add2, R.id.et_xingming, "钱多");
		type(add2, R.id.et_phone, "13912345670");
		add2.findViewById(R.id.ll_head_right).performClick();
		back(tab, add2);
		tab.findViewById(R.id.ll_head_right).performClick();
		// The tab's earlier pick no longer counts after the rebuild, so confirming reports that
		// nobody is chosen.
		assertEquals("请至少选择一个人!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendsSeveralContactsToHouses() throws Exception {
		newUser();
		// Two fresh numbers reach the server as new customers. The first is then recommended
		// directly, so it already stands reported for house 1.
		String p1 = newPhone(), p2 = newPhone();
		phoneBook(new String[] {"1", "冯静", p1}, new String[] {"2", "陈晨", p2});
		recommend(1, "冯静", p1);
		FragmentActivity tab = contactsTab();
		importContacts(tab);
		ListView lv = (ListView) tab.findViewById(R.id.customer_list);
		tab.findViewById(R.id.ll_head_right).performClick();
		// Confirming with nobody picked is refused.
		assertEquals("请至少选择一个人!", ShadowToast.getTextOfLatestToast());
		row(lv, "冯静").findViewById(R.id.rl_name).performClick();
		row(lv, "陈晨").findViewById(R.id.rl_name).performClick();
		tab.findViewById(R.id.ll_head_right).performClick();
		Activity houses = Host.follow(tab);
		ListView hl = (ListView) houses.findViewById(R.id.choice_list);
		View more = houses.findViewById(R.id.xlistview_footer_content);
		more.performClick(); // 第二页进了缓存，再下拉刷新回到第一页
		Host.quiet();
		// Row count with both pages loaded. After the refresh and a second load it must match
		// again, showing that no page is added twice.
		int rows = hl.getCount();
		((XListView) hl).startRefresh();
		Host.quiet();
		houses.findViewById(R.id.ll_head_right).performClick();
		assertEquals("至少选择1个楼盘!", ShadowToast.getTextOfLatestToast());
		// Four houses are tapped, and the fourth is refused at the three-house limit.
		for (String h : new String[] {"滨湖春晓花园", "蜀山悦府", "庐阳壹号院", "政务中心大厦"}) {
			row(hl, h).findViewById(R.id.rl).performClick();
		}
		assertEquals("一次最多只能选择3个楼盘!", ShadowToast.getTextOfLatestToast());
		// Tapping a chosen house again removes it, leaving two houses chosen.
		row(hl, "庐阳壹号院").findViewById(R.id.rl).performClick();
		// 再取第二页（先给缓存）：行不重复，已选的楼盘还在
		more.performClick();
		Host.quiet();
		assertEquals(rows, hl.getCount());
		houses.findViewById(R.id.ll_head_right).performClick();
		// Sending is asynchronous, so the test waits for the house screen to close before
		// following its next screen.
		Host.waitFor(() -> houses.isFinishing(), 5000);
		Activity info = Host.follow(houses);
		String texts = Host.texts(info.getWindow().getDecorView());
		// Two people times two houses makes four attempts. Three succeed, and the one pairing the
		// already-recommended contact with that house fails.
		assertTrue(texts, texts.startsWith("推荐情况 | 推荐成功 | 陈晨 | 滨湖春晓花园 | 详情 | 冯静 | 蜀山悦府 | 详情 | 陈晨 | 蜀山悦府 | 详情 |"));
		assertTrue(texts, texts.endsWith("推荐失败 | 冯静 | 滨湖春晓花园 | 详情 |"));
		TextView detail = (TextView) row((ListView) info.findViewById(R.id.lv_fail), "冯静").findViewById(R.id.tv_tuijian_faildetail);
		// The failure's detail opens a dialog stating the reason.
		detail.performClick();
		assertEquals("推荐情况 | 该客户已被报备 | 确定 |", dialog());
	}
}
