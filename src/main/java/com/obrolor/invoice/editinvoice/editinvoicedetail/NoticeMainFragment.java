/*
 * Shows five notice buttons, fills their labels from notice settings read off the main thread, and
 * hands the chosen notice's text back to the fragment that opened this list. onCreateView wires
 * the buttons and starts an AsyncTaskLoadAll. Its background pass fills noticeAll with ids 0 to 4,
 * and its onPostExecute labels the buttons. A tap checks the user right, then
 * goToNoticeDetailFragment delivers the text through the target fragment's onActivityResult and
 * leaves, either by popping the back stack or by opening NoticeFragment. A target fragment is
 * required: tapping a loaded notice with none set throws.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.NoticeSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.Utils;

import java.util.Objects;

public class NoticeMainFragment extends BaseEditInvFragment {

    static final String TAG = "NoticeMainFragment";

    /**
     * Loaded notices by slot. A slot stays null until the background load fills it, and stays null
     * if the load returns null; a null slot keeps its button's layout label.
     */
    private NoticeSettingEntity[] noticeAll = new NoticeSettingEntity[5];
    private Button[] buttonNotice = new Button[5];
    /**
     * Button ids in slot order: index i here matches noticeAll[i] and notice id i.
     */
    private int[] noticeRes = {
            R.id.buttonNotice_1,
            R.id.buttonNotice_2,
            R.id.buttonNotice_3,
            R.id.buttonNotice_4,
            R.id.buttonNotice_5
    };

    /**
     * Static, so each new instance's onCreate reassigns it, and the background task reads it.
     */
    private static AppDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AppExecutors mDb = new AppExecutors();

        database = AppDatabase.getInstance(getActivity(), mDb);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) item.setVisible(false);

        item = menu.findItem(R.id.action_gen_pdf);
        if (item != null) item.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.title_notice_list));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_setting_notice_main, container, false);

        buttonNotice[0] = rootView.findViewById(R.id.buttonNotice_1);
        buttonNotice[1] = rootView.findViewById(R.id.buttonNotice_2);
        buttonNotice[2] = rootView.findViewById(R.id.buttonNotice_3);
        buttonNotice[3] = rootView.findViewById(R.id.buttonNotice_4);
        buttonNotice[4] = rootView.findViewById(R.id.buttonNotice_5);

        for (int i = 0; i < 5; i++) {
            buttonNotice[i] = rootView.findViewById(noticeRes[i]);

            // The lambda needs an effectively final copy, so each listener keeps its own slot
            // rather than the loop's last i.
            final int pos = i;

            buttonNotice[pos].setOnClickListener(view -> {
                // every notice except the first one needs user right 2
                if (pos > 0) {
                    // Slots 1 to 4 open only for userRight 2; any other value shows the no-right
                    // dialog and stays on this screen.
                    if (MainActivity.userRight == 2) {

                        goToNoticeDetailFragment(pos);

                    } else {
                        Utils.popupAlertDialogNoRight(requireActivity());
                    }
                } else {
                    goToNoticeDetailFragment(pos);
                }

            });
        }

        // Started after the buttons exist, since onPostExecute writes their labels.
        new AsyncTaskLoadAll().execute();

        return rootView;
    }

    /**
     * Sends the notice text only when its slot has loaded; a tap before the load finishes still
     * navigates but sends nothing.
     */
    private void goToNoticeDetailFragment(int position) {

        if (noticeAll[position] != null) {
            Objects.requireNonNull(getTargetFragment())
                    .onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            new Intent().putExtra("notice_text", noticeAll[position].getNotice()));
        }

        FragmentManager fm = getParentFragmentManager();
        // With a back stack entry, popping returns to the previous screen. With none,
        // NoticeFragment replaces this one and is added to the back stack.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {

            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            fragmentTransaction.replace(R.id.fragment_container, new NoticeFragment());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    private class AsyncTaskLoadAll extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < 5; i++) {
                // Runs on a background thread; slot i gets the notice with id i.
                noticeAll[i] = database.noticeSettingDao().loadNoticeSync(i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A list left before the load came back has no labels to set.
            if (getActivity() == null) return;
            for (int i = 0; i < 5; i++) {
                if (noticeAll[i] != null) {
                    // Empty text falls back to the generic label with a 1-based number, e.g. index
                    // 2 shows the button_notice string followed by " 3".
                    if (noticeAll[i].getNotice().length() > 0) {
                        buttonNotice[i].setText(noticeAll[i].getNotice());
                    } else {
                        buttonNotice[i].setText(getString(R.string.button_notice) + " " + (i + 1));
                    }

                }
            }
        }
    }
}
