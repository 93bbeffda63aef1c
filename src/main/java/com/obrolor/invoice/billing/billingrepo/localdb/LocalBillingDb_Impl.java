/*
 * Implements LocalBillingDb for Room. createOpenHelper gives Room the SQL that creates and drops
 * the five tables and the checks that compare an existing file with them.
 * createInvalidationTracker names the same five tables, so LiveData queries in the DAOs re-run
 * after writes. Each DAO getter builds its DAO on first use and hands out that one instance
 * afterwards, guarded by this database's own lock. clearAllTables empties every table in one
 * transaction and then compacts the file.
 */
package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema of LocalBillingDb, written as Room 2.6.1 would generate it: the cached product details
 * and one single-row table per purchasable level. A level's row exists only once its purchase has
 * been verified and acknowledged.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalBillingDb_Impl extends LocalBillingDb {
  // Volatile so a DAO published under the lock is fully visible to a thread that reads it without
  // the lock; the four fields below follow the same rule.
  private volatile SkuDetailsDao _skuDetailsDao;

  private volatile EnhancedFunctionDao _enhancedFunctionDao;

  private volatile AdvancedFunctionDao _advancedFunctionDao;

  private volatile AllTemplatesFunctionDao _allTemplatesFunctionDao;

  private volatile RemoveAdsFunctionDao _removeAdsFunctionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1; the hash passed twice at the end is the same value createAllTables stores
    // in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // isEntitled is NOT NULL because the entity field is a primitive boolean, while the String
        // columns accept NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `augmented_sku_details` (`sku` TEXT NOT NULL, `title` TEXT, `price` TEXT, `description` TEXT, `originalJson` TEXT, `isEntitled` INTEGER NOT NULL, PRIMARY KEY(`sku`))");
        // entitled has no NOT NULL because the entity field is a boxed Boolean, so the DAO can
        // store and read back null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `enhanced_function` (`id` INTEGER NOT NULL, `entitled` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `advanced_function` (`id` INTEGER NOT NULL, `entitled` INTEGER, PRIMARY KEY(`id`))");
        // This table and remove_ad_function hold only the key, so the presence of a row is the
        // whole entitlement.
        db.execSQL("CREATE TABLE IF NOT EXISTS `all_templates_function` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `remove_ad_function` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room checks this hash on every open; a file written with another schema fails the
        // check instead of being read with the wrong columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // REPLACE keeps room_master_table at one row if this runs against a file that already has
        // it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7be43c2758cdb108dd4990432237e1d2')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // No table has a foreign key, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `augmented_sku_details`");
        db.execSQL("DROP TABLE IF EXISTS `enhanced_function`");
        db.execSQL("DROP TABLE IF EXISTS `advanced_function`");
        db.execSQL("DROP TABLE IF EXISTS `all_templates_function`");
        db.execSQL("DROP TABLE IF EXISTS `remove_ad_function`");
        // Callbacks learn of the wipe only after every table is gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables on a new file, so callbacks see the full schema.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the open connection and installs invalidation tracking on it before any user
        // callback runs.
        mDatabase = db;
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
        // Removes any FTS sync triggers ahead of a migration; this schema itself declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Compares each table, as SQLite reports it, with the columns written above: names, type
        // affinity, NOT NULL, primary key position and defaults.
        final HashMap<String, TableInfo.Column> _columnsAugmentedSkuDetails = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type affinity, NOT NULL, primary-key position and default;
        // position 1 makes sku the first and only key column, and 0 keeps a column out of the key.
        _columnsAugmentedSkuDetails.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAugmentedSkuDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAugmentedSkuDetails.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAugmentedSkuDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAugmentedSkuDetails.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAugmentedSkuDetails.put("isEntitled", new TableInfo.Column("isEntitled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAugmentedSkuDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAugmentedSkuDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAugmentedSkuDetails = new TableInfo("augmented_sku_details", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
        final TableInfo _existingAugmentedSkuDetails = TableInfo.read(db, "augmented_sku_details");
        // A false result stops the open with an error that carries this expected-versus-found text
        // instead of reading mismatched columns.
        if (!_infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "augmented_sku_details(com.obrolor.invoice.billing.billingrepo.localdb.AugmentedSkuDetails).\n"
                  + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                  + " Found:\n" + _existingAugmentedSkuDetails);
        }
        // Each map's initial capacity equals its table's column count: six above, two here, one
        // for the key-only tables.
        final HashMap<String, TableInfo.Column> _columnsEnhancedFunction = new HashMap<String, TableInfo.Column>(2);
        _columnsEnhancedFunction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnhancedFunction.put("entitled", new TableInfo.Column("entitled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnhancedFunction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnhancedFunction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnhancedFunction = new TableInfo("enhanced_function", _columnsEnhancedFunction, _foreignKeysEnhancedFunction, _indicesEnhancedFunction);
        final TableInfo _existingEnhancedFunction = TableInfo.read(db, "enhanced_function");
        if (!_infoEnhancedFunction.equals(_existingEnhancedFunction)) {
          return new RoomOpenHelper.ValidationResult(false, "enhanced_function(com.obrolor.invoice.billing.billingrepo.localdb.EnhancedFunction).\n"
                  + " Expected:\n" + _infoEnhancedFunction + "\n"
                  + " Found:\n" + _existingEnhancedFunction);
        }
        final HashMap<String, TableInfo.Column> _columnsAdvancedFunction = new HashMap<String, TableInfo.Column>(2);
        _columnsAdvancedFunction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdvancedFunction.put("entitled", new TableInfo.Column("entitled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdvancedFunction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdvancedFunction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdvancedFunction = new TableInfo("advanced_function", _columnsAdvancedFunction, _foreignKeysAdvancedFunction, _indicesAdvancedFunction);
        final TableInfo _existingAdvancedFunction = TableInfo.read(db, "advanced_function");
        if (!_infoAdvancedFunction.equals(_existingAdvancedFunction)) {
          return new RoomOpenHelper.ValidationResult(false, "advanced_function(com.obrolor.invoice.billing.billingrepo.localdb.AdvancedFunction).\n"
                  + " Expected:\n" + _infoAdvancedFunction + "\n"
                  + " Found:\n" + _existingAdvancedFunction);
        }
        // Only the key is expected, so an extra column in the file fails the check as well.
        final HashMap<String, TableInfo.Column> _columnsAllTemplatesFunction = new HashMap<String, TableInfo.Column>(1);
        _columnsAllTemplatesFunction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllTemplatesFunction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllTemplatesFunction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllTemplatesFunction = new TableInfo("all_templates_function", _columnsAllTemplatesFunction, _foreignKeysAllTemplatesFunction, _indicesAllTemplatesFunction);
        final TableInfo _existingAllTemplatesFunction = TableInfo.read(db, "all_templates_function");
        if (!_infoAllTemplatesFunction.equals(_existingAllTemplatesFunction)) {
          return new RoomOpenHelper.ValidationResult(false, "all_templates_function(com.obrolor.invoice.billing.billingrepo.localdb.AllTemplatesFunction).\n"
                  + " Expected:\n" + _infoAllTemplatesFunction + "\n"
                  + " Found:\n" + _existingAllTemplatesFunction);
        }
        final HashMap<String, TableInfo.Column> _columnsRemoveAdFunction = new HashMap<String, TableInfo.Column>(1);
        _columnsRemoveAdFunction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoveAdFunction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoveAdFunction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoveAdFunction = new TableInfo("remove_ad_function", _columnsRemoveAdFunction, _foreignKeysRemoveAdFunction, _indicesRemoveAdFunction);
        final TableInfo _existingRemoveAdFunction = TableInfo.read(db, "remove_ad_function");
        if (!_infoRemoveAdFunction.equals(_existingRemoveAdFunction)) {
          return new RoomOpenHelper.ValidationResult(false, "remove_ad_function(com.obrolor.invoice.billing.billingrepo.localdb.RemoveAdsFunction).\n"
                  + " Expected:\n" + _infoRemoveAdFunction + "\n"
                  + " Found:\n" + _existingRemoveAdFunction);
        }
        // Reached only when all five tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7be43c2758cdb108dd4990432237e1d2", "7be43c2758cdb108dd4990432237e1d2");
    // The file name comes from config, which LocalBillingDb's builder filled with purchase_db.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty; the listed names are the tables
    // LiveData queries can observe, such as all_templates_function in
    // AllTemplatesFunctionDao_Impl.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "augmented_sku_details", "enhanced_function", "advanced_function", "all_templates_function", "remove_ad_function");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since LocalBillingDb's builder does not allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes share one transaction, so an error in any of them rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `augmented_sku_details`");
      _db.execSQL("DELETE FROM `enhanced_function`");
      _db.execSQL("DELETE FROM `advanced_function`");
      _db.execSQL("DELETE FROM `all_templates_function`");
      _db.execSQL("DELETE FROM `remove_ad_function`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves logged pages into the main file first, so VACUUM can then shrink
      // it; VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to an empty list because none of the entities needs a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SkuDetailsDao.class, SkuDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnhancedFunctionDao.class, EnhancedFunctionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AdvancedFunctionDao.class, AdvancedFunctionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AllTemplatesFunctionDao.class, AllTemplatesFunctionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RemoveAdsFunctionDao.class, RemoveAdsFunctionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto migrations are declared, so no specs are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty: the schema is at version 1 and no automatic migration steps exist.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SkuDetailsDao skuDetailsDao() {
    // Fast path without the lock; the second null check inside the lock stops two threads from
    // each building a DAO, and the other four getters work the same way.
    if (_skuDetailsDao != null) {
      return _skuDetailsDao;
    } else {
      synchronized(this) {
        if(_skuDetailsDao == null) {
          _skuDetailsDao = new SkuDetailsDao_Impl(this);
        }
        return _skuDetailsDao;
      }
    }
  }

  @Override
  public EnhancedFunctionDao enhancedFunctionDao() {
    if (_enhancedFunctionDao != null) {
      return _enhancedFunctionDao;
    } else {
      synchronized(this) {
        if(_enhancedFunctionDao == null) {
          // The DAO takes this database, so it shares its connection, transactions and
          // invalidation tracker.
          _enhancedFunctionDao = new EnhancedFunctionDao_Impl(this);
        }
        return _enhancedFunctionDao;
      }
    }
  }

  @Override
  public AdvancedFunctionDao advancedFunctionDao() {
    if (_advancedFunctionDao != null) {
      return _advancedFunctionDao;
    } else {
      synchronized(this) {
        if(_advancedFunctionDao == null) {
          _advancedFunctionDao = new AdvancedFunctionDao_Impl(this);
        }
        return _advancedFunctionDao;
      }
    }
  }

  @Override
  public AllTemplatesFunctionDao allTemplatesFunctionDao() {
    if (_allTemplatesFunctionDao != null) {
      return _allTemplatesFunctionDao;
    } else {
      synchronized(this) {
        if(_allTemplatesFunctionDao == null) {
          _allTemplatesFunctionDao = new AllTemplatesFunctionDao_Impl(this);
        }
        return _allTemplatesFunctionDao;
      }
    }
  }

  @Override
  public RemoveAdsFunctionDao removeAdsFunctionDao() {
    if (_removeAdsFunctionDao != null) {
      return _removeAdsFunctionDao;
    } else {
      synchronized(this) {
        if(_removeAdsFunctionDao == null) {
          _removeAdsFunctionDao = new RemoveAdsFunctionDao_Impl(this);
        }
        return _removeAdsFunctionDao;
      }
    }
  }
}
