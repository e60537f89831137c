/*
 * Reads the device's phone-number rows from the contacts provider into MyContacts objects and
 * stores new ones in the local database through ORMLite. Reading and batch inserting each run on a
 * worker thread, but the public entry points start the thread and join it at once, so callers
 * still block until the work is done. insertContacts does the same insert on the calling thread
 * and uses the isInsert flag to turn away overlapping calls. Every insert path closes the database
 * helper when it finishes.
 */
package com.obvivan.salehelper.referee.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.obvivan.salehelper.referee.db.OrmDbHelper;
import com.obvivan.salehelper.referee.entity.MyContacts;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取手机通讯录
 */
public class ContactsUtil {
	/**
	 * Set while insertContacts is running, so a second call made meanwhile returns -2 instead of
	 * inserting.
	 */
	boolean isInsert = false;

	/**
	 * 初始化通讯录
	 */
	public ArrayList<MyContacts> getPhoneContacts(Context context) {
		// The provider query runs in MyThread's constructor on the calling thread; getList then
		// joins, so this returns only after all rows are read, or null if the join is interrupted.
		MyThread t = new MyThread(context);
		t.start();
		return t.getList();
	}

	/**
	 * Returns the inserted count, or -100 when the database throws SQLException, or -101 when the
	 * list is null or empty, in which case no thread is started.
	 */
	public int insertContactLs(Context context, List<MyContacts> list) {
		if (list != null && !list.isEmpty()) {
			InsertThread insertThread = new InsertThread(context, list);
			insertThread.start();
			return (Integer) insertThread.getObj();
		}
		return -101;
	}

	/**
	 * @return 插入条数；-1,失败；-2,正在执行
	 */
	public int insertContacts(Context context, List<MyContacts> contacts) {
		if (isInsert) {
			return -2;
		} else {
			isInsert = true;
			try {
				int insertNum = 0;// 合格插入数据
				Dao<MyContacts, Integer> dao = OrmDbHelper.getInstance(context)
						.getDao(MyContacts.class);
				Dao<MyContacts, Integer> myContactDao = OrmDbHelper
						.getInstance(context).getDao(MyContacts.class);
				// A contact is inserted only when no stored row has the same contacts_contactId,
				// so rows already in the table are skipped on repeated calls; any exception leads
				// to -1.
				for (MyContacts con : contacts) {
					List<MyContacts> list = myContactDao.queryBuilder()
							.where()
							.eq("contacts_contactId",
									con.getContacts_contactId()).query();
					if (list.isEmpty()) {
						dao.createIfNotExists(con);
						insertNum++;
					}
				}
				return insertNum;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The helper is closed and the flag cleared on every exit, including the return of
				// the count.
				OrmDbHelper.getInstance(context).closeDB();
				isInsert = false;
			}
			return -1;
		}

	}
	
	
	
	
	/**
	 * 插入通讯录
	 */
	class InsertThread extends Thread {
		List<MyContacts> contacts;
		private Context context;

		public InsertThread(Context context, List<MyContacts> contacts) {
			this.context = context;
			this.contacts = contacts;
		}

		private Object obj;

