package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.CustomerEntity;

import java.util.List;

/**
 * Customers saved with invoices, keyed by the invoice id. loadAllCustomers is observed; the other
 * methods block the caller.
 */
public interface CustomerDao {

    /**
     * A customer with an existing id replaces that row.
     */
    void insert(CustomerEntity customer);

    void updateCustomer(CustomerEntity customer);

    void deleteCustomer(int customer_id);

    LiveData<List<CustomerEntity>> loadAllCustomers();

    /**
     * 0 when the table is empty.
     */
    int getMaxCustomerId();

    /**
     * Null when no row has this id.
     */
    CustomerEntity loadCustomer(int customer_id);
}
