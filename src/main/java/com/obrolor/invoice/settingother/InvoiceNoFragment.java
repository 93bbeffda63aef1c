/*
 * Edits the invoice numbering settings: prefix, next number, and whether the number increases
 * automatically. onCreate starts a background read of the other-setting row. When the row arrives,
 * the fields are filled, the values are kept as originals, and the entity is held for later
 * saving. A save validates the number when auto-increment is on, then updates the held entity or
 * inserts a new one, copies the values into GlobalVar and navigates back. Back through the toolbar
 * or the back key compares the fields with the originals and asks before discarding.
 */
package com.obrolor.invoice.settingother;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.widget.Switch;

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

public class InvoiceNoFragment extends Fragment implements View.OnKeyListener {

    static final String TAG = "InvoiceNoFragment";

    /********************        GUI components      ******************/
    private EditText InvNoPrefix;
    private EditText InvNoNumber;
    private Switch autoIncreaseSwitch;

    /********************        Data repo & structure      ******************/
    private AppDatabase database;
    /**
     * Set by AsyncTaskRead when a row exists, or created by AsyncTaskSave on the first save. The
     * save changes this same object and then updates it.
     */
    private OtherSettingEntity otherSettingEntity;

    /********************        helper      ******************/
    private boolean autoIncOri;
    /**
     * The originals default to empty strings and an unchecked switch. When no row is stored,
     * change detection compares against those defaults.
     */
    private String prefixOri = "";
    private String numberOri = "";

