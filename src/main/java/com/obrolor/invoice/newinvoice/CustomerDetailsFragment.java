/*
 * Lets the user edit the customer and an optional consignee for a new invoice, then hands the
 * result to an activity-scoped view model when leaving the screen. Two view models shared with the
 * activity split the flow. NewInvCustomerEditViewModel carries a customer picked in
 * CustomerListFragment into the form, and NewInvCustomerViewModel receives the form's contents
 * from saveData. Picking is a round trip: the import button replaces this fragment with the list,
 * the list sets the edit model and calls onActivityResult here, and the recreated view's observer
 * copies that customer into the fields once. The back key and the toolbar home button both save
 * before calling goBackToNewInvFragment.
 */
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvCustomerEditViewModel;
import com.obrolor.invoice.viewmodel.NewInvCustomerViewModel;

public class CustomerDetailsFragment extends BaseNewInvFragment implements View.OnKeyListener {
    static final String TAG = "CustomerDetailsFragment";
    /**
     * Request code given to CustomerListFragment through setTargetFragment; onActivityResult
     * reacts only when this same code comes back together with RESULT_OK.
     */
    private static final int REQUEST_CODE = 10088;

    /**
     * Receives the customer built from the form in saveData; because it is obtained from the
     * activity, other fragments of that activity see the same instance.
     */
    private NewInvCustomerViewModel model;
    /**
     * Holds the customer chosen in CustomerListFragment, which writes to the same activity-scoped
     * instance; it is observed in onCreateView to fill the form.
     */
    private NewInvCustomerEditViewModel modelEdit;

    // UI references
    private SwitchCompat switchConsigneeEnable;
    /**
     * Container for all consignee fields; it is shown or hidden together with the state of
     * switchConsigneeEnable.
     */
    private ConstraintLayout consigneeLayout;
    private EditText mEditTextCustomerName,
            mEditTextCustomerStreet,
            mEditTextCustomerHouseNo,
            mEditTextCustomerCity,
            mEditTextCustomerPostalCode,
            mEditTextCustomerCountry,
            mEditTextCustomerCountryCode,
            mEditTextCustomerVatNo,
            mEditTextCustomerIdfNo,
            mEditTextConsigneeName,
            mEditTextConsigneeStreet,
            mEditTextConsigneeHouseNo,
            mEditTextConsigneeCity,
            mEditTextConsigneePostalCode,
            mEditTextConsigneeCountry,
            mEditTextConsigneeCountryCode,
            mEditTextICDPH,
            mEditTextUnifiedTaxNumber;

    /**
     * Gate for updateCustomerUIEdit. It starts true so the first delivery after a view is created
     * fills the form, and it is cleared after every delivery. onActivityResult sets it again when
     * a customer is picked, so later deliveries don't overwrite what the user typed.
     */
    private boolean isSelectedCustomerFromList = true;
    /**
     * One tooltip popup shared by all six info buttons; it is created only when an activity is
     * attached in onCreate.
     */
    private TooltipWindow tipWindow;

