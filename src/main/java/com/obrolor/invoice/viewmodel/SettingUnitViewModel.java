/*
 * Holds one observable unit string that is set by setUnit and exposed read-only through getUnit.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SettingUnitViewModel extends ViewModel {
    private final MutableLiveData<String> unitText = new MutableLiveData<>();

    /**
     * setValue must be called on the main thread.
     */
    public void setUnit(String input) {
        unitText.setValue(input);
    }

    public LiveData<String> getUnit() {
        return unitText;
    }
}
