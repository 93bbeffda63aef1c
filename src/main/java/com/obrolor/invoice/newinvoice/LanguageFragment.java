/*
 * Shows the PDF language chosen for a new invoice and lets the user change it. The id lives in a
 * NewInvLanguageViewModel scoped to the activity, so this screen and LanguageListFragment, which
 * writes the same model, share one value. An observer copies each change into the button text and
 * into selId. Tapping the button swaps in LanguageListFragment on the back stack. Leaving by the
 * home arrow or the back key writes selId back to the model before goBackToNewInvFragment runs.
 */
package com.obrolor.invoice.newinvoice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.viewmodel.NewInvLanguageViewModel;

public class LanguageFragment extends BaseNewInvFragment implements View.OnKeyListener {

    /**
     * Created once in onCreate and reused by every tap on the tooltip button.
     */
    private TooltipWindow tipWindow;

    // Selected language id
    private int selId;

    private NewInvLanguageViewModel model;
    private Button buttonPdfLan;

    static final String TAG = "LanguageFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Get the view model
            model = new ViewModelProvider(activity).get(NewInvLanguageViewModel.class);
            tipWindow = new TooltipWindow(activity);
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
            saveData();
            goBackToNewInvFragment();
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
                R.layout.content_setting_pdf_lan, container, false);

        // Get reference for the language button
        buttonPdfLan = view.findViewById(R.id.buttonPdfLan_set_pdf_lan);

        ImageButton buttonMemo = view.findViewById(R.id.imageButtonPdfLanTooltip_set_pdf_lan);

        // Set listener to ImageButton for tooltip
        buttonMemo.setOnClickListener(v -> {
            // The isTooltipShown check keeps repeated taps from opening a second tooltip while one
            // is already open.
            if(!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                // Set the tooltip text
                tipWindow.setTooltipText(getString(R.string.tooltip_pdf_language));
            }
        });

        // For back key press in fragment
        view.setFocusableInTouchMode(true);
        // The root view must hold focus for onKey to receive the back key, and
        // setFocusableInTouchMode lets it take focus in touch mode.
        view.requestFocus();
        view.setOnKeyListener(this);

        // model stays null when no activity was attached in onCreate; then no observer is
        // registered and the button keeps its layout text.
        if (model != null) {
            // Watch and update
            model.getId().observe(getViewLifecycleOwner(), integer -> {
                    // Display info
                    updateUI(integer);
                    // Save
                    selId = integer;
            });
        }

        buttonPdfLan.setOnClickListener(v -> {
            FragmentManager manager = getParentFragmentManager();
            // Begin a fragment transaction
            FragmentTransaction transaction = manager.beginTransaction();

            // Replace

            transaction.replace(R.id.fragment_container, new LanguageListFragment());

            // Adding to the back stack lets LanguageListFragment pop back to this screen once a
            // language is picked.
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        });


        return view;
    }

    private void updateUI(int id) {
        String[] menuLan = getResources().getStringArray(R.array.lan_list);
        // Ids are 1-based while the array is 0-based. With a six-entry array, id 6 shows
        // menuLan[5], and id 0 or 7 leaves the button text unchanged.
        if (id > 0 && id < menuLan.length + 1) {
            buttonPdfLan.setText(menuLan[id - 1]);
        }
    }

    private void saveData() {
        // Stores the last observed id back in the shared model. If the observer never fired, selId
        // still holds its default 0 and that is what gets stored.
        model.setId(selId);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so one press saves and navigates once; the matching
        // ACTION_DOWN returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            saveData();
            goBackToNewInvFragment();
            return true;
        }

        return false;
    }
}
