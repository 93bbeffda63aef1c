/*
 * Shows an invoice's supplier details as editable text fields and writes the edited values back to
 * a shared view model when the user leaves the screen. On creation it gets the view model, the
 * database and the invoice id; the view is then built, its fields are filled from the view model's
 * current supplier, and listeners are attached. An import action loads a stored supplier setting
 * on a background task and copies it into the fields, while a clear action blanks them. Leaving
 * through the home button or the back key runs one save path, which checks the registration text,
 * builds a supplier entity for the invoice and hands it to the view model before returning to the
 * edit screen.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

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

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvSupplierViewModel;

import java.lang.ref.WeakReference;

/**
 * Listens for key events on the root view and on every field, so a back press is caught wherever
 * focus sits.
 */
public class SupplierDetailsFragment extends BaseEditInvFragment implements View.OnKeyListener {

    private EditText mEditTextSupplierName;
    private EditText mEditTextStreet;
    private EditText mEditTextCity;
    private EditText mEditTextHouseNo;
    private EditText mEditTextPostalCode;
    private EditText mEditTextCountry;
    private EditText mEditTextCountryCode;
    private EditText mEditTextIdentifierNo;
    private EditText mEditTextTaxIdentity;
    private EditText mEditTextRegistration;
    private EditText mEditTextICDPH;
    /**
     * Set in onCreate to the "invoice_id" argument, or to -1 when no arguments bundle exists;
     * saveData treats -1 as "nothing to save into".
     */
    private int incomingInvoiceId;

    private NewInvSupplierViewModel model;
    /**
     * Static, so it is shared by all instances of this fragment and reassigned each time one is
     * created with an activity; the background load reads it from its worker thread.
     */
    private static AppDatabase database;
    /**
     * Static flag shared across instances, true from the start of a background load until its
     * result arrives; while it is true, both import and clear clicks do nothing.
     */
    private static Boolean isLoading = false;

    private TooltipWindow tipWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onPrepareOptionsMenu is called for this fragment and can hide the host's menu
        // items.
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity rather than the fragment, so the edit screen that opened this
            // one sees the same supplier value that saveData sets.
            model = new ViewModelProvider(activity).get(NewInvSupplierViewModel.class);
            database = AppDatabase.getInstance(activity, new AppExecutors());

            Bundle arguments = getArguments();
            if (arguments != null) {
                // A bundle without this key yields 0 here, not -1, so only a missing bundle turns
                // off saving.
                incomingInvoiceId = arguments.getInt("invoice_id");
            } else {
                incomingInvoiceId = -1;
            }

