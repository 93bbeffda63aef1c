/*
 * Lets the user edit the customer and consignee details of one invoice. When the view is created,
 * the fields are filled from the customer held by the activity-scoped NewInvCustomerEditViewModel,
 * and edits live only in the EditTexts until the user leaves. Leaving by the hardware Back key or
 * the Up button runs saveData, which packs every field and the consignee switch into a
 * CustomerEntity for NewInvCustomerViewModel, and only then calls goBackToEditInvFragment. Side
 * actions open CustomerListFragment in place of this screen, clear all fields, toggle the
 * consignee block and show tooltips through one shared TooltipWindow.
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
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvCustomerEditViewModel;
import com.obrolor.invoice.viewmodel.NewInvCustomerViewModel;

public class CustomerDetailsFragment extends BaseEditInvFragment implements View.OnKeyListener {
    static final String TAG = "CustomerDetailsFragment";
    /**
     * Both view models are activity-scoped: modelEdit supplies the customer shown when the view
     * opens, while model receives the customer that saveData builds.
     */
    private NewInvCustomerViewModel model;
    private NewInvCustomerEditViewModel modelEdit;
    private EditText mEditTextCustomerName;
    private EditText mEditTextCustomerStreet;
    private EditText mEditTextCustomerHouseNo;
    private EditText mEditTextCustomerCity;
    private EditText mEditTextCustomerPostalCode;
    private EditText mEditTextCustomerCountry;
    private EditText mEditTextCustomerCountryCode;
    private EditText mEditTextCustomerVatNo;
    private EditText mEditTextCustomerIdfNo;
    private EditText mEditTextConsigneeName;
    private EditText mEditTextConsigneeStreet;
    private EditText mEditTextConsigneeHouseNo;
    private EditText mEditTextConsigneeCity;
    private EditText mEditTextConsigneePostalCode;
    private EditText mEditTextConsigneeCountry;
    private EditText mEditTextConsigneeCountryCode;
    private ConstraintLayout consigneeLayout;
    private SwitchCompat switchConsigneeEnable;
    private TooltipWindow tipWindow;
    /**
     * Invoice id read from the "invoice_id" argument; it is written into every CustomerEntity that
     * saveData builds.
     */
    private int incomingInvoiceId;
    private EditText mEditTextICDPH;
    private EditText mEditTextUnifiedTaxNumber;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Scoping both providers to the activity rather than the fragment lets other fragments of
        // the same activity read and write the same view model instances. If there is no activity,
        // the models and the tooltip window stay unset.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            model = new ViewModelProvider(activity).get(NewInvCustomerViewModel.class);
            modelEdit = new ViewModelProvider(activity).get(NewInvCustomerEditViewModel.class);
            if (getArguments() != null) {
                // Bundle.getInt returns 0 when the key is absent, and the field also stays 0 when
                // no arguments were passed.
                incomingInvoiceId = getArguments().getInt("invoice_id");
            }

            tipWindow = new TooltipWindow(activity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Save and PDF actions are hidden on this screen; each lookup is null-checked because the
        // menu may lack that item.
        MenuItem saveItem = menu.findItem(R.id.action_save);
        if (saveItem != null) {
            saveItem.setVisible(false);
        }
        MenuItem genItem = menu.findItem(R.id.action_gen_pdf);
        if (genItem != null) {
            genItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Order matters: saveData reads the EditTexts, so it runs before
            // goBackToEditInvFragment leaves this screen.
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
        if (activity != null) {
            activity.setTitle(getString(R.string.button_customer_details));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_new_customer_details, container, false);

        LinearLayout layoutCustListImport = view.findViewById(R.id.linearLayout_importData);
        LinearLayout layoutCustListClear = view.findViewById(R.id.linearLayout_clearData);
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
        mEditTextCustomerIdfNo = view.findViewById(R.id.editTextIdentifierNo_new_cust_info);
        mEditTextCustomerVatNo = view.findViewById(R.id.editTextVATNr_new_cust_info);
        mEditTextConsigneeName = view.findViewById(R.id.editTextConsigneeName_new_consig_info);
        mEditTextConsigneeStreet = view.findViewById(R.id.editTextStreet_new_consig_info);
        mEditTextConsigneeHouseNo = view.findViewById(R.id.editTextHouseNo_new_consig_info);
        mEditTextConsigneeCity = view.findViewById(R.id.editTextCity_new_consig_info);
        mEditTextConsigneePostalCode = view.findViewById(R.id.editTextPostalCode_new_consig_info);
        mEditTextConsigneeCountry = view.findViewById(R.id.editTextCountry_new_consig_info);
        mEditTextConsigneeCountryCode = view.findViewById(R.id.editTextCountryCode_new_consig_info);
        mEditTextICDPH = view.findViewById(R.id.editTextICDPH_new_cust_info);
        mEditTextUnifiedTaxNumber = view.findViewById(R.id.editTextUnfTaxNumber_new_cust_info);

        // Save invoice content on BackButton press
        view.setFocusableInTouchMode(true);
        // Focusing the root view lets it receive the Back key while no field has focus.
        view.requestFocus();
        view.setOnKeyListener(this);
        Utils.hideKeyBoard(view);

        // A focused EditText receives key events instead of the root view, so every field gets the
        // same listener; without it, Back pressed while typing would not reach onKey and its save.
        mEditTextCustomerName.setOnKeyListener(this);
        mEditTextCustomerStreet.setOnKeyListener(this);
        mEditTextCustomerHouseNo.setOnKeyListener(this);
        mEditTextCustomerCity.setOnKeyListener(this);
        mEditTextCustomerPostalCode.setOnKeyListener(this);
        mEditTextCustomerCountry.setOnKeyListener(this);
        mEditTextCustomerCountryCode.setOnKeyListener(this);
        mEditTextCustomerIdfNo.setOnKeyListener(this);
        mEditTextCustomerVatNo.setOnKeyListener(this);
        mEditTextConsigneeName.setOnKeyListener(this);
        mEditTextConsigneeStreet.setOnKeyListener(this);
        mEditTextConsigneeHouseNo.setOnKeyListener(this);
        mEditTextConsigneeCity.setOnKeyListener(this);
        mEditTextConsigneePostalCode.setOnKeyListener(this);
        mEditTextConsigneeCountry.setOnKeyListener(this);
        mEditTextConsigneeCountryCode.setOnKeyListener(this);
        mEditTextICDPH.setOnKeyListener(this);
        mEditTextUnifiedTaxNumber.setOnKeyListener(this);

        // The checked-change listener is registered further down, so this initial check changes
        // neither the switch text nor the consignee layout.
        switchConsigneeEnable.setChecked(true);

        // Fills the fields whenever the shared edit model's customer changes, for as long as this
        // fragment's view exists; a null customer leaves the fields as they are.
        modelEdit.getCustomer().observe(getViewLifecycleOwner(), this::updateCustomerUIEdit);

        ImageButton imageButtonIdfNo = view.findViewById(R.id.imageButtonIdfNo_new_cust_info);
        ImageButton imageButtonVatNo_Tooltip = view.findViewById(R.id.imageButtonVATNrTooltip_new_cust_info);
        ImageButton imageButtonConsigneName = view.findViewById(R.id.imageButtonConsigneeName_new_consig_info);
        ImageButton imageButtonConsignee_Tooltip = view.findViewById(R.id.imageButtonAddressTooltip_new_consig_info);
        ImageButton imageButtonICDPH_Tooltip = view.findViewById(R.id.imageButtonICDPHTooltip_new_cust_info);
        ImageButton imageButtonUnifiedTaxNumber = view.findViewById(R.id.imageButtonUnfTaxNumber_new_cust_info);

        // When the flag is off, the IC DPH field, its label and its tooltip button are hidden, but
        // saveData still reads the field's text.
        if (!GlobalVar.showICDPH) {
            TextView txtICDPH = view.findViewById(R.id.textView12_new_cust_info);
            mEditTextICDPH.setVisibility(View.GONE);
            imageButtonICDPH_Tooltip.setVisibility(View.GONE);
            txtICDPH.setVisibility(View.GONE);
        }

        // All tooltip buttons share one TooltipWindow: a tap while any tooltip is shown does
        // nothing, so at most one is visible at a time.
        imageButtonIdfNo.setOnClickListener((View view1) -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_identifier_no_customer));
            }
        });

        imageButtonVatNo_Tooltip.setOnClickListener((View view1) -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_vatnr));
            }
        });

        imageButtonConsigneName.setOnClickListener((View view1) -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_consignee_name));
            }
        });

        imageButtonConsignee_Tooltip.setOnClickListener((View view1) -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_consignee_address));
            }
        });

        imageButtonICDPH_Tooltip.setOnClickListener((View view1) -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_ic_dph));
            }
        });

        imageButtonUnifiedTaxNumber.setOnClickListener((View view1) -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_unifiedTaxNumber));
            }
        });

        // Toggling only changes the label and whether the consignee block is visible; consignee
        // text stays in the fields and is saved either way, with the switch state stored beside
        // it.
        switchConsigneeEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                buttonView.setText(getString(R.string.text_enable_consignee));
                consigneeLayout.setVisibility(View.VISIBLE);
            } else {
                buttonView.setText(getString(R.string.text_disable_consignee));
                consigneeLayout.setVisibility(View.GONE);
            }
        });

        // Replaces this fragment in fragment_container and adds the step to the back stack, so
        // Back pops the list and shows this screen again.
        layoutCustListImport.setOnClickListener((View view1) -> {
            FragmentManager parentFragmentManager = getParentFragmentManager();
            FragmentTransaction transaction = parentFragmentManager.beginTransaction();

            transaction.replace(R.id.fragment_container, new CustomerListFragment(),"CUSTOMER_FRAGMENT_LIST_TAG");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        });

        layoutCustListClear.setOnClickListener((View view1) -> {
            clearAllFields();
        });

        // The unified tax number row is shown only when the selected PDF template number is 7; its
        // field is saved regardless.
        if (GlobalVar.selectedPdfTemplateNo == 7) {
            linearLayoutUnifiedTaxNumber.setVisibility(View.VISIBLE);
        } else {
            linearLayoutUnifiedTaxNumber.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Copies a customer into the fields. The consignee block's visibility is set directly rather
     * than through the switch listener, because that listener fires only when the checked state
     * actually changes. When consignee is disabled, the consignee fields keep whatever text they
     * already had.
     */
    private void updateCustomerUIEdit(CustomerEntity customer) {
        if (customer == null){
            return;
        }

        mEditTextCustomerName.setText(customer.getName());
        mEditTextCustomerStreet.setText(customer.getStreetName());
        mEditTextCustomerHouseNo.setText(customer.getHouseNo());
        mEditTextCustomerCity.setText(customer.getCity());
        mEditTextCustomerPostalCode.setText(customer.getPostalCode());
        mEditTextCustomerCountry.setText(customer.getCountry());
        mEditTextCustomerCountryCode.setText(customer.getCountryCode());
        mEditTextCustomerIdfNo.setText(customer.getIdentifNo());
        mEditTextCustomerVatNo.setText(customer.getVATNo());
        mEditTextICDPH.setText(customer.getICDPH());
        mEditTextUnifiedTaxNumber.setText(customer.getUnifiedTaxNumber());

        if (customer.getConsigneeEnable()) {
            // consignee is enabled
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
            // disabled
            switchConsigneeEnable.setChecked(false);
            consigneeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empties every field, including hidden ones, and returns the consignee switch and block to
     * the enabled default used when the view is created. Nothing reaches the view models until
     * saveData runs.
     */
    private void clearAllFields(){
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
        mEditTextCustomerIdfNo.setText("");
        mEditTextCustomerVatNo.setText("");
        mEditTextICDPH.setText("");
        mEditTextUnifiedTaxNumber.setText("");
    }

    /**
     * Builds a new CustomerEntity from the current text of every field, hidden ones included, plus
     * the switch state, then hands it to model. Consignee fields are copied even when the switch
     * is off, and consigneeEnable records that state.
     */
    private void saveData() {
        String customerName = mEditTextCustomerName.getText().toString();
        String customerStreet = mEditTextCustomerStreet.getText().toString();
        String customerHouseNo = mEditTextCustomerHouseNo.getText().toString();
        String customerCity = mEditTextCustomerCity.getText().toString();
        String customerPostalCode = mEditTextCustomerPostalCode.getText().toString();
        String customerCountry = mEditTextCustomerCountry.getText().toString();
        String customerCountryCode = mEditTextCustomerCountryCode.getText().toString();
        String customerVatNo = mEditTextCustomerVatNo.getText().toString();
        String customerIdfNo = mEditTextCustomerIdfNo.getText().toString();
        boolean consigneeEnable = switchConsigneeEnable.isChecked();
        String consigneeName = mEditTextConsigneeName.getText().toString();
        String consigneeStreet = mEditTextConsigneeStreet.getText().toString();
        String consigneeHouseNo = mEditTextConsigneeHouseNo.getText().toString();
        String consigneeCity = mEditTextConsigneeCity.getText().toString();
        String consigneePostalCode = mEditTextConsigneePostalCode.getText().toString();
        String consigneeCountry = mEditTextConsigneeCountry.getText().toString();
        String consigneeCountryCode = mEditTextConsigneeCountryCode.getText().toString();
        String customerICDPH = mEditTextICDPH.getText().toString();
        String unifiedTaxNumber = mEditTextUnifiedTaxNumber.getText().toString();

        // The constructor takes the VAT number before the identifier number and puts IC DPH and
        // the unified tax number last; keep this argument order in step with CustomerEntity.
        CustomerEntity customer = new CustomerEntity(incomingInvoiceId, customerName, customerStreet, customerHouseNo, customerCity,
                customerPostalCode, customerCountry, customerCountryCode,
                customerVatNo, customerIdfNo, consigneeEnable,
                consigneeName, consigneeStreet, consigneeHouseNo, consigneeCity,
                consigneePostalCode, consigneeCountry, consigneeCountryCode, customerICDPH, unifiedTaxNumber);
        model.setCustomer(customer);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Back triggers save and return, so one press saves once; returning
        // true consumes it. Any other key returns false, so typing and normal handling go on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            saveData();
            goBackToEditInvFragment();
            return true;
        }
        return false;
    }
}
