/*
 * Wraps one SQLiteDatabase for the UserInfo and DeviceInfo tables. open must run before select,
 * execSQL, isTableExist, insert or insertList, since they all use the db field it sets; closeDb
 * clears that field again. The tables are created once, when the file is first made, and onUpgrade
 * changes nothing.
 */
package com.meltavio.cook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 用户与设备信息库（UserInfo、DeviceInfo 两张表，建表语句见 BusinessDao）
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "cook_business.db";
	private static final int DB_VERSION = 1;

	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(BusinessDao.SQL_Create_Table_UserInfo);
		db.execSQL(BusinessDao.SQL_Create_Table_DeviceInfo);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public void closeDb() {
		close();
		db = null;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor select(String sql) {
		return db.rawQuery(sql, null);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public boolean isTableExist(String tableName) {
		Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?",
				new String[] { tableName });
		try {
			// count(*) always yields one row; moveToFirst still guards an empty cursor, and
			// finally closes the cursor on both paths.
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public long insert(String tableName, ContentValues values) {
		return db.insert(tableName, null, values);
	}

	/**
	 * 在一个事务中插入全部行
	 */
	public void insertList(String tableName, List<ContentValues> list) {
		// If an insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// every row; db.insert returns -1 on a failed row rather than throwing, so such a row is
		// simply left out.
		db.beginTransaction();
		try {
			for (ContentValues values : list) {
				db.insert(tableName, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
