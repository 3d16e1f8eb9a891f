/*
 * Wraps one SQLiteDatabase so its calls do not throw to the caller. Each data operation first
 * checks that the database is present and open, then logs any exception through DLog and returns a
 * sentinel. Skipped or failed writes return -1, queries return a null cursor, and void calls do
 * nothing. Transaction methods check only for null, not isOpen, and follow the usual begin,
 * setTransactionSuccessful, end order with endTransaction in a finally block.
 */
package com.evvario.common.db.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvario.utils.DLog;

public class SQLiteDatabaseProxy {

	public static final String TAG = "SQLiteDatabaseProxy";

	/**
	 * Public and mutable; getDB returns the same instance, and calls made on it directly do not
	 * get this wrapper's exception handling.
	 */
	public SQLiteDatabase mDb;

	public SQLiteDatabaseProxy(SQLiteDatabase db) {
		super();
		this.mDb = db;
	}

	public void beginTransaction() {
		if (mDb != null) {
			try {
				mDb.beginTransaction();
			} catch (Exception e) {
				DLog.d(TAG, "beginTransaction", e);
			}
		}
	}

	/**
	 * Closes the wrapped database itself, not just this wrapper.
	 */
	public void close() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// -1 means the database was null or closed or the delete threw; 0 means the delete ran but
		// matched no rows.
		int num = -1;
		if (mDb != null && mDb.isOpen()) {
			try {
				num = mDb.delete(table, whereClause, whereArgs);
			} catch (Exception e) {
				DLog.d(TAG, "delete", e);
			}
		}
		return num;
	}


	public void endTransaction() {
		if (mDb != null) {
			try {
				mDb.endTransaction();
			} catch (Exception e) {
				DLog.d(TAG, "endTransaction", e);
			}
		}
	}

	public void execSQL(String command) {
		// A null command or a closed database is skipped silently; exceptions are logged under the
		// label "query".
		if (mDb != null && mDb.isOpen() && command != null) {
			try {
				mDb.execSQL(command);
			} catch (Exception e) {
				DLog.d(TAG, "query", e);
			}
		}
	}

	public SQLiteDatabase getDB() {
		return mDb;
	}

	public long insert(String table, ContentValues values) {
		return insert(table, null, values);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		// -1 is also what SQLiteDatabase.insert returns when it fails, so callers check for one
		// failure value.
		long id = -1;
		if (mDb != null && mDb.isOpen()) {
			try {
				id = mDb.insert(table, nullColumnHack, values);
			} catch (Exception e) {
				DLog.d(TAG, "insert", e);
			}
		}
		return id;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return query(false, table, columns, selection, selectionArgs, null, null, null, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return query(false, table, columns, selection, selectionArgs, null, null, orderBy, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		// The other query overloads all delegate here with distinct false; the caller must close
		// any non-null cursor.
		Cursor cursor = null;
		if (mDb != null && mDb.isOpen()) {
			try {
				cursor = mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			} catch (Exception e) {
				DLog.d(TAG, "query", e);
			}
		}
		return cursor;
	}

	public Cursor rawQuery(String sql) {
		return rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// selectionArgs may be null when the SQL has no placeholders, as the one-argument overload
		// passes.
		Cursor cursor = null;
		if (mDb != null && mDb.isOpen()) {
			try {
				cursor = mDb.rawQuery(sql, selectionArgs);
			} catch (Exception e) {
				DLog.d(TAG, "rawQuery", e);
			}
		}
		return cursor;
	}

	/**
	 * Marks the current transaction for commit, so calls between this and endTransaction are not
	 * part of it.
	 */
	public void setTransactionSuccessful() {
		if (mDb != null) {
			try {
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				DLog.d(TAG, "setTransactionSuccessful", e);
			}
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// -1 on failure separates an error from an update that matched zero rows.
		int num = -1;
		if (mDb != null && mDb.isOpen()) {
			try {
				num = mDb.update(table, values, whereClause, whereArgs);
			} catch (Exception e) {
				DLog.d(TAG, "update", e);
			}
		}
		return num;
	}

}
