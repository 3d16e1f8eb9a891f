/*
 * Supplies the concrete database behind EvvaRioDB: one table, loginType, at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite helper factory; the
 * delegate creates the table and records the identity hash, checks the live schema against the
 * expected columns on open, and forwards lifecycle events to callbacks. createInvalidationTracker
 * registers loginType for change notifications, clearAllTables empties it, and getLoginDao lazily
 * builds one LoginDao_Impl that all callers share.
 */
package com.evvario.common.db;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evvario.common.db.dao.LoginDao;
import com.evvario.common.db.dao.LoginDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EvvaRioDB_Impl extends EvvaRioDB {
  /**
   * Read without a lock in getLoginDao; volatile makes a DAO built by one thread visible to the
   * others.
   */
  public volatile LoginDao _loginDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; the two strings after the delegate are the identity and legacy
    // hashes that RoomOpenHelper compares with room_master_table when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns here must match those in onValidateSchema; changing one side only makes
        // validation fail on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `loginType` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `loginType` INTEGER NOT NULL, `account` TEXT, `accessToken` TEXT, `password` TEXT, `loginToken` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash, which must equal the hash passed to RoomOpenHelper or
        // Room rejects the file on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2332553fd57791efdbff623e84537ac1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `loginType`");
        // With the null callback list EvvaRioDB configures, this loop and the ones in onCreate and
        // onOpen do nothing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker set up on it before any onOpen
        // callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // All names are read and the cursor closed before any DROP runs.
        final List<String> _triggers = new ArrayList<String>();
        final Cursor _triggersCursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_triggersCursor.moveToNext()) {
            _triggers.add(_triggersCursor.getString(0));
          }
        } finally {
          _triggersCursor.close();
        }
        // Drop Room's FTS content sync triggers before migrating
        for (String _trigger : _triggers) {
          if (_trigger.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 6 matches the six columns; in each Column the boolean is NOT NULL and the int
        // is the primary-key position, so id is NOT NULL at position 1 while account is nullable
        // at 0.
        final HashMap<String, TableInfo.Column> _columnsLoginType = new HashMap<String, TableInfo.Column>(6);
        _columnsLoginType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginType.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginType.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginType.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginType.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginType.put("loginToken", new TableInfo.Column("loginToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoginType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoginType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoginType = new TableInfo("loginType", _columnsLoginType, _foreignKeysLoginType, _indicesLoginType);
        // Read the existing table: columns, foreign keys and indices
        final TableInfo _existingLoginType = TableInfo.read(_db, "loginType");
        // Equality covers columns, foreign keys and indices; for example a renamed or retyped
        // column gives an invalid result carrying both Expected and Found, and Room then refuses
        // the open.
        if (! _infoLoginType.equals(_existingLoginType)) {
          return new RoomOpenHelper.ValidationResult(false, "loginType(com.evvario.common.db.entity.LoginType).\n"
                  + " Expected:\n" + _infoLoginType + "\n"
                  + " Found:\n" + _existingLoginType);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2332553fd57791efdbff623e84537ac1", "58574629cab370834ff2c196b7640a9f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is the FrameworkSQLiteOpenHelperFactory passed in the configuration from
    // EvvaRioDB.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty maps mean no FTS shadow tables and no views, so only loginType is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "loginType");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so either all rows go or none do; SQLite keeps the
      // AUTOINCREMENT counter, so new ids continue after the old highest one.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `loginType`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so the FULL checkpoint can copy the write-ahead log into
      // the main file; VACUUM is skipped inside an outer transaction because SQLite refuses it
      // there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LoginDao getLoginDao() {
    // Fast path without a lock once the DAO exists.
    if (_loginDao != null) {
      return _loginDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so two racing threads still create only one LoginDao_Impl.
        if(_loginDao == null) {
          _loginDao = new LoginDao_Impl(this);
        }
        return _loginDao;
      }
    }
  }
}
