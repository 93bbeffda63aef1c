/*
 * Edits one bank record, whose id comes from the fragment arguments and defaults to 0. onCreate
 * starts a background read, and on the main thread the result fills the twelve EditTexts and is
 * kept as a baseline for spotting edits. Saving builds a new entity from every field, inserts it
 * through the DAO on a background task and then goes back, while the isSaving flag ignores repeat
 * save taps until the insert ends. The back key and the toolbar home arrow both compare the fields
 * with the baseline first, and if they differ they ask before the changes are discarded.
 */
package com.obrolor.invoice.settingsupplier;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;

public class BankDetailsFragment extends Fragment implements View.OnKeyListener {
    static final String TAG = "BankDetailsFragment";

    private AppDatabase database;

    /**
     * Set true in AsyncTaskSave.onPreExecute and false in its onPostExecute, so a save tap while
     * an insert is running does nothing.
     */
    private boolean isSaving;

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
    private EditText mEditTextAnnotation;

    private TooltipWindow tipWindow;

    /**
     * Read from the arguments key "SETTING_BANK_FRAGMENT_TAG", or 0 with no arguments; it picks
     * the row to load and is also the id given to the saved entity.
     */
    private int bankId;

    /**
     * Baseline from the database load; it stays null when no row was found, and isSettingChanged
     * then checks only for non-empty fields.
     */
    private BankSettingEntity bankSettingEntityOri;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isSaving = false;

        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();

