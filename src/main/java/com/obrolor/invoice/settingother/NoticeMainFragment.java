/*
 * Shows five notice buttons, one per notice id from 0 to 4, and labels them with stored texts
 * loaded on a background task. Tapping a button opens the notice details screen through the
 * navigation controller, with the button's index as the notice id. The first button is open to
 * every user; the others require MainActivity.userRight to equal 2. While this screen is shown,
 * back closes the whole activity.
 */
package com.obrolor.invoice.settingother;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.NoticeSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.Utils;

public class NoticeMainFragment extends Fragment {
    static final String TAG = "NoticeMainFragment";

    /**
     * Static, so every instance of this fragment shares the handle last set in onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppDatabase database;

    /**
     * Indexed by notice id 0 to 4; filled on the background thread and read on the UI thread in
     * onPostExecute.
     */
    private final NoticeSettingEntity[] noticeAll = new NoticeSettingEntity[5];
    private final Button[] buttonNotice = new Button[5];
    /**
     * Button view ids in the same order as the notice ids, so index i maps to notice id i.
     */
    private final int[] noticeRes = new int[]{
            R.id.buttonNotice_1,
            R.id.buttonNotice_2,
            R.id.buttonNotice_3,
            R.id.buttonNotice_4,
            R.id.buttonNotice_5};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        AppExecutors mAppExecutors = new AppExecutors();
        database = AppDatabase.getInstance(getActivity(), mAppExecutors);

        // This callback will only be called when MyFragment is at least started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                requireActivity().finish();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button goes through onBackPressed, so it reaches the callback above and
            // also finishes the activity.
            requireActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_new);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.button_my_company));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_notice_main, container, false);

        buttonNotice[0] = rootView.findViewById(R.id.buttonNotice_1);
        buttonNotice[1] = rootView.findViewById(R.id.buttonNotice_2);
        buttonNotice[2] = rootView.findViewById(R.id.buttonNotice_3);
        buttonNotice[3] = rootView.findViewById(R.id.buttonNotice_4);
        buttonNotice[4] = rootView.findViewById(R.id.buttonNotice_5);

        for (int i = 0; i < 5; i++) {
            buttonNotice[i] = rootView.findViewById(noticeRes[i]);

            // A final copy of the loop index is needed because the click lambda can capture only
            // effectively final variables.
            int finalI = i;
            buttonNotice[i].setOnClickListener(view -> {
                /* Only the first notice is editable without admin right */
                if (finalI > 0) {
                    // For buttons 2 to 5, navigation goes ahead only when userRight equals 2; any
                    // other value shows the no-right dialog instead.
                    if (MainActivity.userRight == 2)
                        goToNoticeDetailFragment(finalI);
                    else
                        Utils.popupAlertDialogNoRight(requireActivity());
                } else {
                    goToNoticeDetailFragment(finalI);
                }
            });
        }

        /* Load all notices from App database*/
        new AsyncTaskLoadAll().execute();

        return rootView;
    }

    private void goToNoticeDetailFragment(int TAG) {
        /* Send notice id to notice details fragment */
        Bundle args = new Bundle();
        // This key must match the one NoticeDetailsFragment reads in onCreate, or the details
        // screen falls back to its default id.
        args.putInt("SETTING_NOTICE_FRAGMENT_TAG", TAG);

        /* Open details fragment */
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .navigate(R.id.nav_notice_details, args);
    }


    private class AsyncTaskLoadAll extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Each id from 0 to 4 is loaded into the same array slot, so the ids line up with the
            // button indices.
            for (int i = 0; i < 5; i++)
                noticeAll[i] = database.noticeSettingDao().loadNoticeSync(i);
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            // A list left before the load came back has no labels to set.
            if (getActivity() == null) return;

            for (int i = 0; i < 5; i++) {
                if (noticeAll[i] != null) {
                    // A record with empty text gets a numbered default label; for example, an
                    // empty notice at index 2 shows "button_notice 3". A missing record leaves the
                    // button's layout text.
                    if (noticeAll[i].getNotice().length() > 0) {
                        buttonNotice[i].setText(noticeAll[i].getNotice());
                    } else
                        buttonNotice[i].setText(getString(R.string.button_notice) + " " + (i + 1));
                }
            }
        }
    }

}
