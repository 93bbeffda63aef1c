package com.obrolor.invoice;

import androidx.fragment.app.Fragment;

import com.obrolor.invoice.editinvoice.editinvoicedetail.EditInvListFragment;

/**
 * Saved invoices (MainActivity's btnSaveInv_main): the list, and the edit screens that replace it.
 */
public class EditInvFrameActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new EditInvListFragment();
    }

    @Override
    protected int getMenuResource() {
        return R.menu.menu_edit_inv;
    }
}
