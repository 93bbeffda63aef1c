/*
 * Supplies FragmentHostActivity with a new PdfTemplateFragment through createFragment, its one
 * override.
 */
package com.obrolor.invoice.settingother;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;

/**
 * PDF template setting (drawer item setting_pdf_template).
 */
public class PdfTemplateActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new PdfTemplateFragment();
    }
}
