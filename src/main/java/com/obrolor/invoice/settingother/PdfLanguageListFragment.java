/*
 * Lists the languages from R.array.lan_list and lets the user pick the PDF language, limited by
 * the chosen PDF template in GlobalVar.selectedPdfTemplateNo. An allowed pick is stored in
 * GlobalVar.settingPdfLanguageTemp as a 1-based id, and fragmentManager() then returns to
 * PdfLanguageFragment. A pick the template does not allow shows an alert and keeps this screen
 * open. The save and new menu items are hidden because the choice is saved from the previous
 * screen.
 */
package com.obrolor.invoice.settingother;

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
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.SelListAdapter;

public class PdfLanguageListFragment extends Fragment {

    static final String TAG = "PdfLanguageListFragment";

    public PdfLanguageListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hide save button
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) {
            item.setVisible(false);
        }
        // Hide new button
        MenuItem newButton = menu.findItem(R.id.action_new);
        if (newButton != null) {
            newButton.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            requireActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // Set title
            fragmentActivity.setTitle(getString(R.string.text_lan_sel));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pdfLanListView = inflater.inflate(R.layout.content_setting_sel_list, container, false);
        RecyclerView recyclerView = pdfLanListView.findViewById(R.id.recycleview_sel_list);
        recyclerView.setHasFixedSize(true);

        String[] lanArray = getResources().getStringArray(R.array.lan_list);

        SelListAdapter selListAdapter = new SelListAdapter(lanArray, position -> {
            // Adapter positions start at 0 while language ids start at 1, so tapping the third row
            // gives id 3.
            int item = position + 1;
            // Templates 1 to 3 accept any id except 5 and 6, templates 4 and 7 accept only 5, and
            // templates 5 and 6 accept only 6. Any other template number ignores the tapped row
            // and stores 1. For example, with template 4, tapping position 4 gives id 5 and is
            // accepted, while tapping position 0 gives id 1 and shows the alert.
            switch (GlobalVar.selectedPdfTemplateNo) {
                case 1:
                case 2:
                case 3:
                    if (item == 5 || item == 6) {
                        popupAlertDialogToLeave();
                    } else {
                        GlobalVar.settingPdfLanguageTemp = item;
                        fragmentManager();
                    }
                    break;
                case 4:
                case 7:
                    if (item == 5) {
                        GlobalVar.settingPdfLanguageTemp = item;
                        fragmentManager();
                    } else {
                        popupAlertDialogToLeave();
                    }
                    break;
                case 5:
                case 6:
                    if (item == 6) {
                        GlobalVar.settingPdfLanguageTemp = item;
                        fragmentManager();
                    } else {
                        popupAlertDialogToLeave();
                    }
                    break;
                default:
                    GlobalVar.settingPdfLanguageTemp = 1;
                    fragmentManager();
                    break;
            }
        });

        recyclerView.setAdapter(selListAdapter);
        return pdfLanListView;
    }

    // Go back to the previous screen, or open the PDF language screen if there is none
    private void fragmentManager() {
        FragmentManager fragmentManager = getParentFragmentManager();
        // When this list was pushed from PdfLanguageFragment, popping returns to that instance,
        // which redraws with the new temp value. With an empty back stack, a new
        // PdfLanguageFragment replaces this one and is itself added to the stack.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, new PdfLanguageFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    private void popupAlertDialogToLeave() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // Has only a close button and leaves the temp value unchanged, so the user stays on the
        // list to choose again.
        AlertDialog dialog = new AlertDialog.Builder(fragmentActivity)
                .setMessage(R.string.alert_pdf_language)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_close, (dialog1, id) -> dialog1.dismiss()).create();
        dialog.show();
    }
}
