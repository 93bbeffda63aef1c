/*
 * Lets the user edit the accountant's name, email and phone for an invoice being created. onCreate
 * fetches an activity-scoped NewInvAccountantViewModel, and onCreateView fills the three fields
 * from its current value. Text stays only in the widgets until the back key or toolbar home button
 * runs saveData, which writes a new AccountantEntity into the model before goBackToNewInvFragment
 * leaves. The import row copies defaults from GlobalVar and the clear row empties the fields,
 * neither touching the model.
 */
package com.obrolor.invoice.newinvoice;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvAccountantViewModel;

public class AccountantFragment extends BaseNewInvFragment implements View.OnKeyListener {

    private EditText mEditTextAcctName;
    private EditText mEditTextAcctEmail;
    private EditText mEditTextAcctPhone;

    /**
     * Activity-scoped, so what saveData stores outlives this fragment; stays null if onCreate ran
     * with no activity attached.
     */
    private NewInvAccountantViewModel model;
    private TooltipWindow tipWindow;
    static final String TAG = "AccountantFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected calls,
        // so the home button would not save.
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            model = new ViewModelProvider(activity).get(NewInvAccountantViewModel.class);
            tipWindow = new TooltipWindow(activity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hides save and PDF actions on this screen; each is null-checked because findItem returns
        // null when the menu lacks that id.
        MenuItem saveItem = menu.findItem(R.id.action_save);
        if (saveItem != null)
            saveItem.setVisible(false);

        MenuItem pdfItem = menu.findItem(R.id.action_gen_pdf);
        if (pdfItem != null)
            pdfItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // saveData must run before goBackToNewInvFragment so the model holds the edited text when
        // this screen is left.
        if (item.getItemId() == android.R.id.home) {
            /* -- hide keyboard -- */
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            /* -- save edittext data -- */
            saveData();
            /* -- back to fragment_new_inv -- */
            goBackToNewInvFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.button_accountant));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_new_inv_accountant, container, false);

        /* -- find widgets -- */
        LinearLayout importLayout = view.findViewById(R.id.linearLayout_importData);
        LinearLayout clearLayout = view.findViewById(R.id.linearLayout_clearData);
        mEditTextAcctName = view.findViewById(R.id.editTextAcntName_new_atnt);
        mEditTextAcctEmail = view.findViewById(R.id.editTextAcntEmail_new_atnt);
        mEditTextAcctPhone = view.findViewById(R.id.editTextAcntPhone_new_atnt);
        ImageButton tooltipButton = view.findViewById(R.id.imageButtonNameTooltip_new_atnt);
        /* -- set listeners -- */
        view.setFocusableInTouchMode(true);
        // The root view takes focus and the key listener so back is caught with no field focused;
        // fields get the listener too because keys go to the focused view.
        view.requestFocus();
        view.setOnKeyListener(this);
        Utils.hideKeyBoard(view);
        mEditTextAcctName.setOnKeyListener(this);
        mEditTextAcctEmail.setOnKeyListener(this);
        mEditTextAcctPhone.setOnKeyListener(this);
        /* -- update UI -- */
        if (model != null)
            updateAccountantUI(model.getAccountant().getValue());

        // Imports only when at least one setting is non-empty, then overwrites all three fields:
        // with only the name set, email and phone are cleared; all three empty just shows a toast.
        importLayout.setOnClickListener((view1 -> {
            if (GlobalVar.settingAccountantName.length() == 0
                    && GlobalVar.settingAccountantEmail.length() == 0
                    && GlobalVar.settingAccountantPhone.length() == 0) {
                Toast.makeText(getContext(),
                        getResources().getText(R.string.message_no_data_load),
                        Toast.LENGTH_LONG).show();
            } else {
                mEditTextAcctName.setText(GlobalVar.settingAccountantName);
                mEditTextAcctEmail.setText(GlobalVar.settingAccountantEmail);
                mEditTextAcctPhone.setText(GlobalVar.settingAccountantPhone);
            }
        }));

        // Clears only the widgets; the model keeps its old value until saveData runs.
        clearLayout.setOnClickListener((view1 -> clearAllFields()));

        tooltipButton.setOnClickListener(view1 -> {
            // The guard keeps a second tooltip from opening over one already shown.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_accountant_name));
            }
        });

        return view;
    }

    /**
     * A null entity leaves the fields unchanged.
     */
    private void updateAccountantUI(AccountantEntity accountantEntity) {
        if (accountantEntity != null) {
            mEditTextAcctName.setText(accountantEntity.getName());
            mEditTextAcctEmail.setText(accountantEntity.getEmail());
            mEditTextAcctPhone.setText(accountantEntity.getPhone());
        }
    }

    /**
     * Copies the text as typed, untrimmed and unchecked, into a new AccountantEntity with id 0 and
     * replaces the model's value; model must be non-null.
     */
    private void saveData() {
        String acctName, acctEmail, acctPhone;

        /* ---------------------------------------------------------------------------------------*
         * -- set attributes and save -- */

        acctName = mEditTextAcctName.getText().toString();
        acctEmail = mEditTextAcctEmail.getText().toString();
        acctPhone = mEditTextAcctPhone.getText().toString();

        // id is always 0
        AccountantEntity acc = new AccountantEntity(0, acctName, acctEmail, acctPhone);

        model.setAccountant(acc);
    }

    private void clearAllFields() {
        mEditTextAcctName.setText("");
        mEditTextAcctEmail.setText("");
        mEditTextAcctPhone.setText("");
    }

    /* -- OnKeyListener -- */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {

        // Acts only on the back key's release, consuming it; other keys return false so typing in
        // the fields still works.
        if ((i == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
            /* -- save edittext data -- */
            saveData();
            /* -- back to fragment_new_inv -- */
            goBackToNewInvFragment();
            return true;
        }

        return false;
    }
}
