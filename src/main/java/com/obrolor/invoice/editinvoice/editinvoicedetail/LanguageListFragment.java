/*
 * Lists the languages from lan_list and stores the tapped one, as a 1-based id, in the
 * activity-scoped NewInvLanguageViewModel that LanguageFragment also observes. Which positions are
 * accepted depends on GlobalVar.selectedPdfTemplateNo. A refused tap shows an alert and stays on
 * the list. An accepted tap stores the id and then leaves, either by popping the back stack or,
 * when the stack is empty, by opening PdfLanguageFragment.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.settingother.PdfLanguageFragment;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.SelListAdapter;
import com.obrolor.invoice.viewmodel.NewInvLanguageViewModel;

public class LanguageListFragment extends Fragment  {

    final static String TAG = LanguageListFragment.class.getSimpleName();

    private NewInvLanguageViewModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            model = new ViewModelProvider(activity).get(NewInvLanguageViewModel.class);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemDel = menu.findItem(R.id.action_save);
        if (itemDel != null) itemDel.setVisible(false);
        MenuItem genPdf = menu.findItem(R.id.action_gen_pdf);
        if (genPdf != null) genPdf.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // With an empty back stack, home opens LanguageFragment and records the step, rather than
        // popping.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getParentFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_container, new LanguageFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity != null) activity.setTitle(getString(R.string.text_lan_sel));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.content_setting_sel_list, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.recycleview_sel_list);
        // The rows come from a fixed resource array, so their count does not change while the list
        // is shown.
        recyclerView.setHasFixedSize(true);

        String[] lanArray = getResources().getStringArray(R.array.lan_list);

        SelListAdapter adapter = new SelListAdapter(lanArray, position -> {
            // Templates 4 and 7 accept only position 4 (id 5). Templates 5 and 6 accept only
            // position 5 (id 6). Templates 1 to 3 accept every position except 4 and 5. Example:
            // template 2 and position 1 store id 2 and leave the list.
            switch (GlobalVar.selectedPdfTemplateNo){
                case 4:
                case 7:
                    if(position != 4) {
                        popupAlertDialogToLeave();
                    }
                    else {
                        model.setId(position + 1);
                        fragmentManager();
                    }
                    break;
                case 5:
                case 6:
                    if(position != 5) {
                        popupAlertDialogToLeave();
                    }
                    else {
                        model.setId(position + 1);
                        fragmentManager();
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if(position == 4 || position == 5) {
                        popupAlertDialogToLeave();
                    }
                    else {
                        model.setId(position + 1);
                        fragmentManager();
                    }
                    break;
                default:
                    // Any other template number stores id 1, whatever row was tapped, and stays on
                    // the list without navigating.
                    model.setId(1);
            }

        });
        recyclerView.setAdapter(adapter);

        return root;
    }

    /**
     * Runs only after an accepted choice has been written to the model, so the previous screen
     * sees the new id when it comes back.
     */
    private void fragmentManager(){
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragment_container, new PdfLanguageFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    private void popupAlertDialogToLeave() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The dialog cannot be cancelled by touching outside it and closes only through its
        // button. The model is left unchanged.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.alert_pdf_language)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

}