    /********************        helper      ******************/
    private TooltipWindow tipWindow;
    /**
     * Blocks a second save while one is running; it is set in onPreExecute and cleared in
     * onPostExecute.
     */
    private boolean isSaving;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        FragmentActivity myActivity = getActivity();
        if (myActivity != null) {
            tipWindow = new TooltipWindow(myActivity);

            // The read task starts only when the fragment is attached, after the database has been
            // obtained.
            database = AppDatabase.getInstance(myActivity, new AppExecutors());

            /********************        populate data from async tasks      ******************/
            new AsyncTaskRead().execute();
        }
    }

    /******************   Menu Item Actions    ********************/
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_new);
        if (item != null) item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                //If setting is changed
                if (isSettingChanged())
                    popupAlertDialogToLeave();
                else
                    requireActivity().onBackPressed();

                return true;

            case R.id.action_save:

                // Repeated taps on save are ignored while the save task runs.
                if (!isSaving)
                    saveDataToDatabase();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity myActivity = getActivity();

        if (myActivity != null) {
            // Set on every resume so the title is restored when the screen becomes visible again.
            myActivity.setTitle(getString(R.string.button_invoice_no));
        }
    }

    /**************************************************************************
     *                                  UI Elements
     **************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_invoice_no, container, false);

        InvNoPrefix = rootView.findViewById(R.id.editTextNextNr_set_inv_no_prefix);
        InvNoNumber = rootView.findViewById(R.id.editTextNextNr_set_inv_no_number);
        autoIncreaseSwitch = rootView.findViewById(R.id.switchAutoInc_set_inv_no);

        /* catch 'Back' button */
        rootView.setFocusableInTouchMode(true);
        // The root view must be focusable and focused to receive key events, so that onKey can
        // catch the back press.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        Utils.hideKeyBoard(rootView);

        InvNoPrefix.setOnKeyListener(this);
        // Edit fields receive key events while they have focus, so both need the back-key
        // listener.
        InvNoNumber.setOnKeyListener(this);

        ImageButton tooltipAutoIncBtn = rootView.findViewById(R.id.imageButtonAutoInc_set_inv_no);
        ImageButton tooltipNextNrBtn = rootView.findViewById(R.id.imageButtonNextNrTooltip_set_inv_no);

        /************************************
         *      CLICK ITEMS
         ***********************************/
        tooltipAutoIncBtn.setOnClickListener((View view) -> {
            // A tooltip is opened only when none is showing, and its text is set after it is
            // shown.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_invoice_autoinc));
            }
        });

        tooltipNextNrBtn.setOnClickListener((View view) -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_invoice_nextnr));
            }
        });

        return rootView;
    }

    /**************************************************************************
     *                                  AsyncTasks
     **************************************************************************/

    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskRead extends AsyncTask<Void, Void, OtherSettingEntity> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected OtherSettingEntity doInBackground(Void... params) {
            OtherSettingEntity otherSettingEntity = null;
            // Runs on a background thread; the result is null when no settings row is stored.
            otherSettingEntity = database.otherSettingDao().loadOtherSetting();
            return otherSettingEntity;
        }

        @Override
        protected void onPostExecute(OtherSettingEntity result) {
            super.onPostExecute(result);
            // A null result leaves the defaults and a null entity, so the first save takes the
            // insert path.
            if (result != null) {

                // populate data & backup original data
                prefixOri = result.getPrefixInvNo();
                // The originals are kept so isSettingChanged can compare the current fields
                // against them.
                numberOri = result.getNumberInvNo();
                autoIncOri = result.getIsInvNoAuto();

                InvNoPrefix.setText(prefixOri);
                InvNoNumber.setText(numberOri);

                autoIncreaseSwitch.setChecked(autoIncOri);

                // Held so the save updates the loaded row instead of inserting a new one.
                otherSettingEntity = result;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskSave extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            isSaving = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {

            //If other setting data is already stored on db...
            if (otherSettingEntity != null) {
                otherSettingEntity.setPrefixInvNo(strings[0]);
                otherSettingEntity.setNumberInvNo(strings[1]);
                // The auto flag is read from the switch when the task runs; only the prefix and
                // number are passed as arguments.
                otherSettingEntity.setIsInvNoAuto(autoIncreaseSwitch.isChecked());

                database.otherSettingDao().updateOtherSetting(otherSettingEntity);
            } else {
                //Entering other setting data to db for the first time..
                otherSettingEntity = new OtherSettingEntity();
                otherSettingEntity.setPrefixInvNo(strings[0]);
                otherSettingEntity.setNumberInvNo(strings[1]);
                otherSettingEntity.setIsInvNoAuto(autoIncreaseSwitch.isChecked());

                database.otherSettingDao().insertOtherSetting(otherSettingEntity);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            isSaving = false;

            // GlobalVar is updated only after the write, from the current view contents. This
            // makes the saved values visible to other screens.
            GlobalVar.isInvNoAuto = autoIncreaseSwitch.isChecked();
            GlobalVar.prefixInvNo = InvNoPrefix.getText().toString();
            GlobalVar.numberInvNo = InvNoNumber.getText().toString();

            //Done. Go back
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }

    }

    /**************************************************************************
     *                              Internal Functions
     **************************************************************************/

    private void saveDataToDatabase() {

        // The number must parse as an int only while auto-increment is on. "0042" passes, while
        // "", "A12" or "3000000000" (beyond int range) show the alert and nothing is saved. With
        // auto-increment off, any text, including empty, is saved.
        if(autoIncreaseSwitch.isChecked()){
            //Invoice number MUST BE a number, if not display an alert dialog
            try {
                Integer.parseInt(InvNoNumber.getText().toString());
            } catch (NumberFormatException e){
                popupAlertDialog(getString(R.string.alert_message_inv_number));
                return;
            }
        }

        // Prefix goes in as strings[0] and number as strings[1].
        new AsyncTaskSave().execute(InvNoPrefix.getText().toString(), InvNoNumber.getText().toString());
    }

    /**************************************************************************
     *                      Pop-up dialogs
     **************************************************************************/

    /**
     * Key code for when user clicks "back" key in footer or hardware "back"
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP handles each press once. Other keys return false so typing
        // continues normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            // If change is made, remind users to save will be raised.
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                requireActivity().onBackPressed();
            }

            return true;
        }
        return false;
    }

    /**************************************************************************
     *                      Count changes on data
     **************************************************************************/
    private boolean isSettingChanged(){
        //Returns whether user made any changes or not
        boolean isAutoInc = autoIncreaseSwitch.isChecked();
        String prefix = InvNoPrefix.getText().toString();
        String number = InvNoNumber.getText().toString();

        // If the originals are prefix "INV", number "7" and the switch off, changing the number to
        // "8" makes the result true. Restoring "7" makes it false again.
        return autoIncOri != isAutoInc ||
               !prefixOri.equals(prefix) ||
               !numberOri.equals(number);
    }

    /**
     * A non-cancelable dialog: "keep editing" only closes it, while "discard" closes it and
     * navigates back without saving.
     */
    protected void popupAlertDialogToLeave() {

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)   // only click to exit or stay

                .setNegativeButton(R.string.text_keep_editing,
                        (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                        })

                .setPositiveButton(R.string.text_discard_changes,
                        (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                            getActivity().onBackPressed();
                        })

                .create()
                .show();
    }

    /**
     * A plain OK dialog used for the invoice-number validation message; nothing is shown when the
     * fragment is detached.
     */
    private void popupAlertDialog(String msg){

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.alert_dialog_ok,
                        (DialogInterface dialog, int which) -> dialog.dismiss())
                .create()
                .show();

    }

}
