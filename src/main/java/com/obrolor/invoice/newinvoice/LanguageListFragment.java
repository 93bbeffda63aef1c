/*
 * Lists the PDF languages from the lan_list array and stores the tapped one in the activity-scoped
 * NewInvLanguageViewModel, which LanguageFragment also uses. Whether a language may be chosen
 * depends on GlobalVar.selectedPdfTemplateNo. An allowed tap stores the 1-based id and leaves the
 * list; a refused one shows a dialog and stays. Leaving pops the back stack when it has entries.
 * Otherwise it replaces this list with PdfLanguageFragment after a pick, or with LanguageFragment
 * from the home arrow.
 */
package com.obrolor.invoice.newinvoice;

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

public class LanguageListFragment extends Fragment {

    private NewInvLanguageViewModel model;

    static final String TAG = "LanguageListFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Get the view model
            model = new ViewModelProvider(activity).get(NewInvLanguageViewModel.class);
        }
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            FragmentManager fragmentManager = getParentFragmentManager();

            // With an entry on the back stack, popping returns to the screen that opened this
            // list; with none, a new LanguageFragment is put in its place.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                // Begin a fragment transaction
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Replace

                transaction.replace(R.id.fragment_container, new LanguageFragment());

                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Set title
            activity.setTitle(getString(R.string.text_lan_sel));
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.content_setting_sel_list, container, false);

        RecyclerView rv = view.findViewById(R.id.recycleview_sel_list);
        rv.setHasFixedSize(true);

        String[] menuLan = getResources().getStringArray(R.array.lan_list);

        // clickedItemIndex is the 0-based position in menuLan. Stored ids add one to match
        // LanguageFragment.updateUI, which subtracts one before indexing.
        rv.setAdapter(new SelListAdapter(menuLan, clickedItemIndex -> {

            // Only some languages are available for each PDF template
            switch (GlobalVar.selectedPdfTemplateNo) {
                case 1:
                case 2:
                case 3:
                    // Templates 1 to 3 refuse positions 4 and 5 and accept any other. Tapping
                    // position 2 stores id 3 and leaves the list; tapping position 4 opens the
                    // dialog.
                    if (clickedItemIndex == 4 || clickedItemIndex == 5) {
                        popupAlertDialogToLeave();
                    } else {
                        model.setId(clickedItemIndex + 1);
                        fragmentManager();
                    }

                    break;

                case 4:
                case 7:
                    // Templates 4 and 7 accept only position 4, stored as id 5. Every other
                    // position opens the dialog.
                    if (clickedItemIndex == 4) {
                        model.setId(clickedItemIndex + 1);
                        fragmentManager();
                    } else {
                        popupAlertDialogToLeave();
                    }

                    break;

                case 5:
                case 6:
                    // Templates 5 and 6 accept only position 5, stored as id 6. Every other
                    // position opens the dialog.
                    if (clickedItemIndex == 5) {
                        model.setId(clickedItemIndex + 1);
                        fragmentManager();
                    } else {
                        popupAlertDialogToLeave();
                    }

                    break;

                default:
                    // Any other template number stores id 1, whatever was tapped, and calls no
                    // navigation, so the list stays shown.
                    model.setId(1);
            }

        }));

        return view;
    }

    /**
     * Used after an accepted pick. Popping returns to whichever screen added this list to the back
     * stack; with an empty back stack, PdfLanguageFragment is shown instead.
     */
    private void fragmentManager() {
        FragmentManager fragmentManager = getParentFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            // Begin a fragment transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Replace

            transaction.replace(R.id.fragment_container, new PdfLanguageFragment());

            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        }
    }

    private void popupAlertDialogToLeave() {
        FragmentActivity activity = getActivity();
        // Without an attached activity there is no context to build the dialog, so nothing is
        // shown.
        if (activity == null) return;

        // setCancelable(false) means only the close button dismisses the dialog. The list stays on
        // screen underneath and no id is stored.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.alert_pdf_language)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, id) -> dialog.dismiss())
                // Create the AlertDialog
                .create()
                .show();
    }
}
