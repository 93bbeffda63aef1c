/*
 * Lets the user choose the default currency, either from the predefined array R.array.cur_list or
 * as free text, and stores that choice in the other-setting row. onCreate copies the saved id and
 * string from GlobalVar into working copies. onCreateView then builds the screen from
 * GlobalVar.settingDefCurTemp each time the view is created, including on return from
 * DefCurrencyListFragment, which the currency button pushes onto the back stack. A save reads the
 * text field, writes the id and string in a background task, publishes both to GlobalVar and
 * navigates back. Back through the toolbar or the back key compares the working values with the
 * saved ones and asks before discarding.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;

/**
 * Default currency is stored in database with ID and String.
 * When user selects currency from list, the underlying ID
 * is stored together with the string.
 *
 * Must know which one is from predefined currency list
 * and which one is self-defined. ID for self-defined is '29',
 * its string is entered by the user.
 *
 * Use these 2 fields to determine currency to be shown.
 */

public class DefCurrencyFragment extends Fragment implements View.OnKeyListener{

    static final String TAG = "DefCurrencyFragment";

    /**
     * Working copy of the currency string, seeded from GlobalVar in onCreate. isSettingChanged
     * refreshes it from the edit field only for the custom id and compares it with
     * GlobalVar.settingDefCurString.
     */
    private String settingDefCurStringTemp;

    /********************        GUI components      ******************/
    private Button buttonDefCur;
    /**
     * Visible only while the working id is 29, so the user can type a custom currency.
     */
    private ConstraintLayout customLayout;
    /**
     * Also filled with the list name when a predefined currency is chosen, because
     * saveDataToDatabase always takes the string to store from this field, even when it is hidden.
     */
    private EditText editTextCustomCur;

    /********************        Data repo & structure      ******************/
    private AppDatabase database;

    /********************        helper      ******************/
    private TooltipWindow tipWindow;
    /**
     * Prevents a second save task while one is running; it is set in onPreExecute and cleared in
     * onPostExecute.
     */
    private boolean isSaving;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reset on each creation so a new instance never starts out blocked.
        isSaving = false;

        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        /********************        populate data from global variables + init      ******************/
        GlobalVar.settingDefCurTemp = GlobalVar.settingDefCurId;
        // The working id starts equal to the saved id, so isSettingChanged reports no change until
        // the id or the custom text changes.
        settingDefCurStringTemp = GlobalVar.settingDefCurString;

