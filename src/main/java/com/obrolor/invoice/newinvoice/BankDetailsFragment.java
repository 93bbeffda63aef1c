/*
 * Lets the user edit the bank details of an invoice being created, or fill them from a saved bank
 * picked in a list. onCreate fetches an activity-scoped NewInvBankViewModel, and onCreateView
 * fills the eleven fields from its current BankEntity. The import row replaces this fragment with
 * BankListFragment, naming this one as target with REQUEST_CODE_BANK; the chosen id returns
 * through onActivityResult, and AsyncTaskLoadBank reads the matching BankSettingEntity off the
 * main thread before updateUIFromSetting fills the fields. Only the back key or home button saves,
 * writing a BankEntity with id 0 into the model.
 */
package com.obrolor.invoice.newinvoice;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.NewInvActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvBankViewModel;

/**
 * Is its own key listener for the root view and all eleven fields, so onKey sees the back key
 * wherever focus is.
 */
public class BankDetailsFragment extends BaseNewInvFragment implements View.OnKeyListener {

    private EditText mEditTextBankName;
    private EditText mEditTextStreet;
    private EditText mEditTextHouseNo;
    private EditText mEditTextCity;
    private EditText mEditTextPostalCode;
    private EditText mEditTextCountry;
    private EditText mEditTextCountryCode;
    private EditText mEditTextAccountNo;
    private EditText mEditTextBankCode;
    private EditText mEditTextIBAN;
    private EditText mEditTextBIC;
    /**
     * Tags the BankListFragment round trip; onActivityResult ignores results with any other code.
     */
    private final int REQUEST_CODE_BANK = 4251;

    private NewInvBankViewModel model;

