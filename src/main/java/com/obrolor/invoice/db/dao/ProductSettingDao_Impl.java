/*
 * Stores and reads product settings in the product_setting table through Room, mapping each
 * ProductSettingEntity field to one column. The constructor builds three reusable statements: an
 * insert-or-replace, an update keyed by id, and a delete by id. The write methods wrap these in a
 * transaction that is begun and ended on the same RoomDatabase. Two list queries return LiveData
 * backed by the invalidation tracker, so they rerun whenever product_setting changes, while the
 * single-row and max-id lookups run at once on the calling thread. The Boolean taxEnable is kept
 * as the integer 1, 0 or NULL in both directions.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrolor.invoice.db.entity.ProductSettingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ProductSettingDao_Impl implements ProductSettingDao {
  /**
   * Database that every statement, transaction and query here runs against; it is shared by all
   * adapters built in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Binds one entity to the insert statement; the adapter reuses its compiled statement across
   * calls.
   */
  private final EntityInsertionAdapter<ProductSettingEntity> __insertionAdapterOfProductSettingEntity;

  /**
   * Binds one entity to the update statement, matching the row by the entity's own id.
   */
  private final EntityDeletionOrUpdateAdapter<ProductSettingEntity> __updateAdapterOfProductSettingEntity;

  /**
   * Delete-by-id statement shared between calls; each use must acquire it and release it afterward
   * so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteProduct;

  public ProductSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductSettingEntity = new EntityInsertionAdapter<ProductSettingEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was never set does not
        // store 0 as its key. OR REPLACE makes an insert with an existing id overwrite that row
        // rather than fail.
        return "INSERT OR REPLACE INTO `product_setting` (`id`,`itemDescription`,`itemNo`,`unitPrice`,`taxPercent`,`taxEnable`,`unit`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductSettingEntity value) {
        // Placeholders are numbered from 1 in the column order of the query above, so any column
        // change must update both the query and these bind calls.
        stmt.bindLong(1, value.getId());
        if (value.getItemDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemDescription());
        }
        if (value.getItemNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemNo());
        }
        stmt.bindDouble(4, value.getUnitPrice());
        stmt.bindDouble(5, value.getTaxPercent());
        final Integer _tmp;
        // The nullable Boolean becomes 1 for true and 0 for false, and stays null when null; for
        // example, false binds 0 into slot 6.
        _tmp = value.getTaxEnable() == null ? null : (value.getTaxEnable() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnit());
        }
      }
    };
    this.__updateAdapterOfProductSettingEntity = new EntityDeletionOrUpdateAdapter<ProductSettingEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is both written and used in WHERE, so it never changes. An entity whose id
        // matches no row updates nothing, and OR ABORT stops the statement on a constraint
        // violation.
        return "UPDATE OR ABORT `product_setting` SET `id` = ?,`itemDescription` = ?,`itemNo` = ?,`unitPrice` = ?,`taxPercent` = ?,`taxEnable` = ?,`unit` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductSettingEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getItemDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemDescription());
        }
        if (value.getItemNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemNo());
        }
        stmt.bindDouble(4, value.getUnitPrice());
        stmt.bindDouble(5, value.getTaxPercent());
        final Integer _tmp;
        _tmp = value.getTaxEnable() == null ? null : (value.getTaxEnable() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnit());
        }
        // Slot 8 is the WHERE id, bound from the same getter as slot 1.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteProduct = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_setting WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertProduct(final ProductSettingEntity product) {
    // Room's guard against running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductSettingEntity.insert(product);
      // Marking success before endTransaction commits the write; if the insert throws, this is
      // skipped and endTransaction rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProduct(final ProductSettingEntity product) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the update for the entity; the count of changed rows it returns is dropped
      // here.
      __updateAdapterOfProductSettingEntity.handle(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteProduct(final int productId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProduct.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; the statement holds only this one placeholder.
    _stmt.bindLong(_argIndex, productId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after the transaction ends, even on failure, so the shared statement is
      // free for the next delete.
      __preparedStmtOfDeleteProduct.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ProductSettingEntity>> loadAllProductsASCItemDesc() {
    // Sorts by itemDescription; SQLite places NULL descriptions first in ascending order.
    final String _sql = "SELECT * FROM product_setting ORDER BY itemDescription ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells the tracker which changes trigger a rerun of call(); false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"product_setting"}, false, new Callable<List<ProductSettingEntity>>() {
      @Override
      public List<ProductSettingEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per run, and a missing column throws instead of
          // reading the wrong slot.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfItemDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDescription");
          final int _cursorIndexOfItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemNo");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfTaxPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxPercent");
          final int _cursorIndexOfTaxEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "taxEnable");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          // Pre-sizing to the row count avoids growth while filling; an empty table yields an
          // empty list, never null.
          final List<ProductSettingEntity> _result = new ArrayList<ProductSettingEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProductSettingEntity _item;
            _item = new ProductSettingEntity();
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
            final double _tmpTaxPercent;
            _tmpTaxPercent = _cursor.getDouble(_cursorIndexOfTaxPercent);
            _item.setTaxPercent(_tmpTaxPercent);
            final Boolean _tmpTaxEnable;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfTaxEnable)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfTaxEnable);
            }
            // A stored 0 reads as false, any other number as true, and NULL stays null; for
            // example, 2 becomes true.
            _tmpTaxEnable = _tmp == null ? null : _tmp != 0;
            _item.setTaxEnable(_tmpTaxEnable);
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once this callable is collected, since the LiveData may
        // rerun it any number of times before then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ProductSettingEntity>> loadAllProductsDESCId() {
    // Largest id first; rows are otherwise mapped exactly like the description-sorted list.
    final String _sql = "SELECT * FROM product_setting ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same table-based invalidation as the description-sorted list, so any write to
    // product_setting reruns this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"product_setting"}, false, new Callable<List<ProductSettingEntity>>() {
      @Override
      public List<ProductSettingEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfItemDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDescription");
          final int _cursorIndexOfItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemNo");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfTaxPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxPercent");
          final int _cursorIndexOfTaxEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "taxEnable");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final List<ProductSettingEntity> _result = new ArrayList<ProductSettingEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProductSettingEntity _item;
            _item = new ProductSettingEntity();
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
            final double _tmpTaxPercent;
            _tmpTaxPercent = _cursor.getDouble(_cursorIndexOfTaxPercent);
            _item.setTaxPercent(_tmpTaxPercent);
            final Boolean _tmpTaxEnable;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfTaxEnable)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfTaxEnable);
            }
            _tmpTaxEnable = _tmp == null ? null : _tmp != 0;
            _item.setTaxEnable(_tmpTaxEnable);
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getMaxProductId() {
    // MAX yields a single row, so the moveToFirst fallback of 0 covers only a cursor with no rows.
    final String _sql = "SELECT MAX(product_setting.id) FROM product_setting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread, unlike the LiveData queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column, the MAX result.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query object is released after the cursor closes, on both return and exception.
      _statement.release();
    }
  }

  @Override
  public ProductSettingEntity loadProduct(final int product_id) {
    final String _sql = "select * from product_setting where id = ?";
    // 1 is the number of placeholders the pooled query reserves.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, product_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDescription");
      final int _cursorIndexOfItemNo = CursorUtil.getColumnIndexOrThrow(_cursor, "itemNo");
      final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
      final int _cursorIndexOfTaxPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxPercent");
      final int _cursorIndexOfTaxEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "taxEnable");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final ProductSettingEntity _result;
      // Only the first row is read; an id with no row returns null.
      if(_cursor.moveToFirst()) {
        _result = new ProductSettingEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpItemDescription;
        if (_cursor.isNull(_cursorIndexOfItemDescription)) {
          _tmpItemDescription = null;
        } else {
          _tmpItemDescription = _cursor.getString(_cursorIndexOfItemDescription);
        }
        _result.setItemDescription(_tmpItemDescription);
        final String _tmpItemNo;
        if (_cursor.isNull(_cursorIndexOfItemNo)) {
          _tmpItemNo = null;
        } else {
          _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
        }
        _result.setItemNo(_tmpItemNo);
        final double _tmpUnitPrice;
        _tmpUnitPrice = _cursor.getDouble(_cursorIndexOfUnitPrice);
        _result.setUnitPrice(_tmpUnitPrice);
        final double _tmpTaxPercent;
        _tmpTaxPercent = _cursor.getDouble(_cursorIndexOfTaxPercent);
        _result.setTaxPercent(_tmpTaxPercent);
        final Boolean _tmpTaxEnable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfTaxEnable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTaxEnable);
        }
        _tmpTaxEnable = _tmp == null ? null : _tmp != 0;
        _result.setTaxEnable(_tmpTaxEnable);
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        }
        _result.setUnit(_tmpUnit);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because the Boolean-to-integer mapping for taxEnable is written
   * inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
