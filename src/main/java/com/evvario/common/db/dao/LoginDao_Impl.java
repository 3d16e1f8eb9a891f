/*
 * Implements LoginDao on a Room database by mapping each LoginType field to a column of the
 * loginType table. The constructor builds four reusable statement helpers, for insert, delete by
 * id, update by id and clear. Each write method runs its helper inside a transaction that commits
 * only if every row succeeds. getAll turns the cursor back into LoginType objects, column by
 * column, and always closes the cursor and returns the pooled query before it returns.
 */
package com.evvario.common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvario.common.db.entity.LoginType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoginDao_Impl implements LoginDao {
  // All five helpers are built on this database, and every method opens its transactions and
  // queries here.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LoginType> __insertionAdapterOfLoginType;

  public final EntityDeletionOrUpdateAdapter<LoginType> __deletionAdapterOfLoginType;

  public final EntityDeletionOrUpdateAdapter<LoginType> __updateAdapterOfLoginType;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LoginDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginType = new EntityInsertionAdapter<LoginType>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0, the int default of an unset LoginType, as NULL, so the
        // stored id is left to the table instead of being written as 0; OR ABORT makes a
        // conflicting row throw.
        return "INSERT OR ABORT INTO `loginType` (`id`,`loginType`,`account`,`accessToken`,`password`,`loginToken`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginType value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLoginType());
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccessToken());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getLoginToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLoginToken());
        }
      }
    };
    this.__deletionAdapterOfLoginType = new EntityDeletionOrUpdateAdapter<LoginType>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed objects play no part in
        // which row is removed.
        return "DELETE FROM `loginType` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginType value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLoginType = new EntityDeletionOrUpdateAdapter<LoginType>(__db) {
      @Override
      public String createQuery() {
        // Both the SET list and the WHERE clause take the id, so the row is found by its current
        // id and keeps it.
        return "UPDATE OR ABORT `loginType` SET `id` = ?,`loginType` = ?,`account` = ?,`accessToken` = ?,`password` = ?,`loginToken` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginType value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLoginType());
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccessToken());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getLoginToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLoginToken());
        }
        // Position 7 is the WHERE key, bound to the same id as position 1.
        stmt.bindLong(7, value.getId());
      }
    };
    // One prepared statement is shared across calls: deleteAll must acquire it before use and
    // release it afterwards.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM loginType";
        return _query;
      }
    };
  }

  @Override
  public void insert(LoginType... loginType) {
    // This check runs before any transaction starts, so a call from inside a suspending
    // transaction fails before it writes anything.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go through one transaction. If row 3 of 5 aborts, the exception skips
      // setTransactionSuccessful and endTransaction rolls back rows 1 and 2 as well.
      __insertionAdapterOfLoginType.insert(loginType);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful was reached, and otherwise rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LoginType... loginTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count that handleMultiple returns is dropped, so a LoginType whose id
      // matches no row passes without an error.
      __deletionAdapterOfLoginType.handleMultiple(loginTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LoginType... loginTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLoginType.handleMultiple(loginTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the try block, and release in the finally block returns it
    // to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LoginType> getAll() {
    final String _sql = "SELECT * FROM loginType";
    // The 0 is the count of bind arguments, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Column indexes are looked up once by name and not once per row, and a missing column
      // throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "loginToken");
      // The list is sized to the row count, and an empty table skips the loop and returns an empty
      // list, never null.
      final List<LoginType> _result = new ArrayList<LoginType>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LoginType _item;
        _item = new LoginType();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _item.setLoginType(_tmpLoginType);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        _item.setAccount(_tmpAccount);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item.setAccessToken(_tmpAccessToken);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _item.setPassword(_tmpPassword);
        final String _tmpLoginToken;
        _tmpLoginToken = _cursor.getString(_cursorIndexOfLoginToken);
        _item.setLoginToken(_tmpLoginToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run on the error path too: the cursor is closed and the pooled query is handed back.
      _cursor.close();
      _statement.release();
    }
  }
}
