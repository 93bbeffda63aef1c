/*
 * Holds a single observable integer id that is set by setId and read through getId.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NewInvLanguageViewModel extends ViewModel {

    private MutableLiveData<Integer> id = new MutableLiveData<Integer>();

    /**
     * Autoboxes the int; this must run on the main thread.
     */
    public void setId(int id) {
        this.id.setValue(id);
    }

    public LiveData<Integer> getId() {
        return id;
    }
}
