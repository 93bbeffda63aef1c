/*
 * Keeps cached store product details in the augmented_sku_details table, one row per product, with
 * an ownership flag per row. The constructor compiles the insert and the flag update once, and
 * later calls reuse them. insertOrUpdate with store details runs the abstract class's
 * read-then-insert inside one transaction, so an existing flag carries over to the new row. The
 * flag-only update changes one column of a row that already exists. getInappSkuDetails hands out
 * LiveData that re-reads the whole table after each committed write to it, and both reads turn
 * cursor rows into objects through readRow.
 */
package com.obrolor.invoice.billing.billingrepo.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the `augmented_sku_details` table, one row per product id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SkuDetailsDao_Impl extends SkuDetailsDao {
  // The database every statement here runs on; its transactions wrap the writes and its
  // invalidation tracker wakes the LiveData returned by getInappSkuDetails.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE and binds one AugmentedSkuDetails into it; only insert
  // uses it.
  private final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;

  // Pooled UPDATE for the ownership flag: acquire lends out a statement and release has to hand it
  // back after each use.
  private final SharedSQLiteStatement __preparedStmtOfInsertOrUpdate;

  public SkuDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the row of the same product id.
        return "INSERT OR REPLACE INTO `augmented_sku_details` (`sku`,`title`,`price`,`description`,`originalJson`,`isEntitled`) VALUES (?,?,?,?,?,?)";
      }

      // Binds the fields in the order of the column list above: 1 sku, 2 title, 3 price, 4
      // description, 5 originalJson, 6 isEntitled. A null string is bound as SQL NULL rather than
      // handed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, AugmentedSkuDetails value) {
        if (value.sku == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.sku);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.price == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.price);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
        if (value.originalJson == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.originalJson);
        }
        // The flag is stored as an integer, true as 1 and false as 0; readRow turns any nonzero
        // value back into true.
        final int _tmp = value.isEntitled ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__preparedStmtOfInsertOrUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An unknown product id matches no row, so nothing is written for it.
        final String _query = "UPDATE augmented_sku_details SET isEntitled = ? WHERE sku = ?";
        return _query;
      }
    };
  }

  // Wraps the single insert in a transaction. Called from insertOrUpdate it joins the transaction
  // already open there, so nothing is committed until that outer transaction ends.
  @Override
  void insert(final AugmentedSkuDetails augmentedSkuDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAugmentedSkuDetails.insert(augmentedSkuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final SkuDetails skuDetails) {
    // The read of the old row and the write happen in one transaction, so an entitlement written
    // in between cannot be lost.
    __db.beginTransaction();
    try {
      // The abstract class's body reads the old row through getById and then calls insert; both
      // happen inside the transaction opened above.
      SkuDetailsDao_Impl.super.insertOrUpdate(skuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final String sku, final Boolean entitled) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertOrUpdate.acquire();
    int _argIndex = 1;
    // The column is NOT NULL; a null flag is stored as not owned rather than failing the update.
    final int _tmp = Boolean.TRUE.equals(entitled) ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null sku binds NULL, and sku = NULL is never true in SQL, so the update then changes no
    // row.
    if (sku == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sku);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is dropped, so an unknown sku passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the statement back to the pool even when the update threw, so the next call can
      // reuse it.
      __preparedStmtOfInsertOrUpdate.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> getInappSkuDetails() {
    final String _sql = "SELECT * FROM augmented_sku_details";
    // No arguments are bound; the same acquired query serves every re-run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches augmented_sku_details and runs the callable again on a background thread
    // after each committed write to that table; false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"augmented_sku_details"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public List<AugmentedSkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so readRow does not depend on the
          // column order of SELECT *; a missing column throws.
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
          final int _cursorIndexOfIsEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitled");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AugmentedSkuDetails _item;
            _item = readRow(_cursor, _cursorIndexOfSku, _cursorIndexOfTitle, _cursorIndexOfPrice,
                _cursorIndexOfDescription, _cursorIndexOfOriginalJson, _cursorIndexOfIsEntitled);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage-collected, because every
      // refresh of the LiveData reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the first row whose sku equals the argument, or null when none matches; insertOrUpdate
  // relies on that null to treat a product as new.
  @Override
  AugmentedSkuDetails getById(final String sku) {
    final String _sql = "SELECT * FROM augmented_sku_details WHERE sku = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final int _cursorIndexOfIsEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitled");
      final AugmentedSkuDetails _result;
      if(_cursor.moveToFirst()) {
        _result = readRow(_cursor, _cursorIndexOfSku, _cursorIndexOfTitle, _cursorIndexOfPrice,
            _cursorIndexOfDescription, _cursorIndexOfOriginalJson, _cursorIndexOfIsEntitled);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both released, also when reading the row throws.
      _statement.release();
    }
  }

  // Builds one AugmentedSkuDetails from the cursor's current row, using indexes the caller looked
  // up once; a NULL text column stays null.
  private static AugmentedSkuDetails readRow(final Cursor _cursor, final int _cursorIndexOfSku,
      final int _cursorIndexOfTitle, final int _cursorIndexOfPrice,
      final int _cursorIndexOfDescription, final int _cursorIndexOfOriginalJson,
      final int _cursorIndexOfIsEntitled) {
    final String _tmpSku;
    if (_cursor.isNull(_cursorIndexOfSku)) {
      _tmpSku = null;
    } else {
      _tmpSku = _cursor.getString(_cursorIndexOfSku);
    }
    final String _tmpTitle;
    if (_cursor.isNull(_cursorIndexOfTitle)) {
      _tmpTitle = null;
    } else {
      _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpPrice;
    if (_cursor.isNull(_cursorIndexOfPrice)) {
      _tmpPrice = null;
    } else {
      _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
    }
    final String _tmpDescription;
    if (_cursor.isNull(_cursorIndexOfDescription)) {
      _tmpDescription = null;
    } else {
      _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
    }
    final String _tmpOriginalJson;
    if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
      _tmpOriginalJson = null;
    } else {
      _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
    }
    final int _tmpIsEntitled;
    _tmpIsEntitled = _cursor.getInt(_cursorIndexOfIsEntitled);
    return new AugmentedSkuDetails(_tmpSku, _tmpTitle, _tmpPrice, _tmpDescription,
        _tmpOriginalJson, _tmpIsEntitled != 0);
  }

  // No type converters are needed, since every column maps to a String or a boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
