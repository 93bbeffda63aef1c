/*
 * Edits one product setting, either a new one or an existing entry picked by list position, and
 * saves it through the activity-scoped ProductSettingViewModel. onCreate decides which product is
 * edited and seeds the shared unit in SettingUnitViewModel. onCreateView wires the fields,
 * tooltips and the three price watchers that keep unit price, tax percent and taxed price
 * consistent, and onViewCreated fills the fields and follows the shared unit. Save, the toolbar
 * home button and the back key all leave the screen; the last two first ask through
 * isSettingChanged whether unsaved edits should be discarded.
 */
package com.obrolor.invoice.settingproduct;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.ProductSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.ProductSettingViewModel;
import com.obrolor.invoice.viewmodel.SettingUnitViewModel;

import java.util.List;

/**
 * Implements OnKeyListener so that the root view and each edit field send the back key to onKey.
 */
public class ProductDetailsFragment extends Fragment implements View.OnKeyListener {

    private ProductSettingViewModel model;
    private SettingUnitViewModel modelUnit;

    private EditText mEditTextItemDesc;
    private EditText mEditTextItemNo;
    private EditText mEditTextUnitPrice;
    private EditText mEditTextTaxPerc;
    private EditText mEditTextPriceWithTax;
    private EditText editTextUnit;

    private boolean isNewProduct;
    /**
     * The product taken from the list when editing; it stays null for a new product, and updateUI
     * and isSettingChanged treat null as nothing loaded.
     */
    private ProductSettingEntity productOri;
    boolean isAnyChangesNotSaved;

    private SwitchCompat switchTaxEnable;
    private LinearLayout taxLayout;

    /**
     * One tooltip window shared by all help buttons, so only one tip is open at a time.
     */
    private TooltipWindow tipWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        FragmentActivity activity = requireActivity();

