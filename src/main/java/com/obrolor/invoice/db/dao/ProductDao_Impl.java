/*
 * Serves product-line queries against the RoomDatabase passed to the constructor: a blocking read
 * of one invoice's lines, an observed read of every line, and a delete by primary key. Both reads
 * turn each cursor row into a new ProductEntity the same way, column by column, so a column added
 * to the table must be mapped in both loops. The delete runs in its own transaction. The observed
 * read hands its query to the database's invalidation tracker, which reruns it whenever the
 * product table changes. Pooled query statements go back to Room's pool once nothing will run them
 * again.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrolor.invoice.db.entity.ProductEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads product lines from the `product` table and deletes single lines. A row is filled through
 * the setters, so prices and sums are stored on the entity unrounded; its getters round them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDao_Impl implements ProductDao {
  // The database every query and transaction here runs on; the deletion adapter is built on it as
  // well.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every delete, so the DELETE text from
  // createQuery() is prepared once and only rebound per call.
  private final EntityDeletionOrUpdateAdapter<ProductEntity> __deletionAdapterOfProductEntity;

  public ProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfProductEntity = new EntityDeletionOrUpdateAdapter<ProductEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches by primary key only; the entity's other fields play no part.
        return "DELETE FROM `product` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductEntity value) {
        // The id is the only placeholder, slot 1; getId() is widened to long for bindLong.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void deleteProduct(final ProductEntity product) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A product whose id is not stored (for example one never saved, id 0) deletes nothing.
      __deletionAdapterOfProductEntity.handle(product);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both the normal and the thrown path, so the transaction is never left open; it
      // commits only if setTransactionSuccessful() was reached.
      __db.endTransaction();
    }
  }

  @Override
  public List<ProductEntity> loadProductsByInvId(final int invoiceId) {
    // Filters on invoiceId, not the line's own id. For example, calling with 12 returns every row
    // whose invoiceId is 12. With no ORDER BY, the rows come back in whatever order SQLite yields
    // them.
    final String _sql = "SELECT * FROM product WHERE invoiceId = ?";
    // Borrows a statement with one argument slot from Room's shared pool; the finally block below
    // must release it so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, invoiceId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks until rows are available; false means no separate
    // copied cursor is made, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so a column missing from the
      // table throws here, before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDescription");
      final int _cursorIndexOfItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemNo");
      final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfPriceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "priceSum");
      final int _cursorIndexOfTaxPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxPercent");
      final int _cursorIndexOfTaxSum = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSum");
      final int _cursorIndexOfTaxEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "taxEnable");
      final int _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceId");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      // getCount() sizes the list to the number of matching rows, so adding to it never regrows
      // it; no matches gives capacity 0.
      final List<ProductEntity> _result = new ArrayList<ProductEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductEntity _item;
        _item = new ProductEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpItemDescription;
        // Text columns are null-checked and passed on as Java null, while the numeric columns
        // below are read directly with no such check.
        if (_cursor.isNull(_cursorIndexOfItemDescription)) {
          _tmpItemDescription = null;
        } else {
          _tmpItemDescription = _cursor.getString(_cursorIndexOfItemDescription);
        }
        _item.setItemDescription(_tmpItemDescription);
        final String _tmpItemNo;
        if (_cursor.isNull(_cursorIndexOfItemNo)) {
          _tmpItemNo = null;
        } else {
          _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
        }
        _item.setItemNo(_tmpItemNo);
        final double _tmpUnitPrice;
        _tmpUnitPrice = _cursor.getDouble(_cursorIndexOfUnitPrice);
        _item.setUnitPrice(_tmpUnitPrice);
        final double _tmpQuantity;
        _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        _item.setQuantity(_tmpQuantity);
        final double _tmpPriceSum;
        _tmpPriceSum = _cursor.getDouble(_cursorIndexOfPriceSum);
        // priceSum and taxSum are taken as stored, not recomputed from unitPrice, quantity and
        // taxPercent, so they hold whatever values were last saved.
        _item.setPriceSum(_tmpPriceSum);
        final double _tmpTaxPercent;
        _tmpTaxPercent = _cursor.getDouble(_cursorIndexOfTaxPercent);
        _item.setTaxPercent(_tmpTaxPercent);
        final double _tmpTaxSum;
        _tmpTaxSum = _cursor.getDouble(_cursorIndexOfTaxSum);
        _item.setTaxSum(_tmpTaxSum);
        final int _tmpTaxEnable;
        _tmpTaxEnable = _cursor.getInt(_cursorIndexOfTaxEnable);
        // SQLite has no boolean type, so taxEnable is held as an integer: 0 reads as false, and 1
        // or any other nonzero value reads as true.
        _item.setTaxEnable(_tmpTaxEnable != 0);
        final int _tmpInvoiceId;
        _tmpInvoiceId = _cursor.getInt(_cursorIndexOfInvoiceId);
        _item.setInvoiceId(_tmpInvoiceId);
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        }
        _item.setUnit(_tmpUnit);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Reached on success and on any throw, including a failed column lookup, so neither the
      // cursor nor the pooled statement is left behind.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ProductEntity>> loadAllProducts() {
    // No WHERE clause: the query returns every product line of every invoice.
    final String _sql = "SELECT * FROM product";
    // Acquired once, outside the callback, so every rerun reuses this same zero-argument
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reruns the query each time the product table is invalidated and hands observers a fresh
    // list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"product"}, false, new Callable<List<ProductEntity>>() {
      @Override
      public List<ProductEntity> call() throws Exception {
        // Runs on Room's background query executor, not the caller's thread, so no thread
        // assertion is made here; the false above means each run is not wrapped in a transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfItemDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDescription");
          final int _cursorIndexOfItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemNo");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
          final int _cursorIndexOfPriceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "priceSum");
          final int _cursorIndexOfTaxPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxPercent");
          final int _cursorIndexOfTaxSum = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSum");
          final int _cursorIndexOfTaxEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "taxEnable");
          final int _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceId");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          // Each rerun builds a new list, so a list already delivered to an observer is not
          // altered by later runs.
          final List<ProductEntity> _result = new ArrayList<ProductEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProductEntity _item;
            _item = new ProductEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpItemDescription;
            if (_cursor.isNull(_cursorIndexOfItemDescription)) {
              _tmpItemDescription = null;
            } else {
              _tmpItemDescription = _cursor.getString(_cursorIndexOfItemDescription);
            }
            _item.setItemDescription(_tmpItemDescription);
            final String _tmpItemNo;
            if (_cursor.isNull(_cursorIndexOfItemNo)) {
              _tmpItemNo = null;
            } else {
              _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
            }
            _item.setItemNo(_tmpItemNo);
            final double _tmpUnitPrice;
            _tmpUnitPrice = _cursor.getDouble(_cursorIndexOfUnitPrice);
            _item.setUnitPrice(_tmpUnitPrice);
            final double _tmpQuantity;
            _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
            _item.setQuantity(_tmpQuantity);
            final double _tmpPriceSum;
            _tmpPriceSum = _cursor.getDouble(_cursorIndexOfPriceSum);
            _item.setPriceSum(_tmpPriceSum);
            final double _tmpTaxPercent;
            _tmpTaxPercent = _cursor.getDouble(_cursorIndexOfTaxPercent);
            _item.setTaxPercent(_tmpTaxPercent);
            final double _tmpTaxSum;
            _tmpTaxSum = _cursor.getDouble(_cursorIndexOfTaxSum);
            _item.setTaxSum(_tmpTaxSum);
            final int _tmpTaxEnable;
            _tmpTaxEnable = _cursor.getInt(_cursorIndexOfTaxEnable);
            _item.setTaxEnable(_tmpTaxEnable != 0);
            final int _tmpInvoiceId;
            _tmpInvoiceId = _cursor.getInt(_cursorIndexOfInvoiceId);
            _item.setInvoiceId(_tmpInvoiceId);
            final String _tmpUnit;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmpUnit = null;
            } else {
              _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            }
            _item.setUnit(_tmpUnit);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement has to survive for the next
          // rerun.
          _cursor.close();
        }
      }

      // Release depends on garbage collection of this callback, so the pooled statement goes back
      // only after the LiveData holding it becomes unreachable, not at a fixed point.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Room's hook listing the type converters this DAO depends on. Every column maps to an int,
  // double, String or integer-backed boolean, so none are needed and the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
