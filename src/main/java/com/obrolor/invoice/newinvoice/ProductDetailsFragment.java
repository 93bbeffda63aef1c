/*
 * Shows a form for one invoice line item (description, item number, unit price, quantity, unit,
 * tax percent and price with tax) and writes it to the invoice's product list. On creation the
 * "product_pos" argument decides the mode: a negative position means a new item, and any other
 * value means editing the item at that position. An existing item's values arrive through the
 * activity-scoped edit view model and fill the form once per selection. The unit comes from a
 * shared unit view model, which the unit picker screen also writes. Text watchers keep unit price,
 * tax percent and price with tax consistent while one of them is edited, and leaving through the
 * home button or the back key either saves or simply returns, depending on whether the form holds
 * any text.
 */
package com.obrolor.invoice.newinvoice;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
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

/**
 * Represents product details to add to product list
 *
 */

public class ProductDetailsFragment extends BaseNewInvFragment implements View.OnKeyListener {

    /**
     * Passed to setTargetFragment when opening the product list, and matched again in
     * onActivityResult to tell that screen's result apart from others.
     */
    private static final int REQUEST_CODE = 10099;
    private EditText mEditTextItemDesc, mEditTextItemNo, mEditTextUnitPrice, mEditTextQuantity;
    private EditText mEditTextTaxPerc,mEditTextPriceWithTax, editTextUnit;
    private NewInvProductListViewModel modelList;
    private NewInvProductEditViewModel modelEdit;
    private SettingUnitViewModel modelUnit;
    private TooltipWindow tipWindow;
    private LinearLayout taxLayout;
    private SwitchCompat switchTaxEnable;
    /**
     * Index into the list view model's products. It stays at its default 0 when no arguments were
     * given, since only a present bundle overwrites it.
     */
    private int incomingPos;
    /**
     * Lets updateProductUI copy a product into the form only once per selection. It starts true so
     * the first emission fills the form, is cleared after every emission, and is set again when
     * the product list reports RESULT_OK.
     */
    private boolean isSelectedProductFromList = true;
    /**
     * Chooses between insert and update in saveData. For example, "product_pos" missing from a
     * bundle gives -1 (new item), while 3 gives an update of slot 3.
     */
    private Boolean isNewProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The three view models are taken from the activity, not the fragment, so the list, edit
        // and unit data are shared with the other fragments hosted by the same activity.
        super.onCreate(savedInstanceState);
        // Needed so this fragment's onPrepareOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            modelList = new ViewModelProvider(activity).get(NewInvProductListViewModel.class);
            modelEdit = new ViewModelProvider(activity).get(NewInvProductEditViewModel.class);
            modelUnit = new ViewModelProvider(activity).get(SettingUnitViewModel.class);
            if (getArguments() != null) {
                incomingPos = getArguments().getInt("product_pos", -1);
            }else {
                popupAlertDialogToLeaveNoInvId();
            }
            isNewProduct = (incomingPos < 0);
            if(isNewProduct){
                // Clears the shared unit so that a unit left over from an earlier item or picker
                // visit does not appear on a blank form.
                modelUnit.setUnit("");
            }
            tipWindow = new TooltipWindow(activity);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the save and PDF actions that belong to the enclosing screen's menu; the null
        // checks cover menus that lack those items.
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) item.setVisible(false);
        MenuItem item1 = menu.findItem(R.id.action_gen_pdf);
        if (item1 != null) item1.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home arrow follows the same save-or-leave rule as the hardware back key in
        // onKey.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideSoftKeyboardFromHomeButton(requireActivity());
            if (isSomeFieldNotEmpty()) {
                saveData();
            } else {
                goBackToNewInvFragment();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null){
            getActivity().setTitle(getString(R.string.button_product_details));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_new_product_detail, container, false);
        LinearLayout importDataLayout = view.findViewById(R.id.linearLayout_importData);
        LinearLayout clearDataLayout = view.findViewById(R.id.linearLayout_clearData);
        mEditTextItemDesc = view.findViewById(R.id.editTextItemDesc_new_product_detail);
        mEditTextItemNo = view.findViewById(R.id.editTextItemNo_new_product_detail);
        mEditTextUnitPrice = view.findViewById(R.id.editTextUnitPrice_new_product_detail);
        mEditTextQuantity = view.findViewById(R.id.editTextQuantity_new_product_detail);
        mEditTextTaxPerc = view.findViewById(R.id.editTextTaxPerc_new_product_detail);
        mEditTextPriceWithTax = view.findViewById(R.id.editTextPriceWithTax_new_product_detail);
        ImageView buttonSelectUnit = view.findViewById(R.id.buttonSelect_Unit);
        editTextUnit = view.findViewById(R.id.editTextCustomUnit);
        // The root view must be focusable to receive key events, and each edit text gets the same
        // listener because the focused child is the one that sees the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        Utils.hideKeyBoard(view);
        mEditTextItemDesc.setOnKeyListener(this);
        mEditTextItemNo.setOnKeyListener(this);
        mEditTextUnitPrice.setOnKeyListener(this);
        mEditTextQuantity.setOnKeyListener(this);
        mEditTextTaxPerc.setOnKeyListener(this);
        mEditTextPriceWithTax.setOnKeyListener(this);

        // Every emission goes to updateProductUI, which applies it only while
        // isSelectedProductFromList is set.
        modelEdit.getProduct().observe(getViewLifecycleOwner(), this::updateProductUI);

        ImageButton imageButtonItemDesc = view.findViewById(R.id.imageButtonItemDesc_new_product_detail);
        ImageButton imageButtonItemNo = view.findViewById(R.id.imageButtonItemNo_new_product_detail);
        ImageButton imageButtonUnitPrice = view.findViewById(R.id.imageButtonUnitPrice_new_product_detail);
        ImageButton imageButtonQuantity = view.findViewById(R.id.imageButtonQuantity_new_product_detail);
        ImageButton imageButtonTax = view.findViewById(R.id.imageButtonTax_new_product_detail);
        ImageButton imageButtonSelUnit = view.findViewById(R.id.imageButtonSelUnit_set_product_detail);
        switchTaxEnable = view.findViewById(R.id.switchTax_new_product_detail);
        taxLayout = view.findViewById(R.id.linearLayoutVatAndTotal);

        // The form starts with tax enabled; updateProductUI may switch it off for an item saved
        // without tax.
        switchTaxEnable.setChecked(true);
        imageButtonItemDesc.setOnClickListener(view1 -> {
            // A tooltip opens only when none is showing, and its text is set after showing it,
            // anchored to the tapped info button.
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view1);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_description));
            }
        });
        imageButtonItemNo.setOnClickListener(view12 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view12);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_no));
            }
        });
        imageButtonUnitPrice.setOnClickListener(view13 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view13);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_unitprice));
            }
        });
        imageButtonQuantity.setOnClickListener(view14 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view14);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_Quantity));
            }
        });
        imageButtonTax.setOnClickListener(view15 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view15);
                tipWindow.setTooltipText(getString(R.string.tooltip_item_tax));
            }
        });
        imageButtonSelUnit.setOnClickListener(view16 -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(view16);
                tipWindow.setTooltipText(getString(R.string.tooltip_select_unit));
            }
        });
        // Only the label and the visibility of the tax section change here; the tax and
        // price-with-tax texts are kept, and saveData ignores the tax text while the switch is
        // off.
        switchTaxEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                buttonView.setText(getString(R.string.text_tax_enable));
                taxLayout.setVisibility(View.VISIBLE);
            }else {
                buttonView.setText(getString(R.string.text_tax_disable));
                taxLayout.setVisibility(View.GONE);
            }

        });
        importDataLayout.setOnClickListener(view15 -> {
            // Replaces this screen with the product list and sets this fragment as the target. The
            // back stack entry lets the user return here, and the result comes back through
            // onActivityResult.
            FragmentTransaction fragmentTransaction = getParentFragmentManager()
                    .beginTransaction();
            ProductListFragment pFragment = new ProductListFragment();
            pFragment.setTargetFragment(this, REQUEST_CODE);
            fragmentTransaction.replace(R.id.fragment_container, pFragment,
                    "PRODUCT_FRAGMENT_LIST_TAG");
            // add fragment to fragment backstack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        clearDataLayout.setOnClickListener(view15 -> clearAllFields());

        editTextUnit.setOnKeyListener(this);
        buttonSelectUnit.setOnClickListener(view17 -> {
            // Opens the unit picker; a chosen unit reaches this form through modelUnit, which
            // onViewCreated observes.
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, new ProductUnitListFragment());
            // add ProductUnitListFragment to fragment backstack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        });

        mEditTextUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher acts only when its own field has focus, so text set by code in the
                // other two fields does not start another recalculation. For example, price 100
                // with tax 10 gives 100 + 100 * 10 / 100 = 110.00.
                if (mEditTextUnitPrice.hasFocus()) {
                    try {
                        // Empty or non-numeric text in either field throws NumberFormatException,
                        // and the price-with-tax field is then left as it was.
                        double price = Double.parseDouble(mEditTextUnitPrice.getText().toString());
                        double perc = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                        double calculationWithTax = price + (price * perc / 100);
                        mEditTextPriceWithTax.setText(String.format(Locale.US, "%.2f", calculationWithTax));
                    } catch (NumberFormatException e) {
                        // invalid input: leave the other field unchanged
                    }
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
            public void afterTextChanged(Editable editable) {
                // A new tax percent updates whichever side is missing. With an empty unit price
                // the price is derived backwards (price with tax 110, tax 10 gives 110 / 1.1 =
                // 100.00); otherwise the price with tax is recomputed from the price.
                if (mEditTextTaxPerc.hasFocus()) {
                    try {
                        double perc = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                        if (mEditTextUnitPrice.getText().toString().isEmpty()) {
                            try {
                                double priceWithTax = Double.parseDouble(mEditTextPriceWithTax.getText().toString());
                                double priceExclTax = priceWithTax / (1 + perc / 100);
                                mEditTextUnitPrice.setText(String.format(Locale.US, "%.2f", priceExclTax));
                            } catch (NumberFormatException e) {
                                // invalid input: leave the other field unchanged
                            }
                        } else {
                            double price = Double.parseDouble(mEditTextUnitPrice.getText().toString());
                            double calculationWithTax = price + (price * perc / 100);
                            mEditTextPriceWithTax.setText(String.format(Locale.US, "%.2f", calculationWithTax));
                        }
                    } catch (NumberFormatException e) {
                        // invalid input: leave the other fields unchanged
                    }
                }
            }
        });

        mEditTextPriceWithTax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Derives the price excluding tax from the gross price. For example, 118 with tax
                // 18 gives 118 / 1.18 = 100.00, written with two decimals in US format so a dot is
                // always the decimal separator.
                if (mEditTextPriceWithTax.hasFocus()) {
                    try {
                        double priceWithTax = Double.parseDouble(mEditTextPriceWithTax.getText().toString());
                        double tax = Double.parseDouble(mEditTextTaxPerc.getText().toString());
                        double priceExclTax = priceWithTax / (1 + tax / 100);
                        mEditTextUnitPrice.setText(String.format(Locale.US, "%.2f", priceExclTax));
                    } catch (NumberFormatException e) {
                        // invalid input: leave the other field unchanged
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any change to the shared unit, including one made by the unit picker or by
        // updateProductUI, overwrites the unit field.
        modelUnit.getUnit().observe(getViewLifecycleOwner(), s -> editTextUnit.setText(s));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A RESULT_OK from the product list re-arms the flag, so the next product emitted by the
        // edit view model fills the form.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                isSelectedProductFromList = true;
            }
        }
    }

    /**
     * Fills every field from the entity and mirrors its unit into the shared unit model. Price
     * with tax is recomputed rather than stored, e.g. unit price 50 at 20 percent shows 60.00. For
     * an item without tax, the tax fields keep whatever text they had and only the section is
     * hidden.
     */
    private void updateProductUI(ProductEntity productEntity) {
        if (productEntity != null && isSelectedProductFromList) {
            mEditTextItemDesc.setText(productEntity.getItemDescription());
            mEditTextItemNo.setText(productEntity.getItemNo());
            mEditTextUnitPrice.setText(String.format(Locale.US, "%.2f", productEntity.getUnitPrice()));
            mEditTextQuantity.setText(String.format(Locale.US, "%.2f", productEntity.getQuantity()));
            modelUnit.setUnit(productEntity.getUnit());
            editTextUnit.setText(productEntity.getUnit());
            if(productEntity.getTaxEnable()) {
                taxLayout.setVisibility(View.VISIBLE);
                switchTaxEnable.setChecked(true);
                mEditTextTaxPerc.setText(String.format(Locale.US,"%.2f", productEntity.getTaxPercent()));
                double calculationWithTax = productEntity.getUnitPrice() + (productEntity.getUnitPrice() * productEntity.getTaxPercent() / 100);
                mEditTextPriceWithTax.setText(String.format(Locale.US, "%.2f", calculationWithTax));
            }else {
                taxLayout.setVisibility(View.GONE);
                switchTaxEnable.setChecked(false);
            }
        }
        // Cleared even for a null or ignored product, so later emissions do not overwrite the
        // user's edits until the flag is re-armed.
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
        // Restores the initial switch state, which also makes the tax section visible again
        // through the switch listener.
        switchTaxEnable.setChecked(true);
    }

    /**
     * Empty price, quantity or tax text counts as 0. Unparsable text shows an alert and returns
     * without saving, which keeps the user on this screen.
     */
    private void saveData() {
        String strItemDesc = mEditTextItemDesc.getText().toString();
        String strItemNo = mEditTextItemNo.getText().toString();
        String strUnitPrice = mEditTextUnitPrice.getText().toString();
        String strUnit = editTextUnit.getText().toString();

        double unitPrice = 0;
        if (!strUnitPrice.isEmpty()) {
            try {
                unitPrice = Double.parseDouble(mEditTextUnitPrice.getText().toString());
            } catch (NumberFormatException e) {
                popupAlertDialog(getString(R.string.alert_dialog_unit_price_error));
                return;
            }
        }
        boolean isTaxEnable = switchTaxEnable.isChecked();
        String strTaxPerc = mEditTextTaxPerc.getText().toString();
        String strQuantity = mEditTextQuantity.getText().toString();
        double quantity = 0;
        if(!strQuantity.isEmpty()){
            try {
                quantity = Double.parseDouble(strQuantity);
            } catch (NumberFormatException e) {
                popupAlertDialog(getString(R.string.alert_dialog_quantity_error));
                return;
            }
        }

        double taxPerc = 0;
        // Tax text is read only while the switch is on; with tax disabled the item is saved with 0
        // percent whatever the field holds.
        if(isTaxEnable && !strTaxPerc.isEmpty()){
            try {
                taxPerc = Double.parseDouble(strTaxPerc);
            } catch (NumberFormatException e) {
                popupAlertDialog(getString(R.string.alert_dialog_tax_perc_error));
                return;
            }
        }
        // The accepted range is 0 to 100 inclusive. For example, 150 shows the tax alert and
        // nothing is saved or navigated.
        if(taxPerc < 0 || taxPerc > 100){
            popupAlertDialog(getString(R.string.alert_dialog_tax_perc_error));
        }else {
            ProductEntity productEntity = new ProductEntity(0, 0, strItemDesc,
                    strItemNo, unitPrice, strUnit, quantity, isTaxEnable, taxPerc);
            // New items are appended through InsertProduct; edited items replace the entry at
            // incomingPos.
            if (isNewProduct) {
                modelList.InsertProduct(productEntity);
            } else {
                modelList.UpdateProduct(productEntity, incomingPos);
            }
            goBackToNewInvFragment();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acting only on the key release handles one press once. The down event and every other
        // key return false, so the edit texts still handle normal typing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (isSomeFieldNotEmpty()) {
                saveData();
            } else {
                goBackToNewInvFragment();
            }
            return true;
        }
        return false;
    }

    /**
     * The unit and price-with-tax fields are not checked, so a form that only has text there
     * leaves without saving.
     */
    private boolean isSomeFieldNotEmpty(){
        return mEditTextItemDesc.getText().toString().length() != 0 || mEditTextItemNo.getText().toString().length() != 0 ||
                mEditTextUnitPrice.getText().toString().length() != 0 || mEditTextQuantity.getText().toString().length() != 0 ||
                mEditTextTaxPerc.getText().toString().length() != 0;
    }
}
