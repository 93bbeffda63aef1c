/*
 * Holds one observable string that is set by setText and exposed read-only through getText.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NewInvNoticeViewModel extends ViewModel {
    private final MutableLiveData<String> text = new MutableLiveData<String>();

    /**
     * Passing null stores null for observers.
     */
    public void setText(String input) {
        text.setValue(input);
    }

    public LiveData<String> getText() {
        return text;
    }
}
