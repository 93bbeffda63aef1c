/*
 * Stores and reads invoices in a Room database. Writes go through one insertion adapter and two
 * reusable statements, all set up in the constructor. Reads either run at once on the calling
 * thread, or are wrapped in LiveData that runs the query again whenever the invoice or
 * invoiceSummary table is changed. Full invoice rows map column by column onto InvoiceEntity
 * through its setters. Summary rows fill the narrower InvoiceGenSummaryEntity, partly through
 * public fields and partly through setters. Every write runs inside its own transaction, and every
 * blocking read closes its cursor and returns its query object in a finally block.
 */
package com.obrolor.invoice.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.InvoiceGenSummaryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InvoiceDao_Impl implements InvoiceDao {
  // Database that every statement, transaction and cursor in this class runs against; it also
  // supplies the invalidation tracker that drives the LiveData queries.
  private final RoomDatabase __db;

  // Writer for whole InvoiceEntity rows; its SQL text and bind order are fixed once in the
  // constructor and shared by every insert call.
  private final EntityInsertionAdapter<InvoiceEntity> __insertionAdapterOfInvoiceEntity;

  // Holds the delete statement; acquire hands out one compiled statement and release returns it,
  // so repeated deletes reuse it instead of compiling the SQL again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteInvoiceById;

  // Same acquire/release reuse as the delete holder, for the status update, whose two placeholders
  // are the new status first and the id second.
  private final SharedSQLiteStatement __preparedStmtOfUpdateInvoiceStatusById;

  // Only creates the adapter and statement holders; the SQL is compiled later, when a statement is
  // first acquired, so building this object does no database work.
  public InvoiceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs createQuery, which gives the SQL, with bind, which copies one entity into
    // it; both must name the same thirty columns in the same order or values land in the wrong
    // columns.
    this.__insertionAdapterOfInvoiceEntity = new EntityInsertionAdapter<InvoiceEntity>(__db) {
      @Override
      public String createQuery() {
        // The id placeholder is wrapped in nullif(?, 0), so an entity whose id is still 0 is
        // written with a NULL id and SQLite can pick a fresh key, while an id of 17 is written as
        // 17. OR REPLACE deletes any existing row that clashes on a unique constraint such as the
        // key and writes the new one, so saving an invoice that already exists overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `invoice` (`id`,`invNo`,`varSym`,`constCode`,`orderNo`,`addOrderNo`,`payment`,`paymentCode`,`invDateYear`,`invDateMonth`,`invDateDay`,`taxSupDateYear`,`taxSupDateMonth`,`taxSupDateDay`,`dueDateYear`,`dueDateMonth`,`dueDateDay`,`notice`,`currencyId`,`lanId`,`customCurrency`,`vatSumEnable`,`invoiceSum`,`priceSum`,`taxSum`,`status`,`recapitulationCurrency`,`recapitulationExchangeRate`,`invType`,`termsOfPayment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InvoiceEntity value) {
        // The id is bound even when it is 0; the nullif in the SQL, not this line, turns 0 into
        // NULL.
        stmt.bindLong(1, value.getId());
        if (value.getInvNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInvNo());
        }
        if (value.getVarSym() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVarSym());
        }
        if (value.getConstCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConstCode());
        }
        if (value.getOrderNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrderNo());
        }
        if (value.getAddOrderNo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddOrderNo());
        }
        if (value.getPayment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPayment());
        }
        // The payment code and the three date triples are Java ints, so they need no null check.
        // Each date is kept as three separate year, month and day columns, which is what the
        // due-date sort queries further down order by.
        stmt.bindLong(8, value.getPaymentCode());
        stmt.bindLong(9, value.getInvDateYear());
        stmt.bindLong(10, value.getInvDateMonth());
        stmt.bindLong(11, value.getInvDateDay());
        stmt.bindLong(12, value.getTaxSupDateYear());
        stmt.bindLong(13, value.getTaxSupDateMonth());
        stmt.bindLong(14, value.getTaxSupDateDay());
        stmt.bindLong(15, value.getDueDateYear());
        stmt.bindLong(16, value.getDueDateMonth());
        stmt.bindLong(17, value.getDueDateDay());
        if (value.getNotice() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotice());
        }
        // Currency and language ids are stored as plain integers; any mapping to actual currencies
        // or languages happens elsewhere.
        stmt.bindLong(19, value.getCurrencyId());
        stmt.bindLong(20, value.getLanId());
        if (value.getCustomCurrency() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCustomCurrency());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; every
        // reader turns it back with a != 0 test.
        final int _tmp;
        _tmp = value.getVatSumEnable() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        // The three sums are stored as REAL through bindDouble and read back with getDouble, so a
        // value round-trips exactly but keeps any floating-point rounding it already had.
        stmt.bindDouble(23, value.getInvoiceSum());
        stmt.bindDouble(24, value.getPriceSum());
        stmt.bindDouble(25, value.getTaxSum());
        // Status is a plain integer code; the same column is what updateInvoiceStatusById rewrites
        // on its own without touching the rest of the row.
        stmt.bindLong(26, value.getStatus());
        if (value.getRecapitulationCurrency() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRecapitulationCurrency());
        }
        // The exchange rate is a double, bound without a null check, so an unset rate is stored as
        // 0.0.
        stmt.bindDouble(28, value.getRecapitulationExchangeRate());
        stmt.bindLong(29, value.getInvType());
        if (value.getTermsOfPayment() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTermsOfPayment());
        }
      }
    };
    // Delete holder; its single placeholder is the invoice id, and an id that matches no row
    // deletes nothing and raises no error.
    this.__preparedStmtOfDeleteInvoiceById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM invoice WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInvoiceStatusById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new status and placeholder 2 the id, which is the order
        // updateInvoiceStatusById binds them in.
        final String _query = "UPDATE invoice SET status = ? WHERE id =?";
        return _query;
      }
    };
  }

  // Writes one entity inside its own transaction. setTransactionSuccessful runs only after the
  // insert returns, so if binding or execution throws, endTransaction in the finally rolls the
  // write back. The finally also makes sure the transaction is never left open on the connection.
  @Override
  public void insert(final InvoiceEntity invoice) {
    // Throws before any work if the caller is inside a suspending transaction, which this blocking
    // call cannot take part in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its shared statement, binds this entity and executes it; a row
      // replaced by OR REPLACE counts as a normal insert here.
      __insertionAdapterOfInvoiceEntity.insert(invoice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one invoice by key. The compiled statement is acquired and the id bound before the
  // transaction starts, and the statement is released only after the transaction ends. The number
  // of deleted rows is not returned, so callers cannot tell a deleted invoice from an unknown id.
  @Override
  public void deleteInvoiceById(final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvoiceById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, invoice_id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing inside the finally returns the statement even when execution throws; if it
      // stayed locked, each later acquire would compile a fresh statement.
      __preparedStmtOfDeleteInvoiceById.release(_stmt);
    }
  }

  // Sets the status of one invoice. stat goes to placeholder 1 and invoice_id to placeholder 2,
  // matching the SQL; swapping them would write the id into status on whichever row has the status
  // value as its id. An id that matches nothing updates no rows and raises nothing.
  @Override
  public void updateInvoiceStatusById(final int stat, final int invoice_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInvoiceStatusById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, stat);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, invoice_id);
    // The transaction opens only after both values are bound, so a bind failure never leaves a
    // transaction open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateInvoiceStatusById.release(_stmt);
    }
  }

  // Returns every invoice as observable data. Nothing is read here: the callable below runs on a
  // background executor when the LiveData gains an active observer, and again each time a write
  // marks the invoice table changed. The SQL has no ORDER BY, so the list comes back in whatever
  // order SQLite yields.
  @Override
  public LiveData<List<InvoiceEntity>> loadAllInvoices() {
    final String _sql = "SELECT * FROM invoice";
    // Taken from Room's shared query pool with 0 bind arguments; it lives as long as the LiveData
    // and is released only in finalize, because every recomputation reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the invalidation tracker which table's writes trigger a new query, and
    // false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoice"}, false, new Callable<List<InvoiceEntity>>() {
      @Override
      public List<InvoiceEntity> call() throws Exception {
        // Opens a new cursor on every recomputation, so each emitted list is a fresh snapshot and
        // never shares entity objects with an earlier emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per query, before the loop, so the loop
          // reads by position; a missing column throws here instead of producing a half-filled
          // entity.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfVarSym = CursorUtil.getColumnIndexOrThrow(_cursor, "varSym");
          final int _cursorIndexOfConstCode = CursorUtil.getColumnIndexOrThrow(_cursor, "constCode");
          final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
          final int _cursorIndexOfAddOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "addOrderNo");
          final int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
          final int _cursorIndexOfPaymentCode = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCode");
          final int _cursorIndexOfInvDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateYear");
          final int _cursorIndexOfInvDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateMonth");
          final int _cursorIndexOfInvDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateDay");
          final int _cursorIndexOfTaxSupDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateYear");
          final int _cursorIndexOfTaxSupDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateMonth");
          final int _cursorIndexOfTaxSupDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateDay");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "notice");
          final int _cursorIndexOfCurrencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyId");
          final int _cursorIndexOfLanId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanId");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfVatSumEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "vatSumEnable");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfPriceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "priceSum");
          final int _cursorIndexOfTaxSum = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSum");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRecapitulationCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "recapitulationCurrency");
          final int _cursorIndexOfRecapitulationExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "recapitulationExchangeRate");
          final int _cursorIndexOfInvType = CursorUtil.getColumnIndexOrThrow(_cursor, "invType");
          final int _cursorIndexOfTermsOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "termsOfPayment");
          // Presized to the row count; an empty table gives an empty list, never null.
          final List<InvoiceEntity> _result = new ArrayList<InvoiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceEntity _item;
            final int _tmpId;
            // Numeric columns are read without an isNull test, so a stored NULL arrives as the
            // cursor's numeric default, which is 0 for SQLite cursors.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpInvNo;
            // Each nullable text column follows this pattern: the isNull test comes first and
            // getString runs only when a value is present, so SQL NULL stays Java null.
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _tmpInvNo = null;
            } else {
              _tmpInvNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            final String _tmpVarSym;
            if (_cursor.isNull(_cursorIndexOfVarSym)) {
              _tmpVarSym = null;
            } else {
              _tmpVarSym = _cursor.getString(_cursorIndexOfVarSym);
            }
            final String _tmpConstCode;
            if (_cursor.isNull(_cursorIndexOfConstCode)) {
              _tmpConstCode = null;
            } else {
              _tmpConstCode = _cursor.getString(_cursorIndexOfConstCode);
            }
            final String _tmpOrderNo;
            if (_cursor.isNull(_cursorIndexOfOrderNo)) {
              _tmpOrderNo = null;
            } else {
              _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
            }
            final String _tmpAddOrderNo;
            if (_cursor.isNull(_cursorIndexOfAddOrderNo)) {
              _tmpAddOrderNo = null;
            } else {
              _tmpAddOrderNo = _cursor.getString(_cursorIndexOfAddOrderNo);
            }
            final String _tmpPayment;
            if (_cursor.isNull(_cursorIndexOfPayment)) {
              _tmpPayment = null;
            } else {
              _tmpPayment = _cursor.getString(_cursorIndexOfPayment);
            }
            final int _tmpPaymentCode;
            _tmpPaymentCode = _cursor.getInt(_cursorIndexOfPaymentCode);
            final int _tmpInvDateYear;
            _tmpInvDateYear = _cursor.getInt(_cursorIndexOfInvDateYear);
            final int _tmpInvDateMonth;
            _tmpInvDateMonth = _cursor.getInt(_cursorIndexOfInvDateMonth);
            final int _tmpInvDateDay;
            _tmpInvDateDay = _cursor.getInt(_cursorIndexOfInvDateDay);
            final int _tmpTaxSupDateYear;
            _tmpTaxSupDateYear = _cursor.getInt(_cursorIndexOfTaxSupDateYear);
            final int _tmpTaxSupDateMonth;
            _tmpTaxSupDateMonth = _cursor.getInt(_cursorIndexOfTaxSupDateMonth);
            final int _tmpTaxSupDateDay;
            _tmpTaxSupDateDay = _cursor.getInt(_cursorIndexOfTaxSupDateDay);
            final int _tmpDueDateYear;
            _tmpDueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            final int _tmpDueDateMonth;
            _tmpDueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            final int _tmpDueDateDay;
            _tmpDueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final String _tmpNotice;
            if (_cursor.isNull(_cursorIndexOfNotice)) {
              _tmpNotice = null;
            } else {
              _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
            }
            final int _tmpCurrencyId;
            _tmpCurrencyId = _cursor.getInt(_cursorIndexOfCurrencyId);
            final int _tmpLanId;
            _tmpLanId = _cursor.getInt(_cursorIndexOfLanId);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            final boolean _tmpVatSumEnable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVatSumEnable);
            // Any nonzero stored value reads as true, for example 1 or 2 give true and only 0
            // gives false, which matches the 1/0 that bind writes.
            _tmpVatSumEnable = _tmp != 0;
            final double _tmpInvoiceSum;
            _tmpInvoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final double _tmpPriceSum;
            _tmpPriceSum = _cursor.getDouble(_cursorIndexOfPriceSum);
            final double _tmpTaxSum;
            _tmpTaxSum = _cursor.getDouble(_cursorIndexOfTaxSum);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpRecapitulationCurrency;
            if (_cursor.isNull(_cursorIndexOfRecapitulationCurrency)) {
              _tmpRecapitulationCurrency = null;
            } else {
              _tmpRecapitulationCurrency = _cursor.getString(_cursorIndexOfRecapitulationCurrency);
            }
            final double _tmpRecapitulationExchangeRate;
            _tmpRecapitulationExchangeRate = _cursor.getDouble(_cursorIndexOfRecapitulationExchangeRate);
            final int _tmpInvType;
            _tmpInvType = _cursor.getInt(_cursorIndexOfInvType);
            final String _tmpTermsOfPayment;
            if (_cursor.isNull(_cursorIndexOfTermsOfPayment)) {
              _tmpTermsOfPayment = null;
            } else {
              _tmpTermsOfPayment = _cursor.getString(_cursorIndexOfTermsOfPayment);
            }
            // The entity is built with its no-argument constructor and filled through setters, so
            // every column read above must have a matching setter call here or that field keeps
            // its default.
            _item = new InvoiceEntity();
            _item.setId(_tmpId);
            _item.setInvNo(_tmpInvNo);
            _item.setVarSym(_tmpVarSym);
            _item.setConstCode(_tmpConstCode);
            _item.setOrderNo(_tmpOrderNo);
            _item.setAddOrderNo(_tmpAddOrderNo);
            _item.setPayment(_tmpPayment);
            _item.setPaymentCode(_tmpPaymentCode);
            _item.setInvDateYear(_tmpInvDateYear);
            _item.setInvDateMonth(_tmpInvDateMonth);
            _item.setInvDateDay(_tmpInvDateDay);
            _item.setTaxSupDateYear(_tmpTaxSupDateYear);
            _item.setTaxSupDateMonth(_tmpTaxSupDateMonth);
            _item.setTaxSupDateDay(_tmpTaxSupDateDay);
            _item.setDueDateYear(_tmpDueDateYear);
            _item.setDueDateMonth(_tmpDueDateMonth);
            _item.setDueDateDay(_tmpDueDateDay);
            _item.setNotice(_tmpNotice);
            _item.setCurrencyId(_tmpCurrencyId);
            _item.setLanId(_tmpLanId);
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.setVatSumEnable(_tmpVatSumEnable);
            _item.setInvoiceSum(_tmpInvoiceSum);
            _item.setPriceSum(_tmpPriceSum);
            _item.setTaxSum(_tmpTaxSum);
            _item.setStatus(_tmpStatus);
            _item.setRecapitulationCurrency(_tmpRecapitulationCurrency);
            _item.setRecapitulationExchangeRate(_tmpRecapitulationExchangeRate);
            _item.setInvType(_tmpInvType);
            _item.setTermsOfPayment(_tmpTermsOfPayment);
            _result.add(_item);
          }
          // Any exception above still reaches the finally, so the cursor is closed even when a
          // column lookup fails.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected, which can only happen after the LiveData
      // holding it is no longer referenced; it returns the query object to the shared pool.
      // Releasing it sooner would let another query take and rebind it while this LiveData can
      // still run again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable list of summary rows with the highest id first, for example ids 3, 2, 1. It watches
  // invoiceSummary, not invoice, and reads only nine columns into InvoiceGenSummaryEntity.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadAllSummaryInvoicesTimeDesc() {
    final String _sql = "SELECT * from invoiceSummary Order By invoiceSummary.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        // As in the full-invoice reader, a fresh cursor is opened per recomputation and the query
        // object itself is shared across them.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            // The summary entity is filled partly through public fields (id, invNo, invoiceSum,
            // the due-date parts, customerName) and partly through setters (customCurrency,
            // status), so whatever those two setters do runs once per row.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            // invoiceSum is read without a null test, so a NULL sum shows as 0.0.
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            // customCurrency is first null-checked into a local and then handed to the setter, so
            // the setter may receive null.
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            // Status is read without a null test and passed through its setter like
            // customCurrency.
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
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

  // Same mapping as the descending-id list, but the SQL orders by customerName ascending. SQLite
  // sorts NULL names before any text, and with the default collation compares by byte value, so
  // "Zeta" sorts ahead of "alpha" because uppercase bytes are smaller.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadAllSummaryInvoicesInvNoAsc() {
    final String _sql = "SELECT * from invoiceSummary Order By invoiceSummary.customerName asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Subscribed to invoiceSummary like the other summary queries, so the same writes refresh all
    // of them.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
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

  // Observable count of summary rows. count(*) yields exactly one non-null row, for example 0 for
  // an empty table, so the null branches below are only defensive; the count is taken again after
  // each change to invoiceSummary.
  @Override
  public LiveData<Integer> getInvoiceCount() {
    final String _sql = "SELECT count(*) FROM invoiceSummary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // moveToFirst is false only for a cursor with no rows, in which case the LiveData emits
          // null.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              // Column 0 is the single count(*) value, read by position since it has no name to
              // look up.
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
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

  // Blocking read of the highest invoice id, run on the calling thread. MAX over an empty table
  // still returns one row whose value is NULL, and getInt reads that NULL as 0 on SQLite cursors,
  // so an empty table gives 0. With ids 4, 9 and 7 present the result is 9.
  @Override
  public int getMaxInvoiceId() {
    final String _sql = "SELECT MAX(invoice.id) FROM invoice";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check comes after the pool acquire but before any cursor is opened, so a rejected call
    // opens no cursor; its finally is never reached, so this query object is not returned to the
    // pool.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no rows at all, which the single-row aggregate above does
        // not produce.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool; unlike the LiveData
      // queries this one is used once, so it is released right away.
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking lookup of one invoice by id on the calling thread. If no row matches, moveToFirst
  // fails and null is returned, so callers must handle a missing invoice; if several rows matched,
  // only the first would be read.
  @Override
  public InvoiceEntity loadInvoiceSync(final int invoice_id) {
    final String _sql = "select * from invoice where id = ?";
    // Taken from the pool with room for one argument, which is bound before the cursor is opened.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, invoice_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved before the row test, so a schema mismatch throws even when the
      // id does not exist.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
      final int _cursorIndexOfVarSym = CursorUtil.getColumnIndexOrThrow(_cursor, "varSym");
      final int _cursorIndexOfConstCode = CursorUtil.getColumnIndexOrThrow(_cursor, "constCode");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfAddOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "addOrderNo");
      final int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
      final int _cursorIndexOfPaymentCode = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCode");
      final int _cursorIndexOfInvDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateYear");
      final int _cursorIndexOfInvDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateMonth");
      final int _cursorIndexOfInvDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "invDateDay");
      final int _cursorIndexOfTaxSupDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateYear");
      final int _cursorIndexOfTaxSupDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateMonth");
      final int _cursorIndexOfTaxSupDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSupDateDay");
      final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
      final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
      final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
      final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "notice");
      final int _cursorIndexOfCurrencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyId");
      final int _cursorIndexOfLanId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanId");
      final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
      final int _cursorIndexOfVatSumEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "vatSumEnable");
      final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
      final int _cursorIndexOfPriceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "priceSum");
      final int _cursorIndexOfTaxSum = CursorUtil.getColumnIndexOrThrow(_cursor, "taxSum");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRecapitulationCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "recapitulationCurrency");
      final int _cursorIndexOfRecapitulationExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "recapitulationExchangeRate");
      final int _cursorIndexOfInvType = CursorUtil.getColumnIndexOrThrow(_cursor, "invType");
      final int _cursorIndexOfTermsOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "termsOfPayment");
      final InvoiceEntity _result;
      if(_cursor.moveToFirst()) {
        // The entity is created only once a row is known to exist, so the null result carries no
        // half-filled object.
        _result = new InvoiceEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpInvNo;
        if (_cursor.isNull(_cursorIndexOfInvNo)) {
          _tmpInvNo = null;
        } else {
          _tmpInvNo = _cursor.getString(_cursorIndexOfInvNo);
        }
        final String _tmpVarSym;
        if (_cursor.isNull(_cursorIndexOfVarSym)) {
          _tmpVarSym = null;
        } else {
          _tmpVarSym = _cursor.getString(_cursorIndexOfVarSym);
        }
        final String _tmpConstCode;
        if (_cursor.isNull(_cursorIndexOfConstCode)) {
          _tmpConstCode = null;
        } else {
          _tmpConstCode = _cursor.getString(_cursorIndexOfConstCode);
        }
        final String _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
        }
        final String _tmpAddOrderNo;
        if (_cursor.isNull(_cursorIndexOfAddOrderNo)) {
          _tmpAddOrderNo = null;
        } else {
          _tmpAddOrderNo = _cursor.getString(_cursorIndexOfAddOrderNo);
        }
        final String _tmpPayment;
        if (_cursor.isNull(_cursorIndexOfPayment)) {
          _tmpPayment = null;
        } else {
          _tmpPayment = _cursor.getString(_cursorIndexOfPayment);
        }
        final int _tmpPaymentCode;
        _tmpPaymentCode = _cursor.getInt(_cursorIndexOfPaymentCode);
        final int _tmpInvDateYear;
        _tmpInvDateYear = _cursor.getInt(_cursorIndexOfInvDateYear);
        final int _tmpInvDateMonth;
        _tmpInvDateMonth = _cursor.getInt(_cursorIndexOfInvDateMonth);
        final int _tmpInvDateDay;
        _tmpInvDateDay = _cursor.getInt(_cursorIndexOfInvDateDay);
        final int _tmpTaxSupDateYear;
        _tmpTaxSupDateYear = _cursor.getInt(_cursorIndexOfTaxSupDateYear);
        final int _tmpTaxSupDateMonth;
        _tmpTaxSupDateMonth = _cursor.getInt(_cursorIndexOfTaxSupDateMonth);
        final int _tmpTaxSupDateDay;
        _tmpTaxSupDateDay = _cursor.getInt(_cursorIndexOfTaxSupDateDay);
        final int _tmpDueDateYear;
        _tmpDueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
        final int _tmpDueDateMonth;
        _tmpDueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
        final int _tmpDueDateDay;
        _tmpDueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
        final String _tmpNotice;
        if (_cursor.isNull(_cursorIndexOfNotice)) {
          _tmpNotice = null;
        } else {
          _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
        }
        final int _tmpCurrencyId;
        _tmpCurrencyId = _cursor.getInt(_cursorIndexOfCurrencyId);
        final int _tmpLanId;
        _tmpLanId = _cursor.getInt(_cursorIndexOfLanId);
        final String _tmpCustomCurrency;
        if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
          _tmpCustomCurrency = null;
        } else {
          _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
        }
        final boolean _tmpVatSumEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVatSumEnable);
        // Same 1/0 decoding as the list reader: any nonzero value gives true.
        _tmpVatSumEnable = _tmp != 0;
        final double _tmpInvoiceSum;
        _tmpInvoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
        final double _tmpPriceSum;
        _tmpPriceSum = _cursor.getDouble(_cursorIndexOfPriceSum);
        final double _tmpTaxSum;
        _tmpTaxSum = _cursor.getDouble(_cursorIndexOfTaxSum);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpRecapitulationCurrency;
        if (_cursor.isNull(_cursorIndexOfRecapitulationCurrency)) {
          _tmpRecapitulationCurrency = null;
        } else {
          _tmpRecapitulationCurrency = _cursor.getString(_cursorIndexOfRecapitulationCurrency);
        }
        final double _tmpRecapitulationExchangeRate;
        _tmpRecapitulationExchangeRate = _cursor.getDouble(_cursorIndexOfRecapitulationExchangeRate);
        final int _tmpInvType;
        _tmpInvType = _cursor.getInt(_cursorIndexOfInvType);
        final String _tmpTermsOfPayment;
        if (_cursor.isNull(_cursorIndexOfTermsOfPayment)) {
          _tmpTermsOfPayment = null;
        } else {
          _tmpTermsOfPayment = _cursor.getString(_cursorIndexOfTermsOfPayment);
        }
        _result.setId(_tmpId);
        _result.setInvNo(_tmpInvNo);
        _result.setVarSym(_tmpVarSym);
        _result.setConstCode(_tmpConstCode);
        _result.setOrderNo(_tmpOrderNo);
        _result.setAddOrderNo(_tmpAddOrderNo);
        _result.setPayment(_tmpPayment);
        _result.setPaymentCode(_tmpPaymentCode);
        _result.setInvDateYear(_tmpInvDateYear);
        _result.setInvDateMonth(_tmpInvDateMonth);
        _result.setInvDateDay(_tmpInvDateDay);
        _result.setTaxSupDateYear(_tmpTaxSupDateYear);
        _result.setTaxSupDateMonth(_tmpTaxSupDateMonth);
        _result.setTaxSupDateDay(_tmpTaxSupDateDay);
        _result.setDueDateYear(_tmpDueDateYear);
        _result.setDueDateMonth(_tmpDueDateMonth);
        _result.setDueDateDay(_tmpDueDateDay);
        _result.setNotice(_tmpNotice);
        _result.setCurrencyId(_tmpCurrencyId);
        _result.setLanId(_tmpLanId);
        _result.setCustomCurrency(_tmpCustomCurrency);
        _result.setVatSumEnable(_tmpVatSumEnable);
        _result.setInvoiceSum(_tmpInvoiceSum);
        _result.setPriceSum(_tmpPriceSum);
        _result.setTaxSum(_tmpTaxSum);
        _result.setStatus(_tmpStatus);
        _result.setRecapitulationCurrency(_tmpRecapitulationCurrency);
        _result.setRecapitulationExchangeRate(_tmpRecapitulationExchangeRate);
        _result.setInvType(_tmpInvType);
        _result.setTermsOfPayment(_tmpTermsOfPayment);
      } else {
        // No matching row: the caller receives null rather than an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in the finally means an exception during mapping still frees both
      // the cursor and the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  // Filtered, capped, observable summary list with the highest id first. A row is kept when
  // customerName LIKE customerFilter or invNo LIKE invNo. No wildcards are added here, so
  // substring search needs the caller to pass e.g. %ab%, while a plain ab matches only the exact
  // text ab, ignoring ASCII case. The arguments are bound once and reused on every recomputation,
  // so a new filter needs a new call.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeDescLimit(final int limit,
      final String customerFilter, final String invNo) {
    final String _sql = "SELECT * from invoiceSummary WHERE customerName LIKE ? OR invNo LIKE ? Order By invoiceSummary.id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null filter is bound as SQL NULL; x LIKE NULL is never true, so that side of the OR
    // matches nothing and only the other filter selects rows. With both filters null the list is
    // empty.
    if (customerFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerFilter);
    }
    _argIndex = 2;
    if (invNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, invNo);
    }
    _argIndex = 3;
    // LIMIT applies after sorting: 20 returns at most the 20 highest matching ids, 0 returns none,
    // and a negative value means no limit in SQLite.
    _statement.bindLong(_argIndex, limit);
    // As with the unfiltered lists, this pooled query with its three bound values is released only
    // by finalize below.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          // The row mapping is the same nine-column mapping as the unfiltered summary lists; only
          // the SQL differs.
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here also drops the bound filter strings and limit along with the query
        // object.
        _statement.release();
      }
    });
  }

  // Same filter and cap, ordered by due date with the latest first: year, then month, then day,
  // each descending. Year Y month 1 sorts ahead of year Y-1 month 12 because year is compared
  // first; rows with equal due dates come in no guaranteed order.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeDescDueDateLimit(
      final int limit, final String customerFilter, final String invNo) {
    final String _sql = "SELECT * from invoiceSummary WHERE customerName LIKE ? OR invNo LIKE ? Order By dueDateYear DESC,dueDateMonth DESC,dueDateDay DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (customerFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerFilter);
    }
    _argIndex = 2;
    if (invNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, invNo);
    }
    _argIndex = 3;
    // The limit is bound last because LIMIT is the third placeholder in the SQL.
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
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

  // Same filter and cap, ordered by customerName descending, so NULL names come last and LIMIT
  // keeps the names that sort highest by byte value.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesInvNoDescLimit(final int limit,
      final String customerFilter, final String invNo) {
    final String _sql = "SELECT * from invoiceSummary WHERE customerName LIKE ? OR invNo LIKE ? Order By invoiceSummary.customerName DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (customerFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerFilter);
    }
    _argIndex = 2;
    if (invNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, invNo);
    }
    _argIndex = 3;
    // Limit goes to placeholder 3, after the two LIKE patterns, in the same order as the other
    // filtered queries.
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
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

  // Same filter and cap with the lowest id first, so LIMIT keeps the lowest matching ids: with ids
  // 1 to 50 matching and limit 10, ids 1 to 10 come back.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeAscLimit(final int limit,
      final String customerFilter, final String invNo) {
    final String _sql = "SELECT * from invoiceSummary WHERE customerName LIKE ? OR invNo LIKE ? Order By invoiceSummary.id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (customerFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerFilter);
    }
    _argIndex = 2;
    if (invNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, invNo);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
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

  // ASC is written only after dueDateDay, but SQLite sorts ascending by default, so all three keys
  // ascend; the earliest due date comes first and LIMIT keeps the earliest ones.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeAscDueDateLimit(
      final int limit, final String customerFilter, final String invNo) {
    final String _sql = "SELECT * from invoiceSummary WHERE customerName LIKE ? OR invNo LIKE ? Order By dueDateYear,dueDateMonth,dueDateDay ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (customerFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerFilter);
    }
    _argIndex = 2;
    if (invNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, invNo);
    }
    _argIndex = 3;
    // Binding the limit as a long keeps it numeric, so LIMIT compares it as a number and not as
    // text.
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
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

  // Same filter and cap, ordered by customerName ascending: NULL names first, then names by byte
  // value, and LIMIT keeps the first names in that order.
  @Override
  public LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesInvNoAscLimit(final int limit,
      final String customerFilter, final String invNo) {
    final String _sql = "SELECT * from invoiceSummary WHERE customerName LIKE ? OR invNo LIKE ? Order By invoiceSummary.customerName ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (customerFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerFilter);
    }
    _argIndex = 2;
    if (invNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, invNo);
    }
    _argIndex = 3;
    // The three values are bound once here; each recomputation triggered by a change to
    // invoiceSummary reuses them unchanged.
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoiceSummary"}, false, new Callable<List<InvoiceGenSummaryEntity>>() {
      @Override
      public List<InvoiceGenSummaryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invNo");
          final int _cursorIndexOfInvoiceSum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceSum");
          final int _cursorIndexOfCustomCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "customCurrency");
          final int _cursorIndexOfDueDateYear = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateYear");
          final int _cursorIndexOfDueDateMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateMonth");
          final int _cursorIndexOfDueDateDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDateDay");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final List<InvoiceGenSummaryEntity> _result = new ArrayList<InvoiceGenSummaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceGenSummaryEntity _item;
            _item = new InvoiceGenSummaryEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfInvNo)) {
              _item.invNo = null;
            } else {
              _item.invNo = _cursor.getString(_cursorIndexOfInvNo);
            }
            _item.invoiceSum = _cursor.getDouble(_cursorIndexOfInvoiceSum);
            final String _tmpCustomCurrency;
            if (_cursor.isNull(_cursorIndexOfCustomCurrency)) {
              _tmpCustomCurrency = null;
            } else {
              _tmpCustomCurrency = _cursor.getString(_cursorIndexOfCustomCurrency);
            }
            _item.setCustomCurrency(_tmpCustomCurrency);
            _item.dueDateYear = _cursor.getInt(_cursorIndexOfDueDateYear);
            _item.dueDateMonth = _cursor.getInt(_cursorIndexOfDueDateMonth);
            _item.dueDateDay = _cursor.getInt(_cursorIndexOfDueDateDay);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _item.customerName = null;
            } else {
              _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same finalize-time release as every LiveData query in this class.
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps to a primitive, a String or a boolean stored
  // as 1/0, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
