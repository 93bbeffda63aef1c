/*
 * Hosts the PDF language screen: createFragment() hands FragmentHostActivity a new
 * PdfLanguageFragment each time it is called.
 */
package com.obrolor.invoice.settingother;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;

/**
 * PDF language setting (drawer item setting_export_lan).
 */
public class PdfLanguageActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new PdfLanguageFragment();
    }
}