    /**
     * Static, so shared by every instance of this fragment; true from
     * AsyncTaskLoadBank.onPreExecute until onPostExecute, and while true the clear row and new
     * loads are ignored so a clear is not undone by a load finishing later and two loads never
     * overlap.
     */
    private static Boolean isLoading = false; /* used when clear and reload data for control */
    private TooltipWindow tipWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Activity scope lets the bank set here survive this fragment being replaced by
            // BankListFragment and recreated.
            model = new ViewModelProvider(activity).get(NewInvBankViewModel.class);
            tipWindow = new TooltipWindow(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.button_bank_details));
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_new_bank_details, container, false);

        /* -- find widgets -- */
        LinearLayout importLayout = view.findViewById(R.id.linearLayout_importData);
        LinearLayout clearLayout = view.findViewById(R.id.linearLayout_clearData);
        mEditTextBankName = view.findViewById(R.id.editTextBankName_new_bank_detail);
        mEditTextStreet = view.findViewById(R.id.editTextStreet_new_bank_detail);
        mEditTextHouseNo = view.findViewById(R.id.editTextHouseNo_new_bank_detail);
        mEditTextCity = view.findViewById(R.id.editTextCity_new_bank_detail);
        mEditTextPostalCode = view.findViewById(R.id.editTextPostalCode_new_bank_detail);
        mEditTextCountry = view.findViewById(R.id.editTextCountry_new_bank_detail);
        mEditTextCountryCode = view.findViewById(R.id.editTextCountryCode_new_bank_detail);
        mEditTextAccountNo = view.findViewById(R.id.editTextAccountNo_new_bank_detail);
        mEditTextBankCode = view.findViewById(R.id.editTextBankCode_new_bank_detail);
        mEditTextIBAN = view.findViewById(R.id.editTextIBAN_new_bank_detail);
        mEditTextBIC = view.findViewById(R.id.editTextBIC_new_bank_detail);
        ImageButton bankCodeButton = view.findViewById(R.id.imageButtonBankCode_new_bank_detail);
        ImageButton ibanButton = view.findViewById(R.id.imageButtonIBANTooltip_new_bank_detail);
        ImageButton bicButton = view.findViewById(R.id.imageButtonBICTooltip_new_bank_detail);
        /* -- set onKeyListener -- */
        view.setFocusableInTouchMode(true);
        // The root view takes focus and the key listener so back is caught with no field focused;
        // each field gets the listener too because keys go to the focused view.
        view.requestFocus();
        view.setOnKeyListener(this);
        Utils.hideKeyBoard(view);
        mEditTextBankName.setOnKeyListener(this);
        mEditTextStreet.setOnKeyListener(this);
        mEditTextHouseNo.setOnKeyListener(this);
        mEditTextCity.setOnKeyListener(this);
        mEditTextPostalCode.setOnKeyListener(this);
        mEditTextCountry.setOnKeyListener(this);
        mEditTextCountryCode.setOnKeyListener(this);
        mEditTextAccountNo.setOnKeyListener(this);
        mEditTextBankCode.setOnKeyListener(this);
        mEditTextIBAN.setOnKeyListener(this);
        mEditTextBIC.setOnKeyListener(this);
        /* -- update UI -- */
        updateUI(model.getBank().getValue());
        /* -- import data from settings -- */
        importLayout.setOnClickListener((view1 -> {
            // Opens the saved-bank list in place of this screen; addToBackStack lets back return
            // here, and the target fragment plus REQUEST_CODE_BANK is how the list hands its
            // choice to onActivityResult.
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            BankListFragment frag = new BankListFragment();
            frag.setTargetFragment(BankDetailsFragment.this, REQUEST_CODE_BANK);
            ft.replace(R.id.fragment_container, frag);
            ft.addToBackStack(null);
            ft.commit();
        }));
        clearLayout.setOnClickListener((view1 -> {
            // Skipped while a load is running, since its onPostExecute would refill the fields
            // right after.
            if (!isLoading) {
                clearAllFields();
            }
        }));

        // All three tooltip buttons share one TooltipWindow; the isTooltipShown guard keeps a
        // second tip from opening while one is up.
        bankCodeButton.setOnClickListener((view2 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view2);
                tipWindow.setTooltipText(getString(R.string.tooltip_bank_code));
            }
        }));

        ibanButton.setOnClickListener((view2 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view2);
                tipWindow.setTooltipText(getString(R.string.tooltip_iban));
            }
        }));

        bicButton.setOnClickListener((view2 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view2);
                tipWindow.setTooltipText(getString(R.string.tooltip_bic));
            }
        }));

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Save and PDF actions are hidden here; findItem returns null when the menu lacks an id,
        // hence the checks.
        MenuItem saveItem = menu.findItem(R.id.action_save);
        if (saveItem != null)
            saveItem.setVisible(false);

        MenuItem pdfItem = menu.findItem(R.id.action_gen_pdf);
        if (pdfItem != null)
            pdfItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // saveData runs before goBackToNewInvFragment so the model holds the edited fields when
        // this screen is left.
        if (item.getItemId() == android.R.id.home) {
            /* -- hide keyboard -- */
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            /* -- save edittext data -- */
            saveData();
            /* -- back to fragment_new_inv -- */
            goBackToNewInvFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the bank list's OK result; a missing bankID extra gives id 0, which is
        // still looked up, and a result arriving during a load is dropped.
        if (requestCode == REQUEST_CODE_BANK && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int id = data.getIntExtra("bankID", 0);
                if (!isLoading) {
                    new AsyncTaskLoadBank().execute(id);
                }
            }
        }
    }

    /**
     * Fills from the model's BankEntity; a null entity leaves the fields unchanged silently,
     * unlike updateUIFromSetting.
     */
    private void updateUI(BankEntity bankEntity) {
        if (bankEntity != null) {
            mEditTextBankName.setText(bankEntity.getName());
            mEditTextStreet.setText(bankEntity.getStreetName());
            mEditTextHouseNo.setText(bankEntity.getHouseNo());
            mEditTextCity.setText(bankEntity.getCity());
            mEditTextPostalCode.setText(bankEntity.getPostalCode());
            mEditTextCountry.setText(bankEntity.getCountry());
            mEditTextCountryCode.setText(bankEntity.getCountryCode());
            mEditTextAccountNo.setText(bankEntity.getAccountNo());
            mEditTextBankCode.setText(bankEntity.getBankCode());
            mEditTextIBAN.setText(bankEntity.getIBAN());
            mEditTextBIC.setText(bankEntity.getBIC());
        }
    }

    /**
     * Same field mapping as updateUI but from a saved BankSettingEntity; a null lookup result
     * shows the no-data toast and keeps the current text.
     */
    private void updateUIFromSetting(com.obrolor.invoice.db.entity.BankSettingEntity bankEntity) {
        if (bankEntity != null) {
            mEditTextBankName.setText(bankEntity.getName());
            mEditTextStreet.setText(bankEntity.getStreetName());
            mEditTextHouseNo.setText(bankEntity.getHouseNo());
            mEditTextCity.setText(bankEntity.getCity());
            mEditTextPostalCode.setText(bankEntity.getPostalCode());
            mEditTextCountry.setText(bankEntity.getCountry());
            mEditTextCountryCode.setText(bankEntity.getCountryCode());
            mEditTextAccountNo.setText(bankEntity.getAccountNo());
            mEditTextBankCode.setText(bankEntity.getBankCode());
            mEditTextIBAN.setText(bankEntity.getIBAN());
            mEditTextBIC.setText(bankEntity.getBIC());
        } else {
            Toast.makeText(getActivity(), getString(R.string.message_no_data_load), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empties the widgets only; the model changes when saveData runs.
     */
    private void clearAllFields() {
        mEditTextBankName.setText("");
        mEditTextStreet.setText("");
        mEditTextHouseNo.setText("");
        mEditTextCity.setText("");
        mEditTextPostalCode.setText("");
        mEditTextCountry.setText("");
        mEditTextCountryCode.setText("");
        mEditTextAccountNo.setText("");
        mEditTextBankCode.setText("");
        mEditTextIBAN.setText("");
        mEditTextBIC.setText("");
    }

    /**
     * Copies all eleven fields as typed, untrimmed and unchecked, into a BankEntity with id 0 and
     * replaces the model's value; model must be non-null.
     */
    private void saveData() {
        String bankName, streetName, houseNo, city, postalCode, country, countryCode, accountNo, bankCode, iban, bic;

        /* ---------------------------------------------------------------------------------------*
         * -- set attributes and save -- */

        bankName = mEditTextBankName.getText().toString();
        streetName = mEditTextStreet.getText().toString();
        houseNo = mEditTextHouseNo.getText().toString();
        city = mEditTextCity.getText().toString();
        postalCode = mEditTextPostalCode.getText().toString();
        country = mEditTextCountry.getText().toString();
        countryCode = mEditTextCountryCode.getText().toString();
        accountNo = mEditTextAccountNo.getText().toString();
        bankCode = mEditTextBankCode.getText().toString();
        iban = mEditTextIBAN.getText().toString();
        bic = mEditTextBIC.getText().toString();

        BankEntity bank = new BankEntity(0, bankName,
                streetName, houseNo, city,
                postalCode, country, countryCode,
                accountNo, bankCode, iban, bic);

        model.setBank(bank);
    }

    /* -- OnKeyListener -- */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {

        // Acts on the back key's release only, consuming it; other keys return false so typing is
        // unaffected.
        if ((i == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
            /* -- save edittext data -- */
            saveData();
            /* -- back to fragment_new_inv -- */
            goBackToNewInvFragment();
            return true;
        }

        return false;
    }


    /* -- Async Tasks methods -- */

    public class AsyncTaskLoadBank extends AsyncTask<Integer, Void, com.obrolor.invoice.db.entity.BankSettingEntity> {

        /**
         * Runs on the UI thread before the query, raising the flag that blocks clear and further
         * loads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }

        @Override
        protected com.obrolor.invoice.db.entity.BankSettingEntity doInBackground(Integer... params) {
            // Runs off the UI thread, so the synchronous DAO call does not block the screen;
            // params[0] is the single id passed to execute.
            return NewInvActivity.database.bankSettingDao().loadBankSync(params[0]);
        }

        @Override
        protected void onPostExecute(com.obrolor.invoice.db.entity.BankSettingEntity bank) {
            super.onPostExecute(bank);
            // Back on the UI thread, the flag drops before the fields are filled, and a null bank
            // reaches updateUIFromSetting, which shows the toast.
            isLoading = false;
            updateUIFromSetting(bank);
        }
    }
}
