/*
 * Holds one BankEntity in a MutableLiveData so that observers receive each value passed to
 * setBank.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrolor.invoice.db.entity.BankEntity;

public class NewInvBankViewModel extends ViewModel {
    private final MutableLiveData<BankEntity> bank = new MutableLiveData<BankEntity>();

    public void setBank(BankEntity input) {
        bank.setValue(input);
    }

    public MutableLiveData<BankEntity> getBank() {
        return bank;
    }
}
