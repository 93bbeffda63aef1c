/*
 * Lets the user edit one notice text, chosen by an integer id passed in the fragment arguments
 * (default 1). onCreate starts a background read of that record. The loaded text is kept as a
 * baseline and put in the EditText. Leaving by the home button or the hardware back key compares
 * the field with that baseline, and asks before discarding any difference. Save writes the text on
 * a background task, updating the cached entity or inserting a new one, copies it into
 * GlobalVar.settingNotice, and then navigates back.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.NoticeSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;

public class NoticeDetailsFragment extends Fragment implements View.OnKeyListener {

    static final String TAG = "NoticeDetailsFragment";
    /**
     * Baseline text from the database, compared with the EditText by isSettingChanged; it stays ""
     * until the read returns, and also when no record exists.
     */
    private String noticeOri;
    /**
     * Database key of the notice being edited, fixed for the life of the fragment and reused when
     * a new record is inserted.
     */
    private int noticeId;
    private AppDatabase database;
    /**
     * Null until the read finds a record; the save task uses this to choose between update and
     * insert.
     */
    private NoticeSettingEntity noticeSettingEntity;
    private EditText mEditTextNotice;
    /**
     * True from the save task's onPreExecute until its onPostExecute, so repeated save taps start
     * only one write.
     */
    private boolean isSaving;
    private TooltipWindow tipWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so the unsaved-changes check has something to compare before the background
        // read completes.
        noticeOri = "";
        isSaving = false;
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            tipWindow = new TooltipWindow(activity);
            AppExecutors mAppExecutors = new AppExecutors();
            database = AppDatabase.getInstance(activity, mAppExecutors);

            // getInt falls back to 1 when the key is missing, so a bundle without the key and a
            // null bundle both edit notice 1.
            if (getArguments() != null) {
                /* Get the id of the notice to edit */
                noticeId = getArguments().getInt("SETTING_NOTICE_FRAGMENT_TAG", 1);
            } else
                noticeId = 1; /* default notice id */

            /* Load the notice from App database*/
            new AsyncTaskRead().execute(noticeId);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The options menu is shared with other screens, so the "new" item may be absent; the null
        // check covers that case.
        MenuItem menuItem = menu.findItem(R.id.action_new);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.action_save) {

            Utils.hideSoftKeyboardFromHomeButton(requireActivity());

            /* Avoid clicking multiple times */
            if (!isSaving) {
                // The text is read on the UI thread and passed to the task, which writes it on a
                // background thread.
                new AsyncTaskSave().execute(mEditTextNotice.getText().toString());
            }
            /* Return true to tell Android that we have handled this event*/
            return true;

        } else if (itemId == android.R.id.home) {

            Utils.hideSoftKeyboardFromHomeButton(requireActivity());

            // The home button follows the same path as the hardware back key in onKey, so both ask
            // before dropping an edited notice.
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                /* If back button is clicked */
                requireActivity().onBackPressed();
            }

            /* Return true to tell Android that we have handled this event*/
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.button_nav_notice));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_notice, container, false);

        mEditTextNotice = rootView.findViewById(R.id.editTextNotice_set_notice);
        LinearLayout linearLayoutReset = rootView.findViewById(R.id.linearLayout_clearData);

        /* Set to avoid focus on the EditText @Notice when opening this fragment */
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        /* Back button listener */
        rootView.setOnKeyListener(this);

        /* Hide virtual keyboard when starting the fragment*/
        Utils.hideKeyBoard(rootView);

        mEditTextNotice.setOnKeyListener(this);
        ImageButton imageButtonTooltip = rootView.findViewById(R.id.imageButtonNoticeTooltop_set_notice);
        imageButtonTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_notice));
            }
        });

        // Reset only clears the field and saves nothing; if a non-empty notice was loaded, the
        // cleared field no longer matches it, so leaving then asks for confirmation.
        linearLayoutReset.setOnClickListener(view -> mEditTextNotice.setText(""));

        return rootView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        /* If user clicks back button*/
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (isSettingChanged()) {
                popupAlertDialogToLeave();
            } else {
                /* If back button is clicked */
                requireActivity().onBackPressed();
            }
            // Returning true consumes the key, so the system does not also run its own back
            // handling.
            return true;
        }
        return false;
    }

    protected void popupAlertDialogToLeave() {
        FragmentActivity act = getActivity();
        if (act == null)
            return;
        // The dialog cannot be cancelled, so the user must pick one button; "keep editing" only
        // closes it, and "discard" closes it and then goes back without saving.
        new AlertDialog.Builder(act).setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)
                .setNegativeButton(R.string.text_keep_editing, (di, which) -> di.dismiss())
                .setPositiveButton(R.string.text_discard_changes, (di, which) -> {
                    di.dismiss();
                    getActivity().onBackPressed();
                }).create().show();
    }

    private boolean isSettingChanged() {
        String curNotice = mEditTextNotice.getText().toString();
        // For example, a loaded "Thanks" with a field showing "Thanks!" returns true and triggers
        // the leave dialog; an identical string returns false.
        return !noticeOri.equals(curNotice);
    }

    private class AsyncTaskSave extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before doInBackground runs, so a second tap made while the
            // write is pending is ignored.
            isSaving = true;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {

            // The same entity instance read earlier is changed and updated in place; with no
            // record, a new one is built from noticeId and inserted, and then cached for later
            // saves.
            if (noticeSettingEntity != null) {
                noticeSettingEntity.setNotice(strings[0]);
                /* noticeId never change so there is no need to update it */
                database.noticeSettingDao().updateNotice(noticeSettingEntity);
            } else {
                noticeSettingEntity = new NoticeSettingEntity(noticeId, strings[0]);
                database.noticeSettingDao().insert(noticeSettingEntity);
            }

            // The global is written here on the background thread and again in onPostExecute from
            // the entity, which at that point holds the same text.
            GlobalVar.settingNotice = strings[0];

            return null;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            isSaving = false;

            // noticeSettingEntity is non-null here because both branches of doInBackground set it.
            GlobalVar.settingNotice = noticeSettingEntity.getNotice();

            /* Go back after saving */
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    private class AsyncTaskRead extends AsyncTask<Integer, Void, NoticeSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NoticeSettingEntity doInBackground(Integer... integers) {
            // The id passed to execute in onCreate selects the record; onPostExecute handles a
            // null result.
            return database.noticeSettingDao().loadNoticeSync(integers[0]);
        }

        @Override
        protected void onPostExecute(NoticeSettingEntity notice) {
            super.onPostExecute(notice);

            // A found record sets the baseline, the field and the cached entity. With no record,
            // the baseline and field are emptied and the entity stays null, so a later save
            // inserts a new row.
            if (notice != null) {
                noticeOri = notice.getNotice();
                mEditTextNotice.setText(noticeOri);
                noticeSettingEntity = notice;
            } else {
                noticeOri = "";
                mEditTextNotice.setText("");
            }
        }
    }


}
