/*
 * Looks up one accountant row by id on the calling thread and turns it into an AccountantEntity,
 * or null when there is none. The single query binds the id into a pooled statement, resolves the
 * four columns by name and copies them into locals. It then closes the cursor and hands the
 * statement back to the pool before returning.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.obrolor.invoice.db.entity.AccountantEntity;

import java.util.Collections;
import java.util.List;

/**
 * Reads the `accountant` table. Rows are written by InvoiceFullDao_Impl under the invoice id, and
 * a row is read back through the entity's full constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountantDao_Impl implements AccountantDao {
  // Every query here goes through this database; the class keeps no other state.
  private final RoomDatabase __db;

  public AccountantDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public AccountantEntity loadAccountantSync(final int id) {
    final String _sql = "select * from accountant where id = ?";
    // Takes a pooled statement with one argument slot; it is handed back in the finally block, so
    // it must not be touched after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because the query selects *, so a missing column throws here
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final AccountantEntity _result;
      // id is the key, so at most one row matches. No match gives null, not an empty entity.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _result = new AccountantEntity(_tmpId, _tmpName, _tmpEmail, _tmpPhone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is an int or text and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
