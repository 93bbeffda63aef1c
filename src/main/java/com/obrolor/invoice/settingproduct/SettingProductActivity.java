/*
 * Supplies FragmentHostActivity with a new ProductListFragment from createFragment and, unlike
 * PdfTemplateActivity, also overrides getMenuResource to return R.menu.menu_setting.
 */
package com.obrolor.invoice.settingproduct;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;
import com.obrolor.invoice.R;

/**
 * Product settings (MainActivity's btnSetting_product).
 */
public class SettingProductActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ProductListFragment();
    }

    @Override
    protected int getMenuResource() {
        return R.menu.menu_setting;
    }
}
