/*
 * Hosts the date format screen: createFragment() hands FragmentHostActivity a new
 * DateFormatFragment each time it is called.
 */
package com.obrolor.invoice.settingother;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;

/**
 * Date format setting (drawer item setting_date_format).
 */
public class DateFormatActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new DateFormatFragment();
    }
}