            tipWindow = new TooltipWindow(activity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Save and PDF actions are hidden here; on this screen saving happens only through the
        // home button or the back key, both of which call saveData.
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_gen_pdf);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // The keyboard is hidden before saving, because saveData may leave the fragment or
            // show a dialog.
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            saveData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.button_supplier_details));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_new_supplier_details, container, false);

        LinearLayout mLLImportData = rootView.findViewById(R.id.linearLayout_importData);
        LinearLayout mLLClearData = rootView.findViewById(R.id.linearLayout_clearData);

        mEditTextSupplierName = rootView.findViewById(R.id.editTextSupplyName_new_sup_detail);
        mEditTextStreet = rootView.findViewById(R.id.editTextStreet_new_sup_detail);
        mEditTextHouseNo = rootView.findViewById(R.id.editTextHouseNo_new_sup_detail);
        mEditTextCity = rootView.findViewById(R.id.editTextCity_new_sup_detail);
        mEditTextPostalCode = rootView.findViewById(R.id.editTextPostalCode_new_sup_detail);
        mEditTextCountry = rootView.findViewById(R.id.editTextCountry_new_sup_detail);
        mEditTextCountryCode = rootView.findViewById(R.id.editTextCountryCode_new_sup_detail);
        mEditTextIdentifierNo = rootView.findViewById(R.id.editTextIdentifierNo_new_sup_detail);
        mEditTextTaxIdentity = rootView.findViewById(R.id.editTextTaxIdentity_new_sup_detail);
        mEditTextRegistration = rootView.findViewById(R.id.editTextRegistration_new_sup_detail);
        mEditTextICDPH = rootView.findViewById(R.id.editTextICDPH_new_sup_detail);

        // Making the root focusable and giving it focus lets it receive the back key even when no
        // text field has focus.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        //hide keyboard
        Utils.hideKeyBoard(rootView);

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

        ImageButton toolTipButton = rootView.findViewById(R.id.imageButtonIdfNo_new_sup_detail);
        ImageButton tToolTipButton = rootView.findViewById(R.id.imageButtonTaxIdfTooltip_new_sup_detail);
        ImageButton rToolTipButton = rootView.findViewById(R.id.imageButtonRegTooltip_new_sup_detail);
        ImageButton icdphToolTipButton = rootView.findViewById(R.id.imageButtonICDPHTooltip_new_sup_detail);

        // When the registration field is hidden its text is still read in saveData, so whatever
        // the view model supplied for it is kept on save.
        if (!GlobalVar.showRegistration) {
            TextView registrationTextView = rootView.findViewById(R.id.textView9_new_sup_detail);
            mEditTextRegistration.setVisibility(View.GONE);
            rToolTipButton.setVisibility(View.GONE);
            registrationTextView.setVisibility(View.GONE);
        }

        // Same as registration: a hidden field still keeps and saves its value.
        if (!GlobalVar.showICDPH) {
            TextView icdphTextView = rootView.findViewById(R.id.textView12_new_sup_detail);
            mEditTextICDPH.setVisibility(View.GONE);
            icdphToolTipButton.setVisibility(View.GONE);
            icdphTextView.setVisibility(View.GONE);
        }

        //populate fields
        if (model != null) {
            // Takes the supplier currently held by the view model; a null value leaves every field
            // empty, as inflated.
            updateSupplierUI(model.getSupplier().getValue());
        }

        // populate supplier's fields from the supplier settings stored in the DB
        mLLImportData.setOnClickListener(view -> {
            if (!isLoading) {
                // A new task is created per click because an AsyncTask runs only once; the root
                // view is passed so the result can find the fields again.
                new AsyncTaskLoadSupplier(rootView).execute();
            }
        });

        // clear Supplier details fields
        mLLClearData.setOnClickListener(view -> {
            if (!isLoading) {
                // Clearing is blocked during a load so the incoming result cannot overwrite a
                // freshly cleared form at an unexpected moment.
                clearAllFields();
            }
        });

        toolTipButton.setOnClickListener(view -> {
            // only if the tooltip isn't shown yet
            if (!tipWindow.isTooltipShown()) {
                // The check on isTooltipShown keeps a second tap from opening another tooltip; all
                // four buttons share this one window and only change its text.
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_identifier_no));
            }
        });

        tToolTipButton.setOnClickListener(view -> {
            // only if the tooltip isn't shown yet
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_tax_identity));
            }
        });

        rToolTipButton.setOnClickListener(view -> {
            // only if the tooltip isn't shown yet
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_registration));
            }
        });

        icdphToolTipButton.setOnClickListener(view -> {
            // only if the tooltip isn't shown yet
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_ic_dph));
            }
        });

        return rootView;
    }

    /**
     * Copies each field of the entity into its matching edit text; with a null entity nothing is
     * touched.
     */
    private void updateSupplierUI(SupplierEntity supplierEntity) {
        if (supplierEntity != null) {
            mEditTextSupplierName.setText(supplierEntity.getName());
            mEditTextStreet.setText(supplierEntity.getStreetName());
            mEditTextHouseNo.setText(supplierEntity.getHouseNo());
            mEditTextCity.setText(supplierEntity.getCity());
            mEditTextPostalCode.setText(supplierEntity.getPostalCode());
            mEditTextCountry.setText(supplierEntity.getCountry());
            mEditTextCountryCode.setText(supplierEntity.getCountryCode());
            mEditTextIdentifierNo.setText(supplierEntity.getIdentifierNo());
            mEditTextTaxIdentity.setText(supplierEntity.getTaxIdentity());
            mEditTextRegistration.setText(supplierEntity.getRegistration());
            mEditTextICDPH.setText(supplierEntity.getICDPH());
        }
    }

    /**
     * Loads the stored supplier setting off the main thread and, back on the main thread, copies
     * it into the form; it only shows a message when nothing is stored.
     */
    private class AsyncTaskLoadSupplier extends AsyncTask<Void, Void, SupplierSettingEntity> {

        /**
         * Held weakly so a pending task does not keep a destroyed view alive; if the view is gone
         * when the result arrives, the result is dropped.
         */
        private final WeakReference<View> viewReference;

        AsyncTaskLoadSupplier(View context) {
            viewReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work, so the flag is set before any
            // later click can be handled.
            isLoading = true;
        }

        @Override
        protected SupplierSettingEntity doInBackground(Void... params) {
            // Runs on a worker thread; it passes 0 to the DAO and may return null, which
            // updateAllFields handles.
            return database.supplierSettingDao().loadSupplierSync(0);
        }

        @Override
        protected void onPostExecute(SupplierSettingEntity supplierSettingEntity) {
            super.onPostExecute(supplierSettingEntity);

            // The flag is reset before the fields are updated, so the form is usable again whether
            // or not data was found.
            isLoading = false;
            updateAllFields(supplierSettingEntity);
        }

        private void updateAllFields(SupplierSettingEntity supplierSettingEntity) {
            if (supplierSettingEntity != null) {
                // A null here means the view was collected after the task started, so there is
                // nothing left to fill.
                View baseView = viewReference.get();
                if (baseView == null) {
                    return;
                }

                // Fields are looked up again from the held view rather than taken from the
                // fragment's members, so they always belong to the view the task was started with.
                EditText editTextSupplierName = baseView.findViewById(R.id.editTextSupplyName_new_sup_detail);
                EditText editTextStreet = baseView.findViewById(R.id.editTextStreet_new_sup_detail);
                EditText editTextHouseNo = baseView.findViewById(R.id.editTextHouseNo_new_sup_detail);
                EditText editTextCity = baseView.findViewById(R.id.editTextCity_new_sup_detail);
                EditText editTextPostalCode = baseView.findViewById(R.id.editTextPostalCode_new_sup_detail);
                EditText editTextCountry = baseView.findViewById(R.id.editTextCountry_new_sup_detail);
                EditText editTextCountryCode = baseView.findViewById(R.id.editTextCountryCode_new_sup_detail);
                EditText editTextIdentifierNo = baseView.findViewById(R.id.editTextIdentifierNo_new_sup_detail);
                EditText editTextTaxIdentity = baseView.findViewById(R.id.editTextTaxIdentity_new_sup_detail);
                EditText editTextRegistration = baseView.findViewById(R.id.editTextRegistration_new_sup_detail);
                EditText editTextICDPH = baseView.findViewById(R.id.editTextICDPH_new_sup_detail);

                editTextSupplierName.setText(supplierSettingEntity.getName());
                editTextStreet.setText(supplierSettingEntity.getStreetName());
                editTextHouseNo.setText(supplierSettingEntity.getHouseNo());
                editTextCity.setText(supplierSettingEntity.getCity());
                editTextPostalCode.setText(supplierSettingEntity.getPostalCode());
                editTextCountry.setText(supplierSettingEntity.getCountry());
                editTextCountryCode.setText(supplierSettingEntity.getCountryCode());
                editTextIdentifierNo.setText(supplierSettingEntity.getIdentifierNo());
                editTextTaxIdentity.setText(supplierSettingEntity.getTaxIdentity());
                editTextRegistration.setText(supplierSettingEntity.getRegistration());
                editTextICDPH.setText(supplierSettingEntity.getICDPH());

            } else if (getActivity() != null) {
                // Null means no supplier settings are stored. The fields are left as they were,
                // and a screen already left shows nothing.
                Toast.makeText(getContext(),
                        getResources().getText(R.string.message_no_data_load),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }

    /**
     * Blanks every field on screen, including hidden ones; nothing reaches the view model until
     * saveData runs.
     */
    private void clearAllFields() {
        mEditTextSupplierName.setText("");
        mEditTextStreet.setText("");
        mEditTextCity.setText("");
        mEditTextHouseNo.setText("");
        mEditTextPostalCode.setText("");
        mEditTextCountry.setText("");
        mEditTextCountryCode.setText("");
        mEditTextIdentifierNo.setText("");
        mEditTextTaxIdentity.setText("");
        mEditTextRegistration.setText("");
        mEditTextICDPH.setText("");
    }

    private void saveData() {
        // -1 comes only from a missing arguments bundle in onCreate; in that case a message is
        // shown and the screen is left without touching the view model.
        if (incomingInvoiceId == -1) {
            //no invoice id was passed in, so the supplier details are not saved
            Toast.makeText(getContext(),
                    getResources().getText(R.string.message_no_supplier_saved),
                    Toast.LENGTH_LONG
            ).show();

            goBackToEditInvFragment();
            return;
        }

        String name = mEditTextSupplierName.getText().toString();
        String street = mEditTextStreet.getText().toString();
        String city = mEditTextCity.getText().toString();
        String houseNo = mEditTextHouseNo.getText().toString();
        String postalCode = mEditTextPostalCode.getText().toString();
        String country = mEditTextCountry.getText().toString();
        String countryCode = mEditTextCountryCode.getText().toString();
        String identifierNo = mEditTextIdentifierNo.getText().toString();
        String taxIdentity = mEditTextTaxIdentity.getText().toString();
        String registration = mEditTextRegistration.getText().toString();
        String ic_DPH = mEditTextICDPH.getText().toString();

        // Java's split drops trailing empty strings, so "a\nb" and "a\nb\n" both give 2 parts and
        // pass, while "a\nb\nc" gives 3 and shows the alert. On the alert path nothing is saved
        // and the screen stays open so the user can edit.
        if (registration.split("\\n").length > 2) {
            Utils.popupAlertDialog(getActivity(), getString(R.string.alert_dialog_max_reg_lines));
        } else {

            // The argument order here (house number before city) differs from the order the fields
            // are read above, so it has to follow the constructor's own parameter order.
            SupplierEntity supplierEntity = new SupplierEntity(
                    incomingInvoiceId,
                    name,
                    street,
                    houseNo,
                    city,
                    postalCode,
                    country,
                    countryCode,
                    identifierNo,
                    taxIdentity,
                    registration,
                    ic_DPH
            );

            // Publishing the entity through the activity-scoped view model is how the edited
            // supplier reaches the previous screen; nothing is written to the database here.
            model.setSupplier(supplierEntity);

            goBackToEditInvFragment();
        }
    }

    /**
     * Handles the back key for the root view and for each field, since all of them register this
     * listener.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // If the event is a key-up event on the "back" button
        if ((event.getAction() == KeyEvent.ACTION_UP) &&
                (keyCode == KeyEvent.KEYCODE_BACK)) {

            // Both the press and the release of the back key reach this listener; acting only on
            // the release makes saveData run once per press.
            saveData();

            return true;
        }
        // Any other key returns false, so typing and other key handling continue as normal.
        return false;
    }
}
