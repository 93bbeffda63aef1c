/*
 * Edits the date format through two pairs of GlobalVar values: the committed settingDateFormat and
 * its id, and the working copies ending in Temp. onCreate seeds the Temp copies from the committed
 * ones. The button pushes DateFormatListFragment, which writes the user's pick into Temp and pops
 * back. onCreateView runs again on return, shows the Temp value and marks unsaved changes when it
 * differs from the committed value. Save writes Temp to the database record in the background,
 * then promotes Temp to committed and goes back. Back or Up with unsaved changes brings up a
 * discard dialog.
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
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

public class DateFormatFragment extends Fragment implements View.OnKeyListener {

    static final String TAG = "DateFormatFragment";

    private TooltipWindow tipWindow;

    /**
     * Guards against starting a second AsyncTaskSave while one is pending. It is set in
     * onPreExecute and cleared in onPostExecute.
     */
    private boolean isSaving;

    /**
     * Cleared in onCreate and set in onCreateView when the Temp format differs from the committed
     * one. The Up and Back handlers read it to decide whether to show the discard dialog.
     */
    private boolean isAnyChangesNotSaved;

    // Database
    private AppDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSaving = false;

        // Indicate the presence of MenuItem
        setHasOptionsMenu(true);

        // Seeding happens only in onCreate. A fragment replaced with addToBackStack keeps its
        // instance, so coming back from the list does not run onCreate again and the pick stays in
        // Temp.
        GlobalVar.settingDateFormatTemp = GlobalVar.settingDateFormat;
        GlobalVar.settingDateFormatIdTemp = GlobalVar.settingDateFormatId;

        // Get the activity related to this fragment
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // For showing tooltip popup window
            tipWindow = new TooltipWindow(activity);

            // Initiate the database with given activity
            database = AppDatabase.getInstance(activity, new AppExecutors());
        }

        isAnyChangesNotSaved = false;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {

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

        // With unsaved changes Up asks first, and without them it goes back at once.
        if (id == android.R.id.home) {
            if (isAnyChangesNotSaved) {
                popupAlertDialogToLeave();
            } else {
                requireActivity().onBackPressed();
            }
            return true;
        } else if (id == R.id.action_save) {
            // When the 'save' button on the actionbar is clicked
            if (!isSaving) {
                // Taps made while a save is pending fall through and do nothing.
                saveDataToDatabase();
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
            activity.setTitle(getString(R.string.button_date_format));
        }
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_date_format, container, false);

        Button button = rootView.findViewById(R.id.buttonDateFormat_set_date_format);
        // The button shows the working copy, so a pick made in the list appears here once the view
        // is rebuilt.
        button.setText(GlobalVar.settingDateFormatTemp);
        // Example: the committed id is 0 and the user picks the row at position 2 in the list. On
        // return, Temp differs from the committed value, the flag becomes true, and Back then
        // shows the dialog.
        if (!GlobalVar.settingDateFormat.equals(GlobalVar.settingDateFormatTemp)) {
            isAnyChangesNotSaved = true;
        }

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Both the root and the button get the key listener, so Back is caught whichever of them
        // holds focus.
        rootView.setOnKeyListener(this);
        button.setOnKeyListener(this);

        // Show tool tip when clicking this button
        ImageButton btnTooltip = rootView.findViewById(R.id.imageButtonFormatTooltip_set_date_format);
        btnTooltip.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_dateformat));
            }
        });

        button.setOnClickListener(v -> {
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The list replaces this fragment in fragment_container and is pushed onto the back
            // stack, so a pick there can pop back to this screen.
            fragmentTransaction.replace(R.id.fragment_container, new DateFormatListFragment());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        return rootView;
    }

    private void saveDataToDatabase() {
        new AsyncTaskSave().execute();
    }

    // To catch the BACK BUTTON on the device when there are unsaved changes
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // With no unsaved changes this returns false, so Back gets its default handling.
        if (isAnyChangesNotSaved) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    popupAlertDialogToLeave();
                    return true;
                }
            }
        }
        return false;
    }

    protected void popupAlertDialogToLeave() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled by an outside tap or Back. Discard goes back and leaves
        // the Temp values as they are; the next onCreate of this screen seeds them again from the
        // committed values.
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

    public class AsyncTaskSave extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            isSaving = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The record is read again inside the task instead of being kept from an earlier load.
            // An existing record gets only its two date fields changed, and otherwise a new entity
            // with just those fields is inserted.
            OtherSettingEntity otherSettingEntity = database.otherSettingDao().loadOtherSetting();
            if (otherSettingEntity != null) {
                // Update the entity, already have an entry
                otherSettingEntity.setSettingDateFormat(GlobalVar.settingDateFormatTemp);
                otherSettingEntity.setSettingDateFormatId(GlobalVar.settingDateFormatIdTemp);
                database.otherSettingDao().updateOtherSetting(otherSettingEntity);
            } else {
                // Add new settings, no entry yet in the database
                otherSettingEntity = new OtherSettingEntity();
                otherSettingEntity.setSettingDateFormat(GlobalVar.settingDateFormatTemp);
                otherSettingEntity.setSettingDateFormatId(GlobalVar.settingDateFormatIdTemp);
                database.otherSettingDao().insertOtherSetting(otherSettingEntity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            isSaving = false;

            // Update the global settings
            GlobalVar.settingDateFormat = GlobalVar.settingDateFormatTemp;
            GlobalVar.settingDateFormatId = GlobalVar.settingDateFormatIdTemp;

            // A completed save leaves this screen while it is still attached.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

}
