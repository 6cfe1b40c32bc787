/*
 * Opens a SQLite database file at schema version 1 and creates one table that stores a path, a
 * thread id and a downloaded length per row.
 */
package com.lemon.publish;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

	public DatabaseHelper(Context context) {
		  super(context, "jddanjimajiangd.db", null, 1);
		  //context:在本地创建并操作数据库等对象需要依赖的Context
		  //指定创建数据的名称，factory游标工厂默认为null，version是数据库的版本
	 }
	 @Override
	 public void onCreate(SQLiteDatabase db) {
	  //在数据库创建时 首先会运行的一个方法。。。在这里实现创建表
	  String sql = "create table jddanjimajiangd(_id integer primary key autoincrement,path text,threadid integer,downloadlength integer)";
	  // Runs only when the database file does not exist yet; because onUpgrade is empty, an
	  // existing file keeps its first table.
	  db.execSQL(sql);
	 }
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  //数据库升级的时候
	 }
}
