/*
 * Implements EnhancedFunctionDao over the enhanced_function table through the shared RoomDatabase
 * held in __db. insert writes through a single insertion adapter inside a transaction; because id
 * is the primary key and defaults to 1, repeated inserts keep one row. getEnhancedFunction hands
 * back LiveData whose callable turns the first row into an EnhancedFunction, or into null while
 * the table is empty.
 */
package com.obrolor.invoice.billing.billingrepo.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EnhancedFunctionDao_Impl implements EnhancedFunctionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnhancedFunction> __insertionAdapterOfEnhancedFunction;

  public EnhancedFunctionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Created once in the constructor and reused for each insert; createQuery supplies the SQL and
    // bind fills its two placeholders.
    this.__insertionAdapterOfEnhancedFunction = new EntityInsertionAdapter<EnhancedFunction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `enhanced_function` (`id`,`entitled`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnhancedFunction value) {
        // Placeholder 1 takes id and 2 takes entitled, matching the query's column order.
        stmt.bindLong(1, value.id);
        // The boxed flag is stored as 1, 0 or NULL, so a null flag stays null when read back.
        final Integer _tmp = value.entitled == null ? null : (value.entitled ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final EnhancedFunction enhancedFunction) {
    __db.assertNotSuspendingTransaction();
    // A throwing insert skips setTransactionSuccessful, so the endTransaction in finally rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEnhancedFunction.insert(enhancedFunction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<EnhancedFunction> getEnhancedFunction() {
    final String _sql = "SELECT * FROM enhanced_function LIMIT 1";
    // Zero bind arguments, as the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the query whenever enhanced_function is invalidated, so observers see a later insert.
    return __db.getInvalidationTracker().createLiveData(new String[]{"enhanced_function"}, false, new Callable<EnhancedFunction>() {
      @Override
      public EnhancedFunction call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final EnhancedFunction _result;
          // With no rows the cursor has no first row, so null is returned.
          if(_cursor.moveToFirst()) {
            _result = new EnhancedFunction();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfEntitled)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            }
            // Stored 1 gives true, 0 gives false, NULL gives null; any other non-zero value also
            // reads as true.
            _result.entitled = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally, even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is finalized.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty, since the int and Boolean columns need no converters.
    return Collections.emptyList();
  }
}
