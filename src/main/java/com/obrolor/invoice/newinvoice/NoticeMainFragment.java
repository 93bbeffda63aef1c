/*
 * Shows five saved notices as buttons and hands the chosen one's text back to the fragment that
 * opened this list. A background AsyncTask fills noticeAll from the database for slot numbers 0 to
 * 4. Its onPostExecute then labels each button with its notice or a numbered default. A tap on the
 * first slot always goes through, while other slots need MainActivity.userRight to be 2. An
 * accepted tap sends the text to the target fragment through onActivityResult, which is how
 * NoticeFragment receives it, and then leaves by popping the back stack.
 */
package com.obrolor.invoice.newinvoice;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.NoticeSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.Utils;

public class NoticeMainFragment extends BaseNewInvFragment {

    // Member variables to get notice
    private final NoticeSettingEntity[] noticeAll = new NoticeSettingEntity[5];

    // Member variables for notice button
    private final Button[] buttonNotice = new Button[5];

    // Notice id resource array
    private final int[] noticeRes = {R.id.buttonNotice_1, R.id.buttonNotice_2, R.id.buttonNotice_3,
            R.id.buttonNotice_4, R.id.buttonNotice_5};

    /**
     * Static, so all instances share it. Each onCreate reassigns it before onCreateView starts the
     * load that reads it.
     */
    private static AppDatabase database;

    static final String TAG = "NoticeMainFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set fragment has options menu
        setHasOptionsMenu(true);

        // Get the database instance
        AppExecutors appExecutors = new AppExecutors();
        // The AppDatabase obtained here is the one AsyncTaskLoadAll queries on its worker thread.
        database = AppDatabase.getInstance(getActivity(), appExecutors);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Navigate back
            requireActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemSave = menu.findItem(R.id.action_save);
        if (itemSave != null) {
            itemSave.setVisible(false);
        }

        MenuItem itemGenPdf = menu.findItem(R.id.action_gen_pdf);
        if (itemGenPdf != null) {
            itemGenPdf.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Set title
            activity.setTitle(getString(R.string.title_notice_list));
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.content_setting_notice_main, container, false);

        // Get references for notice button
        buttonNotice[0] = view.findViewById(R.id.buttonNotice_1);
        buttonNotice[1] = view.findViewById(R.id.buttonNotice_2);
        buttonNotice[2] = view.findViewById(R.id.buttonNotice_3);
        buttonNotice[3] = view.findViewById(R.id.buttonNotice_4);
        buttonNotice[4] = view.findViewById(R.id.buttonNotice_5);

        // index is copied into a final local because the click lambda captures it, and the
        // changing loop variable i cannot be captured.
        for(int i = 0; i < buttonNotice.length; i++) {
            final int index = i;
            // Get references for notice button
            buttonNotice[i] = view.findViewById(noticeRes[i]);

            // Set listener for notice button
            buttonNotice[i].setOnClickListener(v -> {
                // Only the first notice is available without user right 2
                if (index > 0) {
                    // A refused tap shows the no-right dialog and stays on this list without
                    // returning any text.
                    if (MainActivity.userRight == 2) {
                        goToNoticeDetailFragment(index);
                    } else {
                        Utils.popupAlertDialogNoRight(requireActivity());
                    }
                } else {
                    goToNoticeDetailFragment(index);
                }
            });
        }

        // Display info
        AsyncTaskLoadAll task = new AsyncTaskLoadAll();
        task.execute();

        return view;
    }

    private void goToNoticeDetailFragment(int index) {
        // A slot stays null until the background load fills it. A tap before then sends no result
        // and still leaves the list, so NoticeFragment keeps its current text.
        if(noticeAll[index] != null) {
            // Return the selected notice text to the target fragment
            getTargetFragment()
                    .onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            new Intent().
                                    putExtra("notice_text", noticeAll[index].getNotice()));
        }

        FragmentManager fragmentManager = getParentFragmentManager();

        // Popping returns to the NoticeFragment that added this list. With an empty back stack, a
        // new NoticeFragment is created instead, and it is not the target that received the
        // result.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            // Begin a fragment transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Replace

            transaction.replace(R.id.fragment_container, new NoticeFragment());

            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        }
    }


    /**
     * Runs the five database reads off the main thread. Its results reach the UI only through the
     * noticeAll array, which onPostExecute reads after doInBackground finishes.
     */
    private class AsyncTaskLoadAll extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Slot numbers 0 to 4 passed to loadNoticeSync line up with the positions in
            // buttonNotice and noticeRes.
            for (int i = 0; i < 5; i++) {
                noticeAll[i] = database.noticeSettingDao().loadNoticeSync(i);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A list left before the load came back has no labels to set.
            if (getActivity() == null) return;

            // Set notice title to notice button
            for(int i = 0; i < 5; i++) {
                // A slot that is still null keeps whatever label the layout gives its button.
                if (noticeAll[i] != null) {
                    // An empty notice falls back to the button_notice string plus the 1-based slot
                    // number; for example, slot index 2 shows that string followed by 3.
                    if (noticeAll[i].getNotice().length() > 0) {
                        buttonNotice[i].setText(noticeAll[i].getNotice());
                    } else {
                        buttonNotice[i].setText(getString(R.string.button_notice) + " " +
                                (i + 1));
                    }
                }
            }
        }
    }
}
