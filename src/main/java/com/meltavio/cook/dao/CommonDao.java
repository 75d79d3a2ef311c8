/*
 * Runs single-table operations on the app's local database through static methods. Each call opens
 * its own DBHelper on MyApplication.myContext, acts only if the named table exists, and closes the
 * helper in finally. Exceptions are printed and swallowed, so callers get no signal of a failure
 * or of a missing table.
 */
package com.meltavio.cook.dao;

import android.content.ContentValues;

import com.meltavio.cook.MyApplication;

import java.util.List;

public class CommonDao {
    /**
     * Runs the statement only when tableName is absent, so an existing table keeps its old columns
     * even if CreateTbaleSql changes.
     */
    public static void creatTable(String CreateTbaleSql,  String tableName) {
        DBHelper db = null;
        try {
            db = new DBHelper(MyApplication.myContext);
            db.open();
            if(!db.isTableExist(tableName)){
                db.execSQL(CreateTbaleSql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeDb();
            }
        }
    }

    public static void deleteTable(String tableName) {
        DBHelper db = null;
        try {
            db = new DBHelper(MyApplication.myContext);
            db.open();
            if(db.isTableExist(tableName)){
                // tableName is concatenated into the SQL text verbatim, so it must be a plain
                // table identifier.
                String sql = "drop table if exists "+tableName;
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeDb();
            }
        }
    }

    public static void insert(String tableName,ContentValues contentValues) {
        DBHelper db = null;
        try {
            db = new DBHelper(MyApplication.myContext);
            db.open();
            if(db.isTableExist(tableName)){
                db.insert(tableName,contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeDb();
            }
        }
    }

    /**
     * Uses the same guard as the single-row insert but hands the whole list to insertList in one
     * call. With no table, nothing from the list is written.
     */
    public static void insert(String tableName,List<ContentValues> contentValues) {
        DBHelper db = null;
        try {
            db = new DBHelper(MyApplication.myContext);
            db.open();
            if(db.isTableExist(tableName)){
                db.insertList(tableName,contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeDb();
            }
        }
    }

    public static void deleteTableData(String tableName) {
        DBHelper db = null;
        try {
            db = new DBHelper(MyApplication.myContext);
            db.open();
            if(db.isTableExist(tableName)){
                // Removes all rows but keeps the table, unlike deleteTable, so a later insert
                // still finds it.
                String sql = "delete from "+tableName;
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeDb();
            }
        }
    }

}
