/*
 * Singleton that serves supplier and bank records from AppDatabase: reads by id return LiveData,
 * and inserts go straight to the supplier and bank DAOs. The private constructor leaves
 * getInstance as the only way to get an instance.
 */
package com.obrolor.invoice.datarepository;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;

public class SupplierDataRepository {

    private final AppDatabase mDatabase;

    private SupplierDataRepository(final AppDatabase database) {
        mDatabase = database;
    }

    private static SupplierDataRepository sInstance;

    /**
     * The database passed on the first call is the one used; later calls ignore their argument and
     * return the same instance.
     */
    public static SupplierDataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (SupplierDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new SupplierDataRepository(database);
                }
            }
        }
        return sInstance;
    }

    public LiveData<SupplierEntity> loadSupplier(final int supplierId) {
        return mDatabase.supplierDao().loadSupplier(supplierId);
    }

    public void insertSupplier(SupplierEntity supplier) {
        mDatabase.supplierDao().insert(supplier);
    }

    public LiveData<BankEntity> loadBank(final int bankId) {
        return mDatabase.bankDao().loadBank(bankId);
    }

    public void insertBank(BankEntity bank) {
        mDatabase.bankDao().insert(bank);
    }
}
