/*
 * Edits the supplier shown on a new invoice through eleven EditText fields. When the view is
 * built, the fields are filled from the activity-scoped NewInvSupplierViewModel. The user can then
 * replace them with stored supplier settings, loaded on a background thread, or blank them all.
 * Going back through the toolbar home button or the hardware BACK key runs saveData. saveData
 * checks the registration text, stores a new SupplierEntity in the view model and calls
 * goBackToNewInvFragment. onCreate must set the model before onCreateView runs, because
 * onCreateView reads it without a null check.
 */
package com.obrolor.invoice.newinvoice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.NewInvActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvSupplierViewModel;

import java.lang.ref.WeakReference;

/**
 * Fragment handling supplier details
 */
public class SupplierDetailsFragment extends BaseNewInvFragment implements View.OnKeyListener {

    /**
     * A single tooltip window serves all four help buttons; each button opens it only when no
     * tooltip is already shown, so a second tap does not stack popups.
     */
    private TooltipWindow tipWindow;

    /**
     * Static, so it is shared by every instance of this fragment class rather than held per
     * screen. AsyncTaskLoadSupplier sets it true in onPreExecute and false in onPostExecute; while
     * it is true, the load and clear buttons ignore clicks.
     */
    private static Boolean isLoading = false;

    /**
     * Scoped to the activity, so the supplier outlives this fragment and the same instance is
     * returned to any code in the activity that asks the provider for NewInvSupplierViewModel. It
     * stays null if onCreate runs without an activity.
     */
    private NewInvSupplierViewModel model;

    private EditText mEditTextSupplierName;
    private EditText mEditTextStreet;
    private EditText mEditTextCity;
    private EditText mEditTextCountry;
    private EditText mEditTextCountryCode;
    private EditText mEditTextHouseNo;
    private EditText mEditTextPostalCode;
    private EditText mEditTextIdentifierNo;
    private EditText mEditTextTaxIdentity;
    private EditText mEditTextRegistration;
    private EditText mEditTextICDPH;

    public SupplierDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tell the activity, this fragment would like to participate
        // in populating the options menu by receiving a call to onCreateOptionsMenu(Menu, MenuInflater)
        setHasOptionsMenu(true);

