/*
 * Holds two independent observable values, an InvoiceEntity and a Boolean flag, each replaced
 * through its own setter and read through LiveData.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrolor.invoice.db.entity.InvoiceEntity;

public class NewInvInvDetailViewModel extends ViewModel {
    private final MutableLiveData<InvoiceEntity> inv = new MutableLiveData<InvoiceEntity>();
    /**
     * Both getters yield null until their setter has run once.
     */
    private final MutableLiveData<Boolean> isAutoInc = new MutableLiveData<Boolean>();

    public void setInvoice(InvoiceEntity input) {
        inv.setValue(input);
    }

    public LiveData<InvoiceEntity> getInvoice() {
        return inv;
    }

    public LiveData<Boolean> getIsAuto() {
        return isAutoInc;
    }

    /**
     * The parameter is a boxed Boolean, so null can also be stored here.
     */
    public void setIsAutoInc(Boolean isAuto) {
        isAutoInc.setValue(isAuto);
    }
}
