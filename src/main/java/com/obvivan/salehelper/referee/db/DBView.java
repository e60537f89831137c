/*
 * Reads region rows from a read-only SQLite file, region.db, in the app's private files directory
 * and turns them into province and sub-region lists. Each method opens its own connection, runs
 * one query on the haochedai_area table, copies name, id, province and city from every row into a
 * new entity, then closes the cursor and the database. The file must already exist under
 * getFilesDir(). The class keeps no state besides the context.
 */
package com.obvivan.salehelper.referee.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvivan.salehelper.referee.entity.Citys;
import com.obvivan.salehelper.referee.entity.Provinces;

import java.util.ArrayList;
import java.util.List;

/*************************************************************************
 * 
 * 地址一级、二级
 *
 *************************************************************************/
public class DBView {
	
	private static final String TAG = "DBView";
	/**
	 * Context used only to find the files directory that holds region.db.
	 */
	private Context context;
	public DBView(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取省级列表
	 */
	public List<Provinces> getProvinceLs(){
		List<Provinces> list = new ArrayList<Provinces>();
		// OPEN_READONLY never creates the file, so if region.db is missing, openDatabase throws
		// instead of returning an empty list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(this.context.getFilesDir() + "/region.db", null, SQLiteDatabase.OPEN_READONLY);
		// If the handle is not open, no query runs and the method returns the empty list.
		if(db.isOpen()){
			// Rows whose province column is 0 form the top level.
			String sql = "select * from haochedai_area where province = 0 ";
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int province = cursor.getInt(cursor.getColumnIndex("province"));
				int city = cursor.getInt(cursor.getColumnIndex("city"));
				
				Provinces pro = new Provinces();
				pro.setCity(city);
				pro.setId(id);
				pro.setName(name);
				pro.setProvince(province);
				
				list.add(pro);
			}
			cursor.close();
			db.close();
		}
		return list;
	}
	
	
    /**
	 * 获取县级列表
	 * @param pid
	 */
	public List<Citys> getCityLs(int pid){
		List<Citys> list=new ArrayList<Citys>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(this.context.getFilesDir() + "/region.db", null, SQLiteDatabase.OPEN_READONLY);
		if(db.isOpen()){
			// The pid is bound as a string argument, so only rows whose pid matches are returned;
			// a parent id with no children gives an empty list.
			String sql = "select * from haochedai_area where pid = ?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pid)});
			
			while(cursor.moveToNext()){
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int province = cursor.getInt(cursor.getColumnIndex("province"));
				int city = cursor.getInt(cursor.getColumnIndex("city"));
				
				Citys Ctys = new Citys();
				Ctys.setName(name);
				Ctys.setId(id);
				Ctys.setCity(city);
				Ctys.setProvince(province);
				
				list.add(Ctys);
				
			}
			// The cursor is closed before the database it reads from.
			cursor.close();
			db.close();
		}
		return list;
	}
	
	
}