        FragmentActivity lifecycleActivity = getActivity();
        if (lifecycleActivity != null) {
            // The activity is passed as the ViewModelStoreOwner, so recreating this fragment
            // returns the existing view model with its supplier instead of a new empty one.
            model = new ViewModelProvider(lifecycleActivity).get(NewInvSupplierViewModel.class);

            // tooltip helper class
            tipWindow = new TooltipWindow(lifecycleActivity);
        }

    }

    /**
     * Each item is looked up and null-checked first, because the menu built by the activity may
     * not contain it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // hide save and PDF buttons from the menu
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        MenuItem menuItem2 = menu.findItem(R.id.action_gen_pdf);
        if (menuItem2 != null) {
            menuItem2.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button is handled like BACK. Returning true consumes the event so no
        // default up-navigation runs; if saveData rejects the input, the user stays on this
        // screen.
        if (item.getItemId() == android.R.id.home) {

            // hide keyboard when going back
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());

            saveData();

            return true;
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity lifecycleActivity = getActivity();
        if (lifecycleActivity != null) {
            // Set in onResume rather than onCreate, so the title is restored each time this
            // fragment comes back to the foreground.
            lifecycleActivity.setTitle(getString(R.string.button_supplier_details));
        }
    }

    /**
     * Looks up every field and button, hides the optional rows, wires the BACK key listener to the
     * root and to every field, fills the form from the view model and attaches the click handlers.
     * All field references are replaced each time the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_new_supplier_details, container, false);
        LinearLayout mLinearLayoutLoadData = view.findViewById(R.id.linearLayout_importData);
        LinearLayout mLinearLayoutClearAll = view.findViewById(R.id.linearLayout_clearData);
        mEditTextSupplierName = view.findViewById(R.id.editTextSupplyName_new_sup_detail);
        mEditTextStreet = view.findViewById(R.id.editTextStreet_new_sup_detail);
        mEditTextHouseNo = view.findViewById(R.id.editTextHouseNo_new_sup_detail);
        mEditTextCity = view.findViewById(R.id.editTextCity_new_sup_detail);
        mEditTextPostalCode = view.findViewById(R.id.editTextPostalCode_new_sup_detail);
        mEditTextCountry = view.findViewById(R.id.editTextCountry_new_sup_detail);
        mEditTextCountryCode = view.findViewById(R.id.editTextCountryCode_new_sup_detail);
        mEditTextIdentifierNo = view.findViewById(R.id.editTextIdentifierNo_new_sup_detail);
        mEditTextTaxIdentity = view.findViewById(R.id.editTextTaxIdentity_new_sup_detail);
        mEditTextRegistration = view.findViewById(R.id.editTextRegistration_new_sup_detail);
        mEditTextICDPH = view.findViewById(R.id.editTextICDPH_new_sup_detail);

        // tooltip buttons' initialization
        ImageButton tooltipButtonIC = view.findViewById(R.id.imageButtonIdfNo_new_sup_detail);
        ImageButton tooltipButtonTID = view.findViewById(R.id.imageButtonTaxIdfTooltip_new_sup_detail);
        ImageButton tooltipButtonReg = view.findViewById(R.id.imageButtonRegTooltip_new_sup_detail);
        ImageButton tooltipButtonIcdph = view.findViewById(R.id.imageButtonICDPHTooltip_new_sup_detail);

        // hide Registration and ICDPH if necessary
        if (!GlobalVar.showRegistration) {
            TextView textViewRegLabel = view.findViewById(R.id.textView9_new_sup_detail);
            mEditTextRegistration.setVisibility(View.GONE);
            tooltipButtonReg.setVisibility(View.GONE);
            textViewRegLabel.setVisibility(View.GONE);
        }
        if (!GlobalVar.showICDPH) {
            TextView textViewIcdphLabel = view.findViewById(R.id.textView12_new_sup_detail);
            mEditTextICDPH.setVisibility(View.GONE);
            tooltipButtonIcdph.setVisibility(View.GONE);
            textViewIcdphLabel.setVisibility(View.GONE);
        }

        // set focus root view
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        Utils.hideKeyBoard(view);

        mEditTextSupplierName.setOnKeyListener(this);
        mEditTextStreet.setOnKeyListener(this);
        mEditTextHouseNo.setOnKeyListener(this);
        mEditTextCity.setOnKeyListener(this);
        mEditTextPostalCode.setOnKeyListener(this);
        mEditTextCountry.setOnKeyListener(this);
        mEditTextCountryCode.setOnKeyListener(this);
        mEditTextIdentifierNo.setOnKeyListener(this);
        mEditTextTaxIdentity.setOnKeyListener(this);
        mEditTextRegistration.setOnKeyListener(this);
        mEditTextICDPH.setOnKeyListener(this);

        // getValue returns null when no supplier has been saved yet; updateUI then leaves the
        // fields as inflated.
        SupplierEntity supplier = model.getSupplier().getValue();
        updateUI(supplier);

        // The isLoading check stops a second load from starting while one is running. The root
        // view is passed so the task can find the fields without holding this fragment's
        // references.
        mLinearLayoutLoadData.setOnClickListener(v -> {
            if (!isLoading) {
                new AsyncTaskLoadSupplier(view).execute();
            }
        });

        // Clearing is blocked during a load because the load's result would refill the fields once
        // it finished.
        mLinearLayoutClearAll.setOnClickListener(v -> {
            if (!isLoading) {
                clearAllFields();
            }
        });

        tooltipButtonIC.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_identifier_no));
            }
        });

        tooltipButtonTID.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_tax_identity));
            }
        });

        tooltipButtonReg.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_registration));
            }
        });

        tooltipButtonIcdph.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_ic_dph));
            }
        });

        return view;
    }

    /**
     * Copies each supplier property into its field; a null supplier leaves the form unchanged.
     */
    private void updateUI(SupplierEntity supplier) {
        if (supplier != null) {
            mEditTextSupplierName.setText(supplier.getName());
            mEditTextStreet.setText(supplier.getStreetName());
            mEditTextHouseNo.setText(supplier.getHouseNo());
            mEditTextCity.setText(supplier.getCity());
            mEditTextPostalCode.setText(supplier.getPostalCode());
            mEditTextCountry.setText(supplier.getCountry());
            mEditTextCountryCode.setText(supplier.getCountryCode());
            mEditTextIdentifierNo.setText(supplier.getIdentifierNo());
            mEditTextTaxIdentity.setText(supplier.getTaxIdentity());
            mEditTextRegistration.setText(supplier.getRegistration());
            mEditTextICDPH.setText(supplier.getICDPH());
        }
    }

    /**
     * Empties only the form; the view model keeps its previous supplier until saveData stores a
     * new one.
     */
    private void clearAllFields() {
        mEditTextSupplierName.setText("");
        mEditTextStreet.setText("");
        mEditTextHouseNo.setText("");
        mEditTextCity.setText("");
        mEditTextPostalCode.setText("");
        mEditTextCountry.setText("");
        mEditTextCountryCode.setText("");
        mEditTextIdentifierNo.setText("");
        mEditTextTaxIdentity.setText("");
        mEditTextRegistration.setText("");
        mEditTextICDPH.setText("");
    }

    /**
     * Save supplier details to viewModel and go back to NewInvFragment
     */
    private void saveData() {
        String supplyName = mEditTextSupplierName.getText().toString();
        String naziovUlice = mEditTextStreet.getText().toString();
        String cisloDomu = mEditTextHouseNo.getText().toString();
        String nazovMesta = mEditTextCity.getText().toString();
        String psc = mEditTextPostalCode.getText().toString();
        String countryName = mEditTextCountry.getText().toString();
        String countryCode = mEditTextCountryCode.getText().toString();
        String supplierIdentifierNumber = mEditTextIdentifierNo.getText().toString();
        String supplierTaxIdentity = mEditTextTaxIdentity.getText().toString();
        String supplierReg = mEditTextRegistration.getText().toString();
        String supplierICDPH = mEditTextICDPH.getText().toString();

        // count number of lines in supplier registration
        int numberOfLinesInRegistration = supplierReg.split("\\n").length;

        // if there are more lines than 2, show alert dialog
        if (numberOfLinesInRegistration > 2) {
            // On rejection, nothing is written to the view model and the screen stays open so the
            // user can edit the text.
            popupAlertDialog(getString(R.string.alert_dialog_max_reg_lines));
        } else {
            // A new entity with id 0 is built on every save instead of changing the existing one.
            // The constructor arguments follow the field order street, house number, city, postal
            // code, country, then country code.
            SupplierEntity supplierView =
                    new SupplierEntity(0, supplyName, naziovUlice, cisloDomu,
                            nazovMesta, psc, countryName, countryCode,
                            supplierIdentifierNumber, supplierTaxIdentity,
                            supplierReg, supplierICDPH);

            // set new supplier to viewModel
            model.setSupplier(supplierView);

            goBackToNewInvFragment();
        }
    }

    /**
     * Listen for BACK button
     * @param view - view
     * @param i - keycode
     * @param keyEvent - event
     * @return boolean
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only ACTION_UP triggers a save, because each press delivers both a down and an up event
        // and would otherwise save twice. Every other key returns false so typing reaches the
        // fields.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            saveData();
            return true;
        }
        return false;
    }

    /**
     * AsyncTask class loads supplier data into EditText fields
     */
    private class AsyncTaskLoadSupplier extends AsyncTask<Void, Void, SupplierSettingEntity> {

        /**
         * Held weakly so a running task does not keep a destroyed view alive; updateAllFields
         * checks for this case.
         */
        private final WeakReference<View> viewReference;

        // only retain a weak reference to the view
        AsyncTaskLoadSupplier(View view) {
            viewReference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so the flag is already true
            // before any result can arrive.
            isLoading = true;
        }

        /**
         * Runs off the main thread, so the synchronous DAO call does not block the UI; it reads
         * the database through the static NewInvActivity.database.
         */
        @Override
        protected SupplierSettingEntity doInBackground(Void... voids) {

            // load supplier settings from database (id = 0)
            return NewInvActivity.database.supplierSettingDao().loadSupplierSync(0);

        }

        @Override
        protected void onPostExecute(SupplierSettingEntity supplierEntity) {
            super.onPostExecute(supplierEntity);
            // Cleared before the fields are updated, so the buttons work again even when the
            // result is null or the view is gone.
            isLoading = false;

            // update UI
            updateAllFields(supplierEntity);
        }

        /**
         * Finds the fields again through the weakly held view instead of using the fragment's
         * fields, so it only writes to a view that still exists.
         */
        private void updateAllFields(SupplierSettingEntity supplierEntity) {
            if (supplierEntity != null) {
                // get all EditText fields when view is not null
                View v = viewReference.get();
                // If the view was collected after the screen was left, the result is dropped
                // silently.
                if (v == null) return;

                EditText mSupplyNameET = v.findViewById(R.id.editTextSupplyName_new_sup_detail);
                EditText mStreetET = v.findViewById(R.id.editTextStreet_new_sup_detail);
                EditText mHouseNoET = v.findViewById(R.id.editTextHouseNo_new_sup_detail);
                EditText mCityET = v.findViewById(R.id.editTextCity_new_sup_detail);
                EditText mPostalCodeET = v.findViewById(R.id.editTextPostalCode_new_sup_detail);
                EditText mCountryET = v.findViewById(R.id.editTextCountry_new_sup_detail);
                EditText mCountryCodeET = v.findViewById(R.id.editTextCountryCode_new_sup_detail);
                EditText mIdentifierNoET = v.findViewById(R.id.editTextIdentifierNo_new_sup_detail);
                EditText mTaxIdentityET = v.findViewById(R.id.editTextTaxIdentity_new_sup_detail);
                EditText mRegistrationET = v.findViewById(R.id.editTextRegistration_new_sup_detail);
                EditText mICDPHET = v.findViewById(R.id.editTextICDPH_new_sup_detail);

                // The loaded settings overwrite whatever the user had typed; the view model
                // changes only when saveData runs.
                mSupplyNameET.setText(supplierEntity.getName());
                mStreetET.setText(supplierEntity.getStreetName());
                mHouseNoET.setText(supplierEntity.getHouseNo());
                mCityET.setText(supplierEntity.getCity());
                mPostalCodeET.setText(supplierEntity.getPostalCode());
                mCountryET.setText(supplierEntity.getCountry());
                mCountryCodeET.setText(supplierEntity.getCountryCode());
                mIdentifierNoET.setText(supplierEntity.getIdentifierNo());
                mTaxIdentityET.setText(supplierEntity.getTaxIdentity());
                mRegistrationET.setText(supplierEntity.getRegistration());
                mICDPHET.setText(supplierEntity.getICDPH());
            } else if (getActivity() != null) {
                // A null result means no supplier settings are stored. The user is told, unless
                // the screen is already left, and the form is left as it was.
                Toast.makeText(getContext(), getResources().getText(R.string.message_no_data_load),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
