/*
 * Lets the user choose whether invoice PDFs show the IC DPH number, the registration details and a
 * QR payment code, using three switches. onCreate loads the single OtherSettingEntity on a
 * background task. Its flags become both the baseline values and the switch states. Leaving with
 * any switch different from its baseline shows the shared leave dialog. Save passes the three
 * switch states to a background task that updates or inserts the entity; it then copies the flags
 * into GlobalVar and navigates back.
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
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;

public class PdfCustomisationFragment extends Fragment implements View.OnKeyListener {

    static final String TAG = "PdfCustomisationFragment";
    private SwitchCompat switchShowICDPH, switchShowRegistration, switchShowQRPayment;
    /**
     * Baseline flags from the loaded entity; they stay false when no entity exists, and
     * isSettingChanged compares the switches with them.
     */
    private boolean showICDPHOri, showRegistrationOri, showQRPaymentOri;
    /**
     * Null until the read finds a row; the save task then inserts a new entity and keeps it for
     * later saves.
     */
    private OtherSettingEntity otherSettingEntity;

    private AppDatabase database;
    /**
     * Set by the save task from onPreExecute until onPostExecute, so pressing save again during a
     * write starts no second task.
     */
    private boolean isSaving;
    private TooltipWindow tipWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            tipWindow = new TooltipWindow(activity);

            AppExecutors mAppExecutors = new AppExecutors();
            database = AppDatabase.getInstance(activity, mAppExecutors);

            // The view is inflated after onCreate, so the read's onPostExecute, which runs on the
            // UI thread, is where the switches get their stored state.
            new AsyncTaskRead().execute();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_new);
        if (menuItem != null)
            menuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            if (!isSaving) {
                saveDataToDatabase();
            }
            return true;
        } else if (id == android.R.id.home) {

            if (isSettingChanged()) {
                // Both the home button and the back key in onKey show the shared confirmation only
                // when a switch differs from its baseline; otherwise they go straight back.
                Utils.popupAlertDialogToLeave(getActivity());
            } else {
                /* If back button is clicked */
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
            activity.setTitle(getString(R.string.text_show_in_invoice));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_pdf_customisation, container, false);

        switchShowICDPH = rootView.findViewById(R.id.switchShowICDPH);
        switchShowRegistration = rootView.findViewById(R.id.switchShowReg);
        switchShowQRPayment = rootView.findViewById(R.id.switchShowQRPayment);

        /* Keep the focus on the root view when opening this fragment */
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        /* Back button listener */
        rootView.setOnKeyListener(this);

        /* Hide virtual keyboard when starting the fragment*/
        Utils.hideKeyBoard(rootView);

        ImageButton buttonTooltipICDPH = rootView.findViewById(R.id.imageButtonICDPHTooltip);
        ImageButton buttonTooltipRegistration = rootView.findViewById(R.id.imageButtonRegTooltip);
        ImageButton buttonTooltipQR = rootView.findViewById(R.id.imageButtonQRTooltip);

        buttonTooltipICDPH.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_ic_dph));
            }
        });

        buttonTooltipRegistration.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_registration));
            }
        });

        buttonTooltipQR.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_qr_payment));
            }
        });

        return rootView;

    }

    private void saveDataToDatabase() {

        // The order of the arguments is significant: doInBackground reads params[0] as IC DPH,
        // params[1] as registration and params[2] as QR payment.
        new AsyncTaskSave().execute(
                switchShowICDPH.isChecked(),
                switchShowRegistration.isChecked(),
                switchShowQRPayment.isChecked()
        );
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        /* If user clicks back button*/
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // ACTION_UP only, so one back press is handled once; returning true keeps the system
            // from also going back.
            if (isSettingChanged()) {
                Utils.popupAlertDialogToLeave(getActivity());
            } else {
                /* If back button is clicked */
                requireActivity().onBackPressed();
            }

            return true;
        }

        return false;
    }

    private boolean isSettingChanged() {

        boolean curShowICDPH = switchShowICDPH.isChecked();
        boolean curRegistration = switchShowRegistration.isChecked();
        boolean curQRPayment = switchShowQRPayment.isChecked();

        // Any single difference is enough; for example, baselines all false with only the QR
        // switch turned on gives true.
        return (showICDPHOri != curShowICDPH ||
                showRegistrationOri != curRegistration ||
                showQRPaymentOri != curQRPayment);
    }

    private class AsyncTaskSave extends AsyncTask<Boolean, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute, so the globals receive exactly the
         * values that were written.
         */
        private boolean showICDPH, showRegistration, showQRPayment;

        @Override
        protected void onPreExecute() {
            isSaving = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Boolean... params) {

            showICDPH = params[0];
            showRegistration = params[1];
            showQRPayment = params[2];

            // An existing entity is updated in place. Otherwise a fresh entity gets only the three
            // flags set and is inserted; any other fields keep the entity's constructor values.
            if (otherSettingEntity != null) {
                otherSettingEntity.setShowICDPH(showICDPH);
                otherSettingEntity.setShowRegistration(showRegistration);
                otherSettingEntity.setShowQRPayment(showQRPayment);
                database.otherSettingDao().updateOtherSetting(otherSettingEntity);
            } else {
                otherSettingEntity = new OtherSettingEntity();
                otherSettingEntity.setShowICDPH(showICDPH);
                otherSettingEntity.setShowRegistration(showRegistration);
                otherSettingEntity.setShowQRPayment(showQRPayment);
                database.otherSettingDao().insertOtherSetting(otherSettingEntity);
            }
            return null;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);

            isSaving = false;

            // The globals change only after the database write has finished, in onPostExecute on
            // the UI thread.
            GlobalVar.showICDPH = showICDPH;
            GlobalVar.showRegistration = showRegistration;
            GlobalVar.showQRPayment = showQRPayment;

            /* Go back after saving */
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

            // With no stored row, the baselines stay false and the switches keep the state set by
            // the layout.
            if (otherSettingEntity != null) {

                showICDPHOri = otherSettingEntity.getShowICDPH();
                showRegistrationOri = otherSettingEntity.getShowRegistration();
                showQRPaymentOri = otherSettingEntity.getShowQRPayment();
                switchShowICDPH.setChecked(showICDPHOri);
                switchShowRegistration.setChecked(showRegistrationOri);
                switchShowQRPayment.setChecked(showQRPaymentOri);

                // The qualified name is needed because the parameter has the same name as the
                // outer field; caching the entity makes later saves update it instead of
                // inserting.
                PdfCustomisationFragment.this.otherSettingEntity = otherSettingEntity;
            }

        }
    }
}
