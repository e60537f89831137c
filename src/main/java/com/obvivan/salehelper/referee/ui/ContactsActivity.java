/*
 * Lets the user pick contacts from rows stored in the local ORM database and hands the selection
 * back to the caller. getIntentData reads any earlier selection from the shared Constants
 * singleton and loads deduplicated DB rows into customers. It relies on setContentView having
 * already set constants, and initView relies on customers and spf already being set. initView
 * builds the views and calls setAdapter, which copies, pinyin-sorts and pre-checks the rows; the
 * search box and side bar then drive filterData and scrolling. The import button copies phone
 * contacts into the DB, records the outcome in preferences, and three seconds later DisRunnable
 * reports the result and rebuilds the list.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.Constants;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.SortAdapter;
import com.obvivan.salehelper.referee.db.OrmDbHelper;
import com.obvivan.salehelper.referee.entity.MyContacts;
import com.obvivan.salehelper.referee.utils.ContactsUtil;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.BounceListView;
import com.obvivan.salehelper.referee.widget.CharacterParser;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.LoadDialog;
import com.obvivan.salehelper.referee.widget.PinyinComparator;
import com.obvivan.salehelper.referee.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.util.L;

public class ContactsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "ContactsActivity";

	private ClearEditText mClearEditText;

	private TextView tvChecked;

	/**
	 * 联系人显示获取其首字符的工具类
	 */
	private CharacterParser characterParser;
	/**
	 * Sorted copies built by filledData; this is the master list that filterData searches and
	 * sendContactLs scans for checked flags.
	 */
	private List<MyContacts> sourceDataList;

	/**
	 * 根据拼音来排列联系人
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * Letter index beside the list; touching a letter scrolls to that section.
	 */
	private SideBar sideBar;

	private TextView dialog;

	private SortAdapter sadapter;

	private BounceListView sortListView;

	/**
	 * Starts as the deduplicated DB rows; after setAdapter it refers to the same list as
	 * sourceDataList, so a later getContactFromDb deduplicates against and appends to those
	 * copies.
	 */
	private List<MyContacts> customers;
	/**
	 * Selection from an earlier visit, read from Constants; setAdapter consumes it once and then
	 * nulls it.
	 */
	private List<MyContacts> lastCheckedLs;
	MyApplication application;
	private List<MyContacts> sendLs;

	private LoadDialog loadDialog;

	private RelativeLayout rlImportFail;

	SharedPreferences spf;

	private TextView tvContactMsg;

	private TextView tvContactMsg2;

	Constants constants;

	private int resutlSize = 0;

	@Override
	public void setContentView() {
		constants = Constants.getInstance();
		setContentView(R.layout.activity_contacts);
		application = (MyApplication) getApplicationContext();
		// Private preferences file holding the is_imported and is_import_fail flags that
		// importContact writes and initView reads.
		spf = getSharedPreferences("referee", MODE_PRIVATE);
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// Left null when there is no earlier selection, so setAdapter skips pre-checking.
		if (constants.getmCheckedContactLs() != null) {
			lastCheckedLs = constants.getmCheckedContactLs();
		}
		// Must exist before getContactFromDb, which appends to it and compares against it.
		customers = new ArrayList<MyContacts>();

		getContactFromDb();
	}

	public List<MyContacts> customersCopy;

	/**
	 * Merges DB rows into customers, skipping duplicates: rows with a contactId are matched by
	 * contactId, others (stored without one) by mobile phone, as contacts_id is never set. Because
	 * customers is not cleared, calling this again after an import only appends rows not already
	 * present.
	 */
	private void getContactFromDb() {
		try {
			List<MyContacts> contacLs = OrmDbHelper.getInstance(this).getDao(
					MyContacts.class).queryForAll();
			if (!contacLs.isEmpty()) {
				for (MyContacts temp : contacLs) {
					boolean isExist = false;
					if (!TextUtils.isEmpty(temp.getContacts_contactId())) {
						// 判断是否在customers中存在,根据contactId
						for (MyContacts c : customers) {
							if (temp.getContacts_contactId().equals(
									c.getContacts_contactId())) {
								isExist = true;
								break;
							}
						}
					} else {
						// 判断是否在customers中存在,没有contactId的按手机号
						for (MyContacts c : customers) {
							if (TextUtils.equals(c.getContacts_mobilePhone(), temp.getContacts_mobilePhone())) {
								isExist = true;
								break;
							}
						}
					}
					if (!isExist) {
						customers.add(temp);
					}
				}
				// 此刻,是一个去除了重复的customers
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when the query throws; customers then keeps whatever rows were added
			// before the failure.
			OrmDbHelper.getInstance(this).closeDB();
		}
	}

	@Override
	public void initView() {

		findViewById(R.id.ll_head_left).setOnClickListener(this);
		findViewById(R.id.ll_head_right).setOnClickListener(this);
		rlImportFail = (RelativeLayout) findViewById(R.id.rl_import_fail);
		tvContactMsg = (TextView) findViewById(R.id.tv_contact_msg);
		tvContactMsg2 = (TextView) findViewById(R.id.tv_contact_msg2);
		// The fail flag is checked after this, so when both flags are true (an earlier permission
		// failure) the banner ends up visible with the permission message.
		if (spf.getBoolean("is_imported", false)) {
			if (rlImportFail.getVisibility() == View.VISIBLE) {
				rlImportFail.setVisibility(View.GONE);
			}
		}
		if (spf.getBoolean("is_import_fail", false)) {
			rlImportFail.setVisibility(View.VISIBLE);
			tvContactMsg.setText("无法获取手机通讯录");
			tvContactMsg2.setText("请开启相应权限，以便能正常使用易客通");
		}

		tvChecked = (TextView) findViewById(R.id.tv_checked);

		((TextView) findViewById(R.id.tv_head_title)).setText("通讯录");

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = sadapter.getPositionForSection(s.charAt(0));
				// -1 means no entry has that section letter, and the list is left where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (BounceListView) findViewById(R.id.lv_my_customer);

		// Replaces customers with the sorted copies, so the DB-loaded objects are no longer
		// referenced here.
		setAdapter(customers);

		mClearEditText = (ClearEditText) findViewById(R.id.et_search);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke rebuilds the filtered list from the whole of sourceDataList.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		((TextView) findViewById(R.id.tv_head_right)).setText("确定");
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		// setCompoundDrawables does not size the drawable itself, so bounds must be set first or
		// the icon is not drawn.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		tvLeft.setText("");

		findViewById(R.id.import_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		case R.id.ll_head_right:
			sendContactLs();
			break;

		case R.id.import_btn:
			importContact();
			break;
		}
	}

	/**
	 * 导入联系人
	 */
	private void importContact() {
		// This local dialog is passed to DisRunnable, which dismisses it; the field of the same
		// name is not used here.
		LoadDialog loadDialog = new LoadDialog(this, R.style.myDialog, "导入中...");
		loadDialog.setCancelable(false);
		loadDialog.show();
		ContactsUtil contactsUtil = new ContactsUtil();
		// Reading the phone contacts and inserting them both run synchronously inside the click
		// handler, before any result is known.
		List<MyContacts> contactLs = contactsUtil.getPhoneContacts(this);

		int size = contactsUtil.insertContactLs(this, contactLs);
		L.i("ContactsActivity", "导入联系人：" + size);
		// On -100 both flags are stored as true and the dialog closes at once; the early return
		// means no delayed result dialog is posted.
		if (size == -100) {// 没有打开手机通讯录读取权限
			rlImportFail.setVisibility(View.VISIBLE);
			tvContactMsg.setText("无法获取手机通讯录");
			tvContactMsg2.setText("请开启相应权限，以便能正常使用易客通");
			SharedPreferences.Editor edit = spf.edit();
			edit.putBoolean("is_import_fail", true);
			edit.putBoolean("is_imported", true);
			edit.commit();
			loadDialog.dismiss();
			return;
		} else if (size == -101) {// 用户手机通讯录中还没有添加联系人
			// Writes no preference flags and falls through, so the delayed runnable still runs and
			// shows the no-new-users dialog.
			T.showToast(this, "您的手机通讯录中还没有添加联系人哦！", Toast.LENGTH_LONG);
		} else {
			// Every other result, 0 included, clears the fail flag and hides the banner.
			SharedPreferences.Editor edit = spf.edit();
			edit.putBoolean("is_import_fail", false);
			edit.putBoolean("is_imported", true);
			edit.commit();
			if (rlImportFail.getVisibility() == View.VISIBLE) {
				rlImportFail.setVisibility(View.GONE);
			}
		}

		Handler mHandler = new Handler();
		DisRunnable disRunnable = new DisRunnable(loadDialog, size);
		// Keeps the loading dialog up for 3000 ms before DisRunnable dismisses it and reports the
		// count.
		mHandler.postDelayed(disRunnable, 3000);
	}

	private int checkNum = 0;

	private void sendContactLs() {
		// Selected rows are taken from the item flags, not from checkNum; checkNum only gates the
		// action, so with checkNum 0 a toast is shown and the screen stays open.
		if (checkNum >= 1) {
			sendLs = new ArrayList<MyContacts>();

			for (MyContacts m : sourceDataList) {
				if (m.isChecked()) {
					sendLs.add(m);
				}
			}
			// The result travels through the Constants singleton; the returned Intent carries no
			// extras.
			constants.setmCheckedContactLs(sendLs);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			T.showToast(mContext, "请至少选择一个人!", Toast.LENGTH_LONG);
		}

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	private void setAdapter(List<MyContacts> data) {
		sourceDataList = filledData(data);
		// 根据a-z进行排序源数据
		Collections.sort(sourceDataList, pinyinComparator);
		sadapter = new SortAdapter(this, sourceDataList);
		// From here on, customers and sourceDataList are the same list object.
		customers = sourceDataList;
		// Pre-checks entries whose contactId matches a previously sent selection; checkNum grows
		// once per match, so duplicate ids in lastCheckedLs count more than once. This runs only on the
		// first build: a rebuild after an import keeps the flags the copies carry over.
		if (lastCheckedLs != null && lastCheckedLs.size() > 0) {
			for (int i = 0; i < sourceDataList.size(); i++) {
				for (int j = 0; j < lastCheckedLs.size(); j++) {
					if (sourceDataList.get(i).getContacts_contactId() != null && sourceDataList.get(i).getContacts_contactId()
							.equals(lastCheckedLs.get(j).getContacts_contactId())) {
						sourceDataList.get(i).setChecked(true);
						checkNum++;
					}
				}
			}
			lastCheckedLs = null;
		}

		// Each call builds a new adapter and registers a new listener, so a rebuild after an
		// import replaces both.
		sortListView.setAdapter(sadapter);

		sadapter.setOnItemSelectListener(new SortAdapter.onItemSelectListener() {

			@Override
			public void onItemSelect(CheckBox cb, int position) {

				// A click is refused with the one-person toast when something is already selected
				// and the box reports unchecked; otherwise the item's own flag decides the toggle
				// and the counter moves by one.
				if (checkNum > 0 && !cb.isChecked()) {
					T.showToast(mContext, "一次最多只能选择1人!", Toast.LENGTH_SHORT);
				} else {
					// Position indexes the adapter's current list; filterData fills that list with
					// the objects from sourceDataList, so a flag changed while a filter is active
					// also shows in the list sendContactLs scans.
					MyContacts m = sadapter.getList().get(position);
					if (m.isChecked()) {
						m.setChecked(false);
						cb.setChecked(false);
						checkNum--;

					} else {
						m.setChecked(true);
						cb.setChecked(true);
						checkNum++;
					}
					// Example: after one selection the label reads the count 1 in red; at 0 the
					// label is cleared.
					if (checkNum > 0) {
						Spanned html = Html.fromHtml("当前已选中<font color='red'>"
								+ checkNum + "</font>人");
						tvChecked.setText(html);
					} else {
						tvChecked.setText("");
					}
				}
			}
		});

		sadapter.notifyDataSetChanged();
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param ls
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<MyContacts> filledData(List<MyContacts> ls) {
		List<MyContacts> mSortList = new ArrayList<MyContacts>();

		for (int i = 0; i < ls.size(); i++) {
			// Builds a fresh MyContacts for each row, so the checked flags set later live on these
			// copies, not on the DB-loaded objects; a rebuild carries the flag over.
			MyContacts m = new MyContacts();
			m.setChecked(ls.get(i).isChecked());
			m.setContacts_name(ls.get(i).getContacts_name());
			m.setContacts_mobilePhone(ls.get(i).getContacts_mobilePhone());
			m.setContacts_company(ls.get(i).getContacts_company());
			m.setContacts_contactId(ls.get(i).getContacts_contactId());
			m.setContacts_id(ls.get(i).getContacts_id());
			m.setContacts_phone(ls.get(i).getContacts_phone());
			m.setContacts_showName(ls.get(i).getContacts_showName());
			m.setContacts_photo(ls.get(i).getContacts_photo());
			m.setContacts_sort_key(ls.get(i).getContacts_sort_key());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(ls.get(i)
					.getContacts_name());
			// Only the first pinyin letter is kept, so a name spelled Zhang gets section key Z,
			// and a name whose first character gives no A-Z letter goes under #.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				m.setContacts_sort_key(sortString.toUpperCase());
			} else {
				m.setContacts_sort_key("#");
			}

			mSortList.add(m);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<MyContacts> filterDataList = new ArrayList<MyContacts>();

		if (TextUtils.isEmpty(filterStr)) {
			// Empty input reuses sourceDataList itself, so the sort below reorders the master list
			// in place.
			filterDataList = sourceDataList;
		} else {
			filterDataList.clear();
			for (MyContacts m : sourceDataList) {
				String name = m.getContacts_name();
				// A row matches if the raw name contains the text or its pinyin spelling starts
				// with it, so typed Chinese characters and typed pinyin both work.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDataList.add(m);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		// Only what the adapter shows changes; the checked flags and checkNum are untouched.
		sadapter.updateListView(filterDataList);
	}

	/**
	 * 返回已经选中的联系人
	 * 
	 * @param list
	 */
	public void setChecked(List<MyContacts> list) {
		// Shows the size of the given list as the count; checkNum is not changed.
		sadapter.notifyDataSetChanged();
		Spanned html = Html.fromHtml("已选中<font color='red'>" + list.size()
				+ "</font>人");
		tvChecked.setText(html);
		sadapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到此页面时，显示出已选中的联系人
		if (checkNum > 0) {
			// Restores the counter label when returning to the screen; with nothing selected it is
			// left as it was.
			Spanned html = Html.fromHtml("已选中<font color='red'>" + checkNum
					+ "</font>人");
			tvChecked.setText(html);
		}
	}

	/**
	 * Carries the loading dialog and the import result from importContact to the delayed step,
	 * which dismisses the dialog and reports the outcome.
	 */
	class DisRunnable implements Runnable {

		private LoadDialog dialog;
		private int size;

		public DisRunnable(LoadDialog d, int size) {
			this.dialog = d;
			this.size = size;
		}

		@Override
		public void run() {
			dialog.dismiss();
			// A result dialog shows only when the import count is positive and differs from
			// resutlSize; resutlSize is never reassigned here, so it stays 0. -101 (empty address
			// book) falls to the "no new users" dialog; -100 (no permission) never posts this.
			if (size > 0 && resutlSize != size) {
				JDialog.showAlertView(true, mContext, Gravity.NO_GRAVITY, "", "导入成功，导入数据"
						+ size + "条", "确定", null,
						new JDialog.OnAlertViewClickListener() {
							@Override
							public void confirm(String str) {
								JDialog.dismiss();
							}
							@Override
							public void cancel() {
								JDialog.dismiss();
							}
						});
				// New DB rows are appended to customers, which now holds the earlier copies, and
				// setAdapter copies and sorts everything again; filledData carries the checked
				// flags over, so the current selection survives the rebuild.
				getContactFromDb();
				setAdapter(customers);
			} else {
				JDialog.showAlertView(true, mContext, Gravity.NO_GRAVITY, "", "没有新用户,无需导入", "确定", null,
						new JDialog.OnAlertViewClickListener() {
							@Override
							public void confirm(String str) {
								JDialog.dismiss();
							}
							@Override
							public void cancel() {
								JDialog.dismiss();
							}
						});
			}
		}
	}
}
