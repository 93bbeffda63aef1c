/*
 * Maps SupplierSettingEntity to and from the supplier_setting table through Room. insert() binds
 * all fourteen columns in one INSERT OR REPLACE inside a transaction, so writing an existing id
 * overwrites that row. loadSupplier() and loadSupplierSync() run the same id query and map the
 * single row the same way. They differ in delivery: the first returns LiveData that reruns the
 * query when the table changes, and the second blocks and returns once. All three go through the
 * RoomDatabase passed to the constructor.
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

import com.obrolor.invoice.db.entity.SupplierSettingEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the `supplier_setting` table: the user's own company data, with the flags
 * that put the logo and the signature on a PDF. Booleans are stored as 1 and 0.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SupplierSettingDao_Impl implements SupplierSettingDao {
  // The database that every query and write goes through. The insertion adapter is bound to the
  // same instance, so an insert here invalidates supplier_setting for loadSupplier()'s LiveData.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert(); it supplies the SQL text and the
  // per-entity binding below.
  private final EntityInsertionAdapter<SupplierSettingEntity> __insertionAdapterOfSupplierSettingEntity;

  // Nothing is queried here; the constructor only stores the database and sets up the insertion
  // adapter for later inserts.
  public SupplierSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs createQuery() with bind(). If a column is added, the placeholder list and
    // the bind indexes must change together.
    this.__insertionAdapterOfSupplierSettingEntity = new EntityInsertionAdapter<SupplierSettingEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row with the same id and writes this one in its place, so insert
        // also saves an edited row.
        return "INSERT OR REPLACE INTO `supplier_setting` (`id`,`name`,`streetName`,`houseNo`,`city`,`postalCode`,`country`,`countryCode`,`identifierNo`,`taxIdentity`,`registration`,`ICDPH`,`logoOn`,`signatureOn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SupplierSettingEntity value) {
        // Placeholder numbers follow the column order in createQuery(). bindString cannot take
        // null, so each text field binds SQL NULL explicitly.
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
        if (value.getIdentifierNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIdentifierNo());
        }
        if (value.getTaxIdentity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTaxIdentity());
        }
        if (value.getRegistration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRegistration());
        }
        if (value.getICDPH() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getICDPH());
        }
        // Booleans go in as 1 or 0: logoOn true binds 1 and false binds 0. The readers below turn
        // any nonzero value back into true.
        final int _tmpLogoOn = value.getLogoOn() ? 1 : 0;
        stmt.bindLong(13, _tmpLogoOn);
        final int _tmpSignatureOn = value.getSignatureOn() ? 1 : 0;
        stmt.bindLong(14, _tmpSignatureOn);
      }
    };
  }

  @Override
  public void insert(final SupplierSettingEntity supplier) {
    // Room's guard against making this blocking call from a coroutine context inherited from a
    // suspending transaction; in that case it throws instead of writing.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful() is skipped and endTransaction() rolls the
    // write back.
    __db.beginTransaction();
    try {
      // Binds the entity through bind() and runs the INSERT OR REPLACE; the new row id is not
      // passed back to the caller.
      __insertionAdapterOfSupplierSettingEntity.insert(supplier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<SupplierSettingEntity> loadSupplier(final int id) {
    // Same SQL as loadSupplierSync(). The id is a bound parameter and is never spliced into the
    // text.
    final String _sql = "select * from supplier_setting where id = ?";
    // Takes a pooled query object with one argument slot. It is bound here, once, so every rerun
    // of the callback queries the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Reruns the query each time the table is invalidated. The callback yields null while no row
    // has this id.
    return __db.getInvalidationTracker().createLiveData(new String[]{"supplier_setting"}, false, new Callable<SupplierSettingEntity>() {
      @Override
      public SupplierSettingEntity call() throws Exception {
        // Runs on each emission on Room's query executor, not the caller's thread. The false
        // argument asks for no copied cursor, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so their order in select * does not matter. A missing
          // column throws IllegalArgumentException even when no row matches, because these lookups
          // come before moveToFirst().
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
          final int _cursorIndexOfHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNo");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfIdentifierNo = CursorUtil.getColumnIndexOrThrow(_cursor, "identifierNo");
          final int _cursorIndexOfTaxIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "taxIdentity");
          final int _cursorIndexOfRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "registration");
          final int _cursorIndexOfICDPH = CursorUtil.getColumnIndexOrThrow(_cursor, "ICDPH");
          final int _cursorIndexOfLogoOn = CursorUtil.getColumnIndexOrThrow(_cursor, "logoOn");
          final int _cursorIndexOfSignatureOn = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureOn");
          final SupplierSettingEntity _result;
          // A new entity is built on every run, so each emission is a fresh object rather than an
          // edit of the previous one.
          if(_cursor.moveToFirst()) {
            _result = new SupplierSettingEntity();
            final int _tmpId;
            // The id is read back into the entity, so a caller can insert() the returned object
            // again and replace the same row.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpName;
            // isNull is checked before getString so that a NULL column comes back as Java null.
            // The same check repeats for each text column below.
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
            final String _tmpIdentifierNo;
            if (_cursor.isNull(_cursorIndexOfIdentifierNo)) {
              _tmpIdentifierNo = null;
            } else {
              _tmpIdentifierNo = _cursor.getString(_cursorIndexOfIdentifierNo);
            }
            _result.setIdentifierNo(_tmpIdentifierNo);
            final String _tmpTaxIdentity;
            if (_cursor.isNull(_cursorIndexOfTaxIdentity)) {
              _tmpTaxIdentity = null;
            } else {
              _tmpTaxIdentity = _cursor.getString(_cursorIndexOfTaxIdentity);
            }
            _result.setTaxIdentity(_tmpTaxIdentity);
            final String _tmpRegistration;
            if (_cursor.isNull(_cursorIndexOfRegistration)) {
              _tmpRegistration = null;
            } else {
              _tmpRegistration = _cursor.getString(_cursorIndexOfRegistration);
            }
            _result.setRegistration(_tmpRegistration);
            final String _tmpICDPH;
            if (_cursor.isNull(_cursorIndexOfICDPH)) {
              _tmpICDPH = null;
            } else {
              _tmpICDPH = _cursor.getString(_cursorIndexOfICDPH);
            }
            _result.setICDPH(_tmpICDPH);
            final int _tmpLogoOn;
            _tmpLogoOn = _cursor.getInt(_cursorIndexOfLogoOn);
            // Read back as an int and compared with 0: 1 gives true, 0 gives false, and any other
            // nonzero value, such as 2, also gives true.
            _result.setLogoOn(_tmpLogoOn != 0);
            final int _tmpSignatureOn;
            _tmpSignatureOn = _cursor.getInt(_cursorIndexOfSignatureOn);
            _result.setSignatureOn(_tmpSignatureOn != 0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is freed even when a column lookup throws; the
          // statement outlives it for the next rerun.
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
  public SupplierSettingEntity loadSupplierSync(final int id) {
    // Same query as loadSupplier(), but it runs once on the calling thread and blocks that thread
    // until the row is mapped.
    final String _sql = "select * from supplier_setting where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The same suspending-transaction guard as insert(), checked before the query runs.
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal; the cursor is read directly and closed in the
    // finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These name lookups happen before the row check, so a missing column throws even for an id
      // with no row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
      final int _cursorIndexOfHouseNo = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNo");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfIdentifierNo = CursorUtil.getColumnIndexOrThrow(_cursor, "identifierNo");
      final int _cursorIndexOfTaxIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "taxIdentity");
      final int _cursorIndexOfRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "registration");
      final int _cursorIndexOfICDPH = CursorUtil.getColumnIndexOrThrow(_cursor, "ICDPH");
      final int _cursorIndexOfLogoOn = CursorUtil.getColumnIndexOrThrow(_cursor, "logoOn");
      final int _cursorIndexOfSignatureOn = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureOn");
      final SupplierSettingEntity _result;
      // id is the key, so at most one row matches. No match gives null, not an empty entity.
      if(_cursor.moveToFirst()) {
        // Fields are set one by one through setters. Text columns keep SQL NULL as null, so an
        // entity saved with a null name reads back with a null name, not an empty string.
        _result = new SupplierSettingEntity();
        final int _tmpId;
        // getInt is enough for the key, because insert() binds it with bindLong from the int
        // returned by getId().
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
        final String _tmpIdentifierNo;
        if (_cursor.isNull(_cursorIndexOfIdentifierNo)) {
          _tmpIdentifierNo = null;
        } else {
          _tmpIdentifierNo = _cursor.getString(_cursorIndexOfIdentifierNo);
        }
        _result.setIdentifierNo(_tmpIdentifierNo);
        final String _tmpTaxIdentity;
        if (_cursor.isNull(_cursorIndexOfTaxIdentity)) {
          _tmpTaxIdentity = null;
        } else {
          _tmpTaxIdentity = _cursor.getString(_cursorIndexOfTaxIdentity);
        }
        _result.setTaxIdentity(_tmpTaxIdentity);
        final String _tmpRegistration;
        if (_cursor.isNull(_cursorIndexOfRegistration)) {
          _tmpRegistration = null;
        } else {
          _tmpRegistration = _cursor.getString(_cursorIndexOfRegistration);
        }
        _result.setRegistration(_tmpRegistration);
        final String _tmpICDPH;
        if (_cursor.isNull(_cursorIndexOfICDPH)) {
          _tmpICDPH = null;
        } else {
          _tmpICDPH = _cursor.getString(_cursorIndexOfICDPH);
        }
        _result.setICDPH(_tmpICDPH);
        final int _tmpLogoOn;
        _tmpLogoOn = _cursor.getInt(_cursorIndexOfLogoOn);
        _result.setLogoOn(_tmpLogoOn != 0);
        final int _tmpSignatureOn;
        _tmpSignatureOn = _cursor.getInt(_cursorIndexOfSignatureOn);
        _result.setSignatureOn(_tmpSignatureOn != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement goes back to Room's pool. Unlike in
      // loadSupplier(), nothing reuses the statement after this call returns.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because no column needs a TypeConverter: each field is an int or a String, or a boolean
  // mapped to 1 or 0 inline above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
