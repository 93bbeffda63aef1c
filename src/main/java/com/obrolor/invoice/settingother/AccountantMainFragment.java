/*
 * Shows the stored accountant name, email and phone as read-only text, with a button that
 * navigates to the accountant details destination. AsyncTaskRead loads the other-settings record
 * off the main thread each time the view is built and passes it to updateAccountantUI. A back
 * callback registered in onCreate finishes the whole activity. Up calls onBackPressed, which the
 * dispatcher routes to that same callback while this fragment is started. The Save and New menu
 * items are hidden because nothing is edited here.
 */
package com.obrolor.invoice.settingother;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.Utils;

public class AccountantMainFragment extends Fragment {

    static final String TAG = "AccountantMainFragment";

    private TextView mEditTextAcctName;
    private TextView mEditTextAcctEmail;
    private TextView mEditTextAcctPhone;

    // Database
    private static AppDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Indicate the presence of MenuItem
        setHasOptionsMenu(true);

        // Initiate the database with given activity
        AppExecutors appExecutors = new AppExecutors();
        database = AppDatabase.getInstance(getActivity(), appExecutors);

        // The callback is created enabled and tied to this fragment's lifecycle. The dispatcher
        // uses it only while the fragment is started and drops it when the fragment is destroyed.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back closes the activity instead of popping a navigation entry, so this screen
                // acts as the exit point.
                requireActivity().finish();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            requireActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Both items come from the shared options menu. They are hidden because this screen has
        // nothing to save or create.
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
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.button_my_company));
        }
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_setting_accountant_main, container, false);

        // These fields are typed as TextView and bound to read-only text views despite their
        // EditText-style names.
        mEditTextAcctName = rootView.findViewById(R.id.textViewAtntName_inv_main2);
        mEditTextAcctEmail = rootView.findViewById(R.id.textViewAtntEmail_inv_main2);
        mEditTextAcctPhone = rootView.findViewById(R.id.textViewAtntPhone_inv_main2);
        Button button = rootView.findViewById(R.id.button_accountant_main);

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        // Hide keyboard when loading this fragment
        Utils.hideKeyBoard(rootView);

        // The button click is the only way to reach the editable details screen from here.
        button.setOnClickListener(v -> goToAccountantDetailFragment());

        // The read is started on each view creation, so the text is loaded again whenever the view
        // is rebuilt, for example after coming back from the details destination.
        new AsyncTaskRead().execute();

        return rootView;
    }

    private void goToAccountantDetailFragment() {
        // The bundle is empty, so the destination receives no arguments and loads the record
        // itself.
        Bundle bundle = new Bundle();
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .navigate(R.id.nav_accountant_details, bundle);
    }

    /**
     * A null record leaves the text views with the text set in the layout. AsyncTaskRead also
     * checks for null before calling this method.
     */
    private void updateAccountantUI(OtherSettingEntity otherSettingEntity) {
        if (otherSettingEntity != null) {
            mEditTextAcctName.setText(otherSettingEntity.getAccountantName());
            mEditTextAcctEmail.setText(otherSettingEntity.getAccountantEmail());
            mEditTextAcctPhone.setText(otherSettingEntity.getAccountantPhone());
        }
    }

    private class AsyncTaskRead extends AsyncTask<Void, Void, OtherSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected OtherSettingEntity doInBackground(Void... voids) {
            // This runs on a background thread and returns null when no record is stored.
            return database.otherSettingDao().loadOtherSetting();
        }

        @Override
        protected void onPostExecute(OtherSettingEntity otherSettingEntity) {
            super.onPostExecute(otherSettingEntity);
            if (otherSettingEntity != null) {
                updateAccountantUI(otherSettingEntity);
            }
        }
    }

}
