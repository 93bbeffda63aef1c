/*
 * Edits the accountant name, email and phone of one invoice and hands them to a view model shared
 * with the host activity. The invoice id comes from the fragment arguments. The fields are filled
 * once from the view model's current value when the view is built, and they can then be
 * overwritten from global settings or cleared. Leaving by the toolbar home button or the back key
 * first copies the three fields into a new entity on the view model and then calls
 * goBackToEditInvFragment, so what the fields show at that moment is what gets stored.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvAccountantViewModel;

public class AccountantFragment extends BaseEditInvFragment implements View.OnKeyListener {

    /**
     * Scoped to the activity, not to this fragment, so any fragment that asks the same activity
     * for this view model class gets the same instance and sees what saveData sets.
     */
    private NewInvAccountantViewModel model;
    private EditText mEditTextAcctName, mEditTextAcctEmail, mEditTextAcctPhone;

    private TooltipWindow tipWindow;

    /**
     * Stays 0 when no arguments were passed, because Bundle.getInt returns 0 for a missing key.
     */
    private int incomingInvoiceId;

    public AccountantFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            model = new ViewModelProvider(fragmentActivity).get(NewInvAccountantViewModel.class);

            tipWindow = new TooltipWindow(fragmentActivity);

            if (getArguments() != null) {
                incomingInvoiceId = getArguments().getInt("invoice_id");
            }
        }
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Home follows the same save-then-return order as the back key in onKey, so both exits
        // keep the edits.
        if (id == android.R.id.home) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            saveData();
            goBackToEditInvFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.setTitle(getString(R.string.button_accountant));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_new_inv_accountant, container, false);

        LinearLayout mImportLayout = view.findViewById(R.id.linearLayout_importData);
        LinearLayout mClearLayout = view.findViewById(R.id.linearLayout_clearData);

        mEditTextAcctName = view.findViewById(R.id.editTextAcntName_new_atnt);
        mEditTextAcctEmail = view.findViewById(R.id.editTextAcntEmail_new_atnt);
        mEditTextAcctPhone = view.findViewById(R.id.editTextAcntPhone_new_atnt);

        ImageButton imageButtonNameTooltip = view.findViewById(R.id.imageButtonNameTooltip_new_atnt);

        // for back button handling
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        // hide keyboard
        Utils.hideKeyBoard(view);

        // implements listener
        mEditTextAcctName.setOnKeyListener(this);
        mEditTextAcctEmail.setOnKeyListener(this);
        mEditTextAcctPhone.setOnKeyListener(this);

        // Reads the current value once instead of observing it, so later changes to the LiveData
        // do not refresh the fields.
        if (model != null) {
            LiveData<AccountantEntity> accountantEntityLiveData = model.getAccountant();
            updateAccountantUI(accountantEntityLiveData.getValue());
        }

        mImportLayout.setOnClickListener(v -> {
            // Nothing is copied only when all three settings are empty. Otherwise all three fields
            // are overwritten: a name with an empty email and phone still blanks the email and
            // phone fields.
            if (GlobalVar.settingAccountantName.length() == 0
                    && GlobalVar.settingAccountantEmail.length() == 0
                    && GlobalVar.settingAccountantPhone.length() == 0
            ) {
                Toast.makeText(getContext(), getResources().getText(R.string.message_no_data_load), Toast.LENGTH_LONG).show();
                return;
            }
            mEditTextAcctName.setText(GlobalVar.settingAccountantName);
            mEditTextAcctEmail.setText(GlobalVar.settingAccountantEmail);
            mEditTextAcctPhone.setText(GlobalVar.settingAccountantPhone);
        });

        mClearLayout.setOnClickListener(v -> clearAllFields());

        imageButtonNameTooltip.setOnClickListener(v -> {
            // A second tap while a tooltip is open does nothing. The text is set after the window
            // is shown.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_accountant_name));
            }
        });

        return view;
    }

    private void updateAccountantUI(AccountantEntity accountant) {
        if (accountant != null) {
            mEditTextAcctName.setText(accountant.getName());
            mEditTextAcctEmail.setText(accountant.getEmail());
            mEditTextAcctPhone.setText(accountant.getPhone());
        }
    }

    private void clearAllFields() {
        mEditTextAcctName.setText("");
        mEditTextAcctEmail.setText("");
        mEditTextAcctPhone.setText("");
    }

    private void saveData() {
        String name = mEditTextAcctName.getText().toString();
        String email = mEditTextAcctEmail.getText().toString();
        String phone = mEditTextAcctPhone.getText().toString();

        // Each field is saved as its current text, so an empty field becomes an empty string.
        AccountantEntity accountantEntity = new AccountantEntity(incomingInvoiceId, name, email, phone);

        // send data back to activity
        model.setAccountant(accountantEntity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The listener sees both press and release. Acting only on release runs save and return
        // once per back press, and returning false for every other key lets the text fields take
        // typing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            saveData();
            goBackToEditInvFragment();
            return true;
        }
        return false;
    }
}
