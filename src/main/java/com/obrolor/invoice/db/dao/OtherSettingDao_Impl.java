/*
 * Implements the other-settings contract on Room against the fifteen-column other_setting table.
 * Insert and update bind every entity field in one fixed order through adapters created in the
 * constructor, each run inside its own transaction. The load reads only the row with id 0 and maps
 * each column back onto a new entity, so settings are found only when stored under id 0. String
 * fields keep null as SQL NULL in both directions, and the four boolean flags are stored as the
 * integers 0 and 1.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrolor.invoice.db.entity.OtherSettingEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OtherSettingDao_Impl extends OtherSettingDao {
  // Shared by both adapters and the load query.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<OtherSettingEntity> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<OtherSettingEntity> updateAdapter;

  public OtherSettingDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<OtherSettingEntity>(db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders, one per column in this order. The bind method below must fill
        // positions 1 to 15 in the same order, or values land in the wrong columns. INSERT OR
        // REPLACE overwrites an existing row with the same id.
        return "INSERT OR REPLACE INTO `other_setting` (`id`,`accountantName`,`accountantEmail`,`accountantPhone`,`settingDateFormat`,`settingDateFormatId`,`settingPdfLanguageId`,`settingDefCurId`,`settingDefCurString`,`prefixInvNo`,`numberInvNo`,`isInvNoAuto`,`showRegistration`,`showICDPH`,`showQRPayment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OtherSettingEntity value) {
        stmt.bindLong(1, value.getId());
        // Each nullable String is bound as NULL when its getter returns null, since binding a null
        // string throws.
        if (value.getAccountantName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountantName());
        }
        if (value.getAccountantEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountantEmail());
        }
        if (value.getAccountantPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountantPhone());
        }
        if (value.getSettingDateFormat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSettingDateFormat());
        }
        // These three int settings are bound as long values with no null branch.
        stmt.bindLong(6, value.getSettingDateFormatId());
        stmt.bindLong(7, value.getSettingPdfLanguageId());
        stmt.bindLong(8, value.getSettingDefCurId());
        if (value.getSettingDefCurString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSettingDefCurString());
        }
        if (value.getPrefixInvNo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPrefixInvNo());
        }
        if (value.getNumberInvNo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumberInvNo());
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false. For
        // example, isInvNoAuto true binds 1 at position 12.
        final int _tmp;
        _tmp = value.getIsInvNoAuto() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowRegistration() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowICDPH() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShowQRPayment() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<OtherSettingEntity>(db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: the fifteen SET values, then the id again for WHERE. UPDATE OR
        // ABORT changes only the row whose id equals the entity's id; with no such row nothing is
        // written.
        return "UPDATE OR ABORT `other_setting` SET `id` = ?,`accountantName` = ?,`accountantEmail` = ?,`accountantPhone` = ?,`settingDateFormat` = ?,`settingDateFormatId` = ?,`settingPdfLanguageId` = ?,`settingDefCurId` = ?,`settingDefCurString` = ?,`prefixInvNo` = ?,`numberInvNo` = ?,`isInvNoAuto` = ?,`showRegistration` = ?,`showICDPH` = ?,`showQRPayment` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OtherSettingEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getAccountantName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountantName());
        }
        if (value.getAccountantEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountantEmail());
        }
        if (value.getAccountantPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountantPhone());
        }
        if (value.getSettingDateFormat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSettingDateFormat());
        }
        stmt.bindLong(6, value.getSettingDateFormatId());
        stmt.bindLong(7, value.getSettingPdfLanguageId());
        stmt.bindLong(8, value.getSettingDefCurId());
        if (value.getSettingDefCurString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSettingDefCurString());
        }
        if (value.getPrefixInvNo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPrefixInvNo());
        }
        if (value.getNumberInvNo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumberInvNo());
        }
        final int _tmp;
        _tmp = value.getIsInvNoAuto() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowRegistration() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowICDPH() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShowQRPayment() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        // Position 16 fills the WHERE clause, so the entity's current id selects the row it
        // overwrites.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  public void insertOtherSetting(final OtherSettingEntity otherSettingEntity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(otherSettingEntity);
      // Reached only when the adapter returns normally; otherwise endTransaction in finally rolls
      // the write back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Same transaction pattern as insert, but a missing row leaves the table unchanged instead of
  // creating one.
  @Override
  public void updateOtherSetting(final OtherSettingEntity otherSettingEntity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      updateAdapter.handle(otherSettingEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public OtherSettingEntity loadOtherSetting() {
    // The id is fixed at 0 in the SQL, so there is no bound argument and acquire gets a count of
    // 0. Settings stored under any other id are invisible to this load.
    final String _sql = "select * from other_setting where id = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once per call; a missing column throws instead of
      // reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccountantName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountantName");
      final int _cursorIndexOfAccountantEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "accountantEmail");
      final int _cursorIndexOfAccountantPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "accountantPhone");
      final int _cursorIndexOfSettingDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "settingDateFormat");
      final int _cursorIndexOfSettingDateFormatId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingDateFormatId");
      final int _cursorIndexOfSettingPdfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingPdfLanguageId");
      final int _cursorIndexOfSettingDefCurId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingDefCurId");
      final int _cursorIndexOfSettingDefCurString = CursorUtil.getColumnIndexOrThrow(_cursor, "settingDefCurString");
      final int _cursorIndexOfPrefixInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "prefixInvNo");
      final int _cursorIndexOfNumberInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "numberInvNo");
      final int _cursorIndexOfIsInvNoAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "isInvNoAuto");
      final int _cursorIndexOfShowRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "showRegistration");
      final int _cursorIndexOfShowICDPH = CursorUtil.getColumnIndexOrThrow(_cursor, "showICDPH");
      final int _cursorIndexOfShowQRPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "showQRPayment");
      final OtherSettingEntity _result;
      // Only the first row is mapped; when no row has id 0 the method returns null, so callers
      // must handle null.
      if(_cursor.moveToFirst()) {
        _result = new OtherSettingEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpAccountantName;
        // isNull is checked first because Cursor.getString on a NULL column is
        // implementation-defined; this way a stored NULL comes back as null.
        if (_cursor.isNull(_cursorIndexOfAccountantName)) {
          _tmpAccountantName = null;
        } else {
          _tmpAccountantName = _cursor.getString(_cursorIndexOfAccountantName);
        }
        _result.setAccountantName(_tmpAccountantName);
        final String _tmpAccountantEmail;
        if (_cursor.isNull(_cursorIndexOfAccountantEmail)) {
          _tmpAccountantEmail = null;
        } else {
          _tmpAccountantEmail = _cursor.getString(_cursorIndexOfAccountantEmail);
        }
        _result.setAccountantEmail(_tmpAccountantEmail);
        final String _tmpAccountantPhone;
        if (_cursor.isNull(_cursorIndexOfAccountantPhone)) {
          _tmpAccountantPhone = null;
        } else {
          _tmpAccountantPhone = _cursor.getString(_cursorIndexOfAccountantPhone);
        }
        _result.setAccountantPhone(_tmpAccountantPhone);
        final String _tmpSettingDateFormat;
        if (_cursor.isNull(_cursorIndexOfSettingDateFormat)) {
          _tmpSettingDateFormat = null;
        } else {
          _tmpSettingDateFormat = _cursor.getString(_cursorIndexOfSettingDateFormat);
        }
        _result.setSettingDateFormat(_tmpSettingDateFormat);
        // These int columns are read without a null check, matching the write side, which never
        // binds NULL for them.
        _result.setSettingDateFormatId(_cursor.getInt(_cursorIndexOfSettingDateFormatId));
        _result.setSettingPdfLanguageId(_cursor.getInt(_cursorIndexOfSettingPdfLanguageId));
        _result.setSettingDefCurId(_cursor.getInt(_cursorIndexOfSettingDefCurId));
        final String _tmpSettingDefCurString;
        if (_cursor.isNull(_cursorIndexOfSettingDefCurString)) {
          _tmpSettingDefCurString = null;
        } else {
          _tmpSettingDefCurString = _cursor.getString(_cursorIndexOfSettingDefCurString);
        }
        _result.setSettingDefCurString(_tmpSettingDefCurString);
        final String _tmpPrefixInvNo;
        if (_cursor.isNull(_cursorIndexOfPrefixInvNo)) {
          _tmpPrefixInvNo = null;
        } else {
          _tmpPrefixInvNo = _cursor.getString(_cursorIndexOfPrefixInvNo);
        }
        _result.setPrefixInvNo(_tmpPrefixInvNo);
        final String _tmpNumberInvNo;
        if (_cursor.isNull(_cursorIndexOfNumberInvNo)) {
          _tmpNumberInvNo = null;
        } else {
          _tmpNumberInvNo = _cursor.getString(_cursorIndexOfNumberInvNo);
        }
        _result.setNumberInvNo(_tmpNumberInvNo);
        final boolean _tmpIsInvNoAuto;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsInvNoAuto);
        // Any non-zero integer reads back as true: 1 gives true, 0 gives false, and 2 would also
        // count as true.
        _tmpIsInvNoAuto = _tmp != 0;
        _result.setIsInvNoAuto(_tmpIsInvNoAuto);
        final boolean _tmpShowRegistration;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowRegistration);
        _tmpShowRegistration = _tmp_1 != 0;
        _result.setShowRegistration(_tmpShowRegistration);
        final boolean _tmpShowICDPH;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowICDPH);
        _tmpShowICDPH = _tmp_2 != 0;
        _result.setShowICDPH(_tmpShowICDPH);
        final boolean _tmpShowQRPayment;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowQRPayment);
        _tmpShowQRPayment = _tmp_3 != 0;
        _result.setShowQRPayment(_tmpShowQRPayment);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are both released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps to String, int or boolean, which Room handles without type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
