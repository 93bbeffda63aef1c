/*
 * Lets the user edit the accountant name, email and phone kept in the other-settings record, and
 * warns before leaving with unsaved edits. onCreate starts a background read that fills the three
 * boxes and stores the loaded values as a baseline in nameOri, emailOri and phoneOri. When Back or
 * Up is pressed, isSettingChanged compares the boxes with that baseline, and any difference brings
 * up a discard dialog. Save runs a background task that updates the loaded entity, or inserts a
 * new one if none was loaded, then copies the box text into GlobalVar and goes back. isSaving
 * blocks a second save while one is still running.
 */
package com.obrolor.invoice.settingother;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;

public class AccountantFragment extends Fragment implements View.OnKeyListener {

    static final String TAG = "AccountantFragment";

    private EditText mEditTextAcctName;
    private EditText mEditTextAcctEmail;
    private EditText mEditTextAcctPhone;

    /**
     * Record loaded by AsyncTaskRead. It stays null when nothing is stored, which makes
     * AsyncTaskSave insert a new entity instead of updating this one.
     */
    private OtherSettingEntity otherSettingEntity;

    private TooltipWindow tipWindow;

    /**
     * Baseline for isSettingChanged. These stay empty when no record exists, so any text typed
     * into a box counts as a change.
     */
    private String nameOri = "", emailOri = "", phoneOri = "";

    /**
     * Set true in AsyncTaskSave.onPreExecute and false in its onPostExecute, so Save taps made
     * while a write is pending are ignored.
     */
    private boolean isSaving;

    // Database
    private AppDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Indicate the presence of MenuItem
        setHasOptionsMenu(true);

        // Get the activity related to this fragment
        FragmentActivity activity = getActivity();

