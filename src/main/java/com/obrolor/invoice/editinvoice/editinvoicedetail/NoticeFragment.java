/*
 * Edits the invoice notice text held in an activity-scoped NewInvNoticeViewModel. The model's
 * value fills the EditText. The user can type, clear the field, or import text from
 * NoticeMainFragment, which answers through onActivityResult with a "notice_text" extra. Leaving
 * through the home button or the back key copies the field into the model and then calls
 * goBackToEditInvFragment.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvNoticeViewModel;

public class NoticeFragment extends BaseEditInvFragment implements View.OnKeyListener {

    static final String TAG = "NoticeDetailsFragment";

    /**
     * Marks the import request so onActivityResult can pick out that screen's answer.
     */
    private static final int REQUEST_CODE = 13099;

    private EditText mEditTextNotice;
    private NewInvNoticeViewModel model;
    private TooltipWindow tipWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            model = new ViewModelProvider(activity).get(NewInvNoticeViewModel.class);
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
            // The keyboard is hidden before saving and navigating, so it does not stay open over
            // the previous screen.
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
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
        if(activity != null) activity.setTitle(getString(R.string.text_notice));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.content_new_inv_notice, container, false);

        LinearLayout linearLayout_importData = root.findViewById(R.id.linearLayout_importData);
        LinearLayout linearLayout_clearData = root.findViewById(R.id.linearLayout_clearData);
        mEditTextNotice = root.findViewById(R.id.editTextNotice_new_notice);

        //keyEvent
        root.setFocusableInTouchMode(true);
        // The root must be focusable in touch mode and focused to receive key events for the
        // back-key handling in onKey.
        root.requestFocus();
        root.setOnKeyListener(this);

        Utils.hideKeyBoard(root);
        
        // While the EditText has focus, key events go to it rather than to the root, so it needs
        // the same listener to catch Back.
        mEditTextNotice.setOnKeyListener(this);

        ImageButton imageButtonNoticeTooltop = root.findViewById(R.id.imageButtonNoticeTooltop_new_notice);

        // The observer is tied to the view's lifecycle and passes every model value on to
        // updateUI.
        model.getText().observe(getViewLifecycleOwner(), this::updateUI);

        linearLayout_importData.setOnClickListener(view -> {
            final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            final NoticeMainFragment fragment = new NoticeMainFragment();
            // The importing fragment gets this fragment and REQUEST_CODE as its target, which is
            // how its result reaches onActivityResult.
            fragment.setTargetFragment(this, REQUEST_CODE);
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        // Clearing only empties the field. The model receives the empty text when saveData runs on
        // leaving.
        linearLayout_clearData.setOnClickListener(view -> updateUI(""));

        imageButtonNoticeTooltop.setOnClickListener(view -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view);
                tipWindow.setTooltipText(getString(R.string.tooltip_notice));
            }
        });

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Storing the imported text in the model lets the observer copy it into the EditText.
            model.setText(data.getStringExtra("notice_text"));
        }
    }

    private void updateUI(String strNotice) {
        // A null value leaves the field's current text as it is.
        if (strNotice != null) {
            mEditTextNotice.setText(strNotice);
        }
    }

    private void saveData() {
        // Whatever the field holds is saved, including an empty string.
        String strNewNotice = mEditTextNotice.getText().toString();
        model.setText(strNewNotice);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        // Only the key release triggers the save, so a single press is not handled twice. All
        // other key events return false and continue as normal.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            saveData();
            goBackToEditInvFragment();
            return true;
        }

        return false;
    }

}
