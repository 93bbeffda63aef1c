/*
 * Shows the settings menu as ten buttons, each opening one settings screen in place of this one.
 * Every button builds a fresh fragment and passes it to startNewFragment. That method swaps the
 * fragment into the shared container and records the swap on the back stack, so the back key
 * returns to this menu. The save, new and delete menu items are hidden because this screen edits
 * nothing itself.
 */
package com.obrolor.invoice.settingother;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obrolor.invoice.R;
import com.obrolor.invoice.settingcustomer.CustomerListFragment;
import com.obrolor.invoice.settingproduct.ProductListFragment;
import com.obrolor.invoice.settingsupplier.SupplierFragment;

@SuppressWarnings("NullableProblems")
public class SettingFragment extends Fragment {
    final static String TAG = "SettingFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so the host calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Each lookup is null-checked because the activity's menu may not hold every item; the
        // same variable is reused for all three.
        MenuItem item_add = menu.findItem(R.id.action_save);
        if (item_add != null) item_add.setVisible(false);

        item_add = menu.findItem(R.id.action_new);
        if (item_add != null) item_add.setVisible(false);

        item_add = menu.findItem(R.id.action_delete);
        if (item_add != null) item_add.setVisible(false);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_setting_main, container, false);

        Button buttonSupplier = rootView.findViewById(R.id.buttonSupplier_set_main);
        Button buttonCustomer = rootView.findViewById(R.id.buttonCustomer_set_main);
        Button buttonProduct = rootView.findViewById(R.id.buttonProduct_set_main);
        Button buttonDateFormat = rootView.findViewById(R.id.buttonDateFormat_set_main);
        Button buttonAccountant = rootView.findViewById(R.id.buttonAccountant_set_main);
        Button buttonInvoiceNo = rootView.findViewById(R.id.buttonInvoiceNo_set_main);
        Button buttonPdfLanguage= rootView.findViewById(R.id.buttonPdfLan_set_main);
        Button buttonDefCurrency= rootView.findViewById(R.id.buttonDefCur_set_main);
        Button buttonNotice = rootView.findViewById(R.id.buttonNotice_set_main);
        Button buttonPdfTemplate = rootView.findViewById(R.id.buttonPdf_template_set_main);

        // The supplier, customer and product screens are given a tag so they can be found by it in
        // the fragment manager; the other seven screens are added with a null tag.
        buttonSupplier.setOnClickListener(v -> {
            Fragment fragment = new SupplierFragment();
            String tag = "SETTING_SUPPLIER_FRAGMENT_TAG";
            startNewFragment(fragment, tag);
        });

        buttonCustomer.setOnClickListener(v -> {
            Fragment fragment = new CustomerListFragment();
            String tag = "SETTING_CUSTOMER_FRAGMENT_TAG";
            startNewFragment(fragment, tag);
        });

        buttonProduct.setOnClickListener(v -> {
            Fragment fragment = new ProductListFragment();
            String tag = "SETTING_PRODUCT_FRAGMENT_TAG";
            startNewFragment(fragment, tag);
        });

        buttonDateFormat.setOnClickListener(v -> {
            Fragment fragment = new DateFormatFragment();
            startNewFragment(fragment, null);
        });

        buttonAccountant.setOnClickListener(v -> {
            Fragment fragment = new AccountantFragment();
            startNewFragment(fragment, null);
        });

        buttonInvoiceNo.setOnClickListener(v -> {
            Fragment fragment = new InvoiceNoFragment();
            startNewFragment(fragment, null);
        });

        buttonPdfLanguage.setOnClickListener(v -> {
            Fragment fragment = new PdfLanguageFragment();
            startNewFragment(fragment, null);
        });

        buttonDefCurrency.setOnClickListener(v -> {
            Fragment fragment = new DefCurrencyFragment();
            startNewFragment(fragment, null);
        });

        buttonNotice.setOnClickListener(v -> {
            Fragment fragment = new NoticeMainFragment();
            startNewFragment(fragment, null);
        });

        buttonPdfTemplate.setOnClickListener(v -> {
            Fragment fragment = new PdfTemplateFragment();
            startNewFragment(fragment, null);
        });

        return rootView;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        // Restores the title whenever this menu becomes visible again, including after a child
        // screen is popped off the back stack.
        if (this.getActivity() != null) this.getActivity().setTitle(getString(R.string.button_setting));
    }

    /**
     * Replaces whatever sits in R.id.fragment_container of the parent manager with the given
     * fragment, using tag as its lookup name (null means none). addToBackStack(null) records the
     * transaction unnamed so back undoes it and shows this menu again. commit schedules the change
     * rather than applying it at once.
     */
    private void startNewFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
