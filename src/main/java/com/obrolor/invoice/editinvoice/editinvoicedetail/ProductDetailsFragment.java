/*
 * Lets the user enter or edit one invoice line item and hands it to an activity-scoped product
 * list view model when they leave. The arguments choose the mode: a product_pos of -1 or less
 * means a new item, and any other value means the item at that position is updated. LiveData
 * observers fill the fields from the edit model's product and the unit model's unit. The fields
 * can also be filled from the product list screen, which replies through onActivityResult. Three
 * text watchers keep unit price, tax percent and price with tax consistent, and both the home
 * button and the back key save when any checked field has text.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.settingproduct.ProductUnitListFragment;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvProductEditViewModel;
import com.obrolor.invoice.viewmodel.NewInvProductListViewModel;
import com.obrolor.invoice.viewmodel.SettingUnitViewModel;

import java.util.Locale;
import java.util.Objects;

public class ProductDetailsFragment extends BaseEditInvFragment implements View.OnKeyListener {

    /**
     * Given to ProductListFragment as its target request code and matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 10099;
    private EditText mEditTextItemDesc;
    private EditText mEditTextItemNo;
    private EditText mEditTextUnitPrice;
    private EditText mEditTextQuantity;
    private EditText mEditTextTaxPerc;
    private EditText mEditTextPriceWithTax;
    private SwitchCompat switchTaxEnable;
    private LinearLayout taxLayout;
    private EditText editTextUnit;

    /**
     * Position of the edited item in the product list, passed to UpdateProduct.
     */
    private int incomingPos;
    private boolean isNewProduct;
    private int incomingInvoiceId;

    private TooltipWindow tipWindow;

    private NewInvProductListViewModel modelProductList;
    private NewInvProductEditViewModel modelEdit;
    private SettingUnitViewModel modelUnit;

    // true while the fields should be filled from the observed product
    private boolean isSelectedProductFromList = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {

            // A missing product_pos reads as -1, meaning a new item. With no arguments at all,
            // incomingPos keeps its default 0 and the fragment edits position 0.
            incomingPos = getArguments().getInt("product_pos", -1);
            incomingInvoiceId = getArguments().getInt("invoice_id", 0);
        }

        // Fixed at creation; saveData uses it to choose between insert and update and between id 0
        // and the edited product's id.
        isNewProduct = (incomingPos <= -1);

        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity != null) {

            // These models are scoped to the activity, so their values outlive this fragment and
            // are shared with any fragment of the same activity that requests the same class.
            modelProductList = new ViewModelProvider(fragmentActivity).get(NewInvProductListViewModel.class);

            modelEdit = new ViewModelProvider(fragmentActivity).get(NewInvProductEditViewModel.class);

            modelUnit = new ViewModelProvider(fragmentActivity).get(SettingUnitViewModel.class);

            // Empties the unit left in the shared model so a new item starts with no unit.
            if (isNewProduct) modelUnit.setUnit("");

            tipWindow = new TooltipWindow(fragmentActivity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) item.setVisible(false);

        item = menu.findItem(R.id.action_gen_pdf);
        if (item != null) item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Utils.hideSoftKeyboardFromHomeButton(requireActivity());

            // Same rule as onKey. Any text in the checked fields runs saveData, which stays on
            // this screen on a parse or range error; if all are empty, it leaves without saving.
            if (!isAllFieldEmpty()) {
                saveData();
            } else {
                goBackToEditInvFragment();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity != null) {
            fragmentActivity.setTitle(getString(R.string.button_product_details));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_new_product_detail, container, false);

        LinearLayout layoutImportData = rootView.findViewById(R.id.linearLayout_importData);
        LinearLayout layoutClearData = rootView.findViewById(R.id.linearLayout_clearData);

        mEditTextItemDesc = rootView.findViewById(R.id.editTextItemDesc_new_product_detail);
        mEditTextItemNo = rootView.findViewById(R.id.editTextItemNo_new_product_detail);
        mEditTextUnitPrice = rootView.findViewById(R.id.editTextUnitPrice_new_product_detail);
        mEditTextQuantity = rootView.findViewById(R.id.editTextQuantity_new_product_detail);
        mEditTextTaxPerc = rootView.findViewById(R.id.editTextTaxPerc_new_product_detail);
        mEditTextPriceWithTax = rootView.findViewById(R.id.editTextPriceWithTax_new_product_detail);
        ImageView mButtonSelectUnit = rootView.findViewById(R.id.buttonSelect_Unit);
        editTextUnit = rootView.findViewById(R.id.editTextCustomUnit);

        // let the root view take focus and hide the keyboard
        rootView.setFocusableInTouchMode(true);
        // With focus, the root view receives the back key through onKey even when no edit text is
        // focused.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);
        Utils.hideKeyBoard(rootView);

        //use onKeyListener to detect when user taps the back button
        mEditTextItemDesc.setOnKeyListener(this);
        mEditTextItemNo.setOnKeyListener(this);
        mEditTextUnitPrice.setOnKeyListener(this);
        mEditTextQuantity.setOnKeyListener(this);
        mEditTextTaxPerc.setOnKeyListener(this);
        mEditTextPriceWithTax.setOnKeyListener(this);

        ////=================tooltip button click events========================
        ImageButton imageButtonItemDesc = rootView.findViewById(R.id.imageButtonItemDesc_new_product_detail);
        ImageButton imageButtonItemNo = rootView.findViewById(R.id.imageButtonItemNo_new_product_detail);
        ImageButton imageButtonUnitPrice = rootView.findViewById(R.id.imageButtonUnitPrice_new_product_detail);
        ImageButton imageButtonQuantity = rootView.findViewById(R.id.imageButtonQuantity_new_product_detail);
        ImageButton imageButtonTax = rootView.findViewById(R.id.imageButtonTax_new_product_detail);
        ImageButton imageButtonSelUnit = rootView.findViewById(R.id.imageButtonSelUnit_set_product_detail);

        imageButtonItemDesc.setOnClickListener(v -> showTipWindow(v, getString(R.string.tooltip_item_description)));

        imageButtonItemNo.setOnClickListener(v -> showTipWindow(v, getString(R.string.tooltip_item_no)));

        imageButtonUnitPrice.setOnClickListener(v -> showTipWindow(v, getString(R.string.tooltip_item_unitprice)));

        imageButtonQuantity.setOnClickListener(v -> showTipWindow(v, getString(R.string.tooltip_item_Quantity)));

        imageButtonTax.setOnClickListener(v -> showTipWindow(v, getString(R.string.tooltip_item_tax)));

        imageButtonSelUnit.setOnClickListener(v -> showTipWindow(v, getString(R.string.tooltip_select_unit)));
        ////=================end tooltip button click events========================

        final Observer<ProductEntity> observerProduct = this::updateProductUI;
        // Bound to the view lifecycle, so each new view gets the current product delivered again;
        // updateProductUI decides through isSelectedProductFromList whether that delivery fills
        // the fields.
        modelEdit.getProduct().observe(getViewLifecycleOwner(), observerProduct);

        switchTaxEnable = rootView.findViewById(R.id.switchTax_new_product_detail);
        taxLayout = rootView.findViewById(R.id.linearLayoutVatAndTotal);

        // Set before the listener is attached, so this initial check does not run the listener.
        switchTaxEnable.setChecked(true);

        switchTaxEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switchTaxEnable.setText(getString(R.string.text_tax_enable));
                taxLayout.setVisibility(View.VISIBLE);

            } else {
                switchTaxEnable.setText(getString(R.string.text_tax_disable));
                taxLayout.setVisibility(View.GONE);
            }
        });

        // Opens the product list with this fragment as target, so a selection can reply through
        // onActivityResult with REQUEST_CODE.
        layoutImportData.setOnClickListener(v -> {

            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ProductListFragment productListFragment = new ProductListFragment();
            productListFragment.setTargetFragment(ProductDetailsFragment.this, REQUEST_CODE);
            fragmentTransaction.replace(R.id.fragment_container, productListFragment, "PRODUCT_FRAGMENT_LIST_TAG");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        layoutClearData.setOnClickListener(v -> clearAllFields());
        editTextUnit.setOnKeyListener(this);
        // No target fragment is set here; this fragment picks up a unit only from modelUnit,
        // through the observer in onViewCreated.
        mButtonSelectUnit.setOnClickListener(v -> {
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ProductUnitListFragment productListFragment = new ProductUnitListFragment();
            fragmentTransaction.replace(R.id.fragment_container, productListFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        });

        mEditTextUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the field being typed in recomputes. The setText calls below change other
                // fields, whose watchers then find no focus and stop, so the three watchers never
                // trigger each other in a loop.
                if (mEditTextUnitPrice.hasFocus()) {

                    double price;
                    double taxPer;
                    double priceWithTax;

                    try {
                        // Both values must parse; an empty field throws NumberFormatException, and
                        // the update is skipped, leaving price with tax as it was.
                        price = Double.parseDouble(mEditTextUnitPrice.getText().toString());
                        taxPer = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // Example: price 100 and tax 7 give 100 + 700 / 100 = 107, shown as 107.00.
                    priceWithTax = price + ((price * taxPer) / 100);

                    mEditTextPriceWithTax.setText(String.format(Locale.US, "%.2f", priceWithTax));
                }

            }
        });

        mEditTextTaxPerc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mEditTextTaxPerc.hasFocus()) {
                    double taxPer;
                    double priceWithTax;
                    double price;

                    try {
                        taxPer = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // With no unit price yet, the price is derived backwards from price with tax;
                    // otherwise, price with tax is recomputed from the price.
                    if (mEditTextUnitPrice.getText().toString().isEmpty()) {
                        try {
                            priceWithTax = Double.parseDouble(mEditTextPriceWithTax.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        // Example: 107 with tax 7 gives 107 / 1.07 = 100, shown as 100.00.
                        price = priceWithTax / ((taxPer / 100) + 1);
                        mEditTextUnitPrice.setText(String.format(Locale.US, "%.2f", price));

                    } else {
                        try {
                            price = Double.parseDouble(mEditTextUnitPrice.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        priceWithTax = taxPer * price / 100 + price;
                        mEditTextPriceWithTax.setText(String.format(Locale.US, "%.2f", priceWithTax));

                    }


                }

            }
        });

        mEditTextPriceWithTax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (mEditTextPriceWithTax.hasFocus()) {
                    double priceWithTax;
                    double taxPer;
                    double price;

                    try {
                        priceWithTax = Double.parseDouble(mEditTextPriceWithTax.getText().toString());
                        taxPer = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // Inverse of the unit price formula, e.g. 214 with tax 7 gives 214 / 1.07 =
                    // 200.00; an empty tax field skips the update.
                    price = priceWithTax / ((taxPer / 100) + 1);
                    mEditTextUnitPrice.setText(String.format(Locale.US, "%.2f", price));

                }

            }
        });
        return rootView;
    }

    /**
     * Taps while a tooltip is visible are ignored. tipWindow is null when onCreate found no
     * activity, and then nothing is shown.
     */
    private void showTipWindow(View v, String message) {
        if (tipWindow != null) {
            if (tipWindow.isTooltipShown()) {
                return;
            }
            tipWindow.showToolTip(v);
            tipWindow.setTooltipText(message);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Writes each unit the shared model emits into editTextUnit, including the value set by
        // updateProductUI and the empty one set in onCreate for a new item.
        final Observer<String> observerUnit = s -> editTextUnit.setText(s);

        modelUnit.getUnit().observe(getViewLifecycleOwner(), observerUnit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the product list request re-arms the flag, so the next product
        // delivered by modelEdit fills the fields.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                //product is selected from list
                isSelectedProductFromList = true;

            }
        }
    }

    /**
     * Fills the fields only while isSelectedProductFromList is true, then clears the flag even for
     * a null product. The first delivery, and the first one after a list selection, fills the
     * form; later deliveries leave the user's edits alone.
     */
    private void updateProductUI(ProductEntity product) {

        // fill the fields only once per product selection
        if (product != null && isSelectedProductFromList) {

            mEditTextItemDesc.setText(product.getItemDescription());
            mEditTextItemNo.setText(product.getItemNo());
            mEditTextUnitPrice.setText(String.format(Locale.US, "%.2f", product.getUnitPrice()));
            mEditTextQuantity.setText(String.format(Locale.US, "%.2f", product.getQuantity()));
            // Setting the shared unit also runs the unit observer, which writes the same text into
            // editTextUnit.
            modelUnit.setUnit(product.getUnit());
            editTextUnit.setText(product.getUnit());

            if (product.getTaxEnable()) {

                taxLayout.setVisibility(View.VISIBLE);
                switchTaxEnable.setChecked(true);
                mEditTextTaxPerc.setText(String.format(Locale.US, "%.2f", product.getTaxPercent()));
                // Price with tax is recomputed from the stored price and percent, e.g. 7 percent
                // on 50 gives 53.50.
                double priceWithTax = (product.getTaxPercent() * product.getUnitPrice()) / 100 + product.getUnitPrice();
                mEditTextPriceWithTax.setText(String.format(Locale.US, "%.2f", priceWithTax));


            } else {
                // With tax off, the percent and price-with-tax fields keep their text and are only
                // hidden.
                taxLayout.setVisibility(View.GONE);
                switchTaxEnable.setChecked(false);
            }

        }

        isSelectedProductFromList = false;
    }

    private void clearAllFields() {
        mEditTextItemDesc.setText("");
        mEditTextItemNo.setText("");
        mEditTextUnitPrice.setText("");
        mEditTextQuantity.setText("");
        mEditTextTaxPerc.setText("");
        mEditTextPriceWithTax.setText("");
        editTextUnit.setText("");
        // Resetting to checked shows the tax layout again through the switch listener if the
        // switch was off.
        switchTaxEnable.setChecked(true);
    }

    /**
     * Reads every field, stops with a dialog on a bad number or a tax percent outside 0 to 100,
     * builds a ProductEntity, and leaves only after handing it to the product list model.
     */
    private void saveData() {

        String mItemDesc = mEditTextItemDesc.getText().toString();
        String mItemNo = mEditTextItemNo.getText().toString();
        String mUnitPriceST = mEditTextUnitPrice.getText().toString();
        String unitST = editTextUnit.getText().toString();

        double mUnitPrice;
        // An empty numeric field counts as 0; text that fails to parse shows an error dialog and
        // returns without saving or leaving.
        if (mUnitPriceST.isEmpty()) {

            mUnitPrice = 0;

        } else {
            try {
                mUnitPrice = Double.parseDouble(mEditTextUnitPrice.getText().toString());
            } catch (NumberFormatException e) {

                Utils.popupAlertDialog(getActivity(),
                        getString(R.string.alert_dialog_unit_price_error));
                return;
            }

        }


        boolean mTaxEnable = switchTaxEnable.isChecked();
        String mTaxPercET = mEditTextTaxPerc.getText().toString();
        String mQuantityST = mEditTextQuantity.getText().toString();

        double mQuantity;
        if (mQuantityST.isEmpty()) {
            mQuantity = 0;

        } else {

            try {
                mQuantity = Double.parseDouble(mQuantityST);
            } catch (NumberFormatException e) {

                Utils.popupAlertDialog(getActivity(),
                        getString(R.string.alert_dialog_quantity_error));
                return;
            }

        }

        double mTaxPerc;
        // With tax off, the percent is stored as 0 whatever the field holds.
        if (mTaxEnable) {
            if (mTaxPercET.isEmpty()) {
                mTaxPerc = 0;
            } else {
                try {
                    mTaxPerc = Double.parseDouble(mTaxPercET);
                } catch (NumberFormatException e) {

                    Utils.popupAlertDialog(getActivity(),
                            getString(R.string.alert_dialog_tax_perc_error));
                    return;
                }

            }

        } else {
            mTaxPerc = 0;
        }

        int invoiceId;
        int productId;
        if (isNewProduct) {
            invoiceId = incomingInvoiceId;
            productId = 0;
        } else {
            invoiceId = incomingInvoiceId;
            // An existing item keeps the id of the product held by modelEdit, and this throws if
            // the model holds none; a new item uses id 0.
            productId = Objects.requireNonNull(modelEdit.getProduct().getValue()).getId();

        }

        // Written as a negation so that NaN, which fails both comparisons, is also rejected; e.g.
        // 150 shows the tax error and stays on this screen.
        if (!(mTaxPerc >= 0 && mTaxPerc <= 100)) {
            Utils.popupAlertDialog(getActivity(),
                    getString(R.string.alert_dialog_tax_perc_error));
        } else {

            final ProductEntity product = new ProductEntity(productId,
                    invoiceId,
                    mItemDesc,
                    mItemNo,
                    mUnitPrice,
                    unitST,
                    mQuantity,
                    mTaxEnable,
                    mTaxPerc);

            if (isNewProduct) {
                // A new item is inserted; an existing one replaces the item at incomingPos.
                modelProductList.InsertProduct(product);
            } else {
                modelProductList.UpdateProduct(product, incomingPos);
            }

            goBackToEditInvFragment();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts on key release only; the key press returns false and goes on to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {

            if (!isAllFieldEmpty()) {

                saveData();

            } else {

                goBackToEditInvFragment();
            }

            //returning true means we've handled this event
            return true;
        }
        return false;
    }

    /**
     * Unit and price with tax are not checked, so text in those fields alone counts as empty and
     * leaves without saving.
     */
    private boolean isAllFieldEmpty() {
        return mEditTextItemDesc.getText().toString().length() == 0 &&
                mEditTextItemNo.getText().toString().length() == 0 &&
                mEditTextUnitPrice.getText().toString().length() == 0 &&
                mEditTextQuantity.getText().toString().length() == 0 &&
                mEditTextTaxPerc.getText().toString().length() == 0;
    }
}