		/**
		 * join waits for run to finish, so obj then holds the count or -100; an interrupted join
		 * gives null.
		 */
		public Object getObj() {
			try {
				this.join();
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		public void run() {
			int insertNum = 0;// 合格插入数据
			try {
				Dao<MyContacts, Integer> dao = OrmDbHelper.getInstance(context)
						.getDao(MyContacts.class);
				Dao<MyContacts, Integer> myContactDao = OrmDbHelper
						.getInstance(context).getDao(MyContacts.class);
				for (MyContacts con : contacts) {
					List<MyContacts> list = myContactDao.queryBuilder()
							.where()
							.eq("contacts_contactId",
									con.getContacts_contactId()).query();
					if (list.isEmpty()) {
						dao.createIfNotExists(con);
						insertNum++;
					}
				}
			} catch (SQLException e) {
				insertNum = -100;
				e.printStackTrace();
			} finally {
				OrmDbHelper.getInstance(context).closeDB();
			}
			// obj is written only after the loop and the finally block, so the value read after
			// join is the final one.
			obj = insertNum;

		}
	}

	/**
	 * Loads phone rows: the query is issued in the constructor, the rows are read in run, and
	 * getList joins the thread before handing back myList.
	 */
	class MyThread extends Thread {
		private Cursor cursor = null;
		private Context context;
		private ArrayList<MyContacts> list;
		private ArrayList<MyContacts> myList;

		public ArrayList<MyContacts> getList() {
			try {
				this.join();
			} catch (Exception e) {
				myList = null;
				e.printStackTrace();
			}
			return myList;
		}

		public MyThread(Context context) {
			ContentResolver resolver = context.getContentResolver();

			/** 联系人提供者的uri */
			final Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			list = new ArrayList<MyContacts>();
			/* 联系人按排序键显示 */
			final String sortOrder = "sort_key";
			// Column order matters: run reads indexes 0 to 4, that is _id, display_name, data1,
			// sort_key and photo_id; contact_id is fetched but not read there.
			String[] selectionProjection = { "_id", "display_name", "data1",
					"sort_key", "photo_id", "contact_id" };
			try {
				cursor = resolver.query(phoneContentUri, selectionProjection,
						null, null, sortOrder);
			} catch (Exception e) {
				e.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		@Override
		public void run() {
			try {
				if (cursor != null && !cursor.isClosed()) {
					if (cursor.moveToNext()) {
						do {
							MyContacts entity = new MyContacts();
							// Column 0 is the phone data row's _id, so the stored contact id, and
							// the duplicate check in the insert paths, works per phone row rather
							// than per person.
							entity.setContacts_contactId(cursor.getString(0));// 联系人数据id
							entity.setContacts_name(cursor.getString(1)); // 联系人姓名
							entity.setContacts_mobilePhone(cursor.getString(2));// 移动电话
							entity.setContacts_sort_key(cursor.getString(3));// 联系人姓拼音
							entity.setContacts_photo(cursor.getString(4));// 头像ID
							// Rows with an empty display name are dropped; a missing or closed
							// cursor, or any exception, gives an empty list instead of null.
							if (!TextUtils.isEmpty(entity.getContacts_name())) {
								list.add(entity);
							}
						} while (cursor.moveToNext());
					}
					myList = list;
				} else {
					myList = new ArrayList<MyContacts>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				myList = new ArrayList<MyContacts>();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		Context mContext = null;

		/**
		 * The PHONES_*_INDEX constants below are positions in this projection and must change
		 * along with it.
		 */
		private final String[] PHONES_PROJECTION = new String[] {
				"display_name", "data1", "photo_id", "contact_id" };

		private static final int PHONES_DISPLAY_NAME_INDEX = 0;

		private static final int PHONES_NUMBER_INDEX = 1;

		private static final int PHONES_PHOTO_ID_INDEX = 2;

		private static final int PHONES_CONTACT_ID_INDEX = 3;

		private final ArrayList<String> mContactsName = new ArrayList<String>();

		private ArrayList<String> mContactsNumber = new ArrayList<String>();

		private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();

		private List<MyContacts> mContacts = new ArrayList<MyContacts>();

		private boolean isInit = false;

		private void getPhoneContacts(Context mContext, int dummy) {
			ContentResolver resolver = mContext.getContentResolver();

			// 获取手机联系人
			Cursor phoneCursor = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, null);

			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {

					// 得到手机号码
					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);
					// 当手机号码为空的或者为空字段 跳过当前循环
					if (TextUtils.isEmpty(phoneNumber))
						continue;

					// 得到联系人名称
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);

					// 得到联系人ID
					Long contactid = phoneCursor
							.getLong(PHONES_CONTACT_ID_INDEX);

					// 得到联系人头像ID
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

					// 得到联系人头像Bitamp
					Bitmap contactPhoto = null;

					// photoid 大于0 表示联系人有头像
					if (photoid > 0) {
						// A photo id above zero means the contact has a picture, which is decoded
						// through the contact URI built from contact_id.
						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, contactid);
						InputStream input = ContactsContract.Contacts
								.openContactPhotoInputStream(resolver, uri);
						contactPhoto = BitmapFactory.decodeStream(input);
					}
				}

				phoneCursor.close();
			}
			// isInit is set whether or not the query returned a cursor.
			isInit = true;
		}

		private void getSIMContacts() {
			ContentResolver resolver = mContext.getContentResolver();
			// 获取Sims卡联系人
			Uri uri = Uri.parse("content://icc/adn");
			// SIM rows come from the icc/adn provider with the same projection; SIM entries carry
			// no photo, so only names and numbers are appended to the two parallel lists, which
			// keeps their indexes aligned.
			Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null,
					null, null);

			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {

					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					// 当手机号码为空的或者为空字段 跳过当前循环
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					// 得到联系人名称
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);

					// Sim卡中没有联系人头像

					mContactsName.add(contactName);
					mContactsNumber.add(phoneNumber);
				}

				phoneCursor.close();
			}
		}

	}

}
