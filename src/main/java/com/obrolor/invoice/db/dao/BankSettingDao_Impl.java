/*
 * Saves and reads the company's bank rows in `bank_setting`, each held in its own slot by id.
 * insert writes a whole row through a cached adapter inside a transaction, replacing any row
 * already in that slot. loadBank returns a LiveData that rereads the slot whenever the table
 * changes, and loadBankSync reads it once on the calling thread. Both reads share one select by
 * id, copy the thirteen columns into locals, build the entity in a single constructor call and
 * return null for an empty slot.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrolor.invoice.db.entity.BankSettingEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the `bank_setting` table: the company's saved banks, one row per slot (ids
 * 0-3). A row is read through the entity's full constructor, which has no setters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BankSettingDao_Impl implements BankSettingDao {
  // The one database handle used by the adapter, the insert transaction and both reads.
  private final RoomDatabase __db;

  // Caches the insert statement from createQuery(); bind() fills its thirteen placeholders for
  // each saved bank.
  private final EntityInsertionAdapter<BankSettingEntity> __insertionAdapterOfBankSettingEntity;

  public BankSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Created with the DAO, so every insert reuses the same statement.
    this.__insertionAdapterOfBankSettingEntity = new EntityInsertionAdapter<BankSettingEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row with the same id and writes this one in its place, so insert
        // also saves an edited row.
        return "INSERT OR REPLACE INTO `bank_setting` (`id`,`name`,`streetName`,`houseNo`,`city`,`postalCode`,`country`,`countryCode`,`accountNo`,`bankCode`,`IBAN`,`BIC`,`annotation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BankSettingEntity value) {
        // Placeholder numbers follow the column order in createQuery(). bindString cannot take
        // null, so each text field binds SQL NULL explicitly.
        stmt.bindLong(1, value.getId());
        // Example: a bank with no annotation binds NULL at 13, and reading that slot back gives an
        // entity whose annotation is null.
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
        if (value.getAccountNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccountNo());
        }
        if (value.getBankCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBankCode());
        }
        if (value.getIBAN() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIBAN());
        }
        if (value.getBIC() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBIC());
        }
        // annotation is the column this table has beyond `bank`, bound at the last placeholder,
        // 13.
        if (value.getAnnotation() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAnnotation());
        }
      }
    };
  }

  @Override
  public void insert(final BankSettingEntity bank) {
    // Room's check for blocking calls: it fails when a suspending transaction is under way and
    // this thread is not inside it.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful() is skipped and endTransaction() rolls the
    // write back.
    __db.beginTransaction();
    try {
      // Saving slot 2 twice leaves one row for id 2, holding the second bank; other slots are not
      // touched.
      __insertionAdapterOfBankSettingEntity.insert(bank);
      // When called inside an outer transaction, the write is committed only when that outer
      // transaction commits.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<BankSettingEntity> loadBank(final int id) {
    final String _sql = "select * from bank_setting where id = ?";
    // Bound once outside the callback, so the LiveData always watches the same slot; showing
    // another slot needs another call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Reruns the query each time the table is invalidated. The callback yields null while no row
    // has this id.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bank_setting"}, false, new Callable<BankSettingEntity>() {
      @Override
      public BankSettingEntity call() throws Exception {
        // Unlike loadBankSync, no blocking-call check comes before this query; Room runs the
        // callback on its query executor while the LiveData has active observers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are resolved by name on every rerun, so a missing column throws before the row
          // is read and the table's column order does not matter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
          final int _cursorIndexOfHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNo");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
          final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCode");
          final int _cursorIndexOfIBAN = CursorUtil.getColumnIndexOrThrow(_cursor, "IBAN");
          final int _cursorIndexOfBIC = CursorUtil.getColumnIndexOrThrow(_cursor, "BIC");
          final int _cursorIndexOfAnnotation = CursorUtil.getColumnIndexOrThrow(_cursor, "annotation");
          final BankSettingEntity _result;
          // An empty slot gives null to observers; a later insert into that slot changes the
          // table, reruns this callback and delivers the bank.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            // Each text column is checked for NULL so it reaches the entity as null; the pattern
            // repeats for all twelve text columns.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStreetName;
            if (_cursor.isNull(_cursorIndexOfStreetName)) {
              _tmpStreetName = null;
            } else {
              _tmpStreetName = _cursor.getString(_cursorIndexOfStreetName);
            }
            final String _tmpHouseNo;
            if (_cursor.isNull(_cursorIndexOfHouseNo)) {
              _tmpHouseNo = null;
            } else {
              _tmpHouseNo = _cursor.getString(_cursorIndexOfHouseNo);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPostalCode;
            if (_cursor.isNull(_cursorIndexOfPostalCode)) {
              _tmpPostalCode = null;
            } else {
              _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpAccountNo;
            if (_cursor.isNull(_cursorIndexOfAccountNo)) {
              _tmpAccountNo = null;
            } else {
              _tmpAccountNo = _cursor.getString(_cursorIndexOfAccountNo);
            }
            final String _tmpBankCode;
            if (_cursor.isNull(_cursorIndexOfBankCode)) {
              _tmpBankCode = null;
            } else {
              _tmpBankCode = _cursor.getString(_cursorIndexOfBankCode);
            }
            final String _tmpIBAN;
            if (_cursor.isNull(_cursorIndexOfIBAN)) {
              _tmpIBAN = null;
            } else {
              _tmpIBAN = _cursor.getString(_cursorIndexOfIBAN);
            }
            final String _tmpBIC;
            if (_cursor.isNull(_cursorIndexOfBIC)) {
              _tmpBIC = null;
            } else {
              _tmpBIC = _cursor.getString(_cursorIndexOfBIC);
            }
            final String _tmpAnnotation;
            if (_cursor.isNull(_cursorIndexOfAnnotation)) {
              _tmpAnnotation = null;
            } else {
              _tmpAnnotation = _cursor.getString(_cursorIndexOfAnnotation);
            }
            // Arguments are positional and must follow the constructor's parameter order: the id,
            // then the twelve texts in the order read above. Two swapped Strings would still
            // compile.
            _result = new BankSettingEntity(_tmpId, _tmpName, _tmpStreetName, _tmpHouseNo, _tmpCity, _tmpPostalCode, _tmpCountry, _tmpCountryCode, _tmpAccountNo, _tmpBankCode, _tmpIBAN, _tmpBIC, _tmpAnnotation);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed; the bound statement is kept for the next rerun.
          _cursor.close();
        }
      }

      // The statement is reused on every rerun, so it is released only when the callback is
      // finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public BankSettingEntity loadBankSync(final int id) {
    final String _sql = "select * from bank_setting where id = ?";
    // A fresh pooled statement for this one call, released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single ? is placeholder 1; an id with no row, such as a slot never saved, makes the
    // method return null.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy and null gives no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here, and the finally block still closes the cursor and releases
      // the statement.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
      final int _cursorIndexOfHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNo");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCode");
      final int _cursorIndexOfIBAN = CursorUtil.getColumnIndexOrThrow(_cursor, "IBAN");
      final int _cursorIndexOfBIC = CursorUtil.getColumnIndexOrThrow(_cursor, "BIC");
      final int _cursorIndexOfAnnotation = CursorUtil.getColumnIndexOrThrow(_cursor, "annotation");
      final BankSettingEntity _result;
      // id is the key, so at most one row matches. No match gives null, not an empty entity.
      if(_cursor.moveToFirst()) {
        // Reads the same thirteen columns in the same order as the LiveData callback, so a change
        // to one copy must be made in the other.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpStreetName;
        if (_cursor.isNull(_cursorIndexOfStreetName)) {
          _tmpStreetName = null;
        } else {
          _tmpStreetName = _cursor.getString(_cursorIndexOfStreetName);
        }
        final String _tmpHouseNo;
        if (_cursor.isNull(_cursorIndexOfHouseNo)) {
          _tmpHouseNo = null;
        } else {
          _tmpHouseNo = _cursor.getString(_cursorIndexOfHouseNo);
        }
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final String _tmpPostalCode;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmpPostalCode = null;
        } else {
          _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
        }
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpAccountNo;
        if (_cursor.isNull(_cursorIndexOfAccountNo)) {
          _tmpAccountNo = null;
        } else {
          _tmpAccountNo = _cursor.getString(_cursorIndexOfAccountNo);
        }
        final String _tmpBankCode;
        if (_cursor.isNull(_cursorIndexOfBankCode)) {
          _tmpBankCode = null;
        } else {
          _tmpBankCode = _cursor.getString(_cursorIndexOfBankCode);
        }
        final String _tmpIBAN;
        if (_cursor.isNull(_cursorIndexOfIBAN)) {
          _tmpIBAN = null;
        } else {
          _tmpIBAN = _cursor.getString(_cursorIndexOfIBAN);
        }
        final String _tmpBIC;
        if (_cursor.isNull(_cursorIndexOfBIC)) {
          _tmpBIC = null;
        } else {
          _tmpBIC = _cursor.getString(_cursorIndexOfBIC);
        }
        final String _tmpAnnotation;
        if (_cursor.isNull(_cursorIndexOfAnnotation)) {
          _tmpAnnotation = null;
        } else {
          _tmpAnnotation = _cursor.getString(_cursorIndexOfAnnotation);
        }
        // Same positional constructor call as in loadBank: a column added to the table needs a new
        // argument here and in that call.
        _result = new BankSettingEntity(_tmpId, _tmpName, _tmpStreetName, _tmpHouseNo, _tmpCity, _tmpPostalCode, _tmpCountry, _tmpCountryCode, _tmpAccountNo, _tmpBankCode, _tmpIBAN, _tmpBIC, _tmpAnnotation);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to Room's pool; neither the cursor nor the statement may be used
      // afterwards.
      _statement.release();
    }
  }

  // Empty because every column is an int or text and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