        // If the fragment is not attached, the tooltip, the database and the initial read are all
        // skipped.
        if (activity != null) {
            // For showing tooltip popup window
            tipWindow = new TooltipWindow(activity);

            // Initiate the database with given activity
            database = AppDatabase.getInstance(activity, new AppExecutors());

            // The query runs off the main thread, and its result reaches the boxes later in
            // onPostExecute on the main thread.
            new AccountantFragment.AsyncTaskRead().execute();
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {

        // This screen edits one existing set of fields, so the New item is hidden and only Save
        // stays visible.
        MenuItem menuItemNew = menu.findItem(R.id.action_new);
        if (menuItemNew != null) {
            menuItemNew.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Hide keyboard when selecting menu in the action bar
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());

            // When the 'save' button on the actionbar is clicked
            if (!isSaving) {
                saveDataToDatabase();
            }
            return true;
        } else if (id == android.R.id.home) {
            // Hide keyboard when selecting menu in the action bar
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());

            // Up follows the same rule as the device Back key in onKey: it leaves at once only
            // when nothing differs from the baseline.
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                requireActivity().onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.button_accountant));
        }
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_accountant, container, false);

        mEditTextAcctName = rootView.findViewById(R.id.editTextAcntName_set_atnt);
        mEditTextAcctEmail = rootView.findViewById(R.id.editTextAcntEmail_set_atnt);
        mEditTextAcctPhone = rootView.findViewById(R.id.editTextAcntPhone_set_atnt);

        // To make the RootView able to respond to the BACK BUTTON
        rootView.setFocusableInTouchMode(true);
        // The root view takes focus so that it receives key events, including Back, before any box
        // is focused.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        // Hide keyboard when loading this fragment
        Utils.hideKeyBoard(rootView);

        // Catch the BACK BUTTON while an edittext box has the focus
        mEditTextAcctName.setOnKeyListener(this);
        mEditTextAcctEmail.setOnKeyListener(this);
        mEditTextAcctPhone.setOnKeyListener(this);

        // Show tool tip when clicking this button
        ImageButton btnTooltip = rootView.findViewById(R.id.imageButtonNameTooltip_set_atnt);
        btnTooltip.setOnClickListener(v -> {
            // The check stops a second popup from opening over one that is already shown. The text
            // is set after the window is shown.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_accountant_name));
            }
        });

        return rootView;
    }

    private void saveDataToDatabase() {
        // The strings are passed in the order name, email, phone, and doInBackground reads them by
        // index 0, 1 and 2, so this order must match.
        new AccountantFragment.AsyncTaskSave().execute(mEditTextAcctName.getText().toString(), mEditTextAcctEmail.getText().toString(),
                mEditTextAcctPhone.getText().toString());
    }

    // To catch the BACK BUTTON on the device
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The down event of Back returns false and passes on. Only the up event runs the check, so
        // it fires once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (isSettingChanged()) {
                    // Settings changed but not saved to the database
                    popupAlertDialogToLeave();
                } else {
                    requireActivity().onBackPressed();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Each box is compared with its own baseline, and any single difference makes the result true.
     * Example: the baseline name is "Ann" and the box holds "Anna", so the result is true even if
     * email and phone match.
     */
    private boolean isSettingChanged() {
        boolean settingChanged = false;
        String nameNew = mEditTextAcctName.getText().toString();
        String emailNew = mEditTextAcctEmail.getText().toString();
        String phoneNew = mEditTextAcctPhone.getText().toString();

        if (!nameOri.equals(nameNew) || !emailOri.equals(emailNew) || !phoneOri.equals(phoneNew)) {
            settingChanged = true;
        }
        return settingChanged;
    }

    protected void popupAlertDialogToLeave() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // setCancelable(false) stops outside taps and Back from closing the dialog, so the user
        // must pick Keep editing or Discard. Discard goes back without saving.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder
                .setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)
                .setNegativeButton(R.string.text_keep_editing, (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.text_discard_changes, (dialog, id) -> {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private class AsyncTaskSave extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            isSaving = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // An entity loaded at start is changed in place and updated. Otherwise a new entity
            // holding only these three fields is inserted.
            if (otherSettingEntity != null) {
                // Update the entity, already have an entry
                otherSettingEntity.setAccountantName(strings[0]);
                otherSettingEntity.setAccountantEmail(strings[1]);
                otherSettingEntity.setAccountantPhone(strings[2]);
                database.otherSettingDao().updateOtherSetting(otherSettingEntity);
            } else {
                // Add new settings, no entry yet in the database
                otherSettingEntity = new OtherSettingEntity();
                otherSettingEntity.setAccountantName(strings[0]);
                otherSettingEntity.setAccountantEmail(strings[1]);
                otherSettingEntity.setAccountantPhone(strings[2]);
                database.otherSettingDao().insertOtherSetting(otherSettingEntity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            isSaving = false;

            // GlobalVar is set on the main thread once the write has finished, reading the text
            // that is in the boxes at that moment.
            GlobalVar.settingAccountantName = mEditTextAcctName.getText().toString();
            GlobalVar.settingAccountantEmail = mEditTextAcctEmail.getText().toString();
            GlobalVar.settingAccountantPhone = mEditTextAcctPhone.getText().toString();

            // After a finished save the screen goes back, but only while it is still attached to
            // an activity.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    private class AsyncTaskRead extends AsyncTask<Void, Void, OtherSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected OtherSettingEntity doInBackground(Void... voids) {
            return database.otherSettingDao().loadOtherSetting();
        }

        @Override
        protected void onPostExecute(OtherSettingEntity otherSettingEntity) {
            super.onPostExecute(otherSettingEntity);
            // A null result means no record is stored. The boxes then stay empty and the baselines
            // keep their empty strings.
            if (otherSettingEntity != null) {
                // The baselines are set before setText, so the loaded text matches them and does
                // not count as an edit.
                nameOri = otherSettingEntity.getAccountantName();
                emailOri = otherSettingEntity.getAccountantEmail();
                phoneOri = otherSettingEntity.getAccountantPhone();
                mEditTextAcctName.setText(nameOri);
                mEditTextAcctEmail.setText(emailOri);
                mEditTextAcctPhone.setText(phoneOri);

                // The parameter shadows the field, so the field is qualified. Keeping the entity
                // lets AsyncTaskSave update it instead of inserting a new one.
                AccountantFragment.this.otherSettingEntity = otherSettingEntity;
            }
        }
    }

}
