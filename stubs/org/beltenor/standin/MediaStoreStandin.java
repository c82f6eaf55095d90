package org.beltenor.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;

import java.io.File;

/**
 * Stand-in of Android's MediaStore (authority "media"), which Robolectric lacks: it lists the
 * pictures, audio and video files found under a folder, with the columns, selection and order
 * the caller asks for (_id, _display_name, _data, _size).
 */
public class MediaStoreStandin extends ContentProvider {

	private static File folder;

	/** The folder whose files the media store holds. */
	public static void setFolder(File dir) {
		folder = dir;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Each query builds a fresh in-memory table from the folder's files as they are now, so an
		// _id is only the file's place in this scan. Android's MediaStore instead keeps a lasting
		// index with stable ids.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size INTEGER, kind TEXT)");
		if (folder != null) {
			add(db, folder);
		}
		String kind = uri.getPath().contains("/images/") ? "pic" : uri.getPath().contains("/audio/") ? "music" : "video";
		String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
		args[0] = kind;
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		String columns = "*";
		if (projection != null) {
			columns = String.join(",", projection);
		}
		String sql = "SELECT " + columns + " FROM media WHERE kind = ?"
				+ (selection == null ? "" : " AND (" + selection + ")")
				+ (sortOrder == null ? "" : " ORDER BY " + sortOrder);
		return db.rawQuery(sql, args);
	}

	private static void add(SQLiteDatabase db, File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				add(db, f);
				continue;
			}
			IgrsType.FileType type = IgrsTypeHelper.getFileTypeByName(f.getName());
			if (type == IgrsType.FileType.pic || type == IgrsType.FileType.music || type == IgrsType.FileType.video) {
				db.execSQL("INSERT INTO media (_display_name, _data, _size, kind) VALUES (?, ?, ?, ?)",
						new Object[] { f.getName(), f.getAbsolutePath(), f.length(), type.name() });
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Insert, update and delete change nothing in this stub: insert gives null and the others give
	 * 0. Android's MediaStore adds, changes and removes rows through them.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
