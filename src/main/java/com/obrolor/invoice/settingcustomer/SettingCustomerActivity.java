/*
 * Hosts the customer settings screen: createFragment() hands FragmentHostActivity a new
 * CustomerListFragment.
 */
package com.obrolor.invoice.settingcustomer;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;
import com.obrolor.invoice.R;

/**
 * Customer settings (MainActivity's btnSetting_customer).
 */
public class SettingCustomerActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new CustomerListFragment();
    }

    @Override
    protected int getMenuResource() {
        // Only this host, of those shown, overrides the menu resource, naming R.menu.menu_setting.
        return R.menu.menu_setting;
    }
}
