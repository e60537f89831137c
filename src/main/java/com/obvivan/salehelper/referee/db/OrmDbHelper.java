/*
 * Holds the ORMLite helper for mydb.db, a version 1 database whose onCreate builds the MyContacts
 * table. Callers share one helper through getInstance, which ties it to the application context.
 * closeDB closes the writable database and clears the shared reference, so the next getInstance
 * call builds a new helper.
 */
package com.obvivan.salehelper.referee.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvivan.salehelper.referee.entity.MyContacts;

public class OrmDbHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "mydb.db";// 数据库名称
	private static final int DATABASE_VERSION = 1; // 数据库版本
	private static final String TAG = OrmDbHelper.class.getSimpleName();
	/**
	 * Shared helper, set lazily by getInstance and reset to null by closeDB.
	 */
	private static OrmDbHelper instance;
	public OrmDbHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		// Passes the fixed name and version, so the databaseName and databaseVersion arguments
		// have no effect.
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	public OrmDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static OrmDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the helper does not hold on to whatever
			// component called it.
			instance = new OrmDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			System.out.println("创建数据库"+DATABASE_NAME);
			// Exceptions are printed and swallowed, so a failed table creation leaves the database
			// without the table and nothing reports it.
			TableUtils.createTable(connectionSource, MyContacts.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

	}

	public void closeDB() {
		if (instance != null) {
			try {
				// Passing null works here only because instance is non-null, so getInstance
				// returns it without reading the context.
				SQLiteDatabase db = getInstance(null).getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
	@Override
	public ConnectionSource getConnectionSource() {
		return super.getConnectionSource();
	}
}
