/*
 * Singleton wrapper over AppDatabase that forwards customer reads, inserts and deletes to the
 * customer DAO without logic of its own. The full list comes back as LiveData, while loadCustomer,
 * getMaxCustomerId, insertCustomer and deleteCustomer are synchronous calls.
 */
package com.obrolor.invoice.datarepository;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.CustomerEntity;

import java.util.List;

public class CustomerDataRepository {
    private final AppDatabase mDatabase;

    public CustomerDataRepository(final AppDatabase database) {
        mDatabase = database;
    }

    private static CustomerDataRepository sInstance;

    /**
     * Lazy double-checked creation: the database passed on the first call is the one kept, and the
     * argument on any later call is ignored.
     */
    public static CustomerDataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (CustomerDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new CustomerDataRepository(database);
                }
            }
        }
        return sInstance;
    }

    public LiveData<List<CustomerEntity>> getCustomers() {
        return mDatabase.customerDao().loadAllCustomers();
    }

    public CustomerEntity loadCustomer(final int Id) {
        return mDatabase.customerDao().loadCustomer(Id);
    }

    /**
     * Returns whatever the DAO computes as the highest customer id, synchronously.
     */
    public int getMaxCustomerId() { return mDatabase.customerDao().getMaxCustomerId();}

    public void insertCustomer(CustomerEntity customer) {
        mDatabase.customerDao().insert(customer);
    }

    public void deleteCustomer(int id) {
        mDatabase.customerDao().deleteCustomer(id);
    }
}
