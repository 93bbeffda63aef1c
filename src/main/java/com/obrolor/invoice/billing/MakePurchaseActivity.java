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

    /** MakePurchaseFragment has no menu, so the Up arrow is handled here: it leaves the shop. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
