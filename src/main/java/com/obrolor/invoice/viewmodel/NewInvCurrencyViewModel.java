package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NewInvCurrencyViewModel extends ViewModel {
    /**
     * Holds two independent observable values: a custom text string and an integer id.
     */
    private final MutableLiveData<String> textCustom = new MutableLiveData<String>();
    private MutableLiveData<Integer> id = new MutableLiveData<Integer>();

    public void setCustomText(String str) {
        textCustom.setValue(str);
    }

    public LiveData<String> getCustomText() {
        return textCustom;
    }

    /**
     * The int is boxed to Integer, and setValue must run on the main thread.
     */
    public void setId(int id) {
        this.id.setValue(id);
    }

    public LiveData<Integer> getId() {
        return id;
    }
}