    public CustomerDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called, which hides the save and PDF actions on
        // this screen.
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        // Both view models come from the activity rather than from this fragment. That way they
        // outlive this fragment's replacement by the list and are shared with it.
        if (activity != null) {
            model = new ViewModelProvider(activity).get(NewInvCustomerViewModel.class);
            modelEdit = new ViewModelProvider(activity).get(NewInvCustomerEditViewModel.class);
            tipWindow = new TooltipWindow(activity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hides host menu actions that don't apply here; a menu without one of these items is
        // simply skipped.
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.action_gen_pdf);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The toolbar up button mirrors the back key in onKey: it also hides the keyboard, then
        // pushes the form to the model, then leaves.
        if (item.getItemId() == android.R.id.home) {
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
            activity.setTitle(getString(R.string.button_customer_details));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_new_customer_details, container, false);

        // Views used only to wire listeners stay local. Views that saveData, clearAllFields or
        // updateCustomerUIEdit read later are kept in fields.
        LinearLayout importData = view.findViewById(R.id.linearLayout_importData);
        LinearLayout clearData = view.findViewById(R.id.linearLayout_clearData);
        LinearLayout linearLayoutUnifiedTaxNumber = view.findViewById(R.id.linearLayoutUnifiedTaxNumberUKR_new_cust_info);
        switchConsigneeEnable = view.findViewById(R.id.switchConsignee_new_cust_detail);
        consigneeLayout = view.findViewById(R.id.layout_2);
        mEditTextCustomerName = view.findViewById(R.id.editTextCustomerName_new_cust_info);
        mEditTextCustomerStreet = view.findViewById(R.id.editTextStreet_new_cust_info);
        mEditTextCustomerHouseNo = view.findViewById(R.id.editTextHouseNo_new_cust_info);
        mEditTextCustomerCity = view.findViewById(R.id.editTextCity_new_cust_info);
        mEditTextCustomerPostalCode = view.findViewById(R.id.editTextPostalCode_new_cust_info);
        mEditTextCustomerCountry = view.findViewById(R.id.editTextCountry_new_cust_info);
        mEditTextCustomerCountryCode = view.findViewById(R.id.editTextCountryCode_new_cust_info);
        mEditTextCustomerVatNo = view.findViewById(R.id.editTextVATNr_new_cust_info);
        mEditTextCustomerIdfNo = view.findViewById(R.id.editTextIdentifierNo_new_cust_info);
        mEditTextConsigneeName = view.findViewById(R.id.editTextConsigneeName_new_consig_info);
        mEditTextConsigneeStreet = view.findViewById(R.id.editTextStreet_new_consig_info);
        mEditTextConsigneeHouseNo = view.findViewById(R.id.editTextHouseNo_new_consig_info);
        mEditTextConsigneeCity = view.findViewById(R.id.editTextCity_new_consig_info);
        mEditTextConsigneePostalCode = view.findViewById(R.id.editTextPostalCode_new_consig_info);
        mEditTextConsigneeCountry = view.findViewById(R.id.editTextCountry_new_consig_info);
        mEditTextConsigneeCountryCode = view.findViewById(R.id.editTextCountryCode_new_consig_info);
        mEditTextICDPH = view.findViewById(R.id.editTextICDPH_new_cust_info);
        mEditTextUnifiedTaxNumber = view.findViewById(R.id.editTextUnfTaxNumber_new_cust_info);

        // Making the root focusable and giving it focus lets it receive key events. That way onKey
        // catches the back key even before any field has been touched.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        Utils.hideKeyBoard(view);

        // The same listener goes on every field because key events go to the focused view. Without
        // it, pressing back while typing in a field would skip saveData.
        mEditTextCustomerName.setOnKeyListener(this);
        mEditTextCustomerStreet.setOnKeyListener(this);
        mEditTextCustomerHouseNo.setOnKeyListener(this);
        mEditTextCustomerCity.setOnKeyListener(this);
        mEditTextCustomerPostalCode.setOnKeyListener(this);
        mEditTextCustomerCountry.setOnKeyListener(this);
        mEditTextCustomerCountryCode.setOnKeyListener(this);
        mEditTextCustomerVatNo.setOnKeyListener(this);
        mEditTextCustomerIdfNo.setOnKeyListener(this);
        mEditTextConsigneeName.setOnKeyListener(this);
        mEditTextConsigneeStreet.setOnKeyListener(this);
        mEditTextConsigneeHouseNo.setOnKeyListener(this);
        mEditTextConsigneeCity.setOnKeyListener(this);
        mEditTextConsigneePostalCode.setOnKeyListener(this);
        mEditTextConsigneeCountry.setOnKeyListener(this);
        mEditTextConsigneeCountryCode.setOnKeyListener(this);
        mEditTextICDPH.setOnKeyListener(this);
        mEditTextUnifiedTaxNumber.setOnKeyListener(this);

        // Runs before the change listener below is attached, so the switch starts checked without
        // its label being changed here.
        switchConsigneeEnable.setChecked(true);

        // The observer is tied to the view lifecycle, so it is dropped when the list replaces this
        // view. A new one is attached on return and receives the model's latest customer.
        // updateCustomerUIEdit applies it only while isSelectedCustomerFromList is set.
        modelEdit.getCustomer().observe(getViewLifecycleOwner(), this::updateCustomerUIEdit);

        ImageButton imageButtonIdfNo = view.findViewById(R.id.imageButtonIdfNo_new_cust_info);
        ImageButton imageButtonVATNr = view.findViewById(R.id.imageButtonVATNrTooltip_new_cust_info);
        ImageButton imageButtonConsigneeName = view.findViewById(R.id.imageButtonConsigneeName_new_consig_info);
        ImageButton imageButtonConsigneeAddress = view.findViewById(R.id.imageButtonAddressTooltip_new_consig_info);
        ImageButton imageButtonICDPH = view.findViewById(R.id.imageButtonICDPHTooltip_new_cust_info);
        ImageButton imageButtonUnifiedTaxNumber = view.findViewById(R.id.imageButtonUnfTaxNumber_new_cust_info);

        // With the flag off, the field, its label and its tooltip button are hidden, but saveData
        // still reads the hidden field's text.
        if (!GlobalVar.showICDPH) {
            TextView textViewICDPH = view.findViewById(R.id.textView12_new_cust_info);
            mEditTextICDPH.setVisibility(View.GONE);
            imageButtonICDPH.setVisibility(View.GONE);
            textViewICDPH.setVisibility(View.GONE);
        }

        // Set OnClickListener for ImageButtonTooltip.
        imageButtonIdfNo.setOnClickListener(v -> {
            // The check stops a second tap from opening another popup while one is already shown.
            // The text is set after the popup is shown; the other five buttons follow the same
            // pattern.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_identifier_no_customer));
            }
        });

