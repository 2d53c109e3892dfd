/*
 * Serves a read-only SQLite notes table to content queries. onCreate only builds the open helper,
 * so the database file is opened or created on the first query. Insert, delete and update all
 * throw UnsupportedOperationException.
 */
package mb.cnwordlearn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 注册记录: notes 表 (title, note)。p000 只查询, 本程序不写入任何记录。
 */
public class NotePadProvider extends ContentProvider {
	// p000 的查询结果: CheckNote 与 LoadAllSynClass 读取它。
	static Cursor cur;

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Version 1 of note_pad.db. The helper's onCreate runs only when the file doesn't exist
		// yet and makes an empty two-column table, so a fresh install answers every query with no
		// rows.
		helper = new SQLiteOpenHelper(getContext(), "note_pad.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE notes (title TEXT, note TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is not inspected, so every URI under the authority reads the same table, and no
		// grouping or having clause is passed.
		return helper.getReadableDatabase().query("notes", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
