package com.obrolor.invoice.billing.billingrepo.localdb;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obrolor.invoice.util.AppExecutors;

/**
 * Local cache of the store's product details and of the purchases the user owns. It has its own
 * database file, separate from AppDatabase. Room builds LocalBillingDb_Impl, found by name.
 */
public abstract class LocalBillingDb extends RoomDatabase {

    private static final String DATABASE_NAME = "purchase_db";

    private static volatile LocalBillingDb sInstance;

    public abstract SkuDetailsDao skuDetailsDao();

    public abstract EnhancedFunctionDao enhancedFunctionDao();

    public abstract AdvancedFunctionDao advancedFunctionDao();

    public abstract AllTemplatesFunctionDao allTemplatesFunctionDao();

    public abstract RemoveAdsFunctionDao removeAdsFunctionDao();

    /**
     * Builds the database on the first call and returns that same instance on every later call,
     * whatever context or executors are passed. The executors are not used.
     */
    public static LocalBillingDb getInstance(final Context context, final AppExecutors executors) {
        if (sInstance == null) {
            synchronized (LocalBillingDb.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            LocalBillingDb.class, DATABASE_NAME).build();
                }
            }
        }
        return sInstance;
    }
}
