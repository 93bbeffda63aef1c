/*
 * Implements RemoveAdsFunctionDao over a RoomDatabase. The constructor builds two statement
 * adapters that hold the insert and update SQL and bind the entity's id. Insert and update each
 * run their adapter inside a transaction. The read wraps a one-row query in LiveData from the
 * database's invalidation tracker, so the query reruns whenever remove_ad_function changes.
 */
package com.obrolor.invoice.billing.billingrepo.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
public final class RemoveAdsFunctionDao_Impl implements RemoveAdsFunctionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RemoveAdsFunction> __insertionAdapterOfRemoveAdsFunction;

  private final EntityDeletionOrUpdateAdapter<RemoveAdsFunction> __updateAdapterOfRemoveAdsFunction;

  public RemoveAdsFunctionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id as the only parameter; with OR REPLACE, an existing row with that id is replaced
    // instead of raising a key error.
    this.__insertionAdapterOfRemoveAdsFunction = new EntityInsertionAdapter<RemoveAdsFunction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `remove_ad_function` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoveAdsFunction value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Both placeholders get the same id, so the matched row is set to its own key; only the row
    // with that id is touched.
    this.__updateAdapterOfRemoveAdsFunction = new EntityDeletionOrUpdateAdapter<RemoveAdsFunction>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `remove_ad_function` SET `id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoveAdsFunction value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.id);
      }
    };
  }

  @Override
  public void insert(final RemoveAdsFunction removeAdsFunction) {
    // Room check that this blocking call is not made while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemoveAdsFunction.insert(removeAdsFunction);
      // Marking success before endTransaction commits the write; if the insert throws, this line
      // is skipped and the finally block ends the transaction without committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RemoveAdsFunction removeAdsFunction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRemoveAdsFunction.handle(removeAdsFunction);
      // As in insert, an exception from handle skips this, so endTransaction does not commit.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<RemoveAdsFunction> getRemoveAdsFunction() {
    final String _sql = "SELECT * FROM remove_ad_function LIMIT 1";
    // Zero bind arguments because the SQL has no placeholders; the same statement is reused on
    // every rerun of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the tracker which table's changes trigger a rerun; false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"remove_ad_function"}, false, new Callable<RemoveAdsFunction>() {
      @Override
      public RemoveAdsFunction call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final RemoveAdsFunction _result;
          // An empty table yields null, so observers see null until a row is inserted.
          if(_cursor.moveToFirst()) {
            _result = new RemoveAdsFunction();
            _result.id = _cursor.getInt(_cursorIndexOfId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement only when the callable is finalized, since the LiveData may
      // rerun the query many times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are listed because the entity's only column is an int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
