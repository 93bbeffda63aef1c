/*
 * Holds one CustomerEntity in observable form; getCustomer exposes it read-only while setCustomer
 * replaces it.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrolor.invoice.db.entity.CustomerEntity;

public class NewInvCustomerViewModel extends ViewModel {
    private final MutableLiveData<CustomerEntity> customer = new MutableLiveData<CustomerEntity>();

    /**
     * Each call notifies active observers, even when the same entity is passed again.
     */
    public void setCustomer(CustomerEntity input) {
        customer.setValue(input);
    }

    public LiveData<CustomerEntity> getCustomer() {
        return customer;
    }
}
