/*
 * Lists up to four saved bank settings and returns the tapped slot to the fragment that opened
 * this screen. Each slot index from 0 to 3 ties together one row of the layout arrays, the key
 * passed to loadBankSync and the bankID sent back. A background task fills bankAll from the
 * database, then writes names, annotations and account details into the views on the main thread.
 * A tap checks the user right for slots above 0, then navigates back and calls the target
 * fragment's onActivityResult with RESULT_OK.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.Utils;

/**
 * <p>To display bank list.</p>
 */
public class BankListFragment extends BaseNewInvFragment {

    /**
     * Assigned in onCreate and read by the background task; being static, it holds whichever
     * instance was assigned last across all fragments of this class.
     */
    private static AppDatabase database;

    /**
     * Filled slot by slot by AsyncTaskLoadAllBanks; a null entry is skipped when the views are
     * filled, so that row keeps its layout text.
     */
    private final BankSettingEntity[] bankAll = new BankSettingEntity[4];
    private final LinearLayout[] linearLayoutsBank = new LinearLayout[4];
    /**
     * Row layout ids in slot order; the name, annotation and info id arrays below use the same
     * order, so index i in every array refers to the same bank.
     */
    private final int[] banRes = {
            R.id.linearLayout_bank1,
            R.id.linearLayout_bank2,
            R.id.linearLayout_bank3,
            R.id.linearLayout_bank4
    };
    private final TextView[] textViewBankNames = new TextView[4];
    private final int[] banNameRes = {
            R.id.textView1_new_bank_name,
            R.id.textView2_new_bank_name,
            R.id.textView3_new_bank_name,
            R.id.textView4_new_bank_name
    };
    private final TextView[] textViewBankAnnotation = new TextView[4];
    private final int[] banAnnotationRes = {
            R.id.textView1_new_bank_annotation,
            R.id.textView2_new_bank_annotation,
            R.id.textView3_new_bank_annotation,
            R.id.textView4_new_bank_annotation
    };

    private final TextView[] textViewBankInfo = new TextView[4];

    private final int[] banInfoRes = {
            R.id.textView1_new_bank_otherinfo,
            R.id.textView2_new_bank_otherinfo,
            R.id.textView3_new_bank_otherinfo,
            R.id.textView4_new_bank_otherinfo
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

        AppExecutors executors = new AppExecutors();
        database = AppDatabase.getInstance(getActivity(), executors);

    }

    /**
     * <p>Override standard menu.</p>
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Save and PDF actions do not apply to a bank pick; each lookup is null-checked because
        // the current menu may not hold that item.
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_gen_pdf);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    /**
     * <p>Set up the appropriate title on the top.</p>
     */
    @Override
    public void onResume() {

        super.onResume();
        FragmentActivity activity = getActivity();
        // The title is set only while attached, since getActivity returns null otherwise.
        if (activity != null)
            activity.setTitle(getString(R.string.title_bank_sel));
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_new_bank_list, container, false);

        // Looks up the four rows and their text views by slot, then gives each row a click
        // handler; the database load is started only after the views exist, so onPostExecute has
        // targets to write into.
        for (int i = 0; i < 4; i++) {

            linearLayoutsBank[i] = view.findViewById(banRes[i]);
            textViewBankNames[i] = view.findViewById(banNameRes[i]);
            textViewBankAnnotation[i] = view.findViewById(banAnnotationRes[i]);
            textViewBankInfo[i] = view.findViewById(banInfoRes[i]);

            // An effectively final copy of i for the lambda; it also becomes the bank id sent
            // back.
            int finalI = i;
            linearLayoutsBank[i].setOnClickListener(v -> {
                if (finalI > 0) {   // only the first bank is free
                    // Slots 1 to 3 go back only when MainActivity.userRight equals 2; any other
                    // value shows the no-right dialog and stays on the list.
                    if (MainActivity.userRight == 2) {
                        sendResultBack(finalI);
                    } else {
                        Utils.popupAlertDialogNoRight(requireActivity());
                    }
                } else {
                    sendResultBack(finalI);
                }
            });
        }

        //load all banks
        new AsyncTaskLoadAllBanks().execute();

        return view;
    }

    /**
     * Send bank ID back via result
     *
     * @param id Bank id
     */
    private void sendResultBack(int id) {

        // Without a target fragment nothing can receive the choice, so the tap does nothing.
        if (getTargetFragment() == null)
            return;

        Intent intent = new Intent();
        // The slot index itself is the id, e.g. a tap on the third row sends bankID 2.
        intent.putExtra("bankID", id);
        // The way back is queued first: the bank the target then loads arrives after its view is
        // back, not into the view it had before this list.
        goBackToNewInvFragment();

        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    /**
     * <p>Go back to the new invoice fragment.</p>
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow returns without a result, leaving the target's bank unchanged.
        if (item.getItemId() == android.R.id.home) {
           goBackToNewInvFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the four bank rows off the main thread, then fills the views in onPostExecute, which
     * runs on the main thread.
     */
    private class AsyncTaskLoadAllBanks extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for (int i = 0; i < 4; i++) {
                // loadBankSync is a blocking call, which is why it runs here and not in
                // onCreateView; slot i is used directly as its key.
                BankListFragment.this.bankAll[i] = BankListFragment.database.bankSettingDao().
                        loadBankSync(i);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void bankSettingEntities) {

            super.onPostExecute(bankSettingEntities);

            StringBuilder otherInfo;
            for (int i = 0; i < 4; i++) {
                if (BankListFragment.this.bankAll[i] != null) {
                    String name = BankListFragment.this.bankAll[i].getName();

                    if (BankListFragment.this.textViewBankNames[i] != null)
                        BankListFragment.this.textViewBankNames[i].setText(name);

                    // The annotation view is written only for a non-empty annotation, so an empty
                    // one leaves the layout's default text.
                    if (BankListFragment.this.bankAll[i].getAnnotation().length() > 0) {
                        String str = BankListFragment.this.bankAll[i].getAnnotation();
                        BankListFragment.this.textViewBankAnnotation[i].setText(str);
                    }


                    // Joins the non-empty parts with a slash: account 123, empty code and country
                    // DE give 123/DE, while an empty account with code X gives /X.
                    otherInfo = new StringBuilder();
                    if (BankListFragment.this.bankAll[i].getAccountNo().length() > 0) {
                        otherInfo.append(BankListFragment.this.bankAll[i].getAccountNo());
                    }
                    if (BankListFragment.this.bankAll[i].getBankCode().length() > 0) {
                        otherInfo.append("/").append(BankListFragment.this.bankAll[i].getBankCode());
                    }
                    if (BankListFragment.this.bankAll[i].getCountry().length() > 0) {
                        otherInfo.append("/").append(BankListFragment.this.bankAll[i].getCountry());
                    }
                    if (BankListFragment.this.textViewBankInfo[i] != null)
                        BankListFragment.this.textViewBankInfo[i].setText(otherInfo.toString());
                }
            }
        }
    }
}
