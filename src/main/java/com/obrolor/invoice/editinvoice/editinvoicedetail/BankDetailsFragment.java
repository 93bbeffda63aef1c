/*
 * Edits the bank details of one invoice in eleven text fields. The fields are filled from a view
 * model shared with the activity and written back to it as a new entity when the user leaves.
 * Besides clearing, the fields can be filled from a stored bank setting: the import area opens
 * BankListFragment with this fragment as target, the chosen slot comes back through
 * onActivityResult, and a background task loads that setting from the database and copies it into
 * the fields. The isLoading flag is set on the main thread around that task and blocks clearing
 * and a second load while one runs. Leaving by home or back saves first and then returns.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvBankViewModel;

public class BankDetailsFragment extends BaseEditInvFragment implements View.OnKeyListener {

    private NewInvBankViewModel model;
    private EditText mEditTextBankName, mEditTextStreet, mEditTextHouseNo, mEditTextCity;
    private EditText mEditTextPostalCode, mEditTextCountry, mEditTextCountryCode;
    private EditText mEditTextAccountNo, mEditTextBankCode, mEditTextIBAN, mEditTextBIC;

    /**
     * Used only by the background load task, and obtained in onCreate only when an activity is
     * attached.
     */
    private AppDatabase database;
    private TooltipWindow tipWindow;

    private int incomingInvoiceId;
    /**
     * True from the task's onPreExecute until its onPostExecute, both of which run on the main
     * thread. While it is true, clear taps and new selections from the list are ignored.
     */
    private Boolean isLoading;

    /**
     * Passed to BankListFragment as the target request code and matched in onActivityResult to
     * recognise its reply.
     */
    private final int REQUEST_CODE_BANK = 4251;

    public BankDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        isLoading = false;

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            model = new ViewModelProvider(fragmentActivity).get(NewInvBankViewModel.class);

            if (getArguments() != null) {
                // Missing arguments leave the id at 0, the int default.
                incomingInvoiceId = getArguments().getInt("invoice_id");
            }

            AppExecutors mAppExecutors = new AppExecutors();
            database = AppDatabase.getInstance(getActivity(), mAppExecutors);

            tipWindow = new TooltipWindow(fragmentActivity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem saveItem = menu.findItem(R.id.action_save);
        if ( saveItem!= null) {
            saveItem.setVisible(false);
        }
        MenuItem genPdfItem = menu.findItem(R.id.action_gen_pdf);
        if ( genPdfItem!= null) {
            genPdfItem.setVisible(false);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_new_bank_details, container, false);

        LinearLayout mImportLayout = view.findViewById(R.id.linearLayout_importData);
        LinearLayout mClearLayout = view.findViewById(R.id.linearLayout_clearData);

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

        ImageButton imageButtonBankCode = view.findViewById(R.id.imageButtonBankCode_new_bank_detail);
        ImageButton imageButtonIBAN = view.findViewById(R.id.imageButtonIBANTooltip_new_bank_detail);
        ImageButton imageButtonBIC = view.findViewById(R.id.imageButtonBICTooltip_new_bank_detail);

        // for back button handling
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        // hide keyboard
        Utils.hideKeyBoard(view);

        // implements listener
        mEditTextBankName.setOnKeyListener(this);
        mEditTextStreet.setOnKeyListener(this);
        mEditTextCity.setOnKeyListener(this);
        mEditTextHouseNo.setOnKeyListener(this);
        mEditTextPostalCode.setOnKeyListener(this);
        mEditTextCountry.setOnKeyListener(this);
        mEditTextCountryCode.setOnKeyListener(this);
        mEditTextAccountNo.setOnKeyListener(this);
        mEditTextBankCode.setOnKeyListener(this);
        mEditTextIBAN.setOnKeyListener(this);
        mEditTextBIC.setOnKeyListener(this);

        // Takes a snapshot of the view model's current bank and does not observe it. A null value
        // leaves the fields as inflated.
        LiveData<BankEntity> bankEntityLiveData = model.getBank();
        updateUI(bankEntityLiveData.getValue());

        mImportLayout.setOnClickListener(v -> {
            // select bank

            FragmentTransaction fragmentTrans = getParentFragmentManager().beginTransaction();
            Fragment newFragment = new BankListFragment();
            newFragment.setTargetFragment(BankDetailsFragment.this, REQUEST_CODE_BANK);
            fragmentTrans.replace(R.id.fragment_container, newFragment);
            fragmentTrans.addToBackStack(null);
            fragmentTrans.commit();
        });

        mClearLayout.setOnClickListener(v -> {
            // While a load runs, the tap does nothing, and the loaded values then fill the fields.
            if (!isLoading) clearAllFields();
        });

        imageButtonBankCode.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_bank_code));
            }
        });

        imageButtonIBAN.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_iban));
            }
        });

        imageButtonBIC.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_bic));
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BANK) { // from BankListFragment
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A reply without the extra falls back to slot 0. The value is the list's slot
                    // index, which the task passes unchanged as the id for loadBankSync.
                    int selectedBankId = data.getIntExtra("bankID", 0);
                    // A selection that arrives while a load is still running is dropped, not
                    // queued.
                    if (!isLoading) {
                        new AsyncTaskLoadBank().execute(selectedBankId);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            saveData();
            goBackToEditInvFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null leaves the current field text untouched.
     */
    private void updateUI(BankEntity bank) {
        if (bank != null) {
            mEditTextBankName.setText(bank.getName());
            mEditTextStreet.setText(bank.getStreetName());
            mEditTextHouseNo.setText(bank.getHouseNo());
            mEditTextCity.setText(bank.getCity());
            mEditTextPostalCode.setText(bank.getPostalCode());
            mEditTextCountry.setText(bank.getCountry());
            mEditTextCountryCode.setText(bank.getCountryCode());
            mEditTextAccountNo.setText(bank.getAccountNo());
            mEditTextBankCode.setText(bank.getBankCode());
            mEditTextIBAN.setText(bank.getIBAN());
            mEditTextBIC.setText(bank.getBIC());
        }
    }

    /**
     * Does the same copy as updateUI, but from a stored bank setting. A null load result shows a
     * no-data toast and leaves the fields as they were.
     */
    private void updateUIFromSetting(BankSettingEntity bank) {
        if (bank != null) {
            mEditTextBankName.setText(bank.getName());
            mEditTextStreet.setText(bank.getStreetName());
            mEditTextHouseNo.setText(bank.getHouseNo());
            mEditTextCity.setText(bank.getCity());
            mEditTextPostalCode.setText(bank.getPostalCode());
            mEditTextCountry.setText(bank.getCountry());
            mEditTextCountryCode.setText(bank.getCountryCode());
            mEditTextAccountNo.setText(bank.getAccountNo());
            mEditTextBankCode.setText(bank.getBankCode());
            mEditTextIBAN.setText(bank.getIBAN());
            mEditTextBIC.setText(bank.getBIC());
        } else {
            Toast.makeText(getActivity(), getString(R.string.message_no_data_load), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The database read runs off the main thread in doInBackground, while the pre and post steps
     * run on the main thread and can therefore touch isLoading and the fields. Only the first id
     * passed to execute is used.
     */
    public class AsyncTaskLoadBank extends AsyncTask<Integer, Void, BankSettingEntity> {

        AsyncTaskLoadBank() { }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isLoading = true;
        }

        @Override
        protected BankSettingEntity doInBackground(Integer... numbers) {
            return database.bankSettingDao().loadBankSync(numbers[0]);
        }

        @Override
        protected void onPostExecute(BankSettingEntity bank) {
            super.onPostExecute(bank);

            isLoading = false;

            updateUIFromSetting(bank);
        }
    }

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

    private void saveData() {
        String name = mEditTextBankName.getText().toString();
        String street = mEditTextStreet.getText().toString();
        String houseNo = mEditTextHouseNo.getText().toString();
        String city = mEditTextCity.getText().toString();
        String postCode = mEditTextPostalCode.getText().toString();
        String country = mEditTextCountry.getText().toString();
        String countryCode = mEditTextCountryCode.getText().toString();
        String accountNo = mEditTextAccountNo.getText().toString();
        String bankCode = mEditTextBankCode.getText().toString();
        String iban = mEditTextIBAN.getText().toString();
        String bic = mEditTextBIC.getText().toString();

        // Each field is saved as its current text, with empty fields as empty strings, together
        // with the invoice id from the arguments.
        BankEntity addressEntity = new BankEntity(incomingInvoiceId, name, street, houseNo,
                city, postCode, country, countryCode, accountNo, bankCode, iban, bic);

        // send data back to activity
        model.setBank(addressEntity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting on key release only gives one save and return per back press. Every other key
        // returns false, so typing still reaches the fields.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            saveData();
            goBackToEditInvFragment();
            return true;
        }
        return false;
    }
}
