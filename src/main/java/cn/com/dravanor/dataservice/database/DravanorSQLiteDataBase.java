/*
 * Wraps one SQLite database, opened through DBHelper, with shortcut methods for insert, delete,
 * update, count and query. Each method fetches the writable database from the helper again, so it
 * can run after an earlier close(). Most methods close the database and helper as soon as their
 * statement finishes. The bind-argument insert, the plain-SQL update and getQuery leave the
 * database open until close() is called.
 */
package cn.com.dravanor.dataservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.dravanor.dataservice.sqlite.DBHelper;

public class DravanorSQLiteDataBase{
	protected SQLiteDatabase db;
	protected DBHelper dbHelper;
	protected Context context;
	
	/**
	 * Opens the database named dravanor_db at version 1 right away. The SQL string is passed on to
	 * DBHelper.
	 */
	public DravanorSQLiteDataBase(Context context, String CreateTableSQLString){
		dbHelper = new DBHelper(context, "dravanor_db", null, 1, CreateTableSQLString);
		db = dbHelper.getWritableDatabase();
	}
	
	//必要过程的简化方法
	
	public void insert(String sql){
		db = dbHelper.getWritableDatabase();
		db.execSQL(sql);
		this.close();
	}
	public void insert(String sql, Object[] bindArgs){
		db = dbHelper.getWritableDatabase();
		db.execSQL(sql, bindArgs);
	}
	public long insert(String table, String nullColumnHack,
			ContentValues initialValues){
		db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted.
		long insertid = db.insert(table, nullColumnHack, initialValues);
		this.close();
		return insertid;
	}
	
	
	public void delete(String table, String whereClause, String[] whereArgs){
		db = dbHelper.getWritableDatabase();
		db.delete(table, whereClause, whereArgs);
		this.close();
	}
	public void delete(String sql){
		db = dbHelper.getWritableDatabase();
		db.execSQL(sql);
		this.close();
	}
	
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs){
		db = dbHelper.getWritableDatabase();
		int rowNum = db.update(table, values, whereClause, whereArgs);
		this.close();
		return rowNum;
	}
	public void update(String sql){
		db = dbHelper.getWritableDatabase();
		db.execSQL(sql);
	}
	public void update(String sql, Object[] bindArgs) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(sql, bindArgs);
		this.close();
	}
	/**
	 * Counts the rows the query returns and does not read any value from them. A SELECT COUNT(*)
	 * query therefore gives 1, and a query that matches nothing gives 0.
	 */
	public int count(String sql, String[] selectionArgs){
		db = dbHelper.getWritableDatabase();
		Cursor sc = db.rawQuery(sql, selectionArgs);
		int resNum=0;
		if(null!=sc){
			if(sc.moveToFirst()){
				resNum=sc.getCount();
			}
			sc.close();
		}
		this.close();
		return resNum;
	}
	/**
	 * The database stays open for the cursor; the caller closes the cursor, then calls close().
	 */
	public Cursor getQuery(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy){
		db = dbHelper.getWritableDatabase();
		return db.query(table, columns, selection, selectionArgs, 
				groupBy, having, orderBy);
	}
	
	public void close(){
		// The database is closed only while it is open, and the helper is closed in either case.
		if (db.isOpen()){
			db.close();
		}
		dbHelper.close();
	}
}
