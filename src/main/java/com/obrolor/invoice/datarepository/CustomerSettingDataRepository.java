/*
 * Singleton facade over the customer-setting DAO of AppDatabase for listing, inserting, updating
 * and deleting customers and reading the highest customer id. The list read chooses between two
 * DAO queries by a sort code.
 */
package com.obrolor.invoice.datarepository;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;

import java.util.List;

public class CustomerSettingDataRepository {

    private final AppDatabase mDatabase;

    public CustomerSettingDataRepository(final AppDatabase database) {
        mDatabase = database;
    }

    private static CustomerSettingDataRepository sInstance;

    /**
     * The database given on the first call is kept; database arguments on later calls have no
     * effect.
     */
    public static CustomerSettingDataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (CustomerSettingDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new CustomerSettingDataRepository(database);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only 1 selects the DESCId query; every other value, including 0 and negatives, falls to
     * default and selects the ASCName query. Example: getCustomers(2) runs the same query as
     * getCustomers(0).
     */
    public LiveData<List<CustomerSettingEntity>> getCustomers(int value) {
        switch (value) {
            default:
                return mDatabase.customerSettingDao().loadAllCustomersASCName();
            case 1:
                return mDatabase.customerSettingDao().loadAllCustomersDESCId();
        }
    }

    /**
     * Synchronous read of the highest id from the DAO, unlike the LiveData list.
     */
    public int getMaxCustomerId() { return mDatabase.customerSettingDao().getMaxCustomerId(); }

    public void insertCustomer(CustomerSettingEntity customer) {
        mDatabase.customerSettingDao().insertCustomer(customer);

    }

    public void updateCustomer(CustomerSettingEntity customer) {
        mDatabase.customerSettingDao().updateCustomer(customer);
    }

    public void deleteCustomer(int id) {
        mDatabase.customerSettingDao().deleteCustomer(id);
    }
}
