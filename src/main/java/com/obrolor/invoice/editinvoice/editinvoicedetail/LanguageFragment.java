/*
 * Shows the PDF language chosen for the invoice and opens the language list so the user can change
 * it. The id lives in an activity-scoped NewInvLanguageViewModel. The observer copies it into
 * selId and the button label. Leaving through the home button or the back key writes selId back to
 * the model before goBackToEditInvFragment runs. Ids are 1-based positions in the lan_list string
 * array.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.viewmodel.NewInvLanguageViewModel;

public class LanguageFragment extends BaseEditInvFragment implements View.OnKeyListener {

    private NewInvLanguageViewModel model;
    private TooltipWindow tipWindow;

    private Button buttonPdfLan;

    /**
     * Holds the last id received from the model. It stays at 0 until the first value arrives, so
     * saving before then writes 0.
     */
    private int selId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            model = new ViewModelProvider(activity).get(NewInvLanguageViewModel.class);
            tipWindow = new TooltipWindow(activity);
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
        if (item.getItemId() == android.R.id.home) {
            saveData();
            goBackToEditInvFragment();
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
        View root = inflater.inflate(R.layout.content_setting_pdf_lan, container, false);

        buttonPdfLan = root.findViewById(R.id.buttonPdfLan_set_pdf_lan);
        ImageButton imageButtonPdfLanTooltip = root.findViewById(R.id.imageButtonPdfLanTooltip_set_pdf_lan);
        // The tooltip opens only when it is not already showing, and its text is set after it is
        // shown.
        imageButtonPdfLanTooltip.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_pdf_language));
            }
        });

        //keyEvent
        root.setFocusableInTouchMode(true);
        // The root must be focusable in touch mode and focused to receive key events, so that
        // onKey can catch Back.
        root.requestFocus();
        root.setOnKeyListener(this);

        if (model != null) {
            // The label is updated before the id is stored. Both happen only while the view's
            // lifecycle is active.
            model.getId().observe(getViewLifecycleOwner(), lanId -> {
                updateUI(lanId);
                selId = lanId;
            });
        }

        // The list is pushed on the back stack so that a pop returns here. The list writes its
        // choice into the same shared model, which refreshes this screen through the observer.
        buttonPdfLan.setOnClickListener(view -> {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, new LanguageListFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        });

        return root;
    }

    private void updateUI(int id) {
        String[] selAry = getResources().getStringArray(R.array.lan_list);
        // Example: with six entries, ids 1 to 6 map to indexes 0 to 5. An id of 0 or 7 leaves the
        // label unchanged.
        if (id > 0 && id < selAry.length + 1) {
            buttonPdfLan.setText(selAry[id - 1]);
        }
    }

    private void saveData() {
        model.setId(selId);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key release is handled, so one Back press saves once. Every other key event is
        // passed on by returning false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            saveData();
            goBackToEditInvFragment();
            return true;
        }
        return false;
    }

}