        /********************        get access to database + init      ******************/
        FragmentActivity myActivity = getActivity();
        // Both helpers need a context, so they are created only while the fragment is attached to
        // an activity.
        if (myActivity != null) {

            // activity for tooltip
            tipWindow = new TooltipWindow(myActivity);

            // Used only by AsyncTaskSave.
            database = AppDatabase.getInstance(myActivity, new AppExecutors());
        }
    }

    /******************   Menu Item Actions    ********************/
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_new);
        // Hides the "new" action on this screen; the null check covers a menu that lacks that
        // item.
        if (item != null) item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_save:
                // Repeated taps on save are ignored while the save task runs.
                if (!isSaving)
                    saveDataToDatabase();
                return true;

            // Toolbar up arrow; it is handled like the back key in onKey.
            case android.R.id.home:

                //If currency is changed
                if (isSettingChanged()) {
                    popupAlertDialogToLeave();
                } else {
                    getActivity().onBackPressed();
                }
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
           // Runs on every resume, so the title is restored after returning from the currency
           // list.
           myActivity.setTitle(getString(R.string.button_def_cur));
        }
    }

    /**************************************************************************
     *                                  UI Elements
     **************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_setting_def_currency, container, false);

        buttonDefCur = rootView.findViewById(R.id.buttonDefCur_set_def_cur);
        customLayout = rootView.findViewById(R.id.layoutEditField_set_def_cur);
        editTextCustomCur = rootView.findViewById(R.id.editTextCustomCur_set_def_cur);
        ImageButton tooltipDefCurBtn = rootView.findViewById(R.id.imageButtonDefCurTooltip_set_def_cur);
        ImageButton tooltipCustomCurBtn = rootView.findViewById(R.id.imageButtonCustomCurTooltip_set_def_cur);

        /* catch 'Back' button */
        rootView.setFocusableInTouchMode(true);
        // The root view must be focusable and focused to receive key events, which lets onKey
        // catch the back press.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        Utils.hideKeyBoard(rootView);

        // While the edit field has focus, key events go to it rather than the root, so it needs
        // the same listener.
        editTextCustomCur.setOnKeyListener(this);

        /************************************
         *      CLICK ITEMS
         ***********************************/
        tooltipDefCurBtn.setOnClickListener( (View view) ->{
            // A tooltip is opened only when none is showing. Its text is set after it is shown.
            if(!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_select_currency));
            }
        });

        tooltipCustomCurBtn.setOnClickListener( (View view) ->{
            if(!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_custom_currency));
            }
        });

        /************************************
         *      PROCESSING DATA
         ***********************************/
        String[] allDefCur = getResources().getStringArray(R.array.cur_list);

        // JUST examine Temp!
        // if temp is self-def, handle it seperately
        if (GlobalVar.settingDefCurTemp == 29){
            customLayout.setVisibility(View.VISIBLE);
            // The array index is the id minus one, so id 29 shows allDefCur[28]. This branch
            // therefore relies on the array having at least 29 entries.
            buttonDefCur.setText(allDefCur[GlobalVar.settingDefCurTemp-1]);
            // In the custom case the field shows the saved custom string from GlobalVar, not the
            // working copy.
            editTextCustomCur.setText(GlobalVar.settingDefCurString);

        } else {
            // Ids outside 1..length, such as 0, leave the button and field text untouched. Id 3,
            // for example, puts allDefCur[2] into both.
            if (GlobalVar.settingDefCurTemp > 0 && GlobalVar.settingDefCurTemp <= allDefCur.length) {
                buttonDefCur.setText(allDefCur[GlobalVar.settingDefCurTemp - 1]);
                // Copies the list name into the hidden field so that saving stores the name of the
                // chosen predefined currency.
                editTextCustomCur.setText(allDefCur[GlobalVar.settingDefCurTemp - 1]);
            }
                customLayout.setVisibility(View.GONE);
        }

        buttonDefCur.setOnClickListener( (View v) -> {
            //goto list
            // insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces the content of R.id.fragment_container. Because the transaction is added to
            // the back stack, going back returns here and onCreateView runs again with the current
            // working id.
            fragmentTransaction.replace(R.id.fragment_container, new DefCurrencyListFragment());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        return rootView;
    }

    /**************************************************************************
     *                                  AsyncTasks
     **************************************************************************/

    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskSave extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the save menu item is
            // blocked at once.
            isSaving = true;
            super.onPreExecute();
        }

        /**
         * Loads the other-setting row. If one exists, it updates its currency id and string; if
         * not, it inserts a new entity with only these two fields set. Returns the stored string
         * for onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {

            OtherSettingEntity otherSettingEntity = null;

            // Get what's already in DB
            otherSettingEntity = database.otherSettingDao().loadOtherSetting();

            //If NOT first time user, modify and save existing data
            if (otherSettingEntity != null) {
                // The id is read from GlobalVar.settingDefCurTemp when the task runs; only the
                // string comes in as an argument.
                otherSettingEntity.setSettingDefCurId(GlobalVar.settingDefCurTemp);
                otherSettingEntity.setSettingDefCurString(strings[0]);

                database.otherSettingDao().updateOtherSetting(otherSettingEntity);
            } else {
                OtherSettingEntity newEntity = new OtherSettingEntity();
                newEntity.setSettingDefCurId(GlobalVar.settingDefCurTemp);
                newEntity.setSettingDefCurString(strings[0]);

                database.otherSettingDao().insertOtherSetting(newEntity);
            }

            return strings[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            isSaving = false;

            // Publishing the saved values makes them the new baseline, so isSettingChanged returns
            // false afterwards and other screens read the new currency.
            GlobalVar.settingDefCurId = GlobalVar.settingDefCurTemp;
            GlobalVar.settingDefCurString = result;

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Leaves the screen only if still attached; the data has already been written
                // either way.
                activity.onBackPressed();
            }
        }

    }

    /**************************************************************************
     *                              Internal Functions
     **************************************************************************/

    /**
     *  attempt to save, an empty currency is rejected with an error dialog
     */
    private void saveDataToDatabase() {

        // The string is always taken from the field, for predefined currencies as well as custom
        // ones.
        String customCurrency = editTextCustomCur.getText().toString();
        // An empty field, for example after clearing the custom text, shows an error and nothing
        // is saved.
        if (customCurrency.length() == 0) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(getString(R.string.text_error))
                    .setMessage(R.string.custom_currecncy_empty)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            (DialogInterface dialog, int which) -> dialog.dismiss())
                    .create()
                    .show();
            return;
        }

        // The text reaches doInBackground as strings[0].
        new AsyncTaskSave().execute(customCurrency);
    }

    /**************************************************************************
     *                      Pop-up dialogs
     **************************************************************************/

    /**
     * Key code for when user clicks "back" key in footer or hardware "back"
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP handles each press once. Returning true consumes the back
        // key; other keys return false so typing in the edit field still works.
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



    /**************************************************************************
     *                      Count changes on data
     **************************************************************************/

    private boolean isSettingChanged(){

        // update to latest value!
        if (GlobalVar.settingDefCurTemp == 29){
            // With the custom id, the working string is refreshed from the field. If the saved
            // string is "ABC" and the user has typed "ABCD", the strings differ and the result is
            // true. For predefined ids the string keeps its onCreate value, so only the id
            // comparison can detect a change.
            settingDefCurStringTemp = editTextCustomCur.getText().toString();
        }

        return (!settingDefCurStringTemp.equals(GlobalVar.settingDefCurString) || GlobalVar.settingDefCurId != GlobalVar.settingDefCurTemp);
    }
}
