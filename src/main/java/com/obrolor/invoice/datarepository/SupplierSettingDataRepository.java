/*
 * Singleton over AppDatabase's supplier-setting and bank-setting DAOs: loads by id return
 * LiveData, and inserts are forwarded unchanged. Because the constructor is private, getInstance
 * is the only entry point, and the database from its first call is the one every caller shares.
 */
package com.obrolor.invoice.datarepository;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;

public class SupplierSettingDataRepository {
    private final AppDatabase mDatabase;

    private SupplierSettingDataRepository(final AppDatabase database) {
        mDatabase = database;
    }

    private static SupplierSettingDataRepository sInstance;

    /**
     * Lazy double-checked creation; a different database passed after the first call has no
     * effect.
     */
    public static SupplierSettingDataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (SupplierSettingDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new SupplierSettingDataRepository(database);
                }
            }
        }
        return sInstance;
    }

    public LiveData<SupplierSettingEntity> loadSupplier(final int supplierId) {
        return mDatabase.supplierSettingDao().loadSupplier(supplierId);
    }

    public void insertSupplier(SupplierSettingEntity supplier) {
        mDatabase.supplierSettingDao().insert(supplier);
    }

    public LiveData<BankSettingEntity> loadBank(final int bankId) {
        return mDatabase.bankSettingDao().loadBank(bankId);
    }

    public void insertBank(BankSettingEntity bank) {
        mDatabase.bankSettingDao().insert(bank);
    }
}
