/*
 * Stores, updates, deletes and reads customer_setting rows as CustomerSettingEntity objects for
 * the CustomerSettingDao interface, with Room running every statement against one shared
 * RoomDatabase. Writes go through three statement holders built once in the constructor, and each
 * write runs inside its own transaction so a failure leaves the table unchanged. Two list reads
 * return LiveData that re-runs its query whenever Room's invalidation tracker reports a change to
 * customer_setting, so observers see fresh lists after each insert, update or delete made through
 * Room. The remaining reads run on the caller's thread and map at most one cursor row, or one
 * aggregate value, back into a Java result.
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

import com.obrolor.invoice.db.entity.CustomerSettingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({ "unchecked", "deprecation" })
public final class CustomerSettingDao_Impl implements CustomerSettingDao {
  // Database that every statement and transaction in this class runs against; the adapters and
  // shared statement below are bound to it and compile their SQL against it.
  private final RoomDatabase __db;

  // Holds the compiled INSERT for insertCustomer and reuses it across calls; the SQL and binding
  // order are fixed once in the constructor.
  private final EntityInsertionAdapter<CustomerSettingEntity> __insertionAdapterOfCustomerSettingEntity;

  // Holds the compiled UPDATE for updateCustomer; the entity's id picks the row, so an entity must
  // carry the id of an existing row to have any effect.
  private final EntityDeletionOrUpdateAdapter<CustomerSettingEntity> __updateAdapterOfCustomerSettingEntity;

  // Reusable compiled DELETE for deleteCustomer; every acquire on it must be paired with a
  // release, or later calls cannot reuse the statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCustomer;

  // Only builds the statement holders; no SQL is compiled or run here, so constructing this is
  // cheap and no database access happens until a method is called.
  public CustomerSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding here follows the column order of the INSERT text exactly: placeholder 1 is id, 2 to
    // 10 are the customer fields, 11 is the flag and 12 to 20 are the consignee and tax fields, so
    // adding a column means changing the SQL and every bind index together.
    this.__insertionAdapterOfCustomerSettingEntity = new EntityInsertionAdapter<CustomerSettingEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is turned into NULL by nullif, which lets SQLite pick a fresh key when id is
        // a rowid primary key; any other id is inserted as given, and OR ABORT makes a duplicate
        // key or other constraint failure throw instead of replacing the row.
        return "INSERT OR ABORT INTO `customer_setting` (`id`,`name`,`streetName`,`houseNo`,`city`,`postalCode`,`country`,`countryCode`,`VATNo`,`identifNo`,`consigneeEnable`,`consigneeName`,`consigneeStreet`,`consigneeHouseNo`,`consigneeCity`,`consigneePostalCode`,`consigneeCountry`,`consigneeCountryCode`,`ICDPH`,`unifiedTaxNumber`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per inserted entity with a statement that the adapter has acquired; every
      // placeholder is rebound on each call, so nothing carries over from the previous entity.
      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerSettingEntity value) {
        // The id is always bound, even when 0; the nullif in the SQL is what turns 0 into NULL.
        stmt.bindLong(1, value.getId());
        // Each string column binds SQL NULL for a null Java value, since bindString does not
        // accept null; the same pattern repeats for every text column below.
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
        // The boolean flag is stored as an integer, true as 1 and false as 0; the read paths treat
        // any non-zero value as true.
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
        // Placeholder 20 is the last of the INSERT's twenty placeholders, so no bind index may
        // exceed 20 here.
        if (value.getUnifiedTaxNumber() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUnifiedTaxNumber());
        }
      }
    };
    // The UPDATE adapter binds all twenty columns in the same order as the INSERT and adds a
    // twenty-first placeholder for the WHERE clause.
    this.__updateAdapterOfCustomerSettingEntity = new EntityDeletionOrUpdateAdapter<CustomerSettingEntity>(__db) {
      @Override
      public String createQuery() {
        // Id is both set and matched, and both values come from the same getId call, so a row's
        // key never changes through this statement; if no row has that id, nothing is updated and
        // no error is raised.
        return "UPDATE OR ABORT `customer_setting` SET `id` = ?,`name` = ?,`streetName` = ?,`houseNo` = ?,`city` = ?,`postalCode` = ?,`country` = ?,`countryCode` = ?,`VATNo` = ?,`identifNo` = ?,`consigneeEnable` = ?,`consigneeName` = ?,`consigneeStreet` = ?,`consigneeHouseNo` = ?,`consigneeCity` = ?,`consigneePostalCode` = ?,`consigneeCountry` = ?,`consigneeCountryCode` = ?,`ICDPH` = ?,`unifiedTaxNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerSettingEntity value) {
        // Unlike the insert, there is no nullif here, so an id of 0 is matched literally and
        // normally hits no row.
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
        // Same 1 or 0 encoding of the flag as on insert, keeping both write paths consistent with
        // the readers.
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
        // Binds the row selector; for an entity with id 7 the statement becomes SET id = 7, ...
        // WHERE id = 7.
        stmt.bindLong(21, value.getId());
      }
    };
    // A shared statement is compiled once and handed out by acquire; if it is already in use on
    // another call, acquire supplies a separate one, so concurrent deletes do not share bindings.
    this.__preparedStmtOfDeleteCustomer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Plain DELETE without a conflict clause; a missing id deletes zero rows and does not
        // fail.
        final String _query = "DELETE FROM customer_setting WHERE id = ?";
        return _query;
      }
    };
  }

  // Runs on the caller's thread and blocks it until the row is written.
  @Override
  public void insertCustomer(final CustomerSettingEntity Customer) {
    // Guards against being called on a thread that is inside one of Room's suspending
    // transactions, where this blocking transaction must not be opened.
    __db.assertNotSuspendingTransaction();
    // Wrapping the single insert in a transaction makes it all-or-nothing; if the caller already
    // holds a transaction, this one nests and the data is only committed when the outer one ends.
    __db.beginTransaction();
    try {
      // Acquires the shared INSERT statement, binds the entity through bind above, executes it and
      // releases it; an OR ABORT failure throws out of here before the transaction is marked
      // successful.
      __insertionAdapterOfCustomerSettingEntity.insert(Customer);
      // Only reached when the insert did not throw; without this mark, endTransaction rolls the
      // work back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even on failure, so the transaction is always closed; it commits when marked
      // successful above and rolls back otherwise.
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insertCustomer, blocking on the caller's thread.
  @Override
  public void updateCustomer(final CustomerSettingEntity Customer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the UPDATE for this one entity; the count of changed rows it produces
      // is ignored, so an update that matches no row looks the same to the caller as one that
      // succeeds.
      __updateAdapterOfCustomerSettingEntity.handle(Customer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with this id, if any; a missing id is a silent no-op.
  @Override
  public void deleteCustomer(final int customerId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // no other call reuses it while this delete is running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCustomer.acquire();
    int _argIndex = 1;
    // The id is the statement's only placeholder, at index 1.
    _stmt.bindLong(_argIndex, customerId);
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, 0 or more; that count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement is handed back even when the delete
      // threw.
      __preparedStmtOfDeleteCustomer.release(_stmt);
    }
  }

  // Returns a live list that re-queries the whole table each time customer_setting changes while
  // the LiveData has an active observer; the query runs off the calling thread, on Room's query
  // executor.
  @Override
  public LiveData<List<CustomerSettingEntity>> loadAllCustomersASCName() {
    // SQLite's default ordering puts NULL names first and compares text case-sensitively, so names
    // Zeta, alpha and a null name come back as null, Zeta, alpha.
    final String _sql = "SELECT * FROM customer_setting ORDER BY name ASC";
    // Taken from Room's shared query pool with zero arguments; this one query object is reused for
    // every refresh of the LiveData and handed back only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells the invalidation tracker which table's changes trigger a re-run, and
    // false means the Callable is not wrapped in a transaction; naming a wrong table here would
    // leave observers with stale data.
    return __db.getInvalidationTracker().createLiveData(new String[]{"customer_setting"}, false, new Callable<List<CustomerSettingEntity>>() {
      @Override
      public List<CustomerSettingEntity> call() throws Exception {
        // Runs the query directly without copying the cursor and without a cancellation signal;
        // the cursor must be closed, which the finally block does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order of columns returned by SELECT * does not
          // matter; a missing column throws IllegalArgumentException instead of reading wrong
          // data.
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
          // Pre-sizing to the row count avoids regrowth; an empty table yields an empty list,
          // never null.
          final List<CustomerSettingEntity> _result = new ArrayList<CustomerSettingEntity>(_cursor.getCount());
          // One new entity per row, filled through its setters; rows reach the list in the order
          // the ORDER BY produced.
          while(_cursor.moveToNext()) {
            final CustomerSettingEntity _item;
            _item = new CustomerSettingEntity();
            final int _tmpId;
            // Id is read as an int, matching the int that setId takes.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            // Null columns are checked first so a SQL NULL becomes a Java null instead of whatever
            // getString would return for it; every text column below follows this pattern.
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
            final boolean _tmpConsigneeEnable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConsigneeEnable);
            // Any non-zero stored value maps to true, so a stored 1 gives true and 0 gives false.
            _tmpConsigneeEnable = _tmp != 0;
            _item.setConsigneeEnable(_tmpConsigneeEnable);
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
            // Each entity is new and not shared with earlier results, so observers can hold onto
            // previous lists.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when a column lookup throws, so a failed refresh does not leak the cursor.
          _cursor.close();
        }
      }

      // The pooled query object cannot be released after each run because the Callable re-runs it
      // on every change, so it is handed back to the pool only once the Callable itself is garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same live mechanism as the name-ordered list; only the ordering differs, so any mapping change
  // must be made in both methods.
  @Override
  public LiveData<List<CustomerSettingEntity>> loadAllCustomersDESCId() {
    // Highest id first; for ids 1, 2 and 3 the list comes back as 3, 2, 1, which puts the most
    // recently keyed rows at the front when ids grow on insert.
    final String _sql = "SELECT * FROM customer_setting ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"customer_setting"}, false, new Callable<List<CustomerSettingEntity>>() {
      @Override
      public List<CustomerSettingEntity> call() throws Exception {
        // Each run opens a new cursor over the reused pooled query.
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
          final List<CustomerSettingEntity> _result = new ArrayList<CustomerSettingEntity>(_cursor.getCount());
          // Mapping is column-for-column identical to loadAllCustomersASCName.
          while(_cursor.moveToNext()) {
            final CustomerSettingEntity _item;
            _item = new CustomerSettingEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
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
            final boolean _tmpConsigneeEnable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConsigneeEnable);
            // Stored 0 gives false and any other integer gives true.
            _tmpConsigneeEnable = _tmp != 0;
            _item.setConsigneeEnable(_tmpConsigneeEnable);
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
          return _result;
        } finally {
          // Always closed, whether the mapping finished or threw.
          _cursor.close();
        }
      }

      // Hands the reused query back to the pool when the Callable is collected, as in the other
      // live list.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking read of the largest stored id; with ids 4, 9 and 2 it returns 9.
  @Override
  public int getMaxCustomerId() {
    // An aggregate without GROUP BY yields exactly one row even on an empty table, where MAX is
    // NULL; reading that NULL with getInt is left to the cursor's implementation.
    final String _sql = "SELECT MAX(customer_setting.id) FROM customer_setting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Because of the single aggregate row, the fallback to 0 is reached only if the cursor comes
      // back with no row at all.
      if(_cursor.moveToFirst()) {
        // The aggregate is the only column, so index 0 is read directly instead of by name.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released right after one use here, unlike the live lists, because
      // nothing runs it again.
      _statement.release();
    }
  }

  // Blocking read of one row by id; returns null when no row has that id.
  @Override
  public CustomerSettingEntity loadCustomer(final int Customer_id) {
    final String _sql = "select * from customer_setting where id = ?";
    // Pooled query with one argument slot, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id fills the single placeholder at index 1.
    _statement.bindLong(_argIndex, Customer_id);
    __db.assertNotSuspendingTransaction();
    // Column indexes are then resolved by name just as in the list queries, so a missing column
    // throws before any row is read.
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
      final CustomerSettingEntity _result;
      // Only the first row is read; if no row matched, the else branch returns null, so callers
      // must handle a null result.
      if (_cursor.moveToFirst()) {
        _result = new CustomerSettingEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
        final boolean _tmpConsigneeEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfConsigneeEnable);
        // Same flag decoding as the list queries: non-zero means true.
        _tmpConsigneeEnable = _tmp != 0;
        _result.setConsigneeEnable(_tmpConsigneeEnable);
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
        // No matching id means no entity; no exception is thrown.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are freed on every path, including when mapping
      // throws.
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to a string, an int or an inline
  // boolean conversion, so no type converter classes have to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
