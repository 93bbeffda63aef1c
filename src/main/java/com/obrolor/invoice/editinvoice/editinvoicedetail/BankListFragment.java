/*
 * Shows up to four stored bank settings as fixed slots and returns the tapped slot to the fragment
 * that opened it. Slot i is loaded from the database by id i on a background task and labelled
 * with a name, an annotation and a short info line. Slots whose load returns null keep the
 * layout's default text. A tap sends the slot index back as the bankID extra by calling the target
 * fragment's onActivityResult directly, after the way back has been started. Slots after the first
 * can be selected only with full user rights.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.Utils;

public class BankListFragment extends BaseEditInvFragment{

    /**
     * Static, so every instance's onCreate reassigns it. The background task reads it.
     */
    private static AppDatabase database;

    /**
     * Filled by the background task: index i holds the setting loaded with id i, or null when none
     * was returned.
     */
    private final BankSettingEntity[] bankAll = new BankSettingEntity[4];

    private final LinearLayout[] linearLayoutsBank = new LinearLayout[4];
    /**
     * These id arrays run parallel to the view arrays, so position i names the views of slot i.
     */
    private final int[] banRes = new int[]{R.id.linearLayout_bank1, R.id.linearLayout_bank2,
            R.id.linearLayout_bank3, R.id.linearLayout_bank4};
    private final TextView[] textViewBankNames = new TextView[4];
    private final int[] banNameRes = new int[]{R.id.textView1_new_bank_name, R.id.textView2_new_bank_name,
            R.id.textView3_new_bank_name, R.id.textView4_new_bank_name};
    private final TextView[] textViewBankAnnotation = new TextView[4];
    private final int[] banAnnotationRes = new int[]{R.id.textView1_new_bank_annotation, R.id.textView2_new_bank_annotation,
            R.id.textView3_new_bank_annotation, R.id.textView4_new_bank_annotation};
    private final TextView[] textViewBankInfo = new TextView[4];
    private final int[] banInfoRes = new int[]{R.id.textView1_new_bank_otherinfo, R.id.textView2_new_bank_otherinfo,
            R.id.textView3_new_bank_otherinfo, R.id.textView4_new_bank_otherinfo};

    public BankListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        AppExecutors mAppExecutors = new AppExecutors();
        database = AppDatabase.getInstance(getActivity(), mAppExecutors);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem saveItem = menu.findItem(R.id.action_save);
        if ( saveItem!= null) {
            saveItem.setVisible(false);
        }
        MenuItem genPdfItem = menu.findItem(R.id.action_gen_pdf);
        if ( genPdfItem!= null) {
            genPdfItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.setTitle(getString(R.string.title_bank_sel));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_new_bank_list, container, false);

        for (int i = 0; i < 4; i++) {
            linearLayoutsBank[i] = view.findViewById(banRes[i]);
            textViewBankNames[i] = view.findViewById(banNameRes[i]);
            textViewBankAnnotation[i] = view.findViewById(banAnnotationRes[i]);
            textViewBankInfo[i] = view.findViewById(banInfoRes[i]);

            // An effectively final copy of i for the lambda, since Java does not let the lambda
            // capture the changing loop variable.
            int banIndex = i;

            linearLayoutsBank[i].setOnClickListener(v -> {
                // --- for right check
                if (banIndex > 0) {                                 // banks after the first need full rights
                    // Only a userRight value of 2 unlocks slots 1 to 3. Any other value shows the
                    // no-right dialog and sends nothing back.
                    if (MainActivity.userRight == 2) {
                        sendResultBack(banIndex);
                    } else {
                        Utils.popupAlertDialogNoRight(requireActivity());
                    }
                } else {
                    sendResultBack(banIndex);       // single user bank
                }
            });
        }

        // A click sends only the index, so a slot can be picked before this load has filled in its
        // text.
        new AsyncTaskLoadAllBanks().execute();

        return view;
    }

    private void sendResultBack(int index) {
        // Without a target, the tap does nothing.
        if (getTargetFragment() == null) { return; }

        Intent intent = new Intent();
        intent.putExtra("bankID", index);
        // The way back is queued first: the bank the target then loads arrives after its view is
        // back, not into the view it had before this list.
        goBackToEditInvFragment();

        // deliver the selection to the target fragment directly
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Going back this way sends no result, so the target's fields keep their content.
            goBackToEditInvFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class AsyncTaskLoadAllBanks extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // get all data to bankAll (all bank info in database)
            for (int i = 0; i < 4; i++) {
                // The slot index doubles as the database id, so ids 0 to 3 are read in order.
                bankAll[i] = database.bankSettingDao().loadBankSync(i);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void ii) {
            super.onPostExecute(ii);

            for (int i = 0; i < 4; i++) {
                if (bankAll[i] != null) {
                    CharSequence textSh = bankAll[i].getName();
                    if (textViewBankNames[i] != null) {
                        textViewBankNames[i].setText(textSh);
                    }
                    // An empty annotation leaves the layout's text in place.
                    if (!(bankAll[i].getAnnotation().length() == 0)) {
                        CharSequence textBank = bankAll[i].getAnnotation();
                        textViewBankAnnotation[i].setText(textBank);
                    }
                    String optionalInfo = "";
                    // Builds the info line from account number, bank code and country, adding each
                    // only when it is non-empty and putting a slash before the last two. Account
                    // 123, no bank code and country DE give 123/DE, while an empty account number
                    // with bank code 456 gives /456.
                    if (!(bankAll[i].getAccountNo().length() == 0)) {
                        optionalInfo = optionalInfo + bankAll[i].getAccountNo();
                    }
                    if (!(bankAll[i].getBankCode().length() == 0)) {
                        optionalInfo = optionalInfo + "/" + bankAll[i].getBankCode();
                    }
                    if (!(bankAll[i].getCountry().length() == 0)) {
                        optionalInfo = optionalInfo + "/" + bankAll[i].getCountry();
                    }
                    if (textViewBankInfo[i] != null) {
                        textViewBankInfo[i].setText(optionalInfo);
                    }
                }
            }
        }
    }
}
