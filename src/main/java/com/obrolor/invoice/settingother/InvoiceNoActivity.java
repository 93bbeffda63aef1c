/*
 * Hosts the invoice numbering screen: createFragment() hands FragmentHostActivity a new
 * InvoiceNoFragment each time it is called.
 */
package com.obrolor.invoice.settingother;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;

/**
 * Invoice numbering setting (drawer item setting_invoice_number).
 */
public class InvoiceNoActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new InvoiceNoFragment();
    }
}