        imageButtonVATNr.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_vatnr));
            }
        });

        imageButtonConsigneeName.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_consignee_name));
            }
        });

        imageButtonConsigneeAddress.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_consignee_address));
            }
        });

        imageButtonICDPH.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_ic_dph));
            }
        });

        imageButtonUnifiedTaxNumber.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_unifiedTaxNumber));
            }
        });

        // Only toggles the label and visibility. Consignee text stays in the hidden fields and is
        // still passed on by saveData, with the switch state stored alongside.
        switchConsigneeEnable.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                v.setText(getString(R.string.text_enable_consignee));
                consigneeLayout.setVisibility(View.VISIBLE);
            } else {
                v.setText(getString(R.string.text_disable_consignee));
                consigneeLayout.setVisibility(View.GONE);
            }
        });

        // import data from database to UI
        importData.setOnClickListener(v -> {
            // navigate to customer list fragment
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            // The list gets this fragment as its target with REQUEST_CODE so it can call
            // onActivityResult here after a pick. The back-stack entry lets the list pop back to
            // this fragment.
            CustomerListFragment customerListFragment = new CustomerListFragment();
            customerListFragment.setTargetFragment(this, REQUEST_CODE);
            transaction.replace(R.id.fragment_container, customerListFragment, "CUSTOMER_FRAGMENT_LIST_TAG");
            transaction.addToBackStack(null);
            transaction.commit();
        });

        // Clear all fields of newInvCustomerDetailsFragment.
        clearData.setOnClickListener(v -> clearAllFields());

        // For UKR Invoice
        if (GlobalVar.selectedPdfTemplateNo == 7) {
            // Evaluated on every view creation from the global template number; the row stays
            // hidden for any other value.
            linearLayoutUnifiedTaxNumber.setVisibility(View.VISIBLE);
        } else {
            linearLayoutUnifiedTaxNumber.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Reads every field as it stands, whether visible or not, builds a new CustomerEntity with id
     * 0 and hands it to model. Empty fields become empty strings, and consignee fields are sent
     * even when the switch is off.
     */
    private void saveData() {
        // pass customer data to the view model.
        String CName = mEditTextCustomerName.getText().toString();
        String CStreet = mEditTextCustomerStreet.getText().toString();
        String CHouseNo = mEditTextCustomerHouseNo.getText().toString();
        String CCity = mEditTextCustomerCity.getText().toString();
        String CPCode = mEditTextCustomerPostalCode.getText().toString();
        String CCountry = mEditTextCustomerCountry.getText().toString();
        String CCountryCode = mEditTextCustomerCountryCode.getText().toString();
        String CVAT = mEditTextCustomerVatNo.getText().toString();
        String CIdentifier = mEditTextCustomerIdfNo.getText().toString();
        boolean CConsigneeEnable = switchConsigneeEnable.isChecked();
        String CConsigneeName = mEditTextConsigneeName.getText().toString();
        String CConsigneeStreet = mEditTextConsigneeStreet.getText().toString();
        String CConsigneeHouseNo = mEditTextConsigneeHouseNo.getText().toString();
        String CConsigneeCity = mEditTextConsigneeCity.getText().toString();
        String CConsigneePCode = mEditTextConsigneePostalCode.getText().toString();
        String CConsigneeCountry = mEditTextConsigneeCountry.getText().toString();
        String CConsigneeCountryCode = mEditTextConsigneeCountryCode.getText().toString();
        String CICDPH = mEditTextICDPH.getText().toString();
        String CUnfTaxNo = mEditTextUnifiedTaxNumber.getText().toString();

        // The arguments are positional. Swapping two of them would still compile, since almost all
        // are Strings, but would store values in the wrong fields.
        CustomerEntity customer = new CustomerEntity(0,
                CName,
                CStreet,
                CHouseNo,
                CCity,
                CPCode,
                CCountry,
                CCountryCode,
                CVAT,
                CIdentifier,
                CConsigneeEnable,
                CConsigneeName,
                CConsigneeStreet,
                CConsigneeHouseNo,
                CConsigneeCity,
                CConsigneePCode,
                CConsigneeCountry,
                CConsigneeCountryCode,
                CICDPH,
                CUnfTaxNo);

        model.setCustomer(customer);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            saveData();
            goBackToNewInvFragment();
            return true;
        }
        return false;
    }

    /**
     * This function updates UI of customer page
     * when data is imported from list.
     *
     * @see CustomerListFragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CustomerListFragment calls this directly before it pops back here. It only re-arms the
        // flag; the picked customer itself arrives through modelEdit.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isSelectedCustomerFromList = true;
        }
    }

    /**
     * Example: after a pick the flag is true, so a customer with the consignee off unchecks the
     * switch and hides the layout. The consignee fields keep whatever text they already held. A
     * second delivery then finds the flag false and changes nothing.
     */
    private void updateCustomerUIEdit(CustomerEntity customer) {
        if (customer != null && isSelectedCustomerFromList) {
            mEditTextCustomerName.setText(customer.getName());
            mEditTextCustomerStreet.setText(customer.getStreetName());
            mEditTextCustomerHouseNo.setText(customer.getHouseNo());
            mEditTextCustomerCity.setText(customer.getCity());
            mEditTextCustomerPostalCode.setText(customer.getPostalCode());
            mEditTextCustomerCountry.setText(customer.getCountry());
            mEditTextCustomerCountryCode.setText(customer.getCountryCode());
            mEditTextICDPH.setText(customer.getICDPH());
            mEditTextUnifiedTaxNumber.setText(customer.getUnifiedTaxNumber());

            // Consignee fields are overwritten only when the stored customer has a consignee
            // enabled.
            if (customer.getConsigneeEnable()) {
                consigneeLayout.setVisibility(View.VISIBLE);
                switchConsigneeEnable.setChecked(true);
                mEditTextConsigneeName.setText(customer.getConsigneeName());
                mEditTextConsigneeStreet.setText(customer.getConsigneeStreet());
                mEditTextConsigneeHouseNo.setText(customer.getConsigneeHouseNo());
                mEditTextConsigneeCity.setText(customer.getConsigneeCity());
                mEditTextConsigneePostalCode.setText(customer.getConsigneePostalCode());
                mEditTextConsigneeCountry.setText(customer.getConsigneeCountry());
                mEditTextConsigneeCountryCode.setText(customer.getConsigneeCountryCode());
            } else {
                switchConsigneeEnable.setChecked(false);
                consigneeLayout.setVisibility(View.GONE);
            }

            mEditTextCustomerVatNo.setText(customer.getVATNo());
            mEditTextCustomerIdfNo.setText(customer.getIdentifNo());
        }

        // Cleared even when the customer is null, so a null first delivery also disarms the gate
        // until the next pick.
        isSelectedCustomerFromList = false;
    }

    /**
     * Empties every field, including hidden ones, and resets the consignee switch to on with the
     * layout visible. Nothing reaches either view model until saveData runs.
     */
    private void clearAllFields() {
        // clear all text fields of UI
        mEditTextCustomerName.setText("");
        mEditTextCustomerStreet.setText("");
        mEditTextCustomerHouseNo.setText("");
        mEditTextCustomerCity.setText("");
        mEditTextCustomerPostalCode.setText("");
        mEditTextCustomerCountry.setText("");
        mEditTextCustomerCountryCode.setText("");

        consigneeLayout.setVisibility(View.VISIBLE);
        switchConsigneeEnable.setChecked(true);
        mEditTextConsigneeName.setText("");
        mEditTextConsigneeStreet.setText("");
        mEditTextConsigneeHouseNo.setText("");
        mEditTextConsigneeCity.setText("");
        mEditTextConsigneePostalCode.setText("");
        mEditTextConsigneeCountry.setText("");
        mEditTextConsigneeCountryCode.setText("");

        mEditTextCustomerVatNo.setText("");
        mEditTextCustomerIdfNo.setText("");
        mEditTextICDPH.setText("");
        mEditTextUnifiedTaxNumber.setText("");
    }

}// end of CustomerDetailsFragment class
