package com.obrolor.invoice.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obrolor.invoice.db.dao.AccountantDao;
import com.obrolor.invoice.db.dao.BankDao;
import com.obrolor.invoice.db.dao.BankSettingDao;
import com.obrolor.invoice.db.dao.CustomerDao;
import com.obrolor.invoice.db.dao.CustomerSettingDao;
import com.obrolor.invoice.db.dao.InvoiceDao;
import com.obrolor.invoice.db.dao.InvoiceFullDao;
import com.obrolor.invoice.db.dao.NoticeSettingDao;
import com.obrolor.invoice.db.dao.OtherSettingDao;
import com.obrolor.invoice.db.dao.ProductDao;
import com.obrolor.invoice.db.dao.ProductSettingDao;
import com.obrolor.invoice.db.dao.SupplierDao;
import com.obrolor.invoice.db.dao.SupplierSettingDao;
import com.obrolor.invoice.util.AppExecutors;

/**
 * The app's database of invoices and settings. Room builds AppDatabase_Impl, found by name, which
 * holds the schema and creates the DAOs.
 */
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "invoice-db";

    private static volatile AppDatabase sInstance;

    public abstract CustomerDao customerDao();

    public abstract CustomerSettingDao customerSettingDao();

    public abstract InvoiceDao invoiceDao();

    public abstract InvoiceFullDao invoiceFullDao();

    public abstract NoticeSettingDao noticeSettingDao();

    public abstract OtherSettingDao otherSettingDao();

    public abstract ProductSettingDao productSettingDao();

    public abstract SupplierDao supplierDao();

    public abstract AccountantDao accountantDao();

    public abstract BankDao bankDao();

    public abstract BankSettingDao bankSettingDao();

    public abstract ProductDao productDao();

    public abstract SupplierSettingDao supplierSettingDao();

    /**
     * Builds the database on the first call and returns that same instance on every later call,
     * whatever context or executors are passed. The lock plus the second null check stops two
     * concurrent first calls from each opening a database. The executors are not used: Room runs
     * LiveData queries on its own background threads.
     */
    public static AppDatabase getInstance(final Context context, final AppExecutors executors) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return sInstance;
    }
}
