package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrolor.invoice.R;
import com.obrolor.invoice.newinvoice.BaseNewInvFragment;

/**
 * Base of the edit-invoice sub-screens: the twin of BaseNewInvFragment (whose date check it
 * shares), going back to EditInvFragment instead.
 */
abstract class BaseEditInvFragment extends BaseNewInvFragment {

    /**
     * <p>To go back to EditInvFragment.</p> With a back stack entry, popping returns to it;
     * otherwise a fresh EditInvFragment for this screen's "invoice_id" argument replaces the
     * container.
     */
    protected void goBackToEditInvFragment() {
        FragmentManager fm = getParentFragmentManager();

        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack();

        else {
            EditInvFragment fragment = new EditInvFragment();
            Bundle args = new Bundle();
            if (getArguments() != null)
                args.putInt("invoice_id", getArguments().getInt("invoice_id"));
            fragment.setArguments(args);

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
