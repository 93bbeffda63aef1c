/*
 * Holds one AccountantEntity in a MutableLiveData so observers see each value passed to
 * setAccountant.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrolor.invoice.db.entity.AccountantEntity;

public class NewInvAccountantViewModel extends ViewModel {
    private final MutableLiveData<AccountantEntity> acct = new MutableLiveData<AccountantEntity>();

    /**
     * Like any LiveData setValue, this must run on the main thread.
     */
    public void setAccountant(AccountantEntity input) {
        acct.setValue(input);
    }

    public MutableLiveData<AccountantEntity> getAccountant() {
        return acct;
    }
}
