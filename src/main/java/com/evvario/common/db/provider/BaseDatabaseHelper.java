/*
 * Wraps SQLiteOpenHelper so callers reach databases only through SQLiteDatabaseProxy objects. The
 * inherited getReadableDatabase and getWritableDatabase are overridden to return null, and the
 * proxy getters call the superclass versions directly. Open failures from IllegalStateException,
 * SQLiteException or NullPointerException are logged and turned into a null result, and any
 * database opened before the failure is closed. Both getters are synchronized on the helper
 * instance. onCreate and onUpgrade do nothing here.
 */
package com.evvario.common.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvario.utils.DLog;

public class BaseDatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = "BaseDatabaseHelper";

	public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private void closeDB(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * @deprecated use getReadableDatabaseProxy() instead
	 * @see SQLiteOpenHelper
	 */
	@Override
	@Deprecated
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Always returns null; the proxy getters bypass this override by calling super directly.
		return null;
	}

	public synchronized SQLiteDatabaseProxy getReadableDatabaseProxy() {
		SQLiteDatabase db = null;
		boolean success = false;
		try {
			db = super.getReadableDatabase();
			// If the readable open yields null, a writable open is tried as a fallback.
			if (db == null) {
				db = super.getWritableDatabase();
			}
			success = true;
		} catch (IllegalStateException e) {
			DLog.d(TAG, "getReadableDatabaseProxy", e);
		} catch (SQLiteException e) {
			DLog.d(TAG, "getReadableDatabaseProxy", e);
		} catch (NullPointerException e) {
			DLog.d(TAG, "getReadableDatabaseProxy", e);
		} finally {
			// success stays false only when an exception was caught, so a database already opened,
			// such as a readable one before a failed writable fallback, is closed and dropped.
			if (!success) {
				closeDB(db);
				db = null;
			}
		}

		// Null here means the open failed or returned null, so callers must check for null rather
		// than catch exceptions.
		if (db == null) {
			return null;
		}

		return new SQLiteDatabaseProxy(db);
	}

	/**
	 * @deprecated use getWritableDatabaseProxy() instead
	 * @see SQLiteOpenHelper
	 */
	@Override
	@Deprecated
	public synchronized SQLiteDatabase getWritableDatabase() {
		return null;
	}

	public synchronized SQLiteDatabaseProxy getWritableDatabaseProxy() {
		SQLiteDatabase db = null;
		boolean success = false;
		try {
			db = super.getWritableDatabase();
			success = true;
		} catch (IllegalStateException e) {
			DLog.d(TAG, "getWritableDatabaseProxy", e);
		} catch (SQLiteException e) {
			DLog.d(TAG, "getWritableDatabaseProxy", e);
		} catch (NullPointerException e) {
			DLog.d(TAG, "getWritableDatabaseProxy", e);
		} finally {
			if (!success) {
				closeDB(db);
				db = null;
			}
		}

		if (db == null) {
			return null;
		}

		return new SQLiteDatabaseProxy(db);
	}

	/**
	 * Empty hooks: no tables are created or migrated at this level.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
