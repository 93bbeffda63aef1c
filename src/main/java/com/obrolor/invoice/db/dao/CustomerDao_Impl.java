/*
 * Maps CustomerEntity objects to rows of the customer table and back, using Room's SQLite helpers
 * on the database passed to the constructor. Insert, update and delete each run in their own
 * transaction. Reads run either once on the calling thread or, for the full list, again by the
 * database's invalidation tracker each time the customer table changes. The writers bind twenty
 * columns by position, so the column lists in the SQL strings, the bind indexes and the by-name
 * cursor reads must stay in step when a field is added or renamed.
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

import com.obrolor.invoice.db.entity.CustomerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CustomerDao_Impl implements CustomerDao {
  /**
   * Shared by every method here; all statements, transactions and queries go through this one
   * database object.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call.
   */
  private final EntityInsertionAdapter<CustomerEntity> __insertionAdapterOfCustomerEntity;

  /**
   * Holds the UPDATE statement; handle() binds the entity and runs it for one row.
   */
  private final EntityDeletionOrUpdateAdapter<CustomerEntity> __updateAdapterOfCustomerEntity;

  /**
   * A single DELETE statement compiled once and shared between deleteCustomer calls through
   * acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCustomer;

  public CustomerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomerEntity = new EntityInsertionAdapter<CustomerEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a uniqueness constraint on the table is removed
        // and the new row written in its place, so inserting an existing customer overwrites it
        // instead of failing. The twenty placeholders are filled by bind() below, in the same
        // column order.
        return "INSERT OR REPLACE INTO `customer` (`id`,`name`,`streetName`,`houseNo`,`city`,`postalCode`,`country`,`countryCode`,`VATNo`,`identifNo`,`consigneeEnable`,`consigneeName`,`consigneeStreet`,`consigneeHouseNo`,`consigneeCity`,`consigneePostalCode`,`consigneeCountry`,`consigneeCountryCode`,`ICDPH`,`unifiedTaxNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerEntity value) {
        // Placeholder 1 is id; a primitive value, so no null check is needed, unlike the text
        // columns that follow.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so each nullable text field is bound as SQL NULL
        // instead, which reads back as null in the load methods.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getVATNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVATNo());
        }
        if (value.getIdentifNo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIdentifNo());
        }
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0; the readers turn any
        // non-zero value back into true.
        _tmp = value.getConsigneeEnable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getConsigneeName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getConsigneeName());
        }
        if (value.getConsigneeStreet() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getConsigneeStreet());
        }
        if (value.getConsigneeHouseNo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConsigneeHouseNo());
        }
        if (value.getConsigneeCity() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConsigneeCity());
        }
        if (value.getConsigneePostalCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConsigneePostalCode());
        }
        if (value.getConsigneeCountry() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getConsigneeCountry());
        }
        if (value.getConsigneeCountryCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getConsigneeCountryCode());
        }
        if (value.getICDPH() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getICDPH());
        }
        if (value.getUnifiedTaxNumber() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUnifiedTaxNumber());
        }
      }
    };
    this.__updateAdapterOfCustomerEntity = new EntityDeletionOrUpdateAdapter<CustomerEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. The WHERE
        // placeholder is the twenty-first, so a row is matched by the entity's own id; an id with
        // no row updates nothing and raises no error.
        return "UPDATE OR ABORT `customer` SET `id` = ?,`name` = ?,`streetName` = ?,`houseNo` = ?,`city` = ?,`postalCode` = ?,`country` = ?,`countryCode` = ?,`VATNo` = ?,`identifNo` = ?,`consigneeEnable` = ?,`consigneeName` = ?,`consigneeStreet` = ?,`consigneeHouseNo` = ?,`consigneeCity` = ?,`consigneePostalCode` = ?,`consigneeCountry` = ?,`consigneeCountryCode` = ?,`ICDPH` = ?,`unifiedTaxNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerEntity value) {
        // Placeholders 1 to 20 mirror the insert binding exactly; only the extra WHERE binding at
        // the end differs.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetName());
        }
        if (value.getHouseNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHouseNo());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getVATNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVATNo());
        }
        if (value.getIdentifNo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIdentifNo());
        }
        final int _tmp;
        _tmp = value.getConsigneeEnable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getConsigneeName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getConsigneeName());
        }
        if (value.getConsigneeStreet() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getConsigneeStreet());
        }
        if (value.getConsigneeHouseNo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConsigneeHouseNo());
        }
        if (value.getConsigneeCity() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConsigneeCity());
        }
        if (value.getConsigneePostalCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getConsigneePostalCode());
        }
        if (value.getConsigneeCountry() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getConsigneeCountry());
        }
        if (value.getConsigneeCountryCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getConsigneeCountryCode());
        }
        if (value.getICDPH() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getICDPH());
        }
        if (value.getUnifiedTaxNumber() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUnifiedTaxNumber());
        }
        // The id is bound a second time for the WHERE clause, so SET id writes back the value the
        // row already has and the id itself cannot be changed through this method.
        stmt.bindLong(21, value.getId());
      }
    };
    this.__preparedStmtOfDeleteCustomer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deleting an id that has no row removes nothing and raises no error.
        final String _query = "DELETE FROM customer WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CustomerEntity customer) {
    // Room raises an error here if the call comes from inside a suspending (coroutine)
    // transaction, where this blocking form must not be used.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure thrown here skips setTransactionSuccessful, so endTransaction in finally rolls
      // the write back.
      __insertionAdapterOfCustomerEntity.insert(customer);
      // Without this call before endTransaction, the insert would be rolled back even though it
      // ran without error.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCustomer(final CustomerEntity customer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The return count of rows touched is dropped, so a caller cannot tell here whether any row
      // matched the id.
      __updateAdapterOfCustomerEntity.handle(customer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCustomer(final int customer_id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and must be handed back in finally so
    // later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCustomer.acquire();
    int _argIndex = 1;
    // The id is the only argument, at placeholder 1.
    _stmt.bindLong(_argIndex, customer_id);
    __db.beginTransaction();
    try {
      // Runs inside the transaction so a failure leaves the table as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on both success and failure, so the shared statement
      // is never left checked out.
      __preparedStmtOfDeleteCustomer.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CustomerEntity>> loadAllCustomers() {
    // SQLite sorts NULL below any text, so customers without a name come first in the list.
    final String _sql = "SELECT * FROM customer ORDER BY name ASC";
    // The query takes no arguments, so it is acquired with zero bind slots and reused on every
    // re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the customer table; each committed change to it reruns the Callable and
    // posts a fresh list. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"customer"}, false, new Callable<List<CustomerEntity>>() {
      @Override
      public List<CustomerEntity> call() throws Exception {
        // Runs on Room's background executor, not on the thread that called loadAllCustomers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, not by position, since SELECT * does not fix their order; a
          // missing column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
          final int _cursorIndexOfHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNo");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfVATNo = CursorUtil.getColumnIndexOrThrow(_cursor, "VATNo");
          final int _cursorIndexOfIdentifNo = CursorUtil.getColumnIndexOrThrow(_cursor, "identifNo");
          final int _cursorIndexOfConsigneeEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeEnable");
          final int _cursorIndexOfConsigneeName = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeName");
          final int _cursorIndexOfConsigneeStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeStreet");
          final int _cursorIndexOfConsigneeHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeHouseNo");
          final int _cursorIndexOfConsigneeCity = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeCity");
          final int _cursorIndexOfConsigneePostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneePostalCode");
          final int _cursorIndexOfConsigneeCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeCountry");
          final int _cursorIndexOfConsigneeCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeCountryCode");
          final int _cursorIndexOfICDPH = CursorUtil.getColumnIndexOrThrow(_cursor, "ICDPH");
          final int _cursorIndexOfUnifiedTaxNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unifiedTaxNumber");
          // Sized to the row count up front; an empty table gives an empty list, never null.
          final List<CustomerEntity> _result = new ArrayList<CustomerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CustomerEntity _item;
            final int _tmpId;
            // id is read without a null check; the text columns below check isNull first so a
            // stored NULL becomes null instead of a string.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new CustomerEntity();
            _item.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpStreetName;
            if (_cursor.isNull(_cursorIndexOfStreetName)) {
              _tmpStreetName = null;
            } else {
              _tmpStreetName = _cursor.getString(_cursorIndexOfStreetName);
            }
            _item.setStreetName(_tmpStreetName);
            final String _tmpHouseNo;
            if (_cursor.isNull(_cursorIndexOfHouseNo)) {
              _tmpHouseNo = null;
            } else {
              _tmpHouseNo = _cursor.getString(_cursorIndexOfHouseNo);
            }
            _item.setHouseNo(_tmpHouseNo);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            _item.setCity(_tmpCity);
            final String _tmpPostalCode;
            if (_cursor.isNull(_cursorIndexOfPostalCode)) {
              _tmpPostalCode = null;
            } else {
              _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            }
            _item.setPostalCode(_tmpPostalCode);
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            _item.setCountry(_tmpCountry);
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            _item.setCountryCode(_tmpCountryCode);
            final String _tmpVATNo;
            if (_cursor.isNull(_cursorIndexOfVATNo)) {
              _tmpVATNo = null;
            } else {
              _tmpVATNo = _cursor.getString(_cursorIndexOfVATNo);
            }
            _item.setVATNo(_tmpVATNo);
            final String _tmpIdentifNo;
            if (_cursor.isNull(_cursorIndexOfIdentifNo)) {
              _tmpIdentifNo = null;
            } else {
              _tmpIdentifNo = _cursor.getString(_cursorIndexOfIdentifNo);
            }
            _item.setIdentifNo(_tmpIdentifNo);
            final int _tmpConsigneeEnable;
            // Read as an integer and mapped with != 0, so 1 or any other non-zero value becomes
            // true and 0 becomes false.
            _tmpConsigneeEnable = _cursor.getInt(_cursorIndexOfConsigneeEnable);
            _item.setConsigneeEnable(_tmpConsigneeEnable != 0);
            final String _tmpConsigneeName;
            if (_cursor.isNull(_cursorIndexOfConsigneeName)) {
              _tmpConsigneeName = null;
            } else {
              _tmpConsigneeName = _cursor.getString(_cursorIndexOfConsigneeName);
            }
            _item.setConsigneeName(_tmpConsigneeName);
            final String _tmpConsigneeStreet;
            if (_cursor.isNull(_cursorIndexOfConsigneeStreet)) {
              _tmpConsigneeStreet = null;
            } else {
              _tmpConsigneeStreet = _cursor.getString(_cursorIndexOfConsigneeStreet);
            }
            _item.setConsigneeStreet(_tmpConsigneeStreet);
            final String _tmpConsigneeHouseNo;
            if (_cursor.isNull(_cursorIndexOfConsigneeHouseNo)) {
              _tmpConsigneeHouseNo = null;
            } else {
              _tmpConsigneeHouseNo = _cursor.getString(_cursorIndexOfConsigneeHouseNo);
            }
            _item.setConsigneeHouseNo(_tmpConsigneeHouseNo);
            final String _tmpConsigneeCity;
            if (_cursor.isNull(_cursorIndexOfConsigneeCity)) {
              _tmpConsigneeCity = null;
            } else {
              _tmpConsigneeCity = _cursor.getString(_cursorIndexOfConsigneeCity);
            }
            _item.setConsigneeCity(_tmpConsigneeCity);
            final String _tmpConsigneePostalCode;
            if (_cursor.isNull(_cursorIndexOfConsigneePostalCode)) {
              _tmpConsigneePostalCode = null;
            } else {
              _tmpConsigneePostalCode = _cursor.getString(_cursorIndexOfConsigneePostalCode);
            }
            _item.setConsigneePostalCode(_tmpConsigneePostalCode);
            final String _tmpConsigneeCountry;
            if (_cursor.isNull(_cursorIndexOfConsigneeCountry)) {
              _tmpConsigneeCountry = null;
            } else {
              _tmpConsigneeCountry = _cursor.getString(_cursorIndexOfConsigneeCountry);
            }
            _item.setConsigneeCountry(_tmpConsigneeCountry);
            final String _tmpConsigneeCountryCode;
            if (_cursor.isNull(_cursorIndexOfConsigneeCountryCode)) {
              _tmpConsigneeCountryCode = null;
            } else {
              _tmpConsigneeCountryCode = _cursor.getString(_cursorIndexOfConsigneeCountryCode);
            }
            _item.setConsigneeCountryCode(_tmpConsigneeCountryCode);
            final String _tmpICDPH;
            if (_cursor.isNull(_cursorIndexOfICDPH)) {
              _tmpICDPH = null;
            } else {
              _tmpICDPH = _cursor.getString(_cursorIndexOfICDPH);
            }
            _item.setICDPH(_tmpICDPH);
            final String _tmpUnifiedTaxNumber;
            if (_cursor.isNull(_cursorIndexOfUnifiedTaxNumber)) {
              _tmpUnifiedTaxNumber = null;
            } else {
              _tmpUnifiedTaxNumber = _cursor.getString(_cursorIndexOfUnifiedTaxNumber);
            }
            _item.setUnifiedTaxNumber(_tmpUnifiedTaxNumber);
            _result.add(_item);
          }
          // Rows are added in cursor order, which follows the ORDER BY name clause.
          return _result;
        } finally {
          // The cursor is closed on each run, even when a read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is reused on every re-run, so it is given back only when the Callable itself
        // is collected, not after each run.
        _statement.release();
      }
    });
  }

  @Override
  public int getMaxCustomerId() {
    // An aggregate returns one row even for an empty table, where MAX is NULL; the value then
    // comes from getInt on a null column.
    final String _sql = "SELECT MAX(customer.id) FROM customer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // With the aggregate the cursor normally has exactly one row, so the zero fallback below
      // applies only if no row comes back at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closed and released in finally so they are freed even when the read throws.
      _statement.release();
    }
  }

  @Override
  public CustomerEntity loadCustomer(final int customer_id) {
    // The id is passed as a bound argument, not joined into the SQL text.
    final String _sql = "select * from customer where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id to placeholder 1; acquire reserved exactly one slot for it.
    _statement.bindLong(_argIndex, customer_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
      final int _cursorIndexOfHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNo");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfVATNo = CursorUtil.getColumnIndexOrThrow(_cursor, "VATNo");
      final int _cursorIndexOfIdentifNo = CursorUtil.getColumnIndexOrThrow(_cursor, "identifNo");
      final int _cursorIndexOfConsigneeEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeEnable");
      final int _cursorIndexOfConsigneeName = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeName");
      final int _cursorIndexOfConsigneeStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeStreet");
      final int _cursorIndexOfConsigneeHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeHouseNo");
      final int _cursorIndexOfConsigneeCity = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeCity");
      final int _cursorIndexOfConsigneePostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneePostalCode");
      final int _cursorIndexOfConsigneeCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeCountry");
      final int _cursorIndexOfConsigneeCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeCountryCode");
      final int _cursorIndexOfICDPH = CursorUtil.getColumnIndexOrThrow(_cursor, "ICDPH");
      final int _cursorIndexOfUnifiedTaxNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "unifiedTaxNumber");
      final CustomerEntity _result;
      // Only the first row is read; if the id is not found, the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result = new CustomerEntity();
        _result.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpStreetName;
        if (_cursor.isNull(_cursorIndexOfStreetName)) {
          _tmpStreetName = null;
        } else {
          _tmpStreetName = _cursor.getString(_cursorIndexOfStreetName);
        }
        _result.setStreetName(_tmpStreetName);
        final String _tmpHouseNo;
        if (_cursor.isNull(_cursorIndexOfHouseNo)) {
          _tmpHouseNo = null;
        } else {
          _tmpHouseNo = _cursor.getString(_cursorIndexOfHouseNo);
        }
        _result.setHouseNo(_tmpHouseNo);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpPostalCode;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmpPostalCode = null;
        } else {
          _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
        }
        _result.setPostalCode(_tmpPostalCode);
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _result.setCountry(_tmpCountry);
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpVATNo;
        if (_cursor.isNull(_cursorIndexOfVATNo)) {
          _tmpVATNo = null;
        } else {
          _tmpVATNo = _cursor.getString(_cursorIndexOfVATNo);
        }
        _result.setVATNo(_tmpVATNo);
        final String _tmpIdentifNo;
        if (_cursor.isNull(_cursorIndexOfIdentifNo)) {
          _tmpIdentifNo = null;
        } else {
          _tmpIdentifNo = _cursor.getString(_cursorIndexOfIdentifNo);
        }
        _result.setIdentifNo(_tmpIdentifNo);
        final int _tmpConsigneeEnable;
        _tmpConsigneeEnable = _cursor.getInt(_cursorIndexOfConsigneeEnable);
        _result.setConsigneeEnable(_tmpConsigneeEnable != 0);
        final String _tmpConsigneeName;
        if (_cursor.isNull(_cursorIndexOfConsigneeName)) {
          _tmpConsigneeName = null;
        } else {
          _tmpConsigneeName = _cursor.getString(_cursorIndexOfConsigneeName);
        }
        _result.setConsigneeName(_tmpConsigneeName);
        final String _tmpConsigneeStreet;
        if (_cursor.isNull(_cursorIndexOfConsigneeStreet)) {
          _tmpConsigneeStreet = null;
        } else {
          _tmpConsigneeStreet = _cursor.getString(_cursorIndexOfConsigneeStreet);
        }
        _result.setConsigneeStreet(_tmpConsigneeStreet);
        final String _tmpConsigneeHouseNo;
        if (_cursor.isNull(_cursorIndexOfConsigneeHouseNo)) {
          _tmpConsigneeHouseNo = null;
        } else {
          _tmpConsigneeHouseNo = _cursor.getString(_cursorIndexOfConsigneeHouseNo);
        }
        _result.setConsigneeHouseNo(_tmpConsigneeHouseNo);
        final String _tmpConsigneeCity;
        if (_cursor.isNull(_cursorIndexOfConsigneeCity)) {
          _tmpConsigneeCity = null;
        } else {
          _tmpConsigneeCity = _cursor.getString(_cursorIndexOfConsigneeCity);
        }
        _result.setConsigneeCity(_tmpConsigneeCity);
        final String _tmpConsigneePostalCode;
        if (_cursor.isNull(_cursorIndexOfConsigneePostalCode)) {
          _tmpConsigneePostalCode = null;
        } else {
          _tmpConsigneePostalCode = _cursor.getString(_cursorIndexOfConsigneePostalCode);
        }
        _result.setConsigneePostalCode(_tmpConsigneePostalCode);
        final String _tmpConsigneeCountry;
        if (_cursor.isNull(_cursorIndexOfConsigneeCountry)) {
          _tmpConsigneeCountry = null;
        } else {
          _tmpConsigneeCountry = _cursor.getString(_cursorIndexOfConsigneeCountry);
        }
        _result.setConsigneeCountry(_tmpConsigneeCountry);
        final String _tmpConsigneeCountryCode;
        if (_cursor.isNull(_cursorIndexOfConsigneeCountryCode)) {
          _tmpConsigneeCountryCode = null;
        } else {
          _tmpConsigneeCountryCode = _cursor.getString(_cursorIndexOfConsigneeCountryCode);
        }
        _result.setConsigneeCountryCode(_tmpConsigneeCountryCode);
        final String _tmpICDPH;
        if (_cursor.isNull(_cursorIndexOfICDPH)) {
          _tmpICDPH = null;
        } else {
          _tmpICDPH = _cursor.getString(_cursorIndexOfICDPH);
        }
        _result.setICDPH(_tmpICDPH);
        final String _tmpUnifiedTaxNumber;
        if (_cursor.isNull(_cursorIndexOfUnifiedTaxNumber)) {
          _tmpUnifiedTaxNumber = null;
        } else {
          _tmpUnifiedTaxNumber = _cursor.getString(_cursorIndexOfUnifiedTaxNumber);
        }
        _result.setUnifiedTaxNumber(_tmpUnifiedTaxNumber);
      } else {
        // No matching row: the caller gets null instead of an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both are released on every path, including when a column lookup throws.
      _statement.release();
    }
  }

  /**
   * Returns an empty list: none of the columns needs a type converter, since each maps straight to
   * an int, a boolean stored as an integer, or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
