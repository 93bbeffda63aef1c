package com.obrolor.invoice.newinvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvNoticeViewModel;

/**
 * Edits the notice text of the new invoice. The text lives in a view model scoped to the activity,
 * and the EditText content is written to it when leaving by back or up.
 */
public class NoticeFragment extends BaseNewInvFragment implements View.OnKeyListener {

    // Request code to identify the result from the notice list fragment
    private static final int REQUEST_CODE = 13099;

    // Variable reference to EditText
    private EditText mEditTextNotice;

    private NewInvNoticeViewModel model;

    private TooltipWindow tipWindow;

    static final String TAG = "NoticeFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Get the view model
            model = new ViewModelProvider(activity).get(NewInvNoticeViewModel.class);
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
            // The keyboard is hidden first, then the text is saved and the screen left.
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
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
            activity.setTitle(getString(R.string.text_notice));
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.content_new_inv_notice, container, false);

        // Get references for import data and clear data
        LinearLayout linearLayoutImportData = view.findViewById(R.id.linearLayout_importData);
        LinearLayout linearLayoutClearData = view.findViewById(R.id.linearLayout_clearData);

        // Get references for the notice EditText and the tooltip button
        mEditTextNotice = view.findViewById(R.id.editTextNotice_new_notice);
        ImageButton buttonMemo = view.findViewById(R.id.imageButtonNoticeTooltop_new_notice);

        // The root view needs focus to get the back key. The EditText gets the same listener,
        // because while it has focus the key goes to it instead.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        // Hide keyboard when no EditTexts are in focus
        Utils.hideKeyBoard(view);

        // Set listener to EditText for backkey press
        mEditTextNotice.setOnKeyListener(this);

        // Watch and update
        model.getText().observe(getViewLifecycleOwner(), this::updateUI);

        // Set listener for Data Import
        linearLayoutImportData.setOnClickListener(v -> {
            FragmentManager manager = getParentFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // The list answers by calling onActivityResult on this fragment, through the target
            // and REQUEST_CODE set below.
            NoticeMainFragment noticeMainFragment = new NoticeMainFragment();
            // Set the target fragment of main to return a result to this fragment
            noticeMainFragment.setTargetFragment(NoticeFragment.this, REQUEST_CODE);

            // Replace

            transaction.replace(R.id.fragment_container, noticeMainFragment);

            // On the back stack, so the list can pop back here; this fragment's view is then
            // rebuilt and observes the model again.
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        });

        // Set listener for Clear Data
        linearLayoutClearData.setOnClickListener(v-> updateUI(""));

        // Set listener to ImageButton for tooltip
        buttonMemo.setOnClickListener(v -> {
            // Only one tooltip is shown at a time.
            if(!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                // Set the tooltip text
                tipWindow.setTooltipText(getString(R.string.tooltip_notice));
            }
        });

        return view;
    }

    // Handle Activity result
    @Override
    public  void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {
        // Only a RESULT_OK answer tagged with REQUEST_CODE is taken. The text goes to the model,
        // and the view observer shows it once the view exists again.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get notice text from extras
                String noticeText = data.getStringExtra("notice_text");
                model.setText(noticeText);
            }
        }
    }

    private void updateUI(String text) {
        // A null text leaves the field as it is. Clear data sets only the EditText; the model
        // keeps its old text until saveData runs.
        if (text != null) {
            mEditTextNotice.setText(text);
        }
    }

    // Save data into ViewModel object
    private void saveData() {
        // The current EditText content, even when empty, replaces the model's text.
        String text = mEditTextNotice.getText().toString();

        model.setText(text);
    }

    // Handle key press
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handles the back key from the root view or the EditText. Only key-up counts, so each
        // press saves and leaves once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            saveData();
            goBackToNewInvFragment();
            return true;
        }

        return false;
    }
}
