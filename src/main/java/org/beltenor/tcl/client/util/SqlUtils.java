/*
 * Keeps a local SQLite table that maps a LAN device's service name to the name the user gave it.
 * getRname reads it and renameLanDevice writes it, both through SQLiteOpenHelper's lazily opened
 * database.
 */
package org.beltenor.tcl.client.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：局域网设备的重命名（服务名 -> 新名称）
 */
public class SqlUtils extends SQLiteOpenHelper {

	public SqlUtils(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; service_name is the primary key, so
		// each device has at most one saved name.
		db.execSQL("CREATE TABLE lan_name (service_name TEXT PRIMARY KEY, rname TEXT)");
	}

	/**
	 * Empty, so raising the version passed to the constructor keeps the existing table and its
	 * rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 取得设备的新名称，没有重命名时返回null
	 */
	public String getRname(String serviceName) {
		String rname = null;
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT rname FROM lan_name WHERE service_name = ?", new String[] { serviceName });
		// The primary key allows at most one row, so only the first is read; no row leaves rname
		// null.
		if (cursor.moveToFirst()) {
			rname = cursor.getString(0);
		}
		cursor.close();
		return rname;
	}

	/**
	 * 保存设备的新名称
	 */
	public void renameLanDevice(String serviceName, String rname, SqlUtils sqlUtils) {
		// INSERT OR REPLACE overwrites the row whose service_name matches, so renaming a device
		// twice keeps only the latest name.
		sqlUtils.getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO lan_name (service_name, rname) VALUES (?, ?)",
				new Object[] { serviceName, rname });
	}
}