        // The tooltip window, the database and the first read are set up only inside this block,
        // when the fragment is attached to an activity.
        if (activity != null) {
            getActivity().setTitle(getString(R.string.button_bank_details));

            tipWindow = new TooltipWindow(activity);

            database = AppDatabase.getInstance(activity, new AppExecutors());

            if (getArguments() != null)
                bankId = getArguments().getInt("SETTING_BANK_FRAGMENT_TAG");
            else
                bankId = 0;

            // The read runs off the main thread; its onPostExecute runs on the main thread and
            // writes into the EditTexts that onCreateView sets up.
            BankDetailsFragment.AsyncTaskRead taskRead = new BankDetailsFragment.AsyncTaskRead();
            taskRead.execute(bankId);

        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Only the "new" action is hidden; the save action stays visible because this screen
        // saves.
        MenuItem menuItemNew = menu.findItem(R.id.action_new);
        if (menuItemNew!= null)
            menuItemNew.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        // The keyboard is hidden before anything else, and the tap is consumed even when a save is
        // already running.
        if (id == R.id.action_save) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            if (!isSaving) {
                saveDataToDatabase();
            }
            return true;
        } else if (id == android.R.id.home) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            // The home arrow runs the same unsaved-change check as the hardware back key in onKey.
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                requireActivity().onBackPressed();
            }

            return true;
        }else {

            return super.onOptionsItemSelected(item);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.content_setting_bank_details, container,false);
        mEditTextBankName = view.findViewById(R.id.editTextBankName_set_bank_detail);
        mEditTextStreet = view.findViewById(R.id.editTextStreet_set_bank_detail);
        mEditTextHouseNo =  view.findViewById(R.id.editTextHouseNo_set_bank_detail);
        mEditTextCity = view.findViewById(R.id.editTextCity_set_bank_detail);
        mEditTextPostalCode = view.findViewById(R.id.editTextPostalCode_set_bank_detail);
        mEditTextCountry = view.findViewById(R.id.editTextCountry_set_bank_detail);
        mEditTextCountryCode = view.findViewById(R.id.editTextCountryCode_set_bank_detail);
        mEditTextAccountNo = view.findViewById(R.id.editTextAccountNo_set_bank_detail);
        mEditTextBankCode = view.findViewById(R.id.editTextBankCode_set_bank_detail);
        mEditTextIBAN = view.findViewById(R.id.editTextIBAN_set_bank_detail);
        mEditTextBIC = view.findViewById(R.id.editTextBIC_set_bank_detail);
        mEditTextAnnotation = view.findViewById(R.id.editTextAnnotation_set_bank_detail);
        ImageButton imageButtonToolTipBankCode =  view.findViewById(R.id.imageButtonBankCode_set_bank_detail);
        ImageButton imageButtonToolTipIBAN =  view.findViewById(R.id.imageButtonIBANTooltip_set_bank_detail);
        ImageButton imageButtonToolTipBIC =  view.findViewById(R.id.imageButtonBICTooltip_set_bank_detail);
        ImageButton imageButtonToolTipAnnotation =  view.findViewById(R.id.imageButtonAnnotationTooltip_set_bank_detail);

        // The root view is made focusable and takes focus so that a back key press reaches onKey
        // even when no text field has focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        Utils.hideKeyBoard( view );

        // Each field also gets this listener, because while a field has focus, its key events go
        // to that field and not to the root view.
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
        mEditTextAnnotation.setOnKeyListener(this);

        // One TooltipWindow is shared by all four help buttons; a tap is ignored while any tooltip
        // is showing, and the text is set after the window is shown.
        imageButtonToolTipBankCode.setOnClickListener(view1 -> {
            if (!tipWindow.isTooltipShown()){
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_bank_code));
            }
        });

        imageButtonToolTipIBAN.setOnClickListener(view12 -> {
            if (!tipWindow.isTooltipShown()){
                tipWindow.showToolTip(view12);
                tipWindow.setTooltipText(getString(R.string.tooltip_iban));
            }
        });

        imageButtonToolTipBIC.setOnClickListener(view13 -> {
            if (!tipWindow.isTooltipShown()){
                tipWindow.showToolTip(view13);
                tipWindow.setTooltipText(getString(R.string.tooltip_bic));
            }
        });

        imageButtonToolTipAnnotation.setOnClickListener(view14 -> {
            if (!tipWindow.isTooltipShown()){
                tipWindow.showToolTip(view14);
                tipWindow.setTooltipText(getString(R.string.tooltip_annotation));
            }
        });

        return view;
    }

    /**
     * Reads the current text of the eleven address and account fields and reports whether leaving
     * would lose edits.
     */
    private boolean isSettingChanged(){
        String mBankName;
        String mStreet;
        String mHouseNo;
        String mCity;
        String mPostalCode;
        String mCountry;
        String mCountryCode;
        String mAccountNo;
        String mBankCode;
        String mIBAN;
        String mBIC;

        mBankName = mEditTextBankName.getText().toString();
        mStreet = mEditTextStreet.getText().toString();
        mHouseNo = mEditTextHouseNo.getText().toString();
        mCity = mEditTextCity.getText().toString();
        mPostalCode =  mEditTextPostalCode.getText().toString();
        mCountry = mEditTextCountry.getText().toString();
        mCountryCode = mEditTextCountryCode.getText().toString();
        mAccountNo =  mEditTextAccountNo.getText().toString();
        mBankCode = mEditTextBankCode.getText().toString();
        mIBAN = mEditTextIBAN.getText().toString();
        mBIC =  mEditTextBIC.getText().toString();

        // With no stored record, any non-empty field counts as a change; for example, typing only
        // a city gives true.
        if (bankSettingEntityOri == null) {
            return mBankName.length() > 0 || mStreet.length() > 0 || mHouseNo.length() > 0 || mCity.length() > 0 ||
                    mPostalCode.length() > 0 || mCountry.length() > 0 || mCountryCode.length() > 0 || mAccountNo.length() > 0 ||
                    mBankCode.length() > 0 || mIBAN.length() > 0 || mBIC.length() > 0;

        } else {
            // The result is true as soon as one field differs from the baseline. Because
            // String.equals(null) is false, a null stored value next to an empty field also counts
            // as changed.
            return !(mBankName.equals(bankSettingEntityOri.getName()) && mStreet.equals(bankSettingEntityOri.getStreetName())
                    && mHouseNo.equals(bankSettingEntityOri.getHouseNo()) && mCity.equals(bankSettingEntityOri.getCity()) &&
                    mPostalCode.equals(bankSettingEntityOri.getPostalCode()) && mCountry.equals(bankSettingEntityOri.getCountry())
                    && mCountryCode.equals(bankSettingEntityOri.getCountryCode()) && mAccountNo.equals(bankSettingEntityOri.getAccountNo()) &&
                    mBankCode.equals(bankSettingEntityOri.getBankCode()) && mIBAN.equals(bankSettingEntityOri.getIBAN()) &&
                    mBIC.equals(bankSettingEntityOri.getBIC()));
        }

    }

    private void saveDataToDatabase() {

        String mBankName;
        String mStreet;
        String mHouseNo;
        String mCity;
        String mPostalCode;
        String mCountry;
        String mCountryCode;
        String mAccountNo;
        String mBankCode;
        String mIBAN;
        String mBIC;
        String mAnnotation;

        mBankName = mEditTextBankName.getText().toString();
        mStreet = mEditTextStreet.getText().toString();
        mHouseNo = mEditTextHouseNo.getText().toString();
        mCity = mEditTextCity.getText().toString();
        mPostalCode =  mEditTextPostalCode.getText().toString();
        mCountry = mEditTextCountry.getText().toString();
        mCountryCode = mEditTextCountryCode.getText().toString();
        mAccountNo =  mEditTextAccountNo.getText().toString();
        mBankCode = mEditTextBankCode.getText().toString();
        mIBAN = mEditTextIBAN.getText().toString();
        mBIC =  mEditTextBIC.getText().toString();
        mAnnotation = mEditTextAnnotation.getText().toString();

        // All twelve fields, the annotation included, go into a new entity under the same bankId
        // that was loaded.
        final BankSettingEntity bankSettingEntity = new BankSettingEntity(
                bankId, mBankName, mStreet, mHouseNo, mCity,
                mPostalCode, mCountry, mCountryCode, mAccountNo, mBankCode,
                mIBAN, mBIC, mAnnotation);

        BankDetailsFragment.AsyncTaskSave taskSave = new BankDetailsFragment.AsyncTaskSave();
        // The insert runs in the background; leaving the screen happens only in the task's
        // onPostExecute, after the insert returns.
        taskSave.execute(bankSettingEntity);
    }

    private void updateUI(BankSettingEntity bankSettingEntity) {
        // A null entity leaves the fields as they are.
        if(bankSettingEntity == null) return;
        mEditTextBankName.setText(bankSettingEntity.getName());
        mEditTextStreet.setText(bankSettingEntity.getStreetName());
        mEditTextHouseNo.setText(bankSettingEntity.getHouseNo());
        mEditTextCity.setText(bankSettingEntity.getCity());
        mEditTextPostalCode.setText(bankSettingEntity.getPostalCode());
        mEditTextCountry.setText(bankSettingEntity.getCountry());
        mEditTextCountryCode.setText(bankSettingEntity.getCountryCode());
        mEditTextAccountNo.setText(bankSettingEntity.getAccountNo());
        mEditTextBankCode.setText(bankSettingEntity.getBankCode());
        mEditTextIBAN.setText(bankSettingEntity.getIBAN());
        mEditTextBIC.setText(bankSettingEntity.getBIC());
        mEditTextAnnotation.setText(bankSettingEntity.getAnnotation());


    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {

        // A key press gives both a down and an up event; acting only on ACTION_UP runs the check
        // once per press. Returning true consumes the back key, while any other key returns false
        // so typing still reaches the fields.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&(keyevent.getAction() == KeyEvent.ACTION_UP)){
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                requireActivity().onBackPressed();
            }
            return true;
        }

        return false;
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. "Keep editing" just
     * dismisses it, and "discard" dismisses it and calls the activity's onBackPressed, which goes
     * back without saving.
     */
    protected void popupAlertDialogToLeave()
    {
        FragmentActivity activity = getActivity();
        // A fragment that is no longer attached shows no dialog.
        if(activity == null) return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)
                .setNegativeButton(R.string.text_keep_editing, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.text_discard_changes, (dialog, which) -> {
                    dialog.dismiss();
                    requireActivity().onBackPressed();
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private class AsyncTaskSave extends AsyncTask<BankSettingEntity, Void, Void> {


        @Override
        protected void onPreExecute() {
            // The flag is raised on the main thread before the background insert starts, so a
            // second save tap already sees it.
            isSaving = true;
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(BankSettingEntity... param){

            // Only the first argument is inserted; saveDataToDatabase always passes exactly one
            // entity.
            database.bankSettingDao().insert(param[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){
            super.onPostExecute(aVoid);

            // The flag is cleared first, then the screen goes back only if the fragment still has
            // an activity.
            isSaving = false;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    private class AsyncTaskRead extends AsyncTask<Integer, Void, BankSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BankSettingEntity doInBackground(Integer ... param){
            // param[0] is bankId; a null result, meaning no row, is skipped in onPostExecute and
            // leaves the fields empty and the baseline null.
            return database.bankSettingDao().loadBankSync(param[0]);
        }

        @Override
        protected void onPostExecute(BankSettingEntity bankSettingEntity){
            super.onPostExecute(bankSettingEntity);


            if (bankSettingEntity != null) {
                updateUI(bankSettingEntity);
                // The baseline is stored only after the fields have been filled from it, so right
                // after loading isSettingChanged reports no change.
                bankSettingEntityOri = bankSettingEntity;
            }
        }
    }
}
