/*
 * Shows the PDF language setting and saves the chosen value to the database. The working choice
 * lives in GlobalVar.settingPdfLanguageTemp, which is seeded from the saved
 * GlobalVar.settingPdfLanguageId in onCreate. Tapping the language button pushes
 * PdfLanguageListFragment, which writes the temp value and pops back here, so onCreateView runs
 * again on the same instance and shows the new name. Save runs AsyncTaskSave off the main thread,
 * then copies temp into settingPdfLanguageId and leaves. Leaving through the home button or the
 * back key asks for confirmation once the temp value differs from the saved one.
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
import androidx.fragment.app.FragmentTransaction;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;

public class PdfLanguageFragment extends Fragment implements View.OnKeyListener {

    static final String TAG = "PdfLanguageFragment";

    /**
     * Set in onPreExecute and cleared in onPostExecute, so a second tap on save while a write is
     * running starts no second task.
     */
    private boolean isSaving;
    // Whether there are any changes not saved
    private boolean isAnyChangesNotSaved;

    /**
     * Both assigned in onCreate only when an activity is attached; the tooltip click and the save
     * task use them without a null check.
     */
    private TooltipWindow tipWindow;
    private AppDatabase database;

    public PdfLanguageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSaving = false;
        setHasOptionsMenu(true);
        // Seeding here rather than in onCreateView matters: returning from the list reuses this
        // instance without calling onCreate, so the pick made there is kept.
        GlobalVar.settingPdfLanguageTemp = GlobalVar.settingPdfLanguageId;
        FragmentActivity fragmentActivity = getActivity();
        // Initialize the tooltip window
        if (fragmentActivity != null) {
            tipWindow = new TooltipWindow(fragmentActivity);
            // Init DAO
            database = AppDatabase.getInstance(fragmentActivity, new AppExecutors());
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hide new button
        MenuItem newButton = menu.findItem(R.id.action_new);
        if (newButton != null) {
            newButton.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            if (!isSaving) {
                saveDataToDatabase();
            }
            return true;
        } else if (id == android.R.id.home) {
            if (isAnyChangesNotSaved) {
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
            // Set title
            activity.setTitle(getString(R.string.button_pdf_lan));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pdfLanView = inflater.inflate(R.layout.content_setting_pdf_lan, container, false);
        // Focus on the root view lets it receive key events, so onKey can catch the back key.
        pdfLanView.setFocusableInTouchMode(true);
        pdfLanView.requestFocus();
        pdfLanView.setOnKeyListener(this);

        Button buttonPdfLanguage = pdfLanView.findViewById(R.id.buttonPdfLan_set_pdf_lan);
        ImageButton imageButtonTooltip = pdfLanView.findViewById(R.id.imageButtonPdfLanTooltip_set_pdf_lan);

        imageButtonTooltip.setOnClickListener(v -> {
            // Skips the call while the tooltip is already visible, so repeated taps do not open it
            // twice.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_pdf_language));
            }
        });

        String[] lanArray = getResources().getStringArray(R.array.lan_list);

        // Show selected PDF language name
        if (GlobalVar.settingPdfLanguageTemp > 0 && GlobalVar.settingPdfLanguageTemp < (lanArray.length + 1)) {
            buttonPdfLanguage.setText(lanArray[GlobalVar.settingPdfLanguageTemp - 1]);
        }

        // Check if any changes were made
        if (GlobalVar.settingPdfLanguageId != GlobalVar.settingPdfLanguageTemp) {
            isAnyChangesNotSaved = true;
        }

        buttonPdfLanguage.setOnClickListener(v -> {
            // Adding to the back stack lets the list's popBackStack return to this same instance
            // and its state.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, new PdfLanguageListFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        });
        return pdfLanView;
    }

    // save PDF language to database
    private void saveDataToDatabase() {
        new PdfLanguageFragment.AsyncTaskSave().execute();
    }

    // AsyncTask to save data to the database
    private class AsyncTaskSave extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            isSaving = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A single settings row is used: update it when present, otherwise insert a new entity
            // that carries only the language id.
            OtherSettingEntity otherSetting = database.otherSettingDao().loadOtherSetting();
            if (otherSetting != null) {
                otherSetting.setSettingPdfLanguageId(GlobalVar.settingPdfLanguageTemp);
                database.otherSettingDao().updateOtherSetting(otherSetting);
            } else {
                otherSetting = new OtherSettingEntity();
                otherSetting.setSettingPdfLanguageId(GlobalVar.settingPdfLanguageTemp);
                database.otherSettingDao().insertOtherSetting(otherSetting);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            isSaving = false;
            // The global value changes only after the write has finished, and leaving the screen
            // afterwards ends the edit.
            GlobalVar.settingPdfLanguageId = GlobalVar.settingPdfLanguageTemp;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    // Override onKey from View.OnKeyListener
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP keeps one key press from opening the dialog twice, and
        // returning true stops the default back navigation.
        if (isAnyChangesNotSaved && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            popupAlertDialogToLeave();
            return true;
        }
        return false;
    }

    // Alert to leave
    protected void popupAlertDialogToLeave() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        // Not cancelable, so the user must pick a button: keep editing just closes the dialog,
        // discard goes back without saving and leaves the temp value until the next onCreate
        // reseeds it.
        AlertDialog dialog = new AlertDialog.Builder(fragmentActivity)
                .setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)
                .setNegativeButton(R.string.text_keep_editing, (dialog1, id) -> dialog1.dismiss())
                .setPositiveButton(R.string.text_discard_changes, (dialog12, id) -> {
                    dialog12.dismiss();
                    getActivity().onBackPressed();
                }).create();
        dialog.show();
    }
}