        // Both view models are scoped to the activity, so other fragments of the same activity see
        // the same product list and unit.
        model = new ViewModelProvider(activity).get(ProductSettingViewModel.class);
        tipWindow = new TooltipWindow(activity);
        modelUnit = new ViewModelProvider(activity).get(SettingUnitViewModel.class);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing position edits the
            // first entry, while a negative position such as -1 starts a new product.
            int position = getArguments().getInt("product_pos");
            if (position >= 0) {
                // If the product list has no value yet, the screen falls back to a new product
                // instead of indexing into it.
                List<ProductSettingEntity> entities = model.getProductNameList().getValue();
                if (entities != null) {
                    productOri = entities.get(position);
                    isNewProduct = false;
                    // Seeds the shared unit so the observer set up in onViewCreated shows this
                    // product's unit.
                    modelUnit.setUnit(productOri.getUnit());
                } else {
                    isNewProduct = true;
                    modelUnit.setUnit("");
                }
            } else {
                isNewProduct = true;
                modelUnit.setUnit("");
            }
        } else {
            // The fragment must be created with arguments; without them creation fails at once.
            throw new AssertionError();
        }

        isAnyChangesNotSaved = false;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The menu is inflated elsewhere and may not contain these items, so each lookup is
        // null-checked before hiding.
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.action_new);
        if(menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_delete);
        if(menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Save hides the keyboard, then validates and stores the fields; saveDataToDatabase also
        // leaves the screen on success.
        if (itemId == R.id.action_save) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            saveDataToDatabase();
            return true;
        } else if(itemId == android.R.id.home) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            // Home behaves like the back key: it asks before leaving only when the fields differ
            // from what was loaded.
            if (isSettingChanged())
                popupAlertDialogToLeave();
            else
                requireActivity().onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;
        activity.setTitle(getString(R.string.button_product_details));
        // Fetching again from the same activity returns the same view model instance that onCreate
        // obtained.
        model = new ViewModelProvider(activity).get(ProductSettingViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.content_setting_product_detail, container, false);

        mEditTextItemDesc = root.findViewById(R.id.editTextItemDesc_set_product_detail);
        mEditTextItemNo = root.findViewById(R.id.editTextItemNo_set_product_detail);
        mEditTextUnitPrice = root.findViewById(R.id.editTextUnitPrice_set_product_detail);
        mEditTextTaxPerc = root.findViewById(R.id.editTextTaxPerc_set_product_detail);
        mEditTextPriceWithTax = root.findViewById(R.id.editTextPriceWithTax_set_product_detail);
        switchTaxEnable = root.findViewById(R.id.switchTax_set_product_detail);
        taxLayout = root.findViewById(R.id.linearLayoutVatAndTotal);
        ImageView buttonSelectUnit = root.findViewById(R.id.buttonSelect_Unit);
        editTextUnit = root.findViewById(R.id.editTextCustomUnit);

        // The root takes focus so it receives key events, and the back key reaches onKey even
        // before any field is focused.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(this);
        Utils.hideKeyBoard(root);

        mEditTextItemDesc.setOnKeyListener(this);
        mEditTextItemNo.setOnKeyListener(this);
        mEditTextUnitPrice.setOnKeyListener(this);
        mEditTextTaxPerc.setOnKeyListener(this);
        mEditTextPriceWithTax.setOnKeyListener(this);

        // The switch starts on; for a new product, turning it off counts as a change in
        // isSettingChanged.
        switchTaxEnable.setChecked(true);

        ImageButton descTooltipBtn = root.findViewById(R.id.imageButtonItemDesc_set_product_detail);
        ImageButton itemNoTooltipBtn = root.findViewById(R.id.imageButtonItemNo_set_product_detail);
        ImageButton unitPriceTooltipBtn = root.findViewById(R.id.imageButtonUnitPrice_set_product_detail);
        ImageButton taxTooltipBtn = root.findViewById(R.id.imageButtonTax_set_product_detail);
        ImageButton selUnitTooltipBtn = root.findViewById(R.id.imageButtonSelUnit_set_product_detail);

        // Each help button opens the shared tooltip only when none is showing, and then sets the
        // text for that field.
        descTooltipBtn.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_description));
            }
        });
        itemNoTooltipBtn.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_no));
            }
        });
        unitPriceTooltipBtn.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_unitprice));
            }
        });
        taxTooltipBtn.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_tax));
            }
        });
        selUnitTooltipBtn.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_select_unit));
            }
        });

        // Also fires when updateUI changes the checked state, so the label and the tax layout
        // follow a loaded product too.
        switchTaxEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                buttonView.setText(getString(R.string.text_tax_enable));
                taxLayout.setVisibility(View.VISIBLE);
            } else {
                buttonView.setText(getString(R.string.text_tax_disable));
                taxLayout.setVisibility(View.GONE);
            }

            isAnyChangesNotSaved = true;
        });

        editTextUnit.setOnKeyListener(this);
        // Replaces this screen with the unit list and adds it to the back stack, so back returns
        // here with a newly built view.
        buttonSelectUnit.setOnClickListener(v -> {
            // Create new fragment and transaction
            Fragment newFragment = new ProductUnitListFragment();
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

            // Replace whatever is in the fragment_container view with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            transaction.replace(R.id.fragment_container, newFragment);
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
        });

        mEditTextUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the field the user is typing in recomputes. When a watcher sets another
                // field's text, that field has no focus, so its own watcher does nothing and the
                // fields do not update each other in a loop.
                if (mEditTextUnitPrice.hasFocus()) {

                    double unitPrice;
                    double taxPerc;

                    try {
                        // Both values must parse. If either is empty or not a number, the taxed
                        // price is left unchanged.
                        unitPrice = Double.parseDouble(mEditTextUnitPrice.getText().toString());
                        taxPerc = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                    } catch (NumberFormatException ignored) {
                        return;
                    }

                    // For example, a unit price of 100 with a tax of 10 gives 100 + 100*10/100 =
                    // 110.00.
                    double priceWithTax = unitPrice + unitPrice*taxPerc/100;
                    mEditTextPriceWithTax.setText(String.format(java.util.Locale.US, "%.2f", priceWithTax));
                }
            }
        });

        mEditTextTaxPerc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (mEditTextTaxPerc.hasFocus()) {
                    double taxPerc;

                    try {
                        taxPerc = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                    } catch (NumberFormatException ignored) {
                        return;
                    }

                    double unitPrice, priceWithTax;

                    // When no unit price is entered yet, the new tax rate is applied backwards to
                    // the taxed price. Otherwise the taxed price is recomputed from the unit
                    // price.
                    if(mEditTextUnitPrice.getText().toString().isEmpty()) {
                        try {
                            priceWithTax = Double.parseDouble(mEditTextPriceWithTax.getText().toString());
                        } catch (NumberFormatException ignored) {
                            return;
                        }

                        // For example, a taxed price of 110 with a tax of 10 gives 110 / 1.1 =
                        // 100.00.
                        unitPrice = priceWithTax / (1 + taxPerc / 100);
                        mEditTextUnitPrice.setText(String.format(java.util.Locale.US, "%.2f", unitPrice));
                    }
                    else {
                        try {
                            unitPrice = Double.parseDouble(mEditTextUnitPrice.getText().toString());
                        } catch (NumberFormatException ignored) {
                            return;
                        }

                        priceWithTax = unitPrice + (unitPrice*taxPerc/100);
                        mEditTextPriceWithTax.setText(String.format(java.util.Locale.US, "%.2f", priceWithTax));
                    }
                }
            }
        });

        mEditTextPriceWithTax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (mEditTextPriceWithTax.hasFocus()) {
                    double priceWithTax;
                    double taxPerc;

                    try {
                        priceWithTax = Double.parseDouble(mEditTextPriceWithTax.getText().toString());
                        taxPerc = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                    } catch (NumberFormatException ignored) {
                        return;
                    }

                    // Reverses the tax: a taxed price of 115 at 15 percent gives 115 / 1.15 =
                    // 100.00 as the unit price.
                    double unitPrice = priceWithTax/(1 + taxPerc/100);

                    mEditTextUnitPrice.setText(String.format(java.util.Locale.US, "%.2f", unitPrice));
                }
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateUI(productOri);

        // The observer delivers its current value once the view starts, so the shared unit
        // replaces the one that updateUI wrote.
        modelUnit.getUnit().observe(getViewLifecycleOwner(), item -> editTextUnit.setText(item));
    }

    private void updateUI(ProductSettingEntity productEntity){

        // A new product passes null, which leaves the layout defaults in place.
        if(productEntity != null) {
            mEditTextItemDesc.setText(productEntity.getItemDescription());
            mEditTextItemNo.setText(productEntity.getItemNo());
            mEditTextUnitPrice.setText(String.format(java.util.Locale.US, "%.2f", productEntity.getUnitPrice()));
            editTextUnit.setText(productEntity.getUnit());

            // The taxed price is not stored; it is rebuilt from the unit price and the percent.
            // When tax is off, the percent and taxed-price fields are not filled.
            if(productEntity.getTaxEnable()) {
                taxLayout.setVisibility(View.VISIBLE);
                switchTaxEnable.setChecked(true);
                mEditTextTaxPerc.setText(String.format(java.util.Locale.US, "%.2f", productEntity.getTaxPercent()));
                double price = productEntity.getUnitPrice() + productEntity.getUnitPrice()* productEntity.getTaxPercent() /100;
                mEditTextPriceWithTax.setText(String.format(java.util.Locale.US,"%.2f", price));
            }
            else {
                taxLayout.setVisibility(View.GONE);
                switchTaxEnable.setChecked(false);
            }
        }
    }

    private void saveDataToDatabase() {

        boolean isTaxEnabled;
        double productUnitPrice;
        double productTaxPerc;

        // Get text input
        String productDesc = mEditTextItemDesc.getText().toString();
        String productNo = mEditTextItemNo.getText().toString();
        String productUnitPriceTxt = mEditTextUnitPrice.getText().toString();
        String productTaxPercTxt;
        String productUnit = editTextUnit.getText().toString();

        // An empty unit price is saved as 0.0; any other text must parse, or an error dialog is
        // shown and nothing is saved.
        if(productUnitPriceTxt.isEmpty())
            productUnitPrice = 0.0;
        else {
            try {
                productUnitPrice = Double.parseDouble(mEditTextUnitPrice.getText().toString());
            } catch (NumberFormatException pe) {
                // Unit price error
                popupAlertDialog(getString(R.string.alert_dialog_unit_price_error));
                return;
            }
        }

        isTaxEnabled = switchTaxEnable.isChecked();
        productTaxPercTxt = mEditTextTaxPerc.getText().toString();
        // The percent is read only when tax is on and the field is not empty; otherwise 0.0 is
        // stored.
        if(isTaxEnabled && !productTaxPercTxt.isEmpty()) {
            try {
                productTaxPerc = Double.parseDouble(mEditTextTaxPerc.getText().toString());
            } catch (NumberFormatException pe) {
                // Tax percent error
                popupAlertDialog(getString(R.string.alert_dialog_tax_perc_error));
                return;
            }
        }
        else
            productTaxPerc = 0.0;

        // The negated range test also rejects NaN, because every comparison with NaN is false.
        // Values from 0 to 100 inclusive pass.
        if (!(productTaxPerc >= 0.0 && productTaxPerc <= 100.0)) {
            popupAlertDialog(getString(R.string.alert_dialog_tax_perc_error));
            return;
        }

        ProductSettingEntity productNewEntity = new ProductSettingEntity(productDesc, productNo, productUnitPrice, productUnit, isTaxEnabled, productTaxPerc);

        AppExecutors executors = new AppExecutors();

        // The insert or update runs on the disk executor, off the main thread.
        executors.diskIO().execute(() -> {
            if(isNewProduct) {
                model.insertProduct(productNewEntity);
            } else {
                // Copying the original id makes the update target the existing row instead of
                // adding a new one.
                productNewEntity.setId(productOri.getId());
                model.updateProduct(productNewEntity);
            }
        });

        // The screen closes right after the write is queued, without waiting for it to finish.
        requireActivity().onBackPressed();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of back is handled and consumed; the key-down and every other key return
        // false, so the view processes them normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {

            if(isSettingChanged()) {
                popupAlertDialogToLeave();
            }
            else {
                requireActivity().onBackPressed();
            }
            return true;
        }
        return false;
    }

    /**
     * Reports whether the fields differ from productOri, or, for a new product, from the empty
     * defaults. Text that cannot be parsed as a number counts as a change, so the leave prompt is
     * shown.
     */
    private boolean isSettingChanged() {
        String productDesc = mEditTextItemDesc.getText().toString();
        String productNo = mEditTextItemNo.getText().toString();
        String productUnit = editTextUnit.getText().toString();
        String productUnitPriceTxt = mEditTextUnitPrice.getText().toString();
        double productUnitPrice;
        boolean isTaxEnabled;
        String productTaxPercTxt;
        double productTaxPerc;

        // An empty price reads as 0.0, so clearing the price of a product priced 0 is not a
        // change.
        if(productUnitPriceTxt.length() == 0)
            productUnitPrice = 0.0;
        else {
            try {
                productUnitPrice = Double.parseDouble(productUnitPriceTxt);
            } catch (NumberFormatException pe) {
                // Unit price error
                return true;
            }
        }

        isTaxEnabled = switchTaxEnable.isChecked();
        productTaxPercTxt = mEditTextTaxPerc.getText().toString();
        // Unlike saving, the percent is parsed even when tax is switched off.
        if(productTaxPercTxt.length() == 0)
            productTaxPerc = 0.0;
        else {
            try {
                productTaxPerc = Double.parseDouble(productTaxPercTxt);
            } catch (NumberFormatException pe) {
                // Tax percent error
                return true;
            }
        }

        // A new product counts as changed once any text field is filled, any number is above zero,
        // or tax is switched off.
        if(productOri == null)
            return productDesc.length() > 0 ||
                    productNo.length() > 0 ||
                    productUnitPrice > 0 ||
                    productUnit.length() > 0 ||
                    productTaxPerc > 0 ||
                    !isTaxEnabled;

        // Numbers are compared exactly, as parsed from the text.
        return !productDesc.equals(productOri.getItemDescription()) ||
                !productNo.equals(productOri.getItemNo()) ||
                productUnitPrice != productOri.getUnitPrice() ||
                !productUnit.equals(productOri.getUnit()) ||
                isTaxEnabled != productOri.getTaxEnable() ||
                productTaxPerc != productOri.getTaxPercent();
    }

    /**
     * Asks whether to drop unsaved edits. The dialog cannot be dismissed by tapping outside it;
     * keep editing only closes it, and discard closes it and goes back.
     */
    protected void popupAlertDialogToLeave() {

        FragmentActivity activity = getActivity();
        if(activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setMessage(R.string.message_unsavedinv_dialog)
                .setCancelable(false)
                .setNegativeButton(R.string.text_keep_editing, (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.text_discard_changes, (dialog, id) -> {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }).create().show();
    }

    /**
     * Shows an error message with a single close button; it does nothing if the fragment is no
     * longer attached to an activity.
     */
    public void popupAlertDialog(String message) {

        FragmentActivity activity = getActivity();
        if(activity == null)
            return;

        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.text_error))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, id) -> dialog.dismiss())
                .create()
                .show();
    }
}
