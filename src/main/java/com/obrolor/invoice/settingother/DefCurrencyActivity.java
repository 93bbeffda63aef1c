/*
 * Hosts the default currency screen: createFragment() hands FragmentHostActivity a new
 * DefCurrencyFragment each time it is called.
 */
package com.obrolor.invoice.settingother;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;

/**
 * Default currency setting (drawer item setting_currencies).
 */
public class DefCurrencyActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new DefCurrencyFragment();
    }
}
