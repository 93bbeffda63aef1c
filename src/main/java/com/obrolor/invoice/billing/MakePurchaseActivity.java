package com.obrolor.invoice.billing;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.FragmentHostActivity;

/**
 * The shop (drawer item nav_shop and the "no right" dialog): hosts MakePurchaseFragment.
 */
public class MakePurchaseActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new MakePurchaseFragment();
    }

    @Override
    protected int getMenuResource() {
        return 0;
    }
}
