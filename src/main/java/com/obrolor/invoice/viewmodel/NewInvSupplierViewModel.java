package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrolor.invoice.db.entity.SupplierEntity;

/**
 * Shares one SupplierEntity. Readers get a read-only LiveData and only setSupplier writes.
 */
public class NewInvSupplierViewModel extends ViewModel {
    private final MutableLiveData<SupplierEntity> supplier = new MutableLiveData<SupplierEntity>();

    public void setSupplier(SupplierEntity input) {
        // setValue must be called on the main thread.
        supplier.setValue(input);
    }

    public LiveData<SupplierEntity> getSupplier() {
        return supplier;
    }
}
