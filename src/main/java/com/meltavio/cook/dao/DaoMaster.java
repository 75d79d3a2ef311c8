/*
 * greenDAO entry point: the constructor registers GoodsDao against the open database, and
 * newSession passes the registered configs to a DaoSession. The nested OpenHelper builds the GOODS
 * table when the file is created, and DevOpenHelper adds the upgrade path.
 */
package com.meltavio.cook.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * greenDAO 入口：schema 只有 GOODS 表
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 1;

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(GoodsDao.class);
	}

	public DaoSession newSession() {
		// Session scope: within one session each row maps to a single cached entity object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	// abstract in greenDAO's AbstractDaoMaster, so the class must have it
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// false creates the table without IF NOT EXISTS.
			GoodsDao.createTable(db, false);
		}
	}

	/**
	 * 升级时删表重建，购物车数据会丢失
	 */
	public static class DevOpenHelper extends OpenHelper {

		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// true lets the drop pass when the table is missing; onCreate then builds it again.
			GoodsDao.dropTable(db, true);
			onCreate(db);
		}
	}
}
