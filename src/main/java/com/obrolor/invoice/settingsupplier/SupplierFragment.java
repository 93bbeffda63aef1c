/*
 * Shows the four bank-account slots of the supplier settings screen and opens a slot's detail
 * screen when its row is tapped. onCreate sets up the shared database handle, a back handler and
 * the options menu. onCreateView binds each slot's views from parallel id arrays, attaches the
 * click rules and starts a background task. That task reads slots 0 to 3 from the database and
 * then fills in the name, annotation and account text on the main thread. Pressing back or Up
 * finishes the whole activity.
 */
package com.obrolor.invoice.settingsupplier;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.Utils;

public class SupplierFragment extends Fragment {

    static final String TAG = "SupplierFragment";

    /**
     * Static, so it is shared by every instance and reassigned in each onCreate; the loader task
     * reads it, which works because onCreate runs before onCreateView starts that task.
     */
    private static AppDatabase database;
    /**
     * Slot i holds the bank read for index i, or null when none is returned; written on the
     * background thread and read in onPostExecute.
     */
    private final BankSettingEntity[] bankAll = new BankSettingEntity[4];

    private final LinearLayout[] linearLayoutsBank = new LinearLayout[4];
    /**
     * The four id arrays are parallel: position i in each names the row, name, annotation and
     * other-info views of bank slot i, so each must keep four entries in the same order.
     */
    private final int[] banRes = {R.id.linearLayout_bank1, R.id.linearLayout_bank2,R.id.linearLayout_bank3,R.id.linearLayout_bank4};
    private final TextView[] textViewBankNames = new TextView[4];
    private final int[] banNameRes = {R.id.textView1_set_bank_name, R.id.textView2_set_bank_name, R.id.textView3_set_bank_name, R.id.textView4_set_bank_name};
    private final TextView[] textViewBankAnnotation = new TextView[4];
    private final int[] banAnnotationRes = {R.id.textView1_set_bank_annotation, R.id.textView2_set_bank_annotation, R.id.textView3_set_bank_annotation, R.id.textView4_set_bank_annotation};
    private final TextView[] textViewBankInfo = new TextView[4];
    private final int[] banInfoRes = {R.id.textView1_set_bank_otherinfo, R.id.textView2_set_bank_otherinfo, R.id.textView3_set_bank_otherinfo, R.id.textView4_set_bank_otherinfo};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AppExecutors executors;
        executors = new AppExecutors();

        database = AppDatabase.getInstance(getActivity(), executors);

        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back leaves the whole activity instead of popping this fragment off the
                // navigation stack.
                requireActivity().finish();
            }
        };
        // Passing this fragment as owner keeps the callback active only while the fragment is at
        // least started, and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            // The toolbar Up button goes through the back dispatcher, so while the callback above
            // is enabled it also finishes the activity.
            requireActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the save and new actions from the activity menu; the null checks let the same code
        // run when either item is absent.
        MenuItem action_save = menu.findItem(R.id.action_save);
        if (action_save != null) action_save.setVisible(false);
        MenuItem action_new = menu.findItem(R.id.action_new);
        if (action_new != null) action_new.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // set post title
        if (getActivity() != null) {
            // Set on every resume so the title is restored whenever this screen comes back to the
            // front.
            getActivity().setTitle(getString(R.string.button_my_company));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_setting_supplier, container, false);

        for(int i=0;i<4;i++) {

            linearLayoutsBank[i] = rootView.findViewById(banRes[i]);

            textViewBankNames[i] = rootView.findViewById(banNameRes[i]);
            textViewBankAnnotation[i] = rootView.findViewById(banAnnotationRes[i]);
            textViewBankInfo[i] = rootView.findViewById(banInfoRes[i]);

            // Copied into a final local so each lambda captures its own slot number.
            final int index = i;

            // Slot 0 opens for every user; slots 1 to 3 open only when MainActivity.userRight is
            // 2, and otherwise show the no-right dialog with its shop button.
            if (i>0) {
                linearLayoutsBank[i].setOnClickListener(v -> {
                    if (MainActivity.userRight == 2) {
                        goToBankDetailFragment(index);
                    } else {
                        Utils.popupAlertDialogNoRight(requireActivity());
                    }
                });
            } else
                linearLayoutsBank[i].setOnClickListener(v -> goToBankDetailFragment(index));
        }

        // load banks
        new AsyncTaskLoadAllBanks().execute();

        return rootView;
    }

    /**
     * Reads the four slots off the main thread, then fills the views in onPostExecute on the main
     * thread; the view arrays are already populated because the task starts at the end of
     * onCreateView.
     */
    private class AsyncTaskLoadAllBanks extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for(int i=0;i<4;i++) {
                // The index passed is the slot number, 0 to 3.
                bankAll[i] = database.bankSettingDao().loadBankSync(i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            for(int i=0;i<4;i++) {
                // A missing slot is skipped, so its views keep whatever text the layout defines.
                if (bankAll[i]!=null){
                    String nameBank = bankAll[i].getName();
                    if (textViewBankNames[i]!=null)
                        textViewBankNames[i].setText(nameBank);
                    if (bankAll[i].getAnnotation().length()>0) {
                        String annotBank = bankAll[i].getAnnotation();
                        textViewBankAnnotation[i].setText(annotBank);
                    }
                    // Joins the non-empty parts with slashes: account 123, code 0800 and an empty
                    // country give 123/0800, and an empty account gives /0800.
                    String infoBank = "";
                    if (bankAll[i].getAccountNo().length()>0)
                        infoBank= infoBank + bankAll[i].getAccountNo();
                    if (bankAll[i].getBankCode().length()>0)
                        infoBank= infoBank+ "/" + bankAll[i].getBankCode();
                    if (bankAll[i].getCountry().length()>0)
                        infoBank= infoBank + "/" + bankAll[i].getCountry();
                    if (textViewBankInfo[i]!=null)
                        textViewBankInfo[i].setText(infoBank);
                }
            }
        }
    }

    private void goToBankDetailFragment(int index) {
        Bundle args = new Bundle();
        // The detail destination receives the slot index, 0 to 3, under this key.
        args.putInt("SETTING_BANK_FRAGMENT_TAG", index);
        NavController navCtrl = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        navCtrl.navigate(R.id.nav_bank_details, args);
    }
}
