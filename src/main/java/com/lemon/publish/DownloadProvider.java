/*
 * Exposes the table from DatabaseHelper through a content provider with one authority and one
 * path. Query, insert, delete and update each match the URI against that single pattern (code 10)
 * and pass the caller's arguments to SQLiteDatabase. Any other URI does nothing and yields a null
 * cursor, a null URI or a zero count.
 */
package com.lemon.publish;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {
	private static UriMatcher uriMatcher = new UriMatcher(
			 UriMatcher.NO_MATCH);
	 private SQLiteOpenHelper dbHelper;
	 public static String authority = "jddanjimajiangd";
	 public static String tableName = "jddanjimajiangd";
	 static{
	  uriMatcher.addURI(authority, "jddanjimajiangd", 10);
	 }
	 @Override
	 public boolean onCreate() {
	  dbHelper = new DatabaseHelper(getContext());
	  // Returns false; the database file is only opened by the first getReadableDatabase or
	  // getWritableDatabase call.
	  return false;
	 }

	 @Override
	 public Cursor query(Uri uri, String[] projection, String selection,
	   String[] selectionArgs, String sortOrder) {
	  SQLiteDatabase db = dbHelper.getReadableDatabase();
	  Cursor cursor = null;
	  switch (uriMatcher.match(uri)) {
	  case 10:
	   cursor = db.query(tableName, projection, selection, selectionArgs,
	     null, null, sortOrder);
	   break;

	  default:
	   break;
	  }
	  return cursor;
	}

	 @Override
	 public Uri insert(Uri uri, ContentValues values) {
	  SQLiteDatabase db = dbHelper.getWritableDatabase();
	  switch (uriMatcher.match(uri)) {
	  case 10:
	      // "_id" is the nullColumnHack, so an empty ContentValues still inserts a row; the new
	      // row id is dropped and callers always get null back.
	      db.insert(tableName,"_id",values);
	   break;
	  }
	  return null;
	 }

	 @Override
	 public int delete(Uri uri, String selection, String[] selectionArgs) {
	  SQLiteDatabase db = dbHelper.getWritableDatabase();
	  int count = 0;
	  switch (uriMatcher.match(uri)) {
	  case 10:
	      count = db.delete(tableName, selection, selectionArgs);
	   break;
	  }
	  // Reports the rows delete removed; zero for any other URI.
	  return count;
	 }

	 @Override
	 public int update(Uri uri, ContentValues values, String selection,
	   String[] selectionArgs) {
	  SQLiteDatabase db = dbHelper.getWritableDatabase();
	  int count = 0;
	  switch (uriMatcher.match(uri)) {
	  case 10:
	      count = db.update(tableName, values, selection, selectionArgs);
	   break;
	  }
	  // Reports the rows update changed; zero for any other URI.
	  return count;
	 }

	 @Override
	 public String getType(Uri uri) {
	  return null;
	 }

}
