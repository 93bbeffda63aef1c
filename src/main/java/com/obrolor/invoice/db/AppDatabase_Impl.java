/*
 * Defines the on-disk shape of the invoice database and what Room needs to open it.
 * createOpenHelper supplies the open callback: for a new file it creates twelve tables and one
 * view and stores the schema hash, on each open the stored hash is checked, and when the file's
 * shape has to be proven each table and the view are compared with the expected columns.
 * createInvalidationTracker tells the tracker which tables exist and which tables the view reads,
 * so LiveData queries refresh after writes. Each DAO getter builds its DAO on first use and
 * returns that same object afterwards.
 */
package com.obrolor.invoice.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obrolor.invoice.db.dao.AccountantDao;
import com.obrolor.invoice.db.dao.AccountantDao_Impl;
import com.obrolor.invoice.db.dao.BankDao;
import com.obrolor.invoice.db.dao.BankDao_Impl;
import com.obrolor.invoice.db.dao.BankSettingDao;
import com.obrolor.invoice.db.dao.BankSettingDao_Impl;
import com.obrolor.invoice.db.dao.CustomerDao;
import com.obrolor.invoice.db.dao.CustomerDao_Impl;
import com.obrolor.invoice.db.dao.CustomerSettingDao;
import com.obrolor.invoice.db.dao.CustomerSettingDao_Impl;
import com.obrolor.invoice.db.dao.InvoiceDao;
import com.obrolor.invoice.db.dao.InvoiceDao_Impl;
import com.obrolor.invoice.db.dao.InvoiceFullDao;
import com.obrolor.invoice.db.dao.InvoiceFullDao_Impl;
import com.obrolor.invoice.db.dao.NoticeSettingDao;
import com.obrolor.invoice.db.dao.NoticeSettingDao_Impl;
import com.obrolor.invoice.db.dao.OtherSettingDao;
import com.obrolor.invoice.db.dao.OtherSettingDao_Impl;
import com.obrolor.invoice.db.dao.ProductDao;
import com.obrolor.invoice.db.dao.ProductDao_Impl;
import com.obrolor.invoice.db.dao.ProductSettingDao;
import com.obrolor.invoice.db.dao.ProductSettingDao_Impl;
import com.obrolor.invoice.db.dao.SupplierDao;
import com.obrolor.invoice.db.dao.SupplierDao_Impl;
import com.obrolor.invoice.db.dao.SupplierSettingDao;
import com.obrolor.invoice.db.dao.SupplierSettingDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema of AppDatabase, written as Room 2.6.1 would generate it. Tables whose id the app assigns
 * itself (an invoice's customer, supplier, bank and accountant share the invoice id; settings use
 * fixed slots) have a plain primary key; invoice, product and the two pick lists let SQLite assign
 * the id. invoice.recapitulationExchangeRate defaults to 0 because the duplicate statement in
 * InvoiceFullDao_Impl does not copy it. The invoiceSummary view lists every invoice with its
 * customer's name; an invoice without a customer row still appears, with a null name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set once by its getter; volatile lets another thread see the
  // set field without taking the lock.
  private volatile CustomerDao _customerDao;

  private volatile CustomerSettingDao _customerSettingDao;

  private volatile InvoiceDao _invoiceDao;

  private volatile InvoiceFullDao _invoiceFullDao;

  private volatile NoticeSettingDao _noticeSettingDao;

  private volatile OtherSettingDao _otherSettingDao;

  private volatile ProductSettingDao _productSettingDao;

  private volatile SupplierDao _supplierDao;

  private volatile AccountantDao _accountantDao;

  private volatile BankDao _bankDao;

  private volatile BankSettingDao _bankSettingDao;

  private volatile ProductDao _productDao;

  private volatile SupplierSettingDao _supplierSettingDao;

  // Room calls this once while setting up the database; the helper it returns opens the file on
  // first access and then drives the callback below for create, upgrade and open.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1. AppDatabase's builder registers no migrations and no destructive fallback,
    // so a file stored under another version makes Room refuse to open it rather than guess at a
    // conversion.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs for a brand-new file, and again after dropAllTables when Room rebuilds one. IF NOT
      // EXISTS keeps a table that is already present instead of failing on it.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every text column may be NULL; only id and consigneeEnable have to hold a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `customer` (`id` INTEGER NOT NULL, `name` TEXT, `streetName` TEXT, `houseNo` TEXT, `city` TEXT, `postalCode` TEXT, `country` TEXT, `countryCode` TEXT, `VATNo` TEXT, `identifNo` TEXT, `consigneeEnable` INTEGER NOT NULL, `consigneeName` TEXT, `consigneeStreet` TEXT, `consigneeHouseNo` TEXT, `consigneeCity` TEXT, `consigneePostalCode` TEXT, `consigneeCountry` TEXT, `consigneeCountryCode` TEXT, `ICDPH` TEXT, `unifiedTaxNumber` TEXT, PRIMARY KEY(`id`))");
        // Same twenty columns as customer, but SQLite assigns the id, and AUTOINCREMENT keeps it
        // from handing out again the id of a deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `customer_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `streetName` TEXT, `houseNo` TEXT, `city` TEXT, `postalCode` TEXT, `country` TEXT, `countryCode` TEXT, `VATNo` TEXT, `identifNo` TEXT, `consigneeEnable` INTEGER NOT NULL, `consigneeName` TEXT, `consigneeStreet` TEXT, `consigneeHouseNo` TEXT, `consigneeCity` TEXT, `consigneePostalCode` TEXT, `consigneeCountry` TEXT, `consigneeCountryCode` TEXT, `ICDPH` TEXT, `unifiedTaxNumber` TEXT)");
        // Each of the invoice date, tax supply date and due date is split into three integer
        // columns for year, month and day, so any ordering by date has to use all three.
        // invoiceSum, priceSum and taxSum are REAL, so amounts are kept as floating point.
        db.execSQL("CREATE TABLE IF NOT EXISTS `invoice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `invNo` TEXT, `varSym` TEXT, `constCode` TEXT, `orderNo` TEXT, `addOrderNo` TEXT, `payment` TEXT, `paymentCode` INTEGER NOT NULL, `invDateYear` INTEGER NOT NULL, `invDateMonth` INTEGER NOT NULL, `invDateDay` INTEGER NOT NULL, `taxSupDateYear` INTEGER NOT NULL, `taxSupDateMonth` INTEGER NOT NULL, `taxSupDateDay` INTEGER NOT NULL, `dueDateYear` INTEGER NOT NULL, `dueDateMonth` INTEGER NOT NULL, `dueDateDay` INTEGER NOT NULL, `notice` TEXT, `currencyId` INTEGER NOT NULL, `lanId` INTEGER NOT NULL, `customCurrency` TEXT, `vatSumEnable` INTEGER NOT NULL, `invoiceSum` REAL NOT NULL, `priceSum` REAL NOT NULL, `taxSum` REAL NOT NULL, `status` INTEGER NOT NULL, `recapitulationCurrency` TEXT, `recapitulationExchangeRate` REAL NOT NULL DEFAULT 0, `invType` INTEGER NOT NULL, `termsOfPayment` TEXT)");
        // Address columns like customer's, with identifierNo, taxIdentity and registration in
        // place of VATNo and identifNo and with no consignee block.
        db.execSQL("CREATE TABLE IF NOT EXISTS `supplier` (`id` INTEGER NOT NULL, `name` TEXT, `streetName` TEXT, `houseNo` TEXT, `city` TEXT, `postalCode` TEXT, `country` TEXT, `countryCode` TEXT, `identifierNo` TEXT, `taxIdentity` TEXT, `registration` TEXT, `ICDPH` TEXT, PRIMARY KEY(`id`))");
        // Holds both a domestic account number with bank code and an IBAN with BIC; all of them
        // are optional.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bank` (`id` INTEGER NOT NULL, `name` TEXT, `streetName` TEXT, `houseNo` TEXT, `city` TEXT, `postalCode` TEXT, `country` TEXT, `countryCode` TEXT, `accountNo` TEXT, `bankCode` TEXT, `IBAN` TEXT, `BIC` TEXT, PRIMARY KEY(`id`))");
        // Only the id is required; name, email and phone may each be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `accountant` (`id` INTEGER NOT NULL, `name` TEXT, `email` TEXT, `phone` TEXT, PRIMARY KEY(`id`))");
        // One row per invoice line. invoiceId links the line to an invoice, but no foreign key or
        // index is declared, so SQLite neither checks that the invoice exists nor deletes lines
        // together with it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemDescription` TEXT, `itemNo` TEXT, `unitPrice` REAL NOT NULL, `quantity` REAL NOT NULL, `priceSum` REAL NOT NULL, `taxPercent` REAL NOT NULL, `taxSum` REAL NOT NULL, `taxEnable` INTEGER NOT NULL, `invoiceId` INTEGER NOT NULL, `unit` TEXT)");
        // Unlike product, taxEnable here may be NULL, and there is no quantity, no sums and no
        // link to an invoice.
        db.execSQL("CREATE TABLE IF NOT EXISTS `product_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemDescription` TEXT, `itemNo` TEXT, `unitPrice` REAL NOT NULL, `taxPercent` REAL NOT NULL, `taxEnable` INTEGER, `unit` TEXT)");
        // Keeps several preferences in one row: accountant contact, date format, PDF language,
        // default currency, invoice numbering and three show flags. numberInvNo is TEXT, not
        // INTEGER, so any counting on it happens outside SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `other_setting` (`id` INTEGER NOT NULL, `accountantName` TEXT, `accountantEmail` TEXT, `accountantPhone` TEXT, `settingDateFormat` TEXT, `settingDateFormatId` INTEGER NOT NULL, `settingPdfLanguageId` INTEGER NOT NULL, `settingDefCurId` INTEGER NOT NULL, `settingDefCurString` TEXT, `prefixInvNo` TEXT, `numberInvNo` TEXT, `isInvNoAuto` INTEGER NOT NULL, `showRegistration` INTEGER NOT NULL, `showICDPH` INTEGER NOT NULL, `showQRPayment` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Just an id and one optional text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notice_setting` (`id` INTEGER NOT NULL, `notice` TEXT, PRIMARY KEY(`id`))");
        // supplier's columns plus logoOn and signatureOn, both required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `supplier_setting` (`id` INTEGER NOT NULL, `name` TEXT, `streetName` TEXT, `houseNo` TEXT, `city` TEXT, `postalCode` TEXT, `country` TEXT, `countryCode` TEXT, `identifierNo` TEXT, `taxIdentity` TEXT, `registration` TEXT, `ICDPH` TEXT, `logoOn` INTEGER NOT NULL, `signatureOn` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // bank's columns plus an optional annotation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bank_setting` (`id` INTEGER NOT NULL, `name` TEXT, `streetName` TEXT, `houseNo` TEXT, `city` TEXT, `postalCode` TEXT, `country` TEXT, `countryCode` TEXT, `accountNo` TEXT, `bankCode` TEXT, `IBAN` TEXT, `BIC` TEXT, `annotation` TEXT, PRIMARY KEY(`id`))");
        // The view stores no data; each read runs the join again, and a customer row whose id
        // matches no invoice is left out. The SQL text must stay identical to the copy in
        // onValidateSchema, which compares the two as strings.
        db.execSQL("CREATE VIEW `invoiceSummary` AS SELECT invoice.id AS id, invoice.invNo AS invNo, invoice.invoiceSum AS invoiceSum, invoice.customCurrency AS customCurrency, invoice.dueDateYear AS dueDateYear, invoice.dueDateMonth AS dueDateMonth, invoice.dueDateDay AS dueDateDay, invoice.status AS status, customer.name AS customerName FROM invoice LEFT JOIN customer ON customer.id = invoice.id");
        // Room checks this hash on every open; a file written with another schema fails the
        // check instead of being read with the wrong columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash lives in a single row with a fixed id, so INSERT OR REPLACE overwrites it
        // instead of adding a second row; the value has to match the hash handed to RoomOpenHelper
        // below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f15dcd63f26edb5a7bd2394ae9040ad7')");
      }

      // Runs only when Room rebuilds the file instead of migrating it; all twelve tables and the
      // view are dropped, losing their data, before createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `customer`");
        db.execSQL("DROP TABLE IF EXISTS `customer_setting`");
        db.execSQL("DROP TABLE IF EXISTS `invoice`");
        db.execSQL("DROP TABLE IF EXISTS `supplier`");
        db.execSQL("DROP TABLE IF EXISTS `bank`");
        db.execSQL("DROP TABLE IF EXISTS `accountant`");
        db.execSQL("DROP TABLE IF EXISTS `product`");
        db.execSQL("DROP TABLE IF EXISTS `product_setting`");
        db.execSQL("DROP TABLE IF EXISTS `other_setting`");
        db.execSQL("DROP TABLE IF EXISTS `notice_setting`");
        db.execSQL("DROP TABLE IF EXISTS `supplier_setting`");
        db.execSQL("DROP TABLE IF EXISTS `bank_setting`");
        db.execSQL("DROP VIEW IF EXISTS `invoiceSummary`");
        // The callback list is copied into a local once; it is null when the builder registered no
        // callbacks.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Lets each registered callback react to the loss of all data.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once for a new file, after its tables exist, so a builder callback may insert
      // starting rows here.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // mDatabase is set and the invalidation tracker started before any callback runs, so a
      // callback that queries or writes sees the open database and its writes refresh observers.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // Prepares the tracker's bookkeeping on this connection; without it LiveData queries would
        // not be told of later writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes any full-text sync triggers before a migration; none of the tables here are
        // full-text tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to restore after a migration, since no full-text tables exist here.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Compares each table, as SQLite reports it, with the columns written above: names, type
        // affinity, NOT NULL, primary key position and defaults.
        final HashMap<String, TableInfo.Column> _columnsCustomer = new HashMap<String, TableInfo.Column>(20);
        // Arguments: column name, declared type, NOT NULL, position in the primary key (1 for the
        // sole key column, 0 for the rest), default value as SQL text, and that the expectation
        // comes from an entity.
        _columnsCustomer.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("streetName", new TableInfo.Column("streetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("houseNo", new TableInfo.Column("houseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("VATNo", new TableInfo.Column("VATNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("identifNo", new TableInfo.Column("identifNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneeEnable", new TableInfo.Column("consigneeEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneeName", new TableInfo.Column("consigneeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneeStreet", new TableInfo.Column("consigneeStreet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneeHouseNo", new TableInfo.Column("consigneeHouseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneeCity", new TableInfo.Column("consigneeCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneePostalCode", new TableInfo.Column("consigneePostalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneeCountry", new TableInfo.Column("consigneeCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("consigneeCountryCode", new TableInfo.Column("consigneeCountryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("ICDPH", new TableInfo.Column("ICDPH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomer.put("unifiedTaxNumber", new TableInfo.Column("unifiedTaxNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected; one present in the file but not listed here
        // fails the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomer = new TableInfo("customer", _columnsCustomer, _foreignKeysCustomer, _indicesCustomer);
        // Reads the table as SQLite reports it; a table missing from the file reads as having no
        // columns and fails the comparison.
        final TableInfo _existingCustomer = TableInfo.read(db, "customer");
        // The first table that differs ends validation, and the message shows expected and found
        // shapes for that table alone.
        if (!_infoCustomer.equals(_existingCustomer)) {
          return new RoomOpenHelper.ValidationResult(false, "customer(com.obrolor.invoice.db.entity.CustomerEntity).\n"
                  + " Expected:\n" + _infoCustomer + "\n"
                  + " Found:\n" + _existingCustomer);
        }
        // The same twenty columns as customer, checked separately because the tables are separate.
        final HashMap<String, TableInfo.Column> _columnsCustomerSetting = new HashMap<String, TableInfo.Column>(20);
        _columnsCustomerSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("streetName", new TableInfo.Column("streetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("houseNo", new TableInfo.Column("houseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("VATNo", new TableInfo.Column("VATNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("identifNo", new TableInfo.Column("identifNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneeEnable", new TableInfo.Column("consigneeEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneeName", new TableInfo.Column("consigneeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneeStreet", new TableInfo.Column("consigneeStreet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneeHouseNo", new TableInfo.Column("consigneeHouseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneeCity", new TableInfo.Column("consigneeCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneePostalCode", new TableInfo.Column("consigneePostalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneeCountry", new TableInfo.Column("consigneeCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("consigneeCountryCode", new TableInfo.Column("consigneeCountryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("ICDPH", new TableInfo.Column("ICDPH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomerSetting.put("unifiedTaxNumber", new TableInfo.Column("unifiedTaxNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomerSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomerSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomerSetting = new TableInfo("customer_setting", _columnsCustomerSetting, _foreignKeysCustomerSetting, _indicesCustomerSetting);
        final TableInfo _existingCustomerSetting = TableInfo.read(db, "customer_setting");
        if (!_infoCustomerSetting.equals(_existingCustomerSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "customer_setting(com.obrolor.invoice.db.entity.CustomerSettingEntity).\n"
                  + " Expected:\n" + _infoCustomerSetting + "\n"
                  + " Found:\n" + _existingCustomerSetting);
        }
        // Thirty columns, matching the CREATE TABLE for invoice; the map capacity equals the
        // count.
        final HashMap<String, TableInfo.Column> _columnsInvoice = new HashMap<String, TableInfo.Column>(30);
        _columnsInvoice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("invNo", new TableInfo.Column("invNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("varSym", new TableInfo.Column("varSym", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("constCode", new TableInfo.Column("constCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("orderNo", new TableInfo.Column("orderNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("addOrderNo", new TableInfo.Column("addOrderNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("payment", new TableInfo.Column("payment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("paymentCode", new TableInfo.Column("paymentCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("invDateYear", new TableInfo.Column("invDateYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("invDateMonth", new TableInfo.Column("invDateMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("invDateDay", new TableInfo.Column("invDateDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("taxSupDateYear", new TableInfo.Column("taxSupDateYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("taxSupDateMonth", new TableInfo.Column("taxSupDateMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("taxSupDateDay", new TableInfo.Column("taxSupDateDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("dueDateYear", new TableInfo.Column("dueDateYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("dueDateMonth", new TableInfo.Column("dueDateMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("dueDateDay", new TableInfo.Column("dueDateDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("notice", new TableInfo.Column("notice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("currencyId", new TableInfo.Column("currencyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("lanId", new TableInfo.Column("lanId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("customCurrency", new TableInfo.Column("customCurrency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("vatSumEnable", new TableInfo.Column("vatSumEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("invoiceSum", new TableInfo.Column("invoiceSum", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("priceSum", new TableInfo.Column("priceSum", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("taxSum", new TableInfo.Column("taxSum", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("recapitulationCurrency", new TableInfo.Column("recapitulationCurrency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text 0 and must match the DEFAULT clause SQLite reports for
        // this column; a file whose column lacks that default fails validation.
        _columnsInvoice.put("recapitulationExchangeRate", new TableInfo.Column("recapitulationExchangeRate", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("invType", new TableInfo.Column("invType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoice.put("termsOfPayment", new TableInfo.Column("termsOfPayment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvoice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvoice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInvoice = new TableInfo("invoice", _columnsInvoice, _foreignKeysInvoice, _indicesInvoice);
        final TableInfo _existingInvoice = TableInfo.read(db, "invoice");
        if (!_infoInvoice.equals(_existingInvoice)) {
          return new RoomOpenHelper.ValidationResult(false, "invoice(com.obrolor.invoice.db.entity.InvoiceEntity).\n"
                  + " Expected:\n" + _infoInvoice + "\n"
                  + " Found:\n" + _existingInvoice);
        }
        // Twelve columns, none of them required except the key.
        final HashMap<String, TableInfo.Column> _columnsSupplier = new HashMap<String, TableInfo.Column>(12);
        _columnsSupplier.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("streetName", new TableInfo.Column("streetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("houseNo", new TableInfo.Column("houseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("identifierNo", new TableInfo.Column("identifierNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("taxIdentity", new TableInfo.Column("taxIdentity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("registration", new TableInfo.Column("registration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplier.put("ICDPH", new TableInfo.Column("ICDPH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupplier = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupplier = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupplier = new TableInfo("supplier", _columnsSupplier, _foreignKeysSupplier, _indicesSupplier);
        final TableInfo _existingSupplier = TableInfo.read(db, "supplier");
        if (!_infoSupplier.equals(_existingSupplier)) {
          return new RoomOpenHelper.ValidationResult(false, "supplier(com.obrolor.invoice.db.entity.SupplierEntity).\n"
                  + " Expected:\n" + _infoSupplier + "\n"
                  + " Found:\n" + _existingSupplier);
        }
        // Twelve columns with the same optional address fields as supplier, followed by the four
        // account fields.
        final HashMap<String, TableInfo.Column> _columnsBank = new HashMap<String, TableInfo.Column>(12);
        _columnsBank.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("streetName", new TableInfo.Column("streetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("houseNo", new TableInfo.Column("houseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("accountNo", new TableInfo.Column("accountNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("bankCode", new TableInfo.Column("bankCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("IBAN", new TableInfo.Column("IBAN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBank.put("BIC", new TableInfo.Column("BIC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBank = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBank = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBank = new TableInfo("bank", _columnsBank, _foreignKeysBank, _indicesBank);
        final TableInfo _existingBank = TableInfo.read(db, "bank");
        if (!_infoBank.equals(_existingBank)) {
          return new RoomOpenHelper.ValidationResult(false, "bank(com.obrolor.invoice.db.entity.BankEntity).\n"
                  + " Expected:\n" + _infoBank + "\n"
                  + " Found:\n" + _existingBank);
        }
        // The smallest table here: four columns, only the key required.
        final HashMap<String, TableInfo.Column> _columnsAccountant = new HashMap<String, TableInfo.Column>(4);
        _columnsAccountant.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountant.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountant.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountant.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountant = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountant = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountant = new TableInfo("accountant", _columnsAccountant, _foreignKeysAccountant, _indicesAccountant);
        final TableInfo _existingAccountant = TableInfo.read(db, "accountant");
        if (!_infoAccountant.equals(_existingAccountant)) {
          return new RoomOpenHelper.ValidationResult(false, "accountant(com.obrolor.invoice.db.entity.AccountantEntity).\n"
                  + " Expected:\n" + _infoAccountant + "\n"
                  + " Found:\n" + _existingAccountant);
        }
        // Every numeric column of a line is NOT NULL, so a line cannot be stored without a price,
        // quantity, sums, tax values or invoice id.
        final HashMap<String, TableInfo.Column> _columnsProduct = new HashMap<String, TableInfo.Column>(11);
        _columnsProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("itemDescription", new TableInfo.Column("itemDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("itemNo", new TableInfo.Column("itemNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("unitPrice", new TableInfo.Column("unitPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("priceSum", new TableInfo.Column("priceSum", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("taxPercent", new TableInfo.Column("taxPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("taxSum", new TableInfo.Column("taxSum", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("taxEnable", new TableInfo.Column("taxEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("invoiceId", new TableInfo.Column("invoiceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProduct = new TableInfo("product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
        final TableInfo _existingProduct = TableInfo.read(db, "product");
        if (!_infoProduct.equals(_existingProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "product(com.obrolor.invoice.db.entity.ProductEntity).\n"
                  + " Expected:\n" + _infoProduct + "\n"
                  + " Found:\n" + _existingProduct);
        }
        final HashMap<String, TableInfo.Column> _columnsProductSetting = new HashMap<String, TableInfo.Column>(7);
        _columnsProductSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductSetting.put("itemDescription", new TableInfo.Column("itemDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductSetting.put("itemNo", new TableInfo.Column("itemNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductSetting.put("unitPrice", new TableInfo.Column("unitPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductSetting.put("taxPercent", new TableInfo.Column("taxPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL is false, matching the nullable taxEnable column of product_setting, whereas
        // product's taxEnable is required.
        _columnsProductSetting.put("taxEnable", new TableInfo.Column("taxEnable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductSetting.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductSetting = new TableInfo("product_setting", _columnsProductSetting, _foreignKeysProductSetting, _indicesProductSetting);
        final TableInfo _existingProductSetting = TableInfo.read(db, "product_setting");
        if (!_infoProductSetting.equals(_existingProductSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "product_setting(com.obrolor.invoice.db.entity.ProductSettingEntity).\n"
                  + " Expected:\n" + _infoProductSetting + "\n"
                  + " Found:\n" + _existingProductSetting);
        }
        // Fifteen columns; the id and flag and number columns are required, the texts optional.
        final HashMap<String, TableInfo.Column> _columnsOtherSetting = new HashMap<String, TableInfo.Column>(15);
        _columnsOtherSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("accountantName", new TableInfo.Column("accountantName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("accountantEmail", new TableInfo.Column("accountantEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("accountantPhone", new TableInfo.Column("accountantPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("settingDateFormat", new TableInfo.Column("settingDateFormat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("settingDateFormatId", new TableInfo.Column("settingDateFormatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("settingPdfLanguageId", new TableInfo.Column("settingPdfLanguageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("settingDefCurId", new TableInfo.Column("settingDefCurId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("settingDefCurString", new TableInfo.Column("settingDefCurString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("prefixInvNo", new TableInfo.Column("prefixInvNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("numberInvNo", new TableInfo.Column("numberInvNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("isInvNoAuto", new TableInfo.Column("isInvNoAuto", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("showRegistration", new TableInfo.Column("showRegistration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("showICDPH", new TableInfo.Column("showICDPH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtherSetting.put("showQRPayment", new TableInfo.Column("showQRPayment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOtherSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOtherSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOtherSetting = new TableInfo("other_setting", _columnsOtherSetting, _foreignKeysOtherSetting, _indicesOtherSetting);
        final TableInfo _existingOtherSetting = TableInfo.read(db, "other_setting");
        if (!_infoOtherSetting.equals(_existingOtherSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "other_setting(com.obrolor.invoice.db.entity.OtherSettingEntity).\n"
                  + " Expected:\n" + _infoOtherSetting + "\n"
                  + " Found:\n" + _existingOtherSetting);
        }
        // Two columns: the key and an optional notice text.
        final HashMap<String, TableInfo.Column> _columnsNoticeSetting = new HashMap<String, TableInfo.Column>(2);
        _columnsNoticeSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeSetting.put("notice", new TableInfo.Column("notice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoticeSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoticeSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNoticeSetting = new TableInfo("notice_setting", _columnsNoticeSetting, _foreignKeysNoticeSetting, _indicesNoticeSetting);
        final TableInfo _existingNoticeSetting = TableInfo.read(db, "notice_setting");
        if (!_infoNoticeSetting.equals(_existingNoticeSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "notice_setting(com.obrolor.invoice.db.entity.NoticeSettingEntity).\n"
                  + " Expected:\n" + _infoNoticeSetting + "\n"
                  + " Found:\n" + _existingNoticeSetting);
        }
        // supplier's twelve columns plus the two required flags, fourteen in all.
        final HashMap<String, TableInfo.Column> _columnsSupplierSetting = new HashMap<String, TableInfo.Column>(14);
        _columnsSupplierSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("streetName", new TableInfo.Column("streetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("houseNo", new TableInfo.Column("houseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("identifierNo", new TableInfo.Column("identifierNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("taxIdentity", new TableInfo.Column("taxIdentity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("registration", new TableInfo.Column("registration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("ICDPH", new TableInfo.Column("ICDPH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("logoOn", new TableInfo.Column("logoOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupplierSetting.put("signatureOn", new TableInfo.Column("signatureOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupplierSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupplierSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupplierSetting = new TableInfo("supplier_setting", _columnsSupplierSetting, _foreignKeysSupplierSetting, _indicesSupplierSetting);
        final TableInfo _existingSupplierSetting = TableInfo.read(db, "supplier_setting");
        if (!_infoSupplierSetting.equals(_existingSupplierSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "supplier_setting(com.obrolor.invoice.db.entity.SupplierSettingEntity).\n"
                  + " Expected:\n" + _infoSupplierSetting + "\n"
                  + " Found:\n" + _existingSupplierSetting);
        }
        // bank's twelve columns plus annotation, thirteen in all.
        final HashMap<String, TableInfo.Column> _columnsBankSetting = new HashMap<String, TableInfo.Column>(13);
        _columnsBankSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("streetName", new TableInfo.Column("streetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("houseNo", new TableInfo.Column("houseNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("accountNo", new TableInfo.Column("accountNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("bankCode", new TableInfo.Column("bankCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("IBAN", new TableInfo.Column("IBAN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("BIC", new TableInfo.Column("BIC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBankSetting.put("annotation", new TableInfo.Column("annotation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBankSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBankSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBankSetting = new TableInfo("bank_setting", _columnsBankSetting, _foreignKeysBankSetting, _indicesBankSetting);
        final TableInfo _existingBankSetting = TableInfo.read(db, "bank_setting");
        if (!_infoBankSetting.equals(_existingBankSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "bank_setting(com.obrolor.invoice.db.entity.BankSettingEntity).\n"
                  + " Expected:\n" + _infoBankSetting + "\n"
                  + " Found:\n" + _existingBankSetting);
        }
        // ViewInfo compares the CREATE VIEW text stored in the file with this string, so any edit
        // to the view's SQL has to be made in both places in identical form.
        final ViewInfo _infoInvoiceSummary = new ViewInfo("invoiceSummary", "CREATE VIEW `invoiceSummary` AS SELECT invoice.id AS id, invoice.invNo AS invNo, invoice.invoiceSum AS invoiceSum, invoice.customCurrency AS customCurrency, invoice.dueDateYear AS dueDateYear, invoice.dueDateMonth AS dueDateMonth, invoice.dueDateDay AS dueDateDay, invoice.status AS status, customer.name AS customerName FROM invoice LEFT JOIN customer ON customer.id = invoice.id");
        final ViewInfo _existingInvoiceSummary = ViewInfo.read(db, "invoiceSummary");
        if (!_infoInvoiceSummary.equals(_existingInvoiceSummary)) {
          return new RoomOpenHelper.ValidationResult(false, "invoiceSummary.\n"
                  + " Expected:\n" + _infoInvoiceSummary + "\n"
                  + " Found:\n" + _existingInvoiceSummary);
        }
        // Every table and the view matched; Room goes on to open the file.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f15dcd63f26edb5a7bd2394ae9040ad7", "f15dcd63f26edb5a7bd2394ae9040ad7");
    // The same hash is passed twice, as the current and the accepted older identity, so a stored
    // hash equal to it passes the check. The configuration supplies the file name, which
    // AppDatabase sets to invoice-db.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The configured factory decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells the tracker which tables to watch; a table left off this list would never refresh the
  // queries that read it.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text tables, so no shadow tables need mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Maps the view to the tables it reads: a LiveData query on invoiceSummary is refreshed when
    // invoice or customer is written, because the view itself never is.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    final HashSet<String> _tables = new HashSet<String>(2);
    _tables.add("invoice");
    _tables.add("customer");
    // The key is lower case because the tracker looks view names up in lower case.
    _viewTables.put("invoicesummary", _tables);
    // Lists all twelve tables; the view is absent here and reaches the tracker only through the
    // map above.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "customer", "customer_setting", "invoice", "supplier", "bank", "accountant", "product", "product_setting", "other_setting", "notice_setting", "supplier_setting", "bank_setting");
  }

  // Empties all twelve tables in one transaction while keeping the tables and the view. It throws
  // when called on the main thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // No foreign keys exist, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `customer`");
      _db.execSQL("DELETE FROM `customer_setting`");
      _db.execSQL("DELETE FROM `invoice`");
      _db.execSQL("DELETE FROM `supplier`");
      _db.execSQL("DELETE FROM `bank`");
      _db.execSQL("DELETE FROM `accountant`");
      _db.execSQL("DELETE FROM `product`");
      _db.execSQL("DELETE FROM `product_setting`");
      _db.execSQL("DELETE FROM `other_setting`");
      _db.execSQL("DELETE FROM `notice_setting`");
      _db.execSQL("DELETE FROM `supplier_setting`");
      _db.execSQL("DELETE FROM `bank_setting`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when a delete failed: the full checkpoint folds the write-ahead log back into
      // the main file before the file is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a transaction of the caller
      // is still open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO to the converter classes it needs; Room checks these against the converters
  // supplied to the builder when the database is set up.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CustomerDao.class, CustomerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CustomerSettingDao.class, CustomerSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InvoiceDao.class, InvoiceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InvoiceFullDao.class, InvoiceFullDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoticeSettingDao.class, NoticeSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OtherSettingDao.class, OtherSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductSettingDao.class, ProductSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SupplierDao.class, SupplierDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountantDao.class, AccountantDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BankDao.class, BankDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BankSettingDao.class, BankSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductDao.class, ProductDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SupplierSettingDao.class, SupplierSettingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migrations are declared, so this set is empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Empty for the same reason: no auto-migrations exist for this schema.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked creation: the unlocked read serves every call after the first without locking,
  // and the second check under the lock stops two first callers from each building a
  // CustomerDao_Impl. Every DAO getter below follows this pattern and locks on this database.
  @Override
  public CustomerDao customerDao() {
    if (_customerDao != null) {
      return _customerDao;
    } else {
      synchronized(this) {
        if(_customerDao == null) {
          _customerDao = new CustomerDao_Impl(this);
        }
        return _customerDao;
      }
    }
  }

  @Override
  public CustomerSettingDao customerSettingDao() {
    if (_customerSettingDao != null) {
      return _customerSettingDao;
    } else {
      synchronized(this) {
        if(_customerSettingDao == null) {
          _customerSettingDao = new CustomerSettingDao_Impl(this);
        }
        return _customerSettingDao;
      }
    }
  }

  // Builds InvoiceDao_Impl over this database once; later calls return the same object.
  @Override
  public InvoiceDao invoiceDao() {
    if (_invoiceDao != null) {
      return _invoiceDao;
    } else {
      synchronized(this) {
        if(_invoiceDao == null) {
          _invoiceDao = new InvoiceDao_Impl(this);
        }
        return _invoiceDao;
      }
    }
  }

  // Same lazy creation for InvoiceFullDao_Impl.
  @Override
  public InvoiceFullDao invoiceFullDao() {
    if (_invoiceFullDao != null) {
      return _invoiceFullDao;
    } else {
      synchronized(this) {
        if(_invoiceFullDao == null) {
          _invoiceFullDao = new InvoiceFullDao_Impl(this);
        }
        return _invoiceFullDao;
      }
    }
  }

  @Override
  public NoticeSettingDao noticeSettingDao() {
    if (_noticeSettingDao != null) {
      return _noticeSettingDao;
    } else {
      synchronized(this) {
        if(_noticeSettingDao == null) {
          _noticeSettingDao = new NoticeSettingDao_Impl(this);
        }
        return _noticeSettingDao;
      }
    }
  }

  @Override
  public OtherSettingDao otherSettingDao() {
    if (_otherSettingDao != null) {
      return _otherSettingDao;
    } else {
      synchronized(this) {
        if(_otherSettingDao == null) {
          _otherSettingDao = new OtherSettingDao_Impl(this);
        }
        return _otherSettingDao;
      }
    }
  }

  @Override
  public ProductSettingDao productSettingDao() {
    if (_productSettingDao != null) {
      return _productSettingDao;
    } else {
      synchronized(this) {
        if(_productSettingDao == null) {
          _productSettingDao = new ProductSettingDao_Impl(this);
        }
        return _productSettingDao;
      }
    }
  }

  @Override
  public SupplierDao supplierDao() {
    if (_supplierDao != null) {
      return _supplierDao;
    } else {
      synchronized(this) {
        if(_supplierDao == null) {
          _supplierDao = new SupplierDao_Impl(this);
        }
        return _supplierDao;
      }
    }
  }

  @Override
  public AccountantDao accountantDao() {
    if (_accountantDao != null) {
      return _accountantDao;
    } else {
      synchronized(this) {
        if(_accountantDao == null) {
          _accountantDao = new AccountantDao_Impl(this);
        }
        return _accountantDao;
      }
    }
  }

  @Override
  public BankDao bankDao() {
    if (_bankDao != null) {
      return _bankDao;
    } else {
      synchronized(this) {
        if(_bankDao == null) {
          _bankDao = new BankDao_Impl(this);
        }
        return _bankDao;
      }
    }
  }

  @Override
  public BankSettingDao bankSettingDao() {
    if (_bankSettingDao != null) {
      return _bankSettingDao;
    } else {
      synchronized(this) {
        if(_bankSettingDao == null) {
          _bankSettingDao = new BankSettingDao_Impl(this);
        }
        return _bankSettingDao;
      }
    }
  }

  // Same lazy creation for ProductDao_Impl; the DAO is built with this database and reused for its
  // lifetime.
  @Override
  public ProductDao productDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  // The last getter follows the same pattern: one SupplierSettingDao_Impl per database instance.
  @Override
  public SupplierSettingDao supplierSettingDao() {
    if (_supplierSettingDao != null) {
      return _supplierSettingDao;
    } else {
      synchronized(this) {
        if(_supplierSettingDao == null) {
          _supplierSettingDao = new SupplierSettingDao_Impl(this);
        }
        return _supplierSettingDao;
      }
    }
  }
}
