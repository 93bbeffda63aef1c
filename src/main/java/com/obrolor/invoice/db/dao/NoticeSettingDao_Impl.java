/*
 * Implements the notice setting contract on Room against the notice_setting table, which has two
 * columns, id and notice. Writes go through two statement adapters built once in the constructor,
 * each run inside a transaction. Reads bind the id into a one-argument query, map the first row to
 * an entity and yield null when no row matches. The LiveData read reruns the same bound query
 * whenever Room reports the table changed.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrolor.invoice.db.entity.NoticeSettingEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoticeSettingDao_Impl implements NoticeSettingDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<NoticeSettingEntity> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<NoticeSettingEntity> updateAdapter;

  public NoticeSettingDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<NoticeSettingEntity>(db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means inserting an id that already exists overwrites that row instead
        // of failing.
        return "INSERT OR REPLACE INTO `notice_setting` (`id`,`notice`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeSettingEntity value) {
        stmt.bindLong(1, value.getId());
        // A null notice is bound as SQL NULL, because binding a null string throws.
        if (value.getNotice() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNotice());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<NoticeSettingEntity>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `notice_setting` SET `id` = ?,`notice` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeSettingEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getNotice() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNotice());
        }
        // Binding the id again for WHERE makes the entity update the row holding its own id; when
        // no such row exists nothing changes.
        stmt.bindLong(3, value.getId());
      }
    };
  }

  @Override
  public void insert(final NoticeSettingEntity notice) {
    // Room check that throws if this blocking call is made from inside a coroutine-based
    // transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(notice);
      // Marked successful only if the insert returned normally; endTransaction in finally rolls
      // back when this line was not reached.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateNotice(final NoticeSettingEntity noticeSetting) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      updateAdapter.handle(noticeSetting);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<NoticeSettingEntity> loadNotice(int id) {
    final String _sql = "select * from notice_setting where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room reruns the callable each time notice_setting is invalidated and pushes the new entity,
    // or null, to observers. false means the query is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"notice_setting"}, false, new Callable<NoticeSettingEntity>() {
      @Override
      public NoticeSettingEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "notice");
          final NoticeSettingEntity _result;
          // Only the first row is read; with no matching id the result is null.
          if(_cursor.moveToFirst()) {
            _result = new NoticeSettingEntity();
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            final String _tmpNotice;
            if (_cursor.isNull(_cursorIndexOfNotice)) {
              _tmpNotice = null;
            } else {
              _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
            }
            _result.setNotice(_tmpNotice);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused across reruns, so it goes back to Room's pool only when the
      // callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public NoticeSettingEntity loadNoticeSync(int id) {
    final String _sql = "select * from notice_setting where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "notice");
      final NoticeSettingEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new NoticeSettingEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpNotice;
        if (_cursor.isNull(_cursorIndexOfNotice)) {
          _tmpNotice = null;
        } else {
          _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
        }
        _result.setNotice(_tmpNotice);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single run, unlike the LiveData variant, whose statement outlives
      // each query.
      _statement.release();
    }
  }

  // Empty because both columns map to int and String directly, needing no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
