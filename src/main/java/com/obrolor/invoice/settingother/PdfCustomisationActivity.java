/*
 * Hosts the PDF customisation screen: createFragment() hands FragmentHostActivity a new
 * PdfCustomisationFragment each time it is called.
 */
package com.obrolor.invoice.settingother;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;

/**
 * PDF customisation setting (drawer item setting_pdf_customisation).
 */
public class PdfCustomisationActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new PdfCustomisationFragment();
    }
}
