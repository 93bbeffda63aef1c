/*
 * Implements AllTemplatesFunctionDao over the all_templates_function table, whose only column is
 * the id key. insert writes a row with INSERT OR REPLACE inside its own transaction.
 * getAllTemplatesFunction returns LiveData that runs a one-row SELECT each time the table changes
 * and yields an AllTemplatesFunction, or null when no row exists. Every instance carries id 1, so
 * repeated inserts overwrite the same row instead of adding rows.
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
public final class AllTemplatesFunctionDao_Impl implements AllTemplatesFunctionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AllTemplatesFunction> __insertionAdapterOfAllTemplatesFunction;

  public AllTemplatesFunctionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAllTemplatesFunction = new EntityInsertionAdapter<AllTemplatesFunction>(__db) {
      @Override
      public String createQuery() {
        // REPLACE makes a second insert with the same id overwrite the row instead of failing on
        // the primary key.
        return "INSERT OR REPLACE INTO `all_templates_function` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllTemplatesFunction value) {
        // The key is the only column, so the id is all that gets bound.
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final AllTemplatesFunction allTemplatesFunction) {
    // Fails at once when called inside a suspending transaction, where this blocking write must
    // not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAllTemplatesFunction.insert(allTemplatesFunction);
      // Without this mark endTransaction rolls the insert back, so an exception from the adapter
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<AllTemplatesFunction> getAllTemplatesFunction() {
    final String _sql = "SELECT * FROM all_templates_function LIMIT 1";
    // The query has no placeholders, so the statement is acquired with zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the query whenever all_templates_function is invalidated, so observers see a later
    // insert.
    return __db.getInvalidationTracker().createLiveData(new String[]{"all_templates_function"}, false, new Callable<AllTemplatesFunction>() {
      @Override
      public AllTemplatesFunction call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final AllTemplatesFunction _result;
          // An empty table gives null, not an exception.
          if(_cursor.moveToFirst()) {
            _result = new AllTemplatesFunction();
            _result.id = _cursor.getInt(_cursorIndexOfId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every re-run of call reuses this statement, so it returns to the pool only when the
        // callable is collected.
        _statement.release();
      }
    });
  }

  // The single int column needs no type converter, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
