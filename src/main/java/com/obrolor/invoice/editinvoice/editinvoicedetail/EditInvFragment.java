/*
 * Lets the user edit one stored invoice and produce its PDF. The invoice id comes from the
 * arguments. A background task loads the invoice with its customer, supplier, bank, accountant and
 * products and puts each into a view model scoped to the activity. Observers registered on the
 * view then fill the screen from those view models. The section buttons open sub-fragments with
 * the same invoice id; these change the shared view models, and the observers redraw when the user
 * comes back. Save copies the view model values into new entities and writes them in one
 * transaction, and the PDF menu item checks the language, VAT summary and QR payment before
 * choosing a generator by GlobalVar.selectedPdfTemplateNo.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.BaseNewAndEditInvFragment;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.newinvoice.CurrencyFragment;
import com.obrolor.invoice.newinvoice.ProductRecyclerViewAdapter;
import com.obrolor.invoice.pdfgenerator.PdfGenerator;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorBlue;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorRussian;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorUkr;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorUkrNew;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorWhite;
import com.obrolor.invoice.settingproduct.ProductClickCallback;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.TooltipWindow;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.NewInvAccountantViewModel;
import com.obrolor.invoice.viewmodel.NewInvBankViewModel;
import com.obrolor.invoice.viewmodel.NewInvCurrencyViewModel;
import com.obrolor.invoice.viewmodel.NewInvCustomerEditViewModel;
import com.obrolor.invoice.viewmodel.NewInvCustomerViewModel;
import com.obrolor.invoice.viewmodel.NewInvInvDetailViewModel;
import com.obrolor.invoice.viewmodel.NewInvLanguageViewModel;
import com.obrolor.invoice.viewmodel.NewInvNoticeViewModel;
import com.obrolor.invoice.viewmodel.NewInvProductEditViewModel;
import com.obrolor.invoice.viewmodel.NewInvProductListViewModel;
import com.obrolor.invoice.viewmodel.NewInvSupplierViewModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Edit screen for an existing invoice, registered as the key listener of its own root view so that
 * the hardware back key can ask before unsaved edits are dropped.
 */
public class EditInvFragment extends BaseNewAndEditInvFragment implements View.OnKeyListener {

    private static final String TAG = "EditInvFragment";

    /**
     * Being static, this id is shared by every instance and keeps its last value; when a fragment
     * arrives without arguments, the load task in onCreate runs with that retained value.
     */
    private static int incomingInvoiceId;
    /**
     * Set by updateProductUI to true when at least one product has tax enabled, and reset on each
     * recount; the PDF gate in onOptionsItemSelected reads it.
     */
    private boolean dphEnabled;
    /**
     * Raised just before a generator is called and lowered after it returns; while it is raised,
     * the PDF menu item does nothing.
     */
    private boolean isGeneratingPDF;
    /**
     * The first flag follows the VAT summary switch, and the second holds the value loaded from
     * the database. Leaving by back or home compares the two, so a changed switch counts as an
     * unsaved edit.
     */
    private boolean switchAddVATSumPDFEnable, switchAddVATSumPDFEnableOri;

    /**
     * isAnyChangesNotSaved becomes true as soon as any sub-fragment is opened, whether or not
     * anything is edited there. isSaving stops a second save task from starting while one is
     * running.
     */
    private boolean isAnyChangesNotSaved, isSaving;

    /**
     * All view models are fetched from the activity's ViewModelProvider, so the sub-fragments
     * opened from this screen in the same activity read and write the same instances.
     */
    @Nullable
    private static NewInvInvDetailViewModel modelInv;
    @Nullable
    private static NewInvSupplierViewModel modelSupplier;
    @Nullable
    private static NewInvBankViewModel modelBank;
    @Nullable
    private static NewInvCustomerViewModel modelCustomer;
    @Nullable
    private static NewInvCustomerEditViewModel modelCustomerEdit;
    @Nullable
    private static NewInvAccountantViewModel modelAccountant;
    @Nullable
    private static NewInvProductListViewModel modelProductList;
    @Nullable
    private static NewInvCurrencyViewModel modelCur;
    @Nullable
    private static NewInvLanguageViewModel modelLan;
    @Nullable
    private static NewInvNoticeViewModel modelNotice;
    @Nullable
    private static NewInvProductEditViewModel modelProductEdit;
    /**
     * Shows the invoice's products; its callback is mProductClickCallback, which opens the product
     * editor on click and the delete popup on long click.
     */
    @Nullable
    private ProductRecyclerViewAdapter mAdapter;

    /**
     * Shown only when the customer has a consignee enabled; updateCustomerUI toggles it.
     */
    private ConstraintLayout consigneeLayout;

    /**
     * Invoice header, date and total fields. The three date views are also read back as text when
     * a PDF is generated, so the PDF prints the dates exactly as formatted on screen.
     */
    private TextView mTextViewInvNo,
            mTextViewVarSym,
            mTextViewConstCode,
            mTextViewOrderNo,
            mTextViewAddOrderNo,
            mTextViewPayment,
            mTextViewInvType,
            mTextViewInvDate,
            mTextViewTaxSupDate,
            mTextViewDueDate,
            mTextViewTermsOfPayment,
            mTextViewSubtotal,
            mTextViewTaxAmount,
            mTextViewTotal;

    /**
     * Supplier fields; the registration and ICDPH views are hidden in onCreateView when GlobalVar
     * turns them off.
     */
    private TextView mTextViewSupName,
            mTextViewSupStreet,
            mTextViewSupCity,
            mTextViewSupCountry,
            mTextViewIdentifierNo,
            mTextViewTaxIdentity,
            mTextViewRegistration,
            mTextViewICDPH;

    /**
     * Bank fields; the account number view combines the account number and bank code when a bank
     * code exists.
     */
    private TextView mTextViewBankName,
            mTextViewBankStreet,
            mTextViewBankCity,
            mTextViewBankCountry,
            mTextViewAccountNo,
            mTextViewIBAN,
            mTextViewBIC;

    /**
     * Customer and consignee fields; the consignee group sits inside consigneeLayout.
     */
    private TextView mTextViewCustomerName,
            mTextViewCustomerStreet,
            mTextViewCustomerCity,
            mTextViewCustomerCountry,
            mTextViewCustomerIdfNo,
            mTextViewCustomerVatNo,

    mTextViewConsigneeName,
            mTextViewConsigneeStreet,
            mTextViewConsigneeCity,
            mTextViewConsigneeCountry,

            mTextViewCustomerICDPH,
            mTextViewCustomerUnifiedTaxNumber;

    /**
     * Accountant fields, filled from NewInvAccountantViewModel.
     */
    private TextView mTextViewAcctName,
            mTextViewAcctEmail,
            mTextViewAcctPhone;

    /**
     * Language label; it turns to the due-date colour when the chosen language does not fit the
     * PDF template.
     */
    private TextView mTextViewPdfLan;
    private TextView mTextViewNotice;
    private TextView mTextViewCurrency;

    /**
     * Obtained in onCreate and used by the background tasks for loading, saving and deleting
     * products.
     */
    private static AppDatabase database;

    /**
     * Currency text appended to the totals and passed to every generator; the currency observer
     * sets it from GlobalVar.CUR_LIST_PDF, or from the custom text for id 29.
     */
    private String curPdf;
    private SwitchCompat switchAddVATSumPDF;

    /**
     * Starts true in onCreate. The first product list the observer receives is skipped, so the
     * adapter and totals are not updated by that value; every later list updates them.
     */
    private boolean isIgnoreFirstChangeForProductList;

    /**
     * Mirrors the language view model id. It decides which templates may be used and is passed to
     * the generators that take a language.
     */
    private int languageId;
    /**
     * Notice text kept for saving and for the PDF; it is empty when the notice view model holds
     * null.
     */
    private String mNotice;

    /**
     * Taken once from the container in onCreateView and kept for later calls.
     */
    private Context thisContext;

    /**
     * Tooltip for the VAT summary help button; it is created in onCreate only when an activity is
     * attached.
     */
    private TooltipWindow tipWindow;

    /**
     * Resets the per-screen flags, reads the invoice id, starts the load and fetches the shared
     * view models. The load result arrives through onPostExecute on the main thread, which runs
     * only after onCreate returns, so the view model fields are assigned before the task writes
     * into them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresh flags for each new instance. The view models are activity scoped and may still
        // hold values from an earlier screen, so these flags must not carry over.
        isIgnoreFirstChangeForProductList = true;
        isAnyChangesNotSaved = false;
        isSaving = false;
        mNotice = "";

        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        AppExecutors mExecutors = new AppExecutors();
        database = AppDatabase.getInstance(getActivity(), mExecutors);

        // Without arguments, a dialog is shown whose only button leaves the screen.
        if (getArguments() != null) {
            incomingInvoiceId = getArguments().getInt("invoice_id");
        } else {
            popupAlertDialogToLeaveNoInvId();
        }

        // Runs the database reads off the main thread; the same id is used for the invoice and for
        // every related row.
        AsyncTaskLoadInv mTaskLoadInv = new AsyncTaskLoadInv();
        mTaskLoadInv.execute(incomingInvoiceId);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            modelSupplier = new ViewModelProvider(activity).get(NewInvSupplierViewModel.class);
            modelBank = new ViewModelProvider(activity).get(NewInvBankViewModel.class);
            modelCustomer = new ViewModelProvider(activity).get(NewInvCustomerViewModel.class);
            modelCustomerEdit = new ViewModelProvider(activity).get(NewInvCustomerEditViewModel.class);
            modelAccountant = new ViewModelProvider(activity).get(NewInvAccountantViewModel.class);
            modelInv = new ViewModelProvider(activity).get(NewInvInvDetailViewModel.class);
            modelProductList = new ViewModelProvider(activity).get(NewInvProductListViewModel.class);
            modelCur = new ViewModelProvider(activity).get(NewInvCurrencyViewModel.class);
            modelLan = new ViewModelProvider(activity).get(NewInvLanguageViewModel.class);
            modelNotice = new ViewModelProvider(activity).get(NewInvNoticeViewModel.class);
            modelProductEdit = new ViewModelProvider(activity).get(NewInvProductEditViewModel.class);
            // The tooltip needs an activity, so it is created only in this branch.
            tipWindow = new TooltipWindow(activity);
        }
    }

    /**
     * Connects each view model to its UI updater. The observers use the view lifecycle owner, so
     * they stop when the view is destroyed, for example when a sub-fragment replaces this one.
     * They attach again when the view is recreated on return, and at that point they receive the
     * current values.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //update address UI
        modelSupplier.getSupplier().observe(getViewLifecycleOwner(), this::updateSupplierUI);
        modelBank.getBank().observe(getViewLifecycleOwner(), this::updateBankUI);
        modelCustomer.getCustomer().observe(getViewLifecycleOwner(), this::updateCustomerUI);
        modelAccountant.getAccountant().observe(getViewLifecycleOwner(), this::updateAccountantUI);

        //update currency UI
        modelCur.getId().observe(getViewLifecycleOwner(), id -> {
            // Ids from 1 up to the array length minus one map to curList[id - 1]; for example id 3
            // shows curList[2] and sets curPdf to GlobalVar.CUR_LIST_PDF[2]. Id 29 uses the stored
            // custom text, and any other id leaves the display unchanged.
            String[] curList = getResources().getStringArray(R.array.cur_list);
            if (id >= 1 && id < curList.length) {
                updateCurrencyUI(curList[id - 1]);
                // The chosen list label is also stored as custom text, so the save task writes a
                // custom currency that matches the selected entry.
                modelCur.setCustomText(curList[id - 1]);
                curPdf = GlobalVar.CUR_LIST_PDF[id - 1];
            } else if (id == 29) {
                updateCurrencyUI(modelCur.getCustomText().getValue());
                curPdf = modelCur.getCustomText().getValue();
            }
        });

        //update lan UI
        modelLan.getId().observe(getViewLifecycleOwner(), id -> {
            // A language change relabels the payment means. Payment code 10 maps to index 1, code
            // 48 to index 2, and any other code to 0. Language 1 selects the CZ table, 3 the DE
            // table, 4 the SK table, and any other id the EN table; for example code 48 with
            // language 4 gives PAYMENT_MEANS_SK[2].
            updateLanguageUI(id);
            languageId = id;
            InvoiceEntity inv = modelInv.getInvoice().getValue();
            if (inv != null) {
                int i = switch (inv.getPaymentCode()) {
                    case 10 -> 1;
                    case 48 -> 2;
                    default -> 0;
                };
                switch (id) {
                    case 1 -> inv.setPayment(GlobalVar.PAYMENT_MEANS_CZ[i]);
                    case 3 -> inv.setPayment(GlobalVar.PAYMENT_MEANS_DE[i]);
                    case 4 -> inv.setPayment(GlobalVar.PAYMENT_MEANS_SK[i]);
                    default -> inv.setPayment(GlobalVar.PAYMENT_MEANS_EN[i]);
                }
                // Setting the invoice again makes the invoice observer redraw the screen with the
                // new payment text.
                modelInv.setInvoice(inv);
            }
        });

        //update notice UI
        modelNotice.getText().observe(getViewLifecycleOwner(), this::updateNoticeUI);

        //update inv UI
        modelInv.getInvoice().observe(getViewLifecycleOwner(), this::updateInvUI);

        //update product list and UI
        modelProductList.getProductList().observe(getViewLifecycleOwner(), products -> {
            // After the first skipped value, each list goes both to the adapter and to the total
            // calculation, which also writes the sums into the invoice entity.
            if (!isIgnoreFirstChangeForProductList) {
                mAdapter.setProductList(products);
                updateProductUI(products);
            } else {
                isIgnoreFirstChangeForProductList = false;
            }
        });
    }

    /**
     * Inflates the shared invoice layout, finds every view, hides optional rows according to
     * GlobalVar, and wires the buttons to the sub-fragments.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_new_inv_main, container, false);
        if (thisContext == null) {
            thisContext = container.getContext();
        }

        RecyclerView productRecyclerView = view.findViewById(R.id.product_list_inv_main2);
        // mProductClickCallback is a field initializer, so it already exists when the adapter is
        // created here.
        mAdapter = new ProductRecyclerViewAdapter(mProductClickCallback);
        productRecyclerView.setAdapter(mAdapter);

        hideKeyboard(view);

        LinearLayout currencyLayout = view.findViewById(R.id.linearLayoutCurrency);
        LinearLayout lanLayout = view.findViewById(R.id.linearLayoutLanguage);
        LinearLayout toPLayout = view.findViewById(R.id.linearLayout_TermsOfPayment_inv_main);
        LinearLayout unifiedTaxNumberLayout = view.findViewById(R.id.linearLayout_UnifiedTaxNumber_inv_main);

        mTextViewCurrency = view.findViewById(R.id.textViewCurrency);
        mTextViewPdfLan = view.findViewById(R.id.textViewPdfLan);

        Button invButton = view.findViewById(R.id.buttonInvDetails_inv_main);
        Button supButton = view.findViewById(R.id.buttonSupplierDetails_inv_main);
        Button bankButton = view.findViewById(R.id.buttonBankDetails_inv_main);
        Button customerButton = view.findViewById(R.id.buttonCustomer_inv_main2);
        Button productButton = view.findViewById(R.id.buttonProductDetails_inv_main2);
        Button accountantButton = view.findViewById(R.id.buttonAccountant_inv_main2);
        Button noticeButton = view.findViewById(R.id.buttonNotice_inv_main2);

        mTextViewInvNo = view.findViewById(R.id.textViewInvNo_inv_main);
        mTextViewVarSym = view.findViewById(R.id.textViewVarSymbol_inv_main);
        mTextViewConstCode = view.findViewById(R.id.textViewConstCode_inv_main);
        mTextViewOrderNo = view.findViewById(R.id.textViewOrderNo_inv_main);
        mTextViewAddOrderNo = view.findViewById(R.id.textViewAddOrderNo_inv_main);
        mTextViewPayment = view.findViewById(R.id.textViewPayment_inv_main);
        mTextViewInvDate = view.findViewById(R.id.textViewInvDate_inv_main);
        mTextViewTaxSupDate = view.findViewById(R.id.textViewTaxSupDate_inv_main);
        mTextViewDueDate = view.findViewById(R.id.textViewDueDate_inv_main);
        mTextViewInvType = view.findViewById(R.id.textViewInvTypeDetail_inv_main);
        mTextViewTermsOfPayment = view.findViewById(R.id.textViewTermsOfPaymentDetails_inv_main);

        mTextViewSupName = view.findViewById(R.id.textViewSupplierName_inv_main);
        mTextViewSupStreet = view.findViewById(R.id.textViewSupplierStreet_inv_main);
        mTextViewSupCity = view.findViewById(R.id.textViewSupplierCity_inv_main);
        mTextViewSupCountry = view.findViewById(R.id.textViewSupplierCountry_inv_main);
        mTextViewIdentifierNo = view.findViewById(R.id.textViewIdfNo_inv_main);
        mTextViewTaxIdentity = view.findViewById(R.id.textViewTaxIdentity_inv_main);
        mTextViewRegistration = view.findViewById(R.id.textViewReg_inv_main);
        mTextViewICDPH = view.findViewById(R.id.textViewICDPH_inv_main);

        mTextViewBankName = view.findViewById(R.id.textViewBankName_inv_main);
        mTextViewBankStreet = view.findViewById(R.id.textViewBankStreet_inv_main);
        mTextViewBankCity = view.findViewById(R.id.textViewBankCity_inv_main);
        mTextViewBankCountry = view.findViewById(R.id.textViewBankCountry_inv_main);
        mTextViewAccountNo = view.findViewById(R.id.textViewAccntNo_inv_main);
        mTextViewIBAN = view.findViewById(R.id.textViewIBAN_inv_main);
        mTextViewBIC = view.findViewById(R.id.textViewBIC_inv_main);

        consigneeLayout = view.findViewById(R.id.consigneeLayout_new_inv);
        mTextViewCustomerName = view.findViewById(R.id.textViewCustName_inv_main2);
        mTextViewCustomerStreet = view.findViewById(R.id.textViewCustStreet_inv_main2);
        mTextViewCustomerCity = view.findViewById(R.id.textViewCustCity_inv_main2);
        mTextViewCustomerCountry = view.findViewById(R.id.textViewCustCountry_inv_main2);
        mTextViewCustomerIdfNo = view.findViewById(R.id.textViewIdfNo_inv_main2);
        mTextViewCustomerVatNo = view.findViewById(R.id.textViewVatNo_inv_main2);

        mTextViewConsigneeName = view.findViewById(R.id.textViewConsigName_inv_main2);
        mTextViewConsigneeStreet = view.findViewById(R.id.textViewConsigStreet_inv_main2);
        mTextViewConsigneeCity = view.findViewById(R.id.textViewConsigCity_inv_main2);
        mTextViewConsigneeCountry = view.findViewById(R.id.textViewConsigCountry_inv_main2);
        mTextViewCustomerICDPH = view.findViewById(R.id.textViewICDPH_inv_main2);
        mTextViewCustomerUnifiedTaxNumber = view.findViewById(R.id.textViewUnifiedTaxNumberDetails_inv_main);

        // When ICDPH is turned off, the supplier and customer ICDPH values are hidden together
        // with their two labels.
        if (!GlobalVar.showICDPH) {
            TextView textView11 = view.findViewById(R.id.textView14_inv_main);
            TextView textView23 = view.findViewById(R.id.textView23_inv_main2);
            mTextViewICDPH.setVisibility(View.GONE);
            mTextViewCustomerICDPH.setVisibility(View.GONE);
            textView11.setVisibility(View.GONE);
            textView23.setVisibility(View.GONE);
        }

        // The registration value and its label are hidden together.
        if (!GlobalVar.showRegistration) {
            TextView textView10 = view.findViewById(R.id.textView22_inv_main);
            mTextViewRegistration.setVisibility(View.GONE);
            textView10.setVisibility(View.GONE);
        }

        mTextViewAcctName = view.findViewById(R.id.textViewAtntName_inv_main2);
        mTextViewAcctEmail = view.findViewById(R.id.textViewAtntEmail_inv_main2);
        mTextViewAcctPhone = view.findViewById(R.id.textViewAtntPhone_inv_main2);

        mTextViewNotice = view.findViewById(R.id.textViewNotice_inv_main2);

        mTextViewSubtotal = view.findViewById(R.id.textViewSubtotal_inv_main2);
        mTextViewTaxAmount = view.findViewById(R.id.textViewTaxAmount_inv_main2);
        mTextViewTotal = view.findViewById(R.id.textViewTotal_inv_main2);

        // The root view must be focusable and focused to receive key events; otherwise the back
        // key would not reach onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        ImageButton imageButton = view.findViewById(R.id.imageButtonVATTooltip);
        // The text is set after showing, and a second tap while the tooltip is open is ignored.
        imageButton.setOnClickListener(v -> {
            if (!tipWindow.isTooltipShown()) {
                tipWindow.showToolTip(v);
                tipWindow.setTooltipText(getString(R.string.tooltip_add_vat_sum));
            }
        });

        switchAddVATSumPDF = view.findViewById(R.id.switchVATSummary);
        // Keeps the flag and the invoice entity in step. Setting the invoice again makes
        // updateInvUI call setChecked with the same value, and setChecked does not call the
        // listener when the state is unchanged, so the two do not loop.
        switchAddVATSumPDF.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            switchAddVATSumPDFEnable = isChecked;
            InvoiceEntity inv = modelInv.getInvoice().getValue();
            if (inv != null) {
                inv.setVatSumEnable(isChecked);
                modelInv.setInvoice(inv);
            }
        });

        // The currency and language pickers receive only the invoice id and report back through
        // the shared view models.
        currencyLayout.setOnClickListener(v -> startNewFragmentWithInvId(new CurrencyFragment(), incomingInvoiceId));

        lanLayout.setOnClickListener(v -> startNewFragmentWithInvId(new LanguageFragment(), incomingInvoiceId));

        // The invoice detail screen also receives the current language id under INV_LAN_ID,
        // together with the invoice id.
        invButton.setOnClickListener(v -> {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            InvoiceDetailFragment newFragment = new InvoiceDetailFragment();
            Bundle args = new Bundle();
            args.putInt("invoice_id", incomingInvoiceId);
            args.putInt("INV_LAN_ID", languageId);
            newFragment.setArguments(args);
            transaction.replace(R.id.fragment_container, newFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            isAnyChangesNotSaved = true;
        });
        supButton.setOnClickListener(v -> startNewFragmentWithInvId(new SupplierDetailsFragment(), incomingInvoiceId));
        bankButton.setOnClickListener(v -> startNewFragmentWithInvId(new BankDetailsFragment(), incomingInvoiceId));
        accountantButton.setOnClickListener(v -> startNewFragmentWithInvId(new AccountantFragment(), incomingInvoiceId));
        // The current customer is copied into the edit view model first, so the customer screen
        // starts from what is shown here.
        customerButton.setOnClickListener(v -> {
            modelCustomerEdit.setCustomer(modelCustomer.getCustomer().getValue());
            startNewFragmentWithInvId(new CustomerDetailsFragment(), incomingInvoiceId);
        });
        // Product id and position -1 together with a null edit product tell the product screen to
        // create a new product.
        productButton.setOnClickListener(v -> {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            ProductDetailsFragment newFragment = new ProductDetailsFragment();
            Bundle args = new Bundle();
            args.putInt("product_id", -1);
            args.putInt("product_pos", -1);
            args.putInt("invoice_id", incomingInvoiceId);
            newFragment.setArguments(args);
            transaction.replace(R.id.fragment_container, newFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            isAnyChangesNotSaved = true;
            modelProductEdit.setProduct(null);
        });
        noticeButton.setOnClickListener(v -> startNewFragmentWithInvId(new NoticeFragment(), incomingInvoiceId));

        // Template 7 is the only one that shows the terms-of-payment and unified tax number rows.
        if (GlobalVar.selectedPdfTemplateNo == 7) {
            toPLayout.setVisibility(View.VISIBLE);
            unifiedTaxNumberLayout.setVisibility(View.VISIBLE);
        } else {
            toPLayout.setVisibility(View.GONE);
            unifiedTaxNumberLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Handles save, PDF and up navigation. Save runs only when no save is in progress and the
     * invoice has a non-empty number. A missing invoice shows the same empty-number message.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (!isSaving) {
                if (modelInv.getInvoice().getValue() != null) {
                    if (modelInv.getInvoice().getValue().getInvNo().length() == 0) {
                        Utils.popupAlertDialog(getString(R.string.empty_invoice_no), getActivity());
                    } else {
                        EditInvFragment.AsyncTaskUpdate mTaskUpdate = new EditInvFragment.AsyncTaskUpdate();
                        // The second argument is 1, which makes onPostExecute of the update task
                        // report a failure with the leave-after-save dialog.
                        mTaskUpdate.execute(incomingInvoiceId, 1);
                    }
                } else {
                    Utils.popupAlertDialog(getString(R.string.empty_invoice_no), getActivity());
                }
            }
            return true;
        } else if (item.getItemId() == R.id.action_gen_pdf) {
            // Each template group accepts fixed language ids. Templates 5 and 6 need id 6,
            // templates 4 and 7 need id 5, and every other template needs ids 1 to 4. A mismatch
            // shows an error and colours the language label instead of generating.
            if (!isGeneratingPDF) {
                boolean isLanCorrect = false;
                switch (GlobalVar.selectedPdfTemplateNo) {
                    case 5, 6 -> {
                        if (languageId == 6) {
                            isLanCorrect = true;
                        } else {
                            popupAlertDialogNoLANAvail();
                            mTextViewPdfLan.setTextColor(getResources().getColor(R.color.colorPdfDueDate));
                        }
                    }
                    case 4, 7 -> {
                        if (languageId == 5) {
                            isLanCorrect = true;
                        } else {
                            popupAlertDialogNoLANAvail();
                            mTextViewPdfLan.setTextColor(getResources().getColor(R.color.colorPdfDueDate));
                        }
                    }
                    default -> {
                        if (languageId == 1 || languageId == 2 || languageId == 3 || languageId == 4) {
                            isLanCorrect = true;
                        } else {
                            popupAlertDialogNoLANAvail();
                            mTextViewPdfLan.setTextColor(getResources().getColor(R.color.colorPdfDueDate));
                        }
                    }
                }
                if (isLanCorrect) {
                    // Templates 1 to 3 with the VAT summary on and no taxed product first show a
                    // warning; for example template 2 with the summary on and no taxed items
                    // reaches popUpWaringPdf. Any template above 3 skips this check.
                    if (dphEnabled || !switchAddVATSumPDFEnable || GlobalVar.selectedPdfTemplateNo > 3) {
                        checkAndPreparePdf();
                    } else {
                        popUpWaringPdf();
                    }
                }
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation asks before leaving when any sub-fragment was opened or the VAT switch
            // differs from its loaded value.
            if (isAnyChangesNotSaved || switchAddVATSumPDFEnable != switchAddVATSumPDFEnableOri) {
                Utils.popupAlertDialogToLeave(getActivity());
            } else {
                requireActivity().onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu is shared with other screens, so each item is looked up and checked for null. Only
     * save and PDF stay visible here.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {

        MenuItem itemSave = menu.findItem(R.id.action_save);
        if (itemSave != null) {
            itemSave.setVisible(true);
        }

        MenuItem itemGenPdf = menu.findItem(R.id.action_gen_pdf);
        if (itemGenPdf != null) {
            itemGenPdf.setVisible(true);
        }

        MenuItem itemSearch = menu.findItem(R.id.action_search);
        if (itemSearch != null) {
            itemSearch.setVisible(false);
        }

        MenuItem itemSortByTime = menu.findItem(R.id.action_sort_time);
        if (itemSortByTime != null) {
            itemSortByTime.setVisible(false);
        }

        MenuItem itemSortByName = menu.findItem(R.id.action_sort_name);
        if (itemSortByName != null) {
            itemSortByName.setVisible(false);
            itemSortByName.setTitle(getString(R.string.text_sort_customer_name));
        }

        MenuItem itemDelete = menu.findItem(R.id.action_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(false);
        }
    }

    /**
     * Warns that a VAT summary is requested without taxed items. Show generates anyway. Don't show
     * turns the switch off, whose listener also updates the invoice, and then generates.
     */
    private void popUpWaringPdf() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_no_vat_pdf)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_show,
                        (dialog, id) -> {
                            checkAndPreparePdf();
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.alert_dialog_no_show,
                        (dialog, id) -> {
                            switchAddVATSumPDF.setChecked(false);
                            switchAddVATSumPDFEnable = false;
                            checkAndPreparePdf();
                            dialog.dismiss();
                        })
                .create().show();
    }

    /**
     * A QR code is requested only when QR payments are enabled and the invoice uses the payment
     * code at GlobalVar.PAYMENT_MEANS_CODE[0]. A missing bank gives an empty IBAN to the check. A
     * non-empty error string opens a dialog that can continue without the QR code. Nothing happens
     * while no invoice is loaded.
     */
    private void checkAndPreparePdf() {
        BankEntity bank = modelBank.getBank().getValue();
        InvoiceEntity inv = modelInv.getInvoice().getValue();
        if (inv != null) {
            if (GlobalVar.showQRPayment && (inv.getPaymentCode() == GlobalVar.PAYMENT_MEANS_CODE[0])) {
                String myIBAN = "";
                if (bank != null) {
                    myIBAN = bank.getIBAN();
                }
                String errCode = Utils.verifyForPaymentQRCode(requireContext(), languageId, curPdf, myIBAN,
                        inv.getDueDateYear(), inv.getDueDateMonth(), inv.getDueDateDay(),
                        inv.getVarSym(), inv.getConstCode());
                if (errCode.length() > 0) {
                    popupAlertDialogErrorQRPayment(errCode);
                } else {
                    preparePdf(true);
                }
            } else {
                preparePdf(false);
            }
        }
    }

    /**
     * Writes into an Invoices folder under the app's external files directory. The file is named
     * from the invoice number and supplier name, with path separators replaced by underscores; for
     * example number A/7 and supplier Acme give A_7_Acme.pdf, and an empty supplier gives A_7.pdf.
     */
    private void preparePdf(boolean needQR) {
        File pdfFolder = new File(requireContext().getExternalFilesDir(null), "Invoices");
        if (!pdfFolder.exists()) {
            if (!pdfFolder.mkdirs()) {
                Utils.popupAlertDialog(getString(R.string.error_create_directory), getActivity());
                return;
            }
        }

        String supplierName = "";
        if (modelSupplier.getSupplier().getValue() != null) {
            supplierName = modelSupplier.getSupplier().getValue().getName();
        }

        String invNo = "";
        if (modelInv.getInvoice().getValue() != null) {
            invNo = modelInv.getInvoice().getValue().getInvNo();
        }
        invNo = invNo.replace(File.separatorChar, '_');
        supplierName = supplierName.replace(File.separatorChar, '_');

        String spaceSym = "_";
        if (supplierName.length() == 0) {
            spaceSym = "";
        }

        String pdfName = invNo + spaceSym + supplierName + ".pdf";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // The alternative name adds a -yyyyMMdd_HHmmss time stamp; it is used only if the user
        // chooses to keep both files.
        String path2 = invNo + spaceSym + supplierName + "-" + format.format(new Date()) + ".pdf";

        File file = new File(pdfFolder, pdfName);
        File file2 = new File(pdfFolder, path2);

        // An existing file is not overwritten silently; the dialog offers replace, keep both or
        // cancel.
        if (file.exists()) {
            popupAlertDialogPdfExist(file, file2, needQR);
        } else {
            isGeneratingPDF = true;
            // Template numbers choose the generator: 2 blue, 3 white, 4 Ukr, 5 and 6 Russian with
            // false and true, 7 UkrNew, and any other number the default generator. Only 2, 3 and
            // the default take the QR flag, the supply and due dates, the VAT summary flag and the
            // language.
            switch (GlobalVar.selectedPdfTemplateNo) {
                case 2 -> new PdfGeneratorBlue(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        mTextViewTaxSupDate.getText().toString(),
                        mTextViewDueDate.getText().toString(),
                        modelProductList.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        modelAccountant.getAccountant().getValue(),
                        mNotice,
                        switchAddVATSumPDFEnable,
                        languageId,
                        curPdf)
                        .createPdf(file, needQR);
                case 3 -> new PdfGeneratorWhite(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        mTextViewTaxSupDate.getText().toString(),
                        mTextViewDueDate.getText().toString(),
                        modelProductList.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        modelAccountant.getAccountant().getValue(),
                        mNotice,
                        switchAddVATSumPDFEnable,
                        languageId,
                        curPdf)
                        .createPdf(file, needQR);
                case 4 -> new PdfGeneratorUkr(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        modelProductList.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        curPdf)
                        .createPdf(file);
                case 5 -> new PdfGeneratorRussian(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        modelProductList.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        curPdf,
                        false)
                        .createPdf(file);
                case 6 -> new PdfGeneratorRussian(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        modelProductList.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        curPdf,
                        true)
                        .createPdf(file);
                case 7 -> new PdfGeneratorUkrNew(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        modelProductList.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        curPdf,
                        modelAccountant.getAccountant().getValue(),
                        mNotice)
                        .createPdf(file);
                default -> new PdfGenerator(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        mTextViewTaxSupDate.getText().toString(),
                        mTextViewDueDate.getText().toString(),
                        modelProductList.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        modelAccountant.getAccountant().getValue(),
                        mNotice,
                        switchAddVATSumPDFEnable,
                        languageId,
                        curPdf)
                        .createPdf(file, needQR);
            }
            // The flag is lowered once the generator call returns, and the result dialog then
            // checks whether the file exists.
            isGeneratingPDF = false;
            popupAlertDialogFinishGenPdf(file);
        }
    }

    /**
     * Fills the header from the entity. Payment code 10 maps to entry 1, 48 to entry 2, and any
     * other code to entry 0. Invoice types 1 to 3 map to entries 0 to 2, and any other type to 0.
     * ??? appears when the resource array is too short for the index.
     */
    private void updateInvUI(InvoiceEntity inv) {
        if (inv != null) {
            mTextViewInvNo.setText(inv.getInvNo());
            mTextViewVarSym.setText(inv.getVarSym());
            mTextViewConstCode.setText(inv.getConstCode());
            mTextViewOrderNo.setText(inv.getOrderNo());
            mTextViewAddOrderNo.setText(inv.getAddOrderNo());
            mTextViewTermsOfPayment.setText(inv.getTermsOfPayment());

            String[] paymentList = getResources().getStringArray(R.array.payment_list);
            int paymentIndex = switch (inv.getPaymentCode()) {
                case 10 -> 1;
                case 48 -> 2;
                default -> 0;
            };

            if (paymentList.length > paymentIndex) {
                mTextViewPayment.setText(paymentList[paymentIndex]);
            } else {
                mTextViewPayment.setText("???");
            }

            String[] invTypeList = getResources().getStringArray(R.array.inv_type_list);
            int invTypeIndex = switch (inv.getInvType()) {
                case 1 -> 0;
                case 2 -> 1;
                case 3 -> 2;
                default -> 0;
            };

            if (invTypeList.length > invTypeIndex) {
                mTextViewInvType.setText(invTypeList[invTypeIndex]);
            } else {
                mTextViewInvType.setText("???");
            }

            mTextViewInvDate.setText(getDateString(inv.getInvDateDay(), inv.getInvDateMonth(), inv.getInvDateYear()));
            mTextViewTaxSupDate.setText(getDateString(inv.getTaxSupDateDay(), inv.getTaxSupDateMonth(), inv.getTaxSupDateYear()));
            mTextViewDueDate.setText(getDateString(inv.getDueDateDay(), inv.getDueDateMonth(), inv.getDueDateYear()));
            // Setting the switch last keeps it in line with the entity; its listener runs only if
            // the value actually changes.
            switchAddVATSumPDF.setChecked(inv.getVatSumEnable());
        }
    }

    /**
     * Joins street with house number and postal code with city, each separated by a space; a null
     * entity leaves the fields as they were.
     */
    private void updateSupplierUI(SupplierEntity sup) {
        if (sup != null) {
            mTextViewSupName.setText(sup.getName());
            String addr = sup.getStreetName() + " " + sup.getHouseNo();
            mTextViewSupStreet.setText(addr);
            addr = sup.getPostalCode() + " " + sup.getCity();
            mTextViewSupCity.setText(addr);
            mTextViewSupCountry.setText(sup.getCountry());
            mTextViewIdentifierNo.setText(sup.getIdentifierNo());
            mTextViewTaxIdentity.setText(sup.getTaxIdentity());
            mTextViewRegistration.setText(sup.getRegistration());
            mTextViewICDPH.setText(sup.getICDPH());
        }
    }

    /**
     * The account line gets the bank code after a slash only when a code exists; for example
     * account 123456 with code 0800 shows 123456/0800, and an empty code shows 123456.
     */
    private void updateBankUI(BankEntity bank) {
        if (bank != null) {
            mTextViewBankName.setText(bank.getName());
            String addr = bank.getStreetName() + " " + bank.getHouseNo();
            mTextViewBankStreet.setText(addr);
            addr = bank.getPostalCode() + " " + bank.getCity();
            mTextViewBankCity.setText(addr);
            mTextViewBankCountry.setText(bank.getCountry());
            if (bank.getBankCode().length() > 0) {
                addr = bank.getAccountNo() + "/" + bank.getBankCode();
                mTextViewAccountNo.setText(addr);
            } else {
                mTextViewAccountNo.setText(bank.getAccountNo());
            }
            mTextViewIBAN.setText(bank.getIBAN());
            mTextViewBIC.setText(bank.getBIC());
        }
    }

    /**
     * Fills the customer fields. The consignee block is shown and filled only when the customer
     * has a consignee enabled; otherwise the layout is hidden and its old texts stay in place.
     */
    private void updateCustomerUI(CustomerEntity customer) {
        if (customer != null) {
            mTextViewCustomerName.setText(customer.getName());
            String custInfo = customer.getStreetName() + " " + customer.getHouseNo();
            mTextViewCustomerStreet.setText(custInfo);

            custInfo = customer.getPostalCode() + " " + customer.getCity();
            mTextViewCustomerCity.setText(custInfo);

            mTextViewCustomerCountry.setText(customer.getCountry());
            mTextViewCustomerUnifiedTaxNumber.setText(customer.getUnifiedTaxNumber());

            if (customer.getConsigneeEnable()) {
                consigneeLayout.setVisibility(View.VISIBLE);
                mTextViewConsigneeName.setText(customer.getConsigneeName());

                custInfo = customer.getConsigneeStreet() + " " + customer.getConsigneeHouseNo();
                mTextViewConsigneeStreet.setText(custInfo);

                custInfo = customer.getConsigneePostalCode() + " " + customer.getConsigneeCity();
                mTextViewConsigneeCity.setText(custInfo);

                mTextViewConsigneeCountry.setText(customer.getConsigneeCountry());
            } else {
                consigneeLayout.setVisibility(View.GONE);
            }

            mTextViewCustomerIdfNo.setText(customer.getIdentifNo());
            mTextViewCustomerVatNo.setText(customer.getVATNo());
            mTextViewCustomerICDPH.setText(customer.getICDPH());
        }
    }

    private void updateAccountantUI(AccountantEntity acct) {
        if (acct != null) {
            mTextViewAcctName.setText(acct.getName());
            mTextViewAcctEmail.setText(acct.getEmail());
            mTextViewAcctPhone.setText(acct.getPhone());
        }
    }

    /**
     * A null notice clears mNotice but leaves the displayed text unchanged.
     */
    private void updateNoticeUI(String text) {
        if (text != null) {
            mTextViewNotice.setText(text);
            mNotice = text;
        } else {
            mNotice = "";
        }
    }

    private void updateCurrencyUI(String text) {
        if (text != null) {
            mTextViewCurrency.setText(text);
        }
    }

    /**
     * Language ids 1 up to the array length map to lanList[id - 1]; any other id leaves the label
     * unchanged.
     */
    private void updateLanguageUI(int id) {
        String[] lanList = getResources().getStringArray(R.array.lan_list);
        if (id > 0 && id < lanList.length + 1) {
            mTextViewPdfLan.setText(lanList[id - 1]);
        }
    }

    /**
     * Recomputes the totals. Tax is added only for products with tax enabled, as taxPercent ×
     * priceSum / 100. For example, 100 taxed at 20 % plus 50 untaxed give a subtotal of 150.00,
     * tax of 20.00 and a total of 170.00. The sums are written directly into the current invoice
     * entity without setting it again, so the invoice observer does not fire; they are persisted
     * on save.
     */
    private void updateProductUI(List<ProductEntity> productList) {
        if (productList == null) {
            // A null list blanks the totals and sets the invoice sum to zero, but leaves the price
            // and tax sums as they were.
            mTextViewSubtotal.setText("");
            mTextViewTaxAmount.setText("");
            mTextViewTotal.setText("");
            if (modelInv.getInvoice().getValue() != null) {
                modelInv.getInvoice().getValue().setInvoiceSum(0.0);
            }
        } else {
            double productPrice = 0.0;
            double productTax = 0.0;
            dphEnabled = false;

            for (int i = 0; i < productList.size(); i++) {
                productPrice += productList.get(i).getPriceSum();
                if (productList.get(i).getTaxEnable()) {
                    productTax += productList.get(i).getTaxPercent() * productList.get(i).getPriceSum() / 100;
                    dphEnabled = true;
                }
            }

            double invoiceSum = productPrice + productTax;
            String curStr;

            curStr = String.format(Locale.US, "%.02f", productPrice) + " " + curPdf;
            mTextViewSubtotal.setText(curStr);

            curStr = String.format(Locale.US, "%.02f", productTax) + " " + curPdf;
            mTextViewTaxAmount.setText(curStr);

            curStr = String.format(Locale.US, "%.02f", invoiceSum) + " " + curPdf;
            mTextViewTotal.setText(curStr);

            if (modelInv.getInvoice().getValue() != null) {
                modelInv.getInvoice().getValue().setInvoiceSum(invoiceSum);
                modelInv.getInvoice().getValue().setPriceSum(productPrice);
                modelInv.getInvoice().getValue().setTaxSum(productTax);
            }
        }
    }

    /**
     * The title is set on each resume, so it is restored after returning from a sub-fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.title_edit_inv));
        }
    }

    /**
     * Shows a delete prompt for the product at pos. The popup is measured with unspecified specs
     * to get its height, then placed so that its bottom edge meets the bottom of the decor view.
     */
    private void popupDeleteWindow(final int pos) {
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popwindow_delete_product, null);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Button deleteButton = popupView.findViewById(R.id.buttonDelete);
        ImageView cancelButton = popupView.findViewById(R.id.buttonCancel);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = popupView.getMeasuredHeight();

        popupWindow.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
                requireActivity().getWindow().getDecorView().getHeight() - popHeight);

        // Delete runs the background delete for this position and closes the popup; cancel only
        // closes it.
        deleteButton.setOnClickListener(v -> {
            AsyncTaskDeleteProduct mTaskDeleteProduct = new AsyncTaskDeleteProduct();
            mTaskDeleteProduct.execute(pos);
            popupWindow.dismiss();
        });

        cancelButton.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Handles only the key-up of back, so one press is handled once even though down and up both
     * arrive. Other keys return false and are passed on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            // Same test as the up button: any opened sub-fragment or a changed VAT switch counts
            // as unsaved.
            if (isAnyChangesNotSaved || (switchAddVATSumPDFEnable != switchAddVATSumPDFEnableOri)) {
                Utils.popupAlertDialogToLeave(getActivity());
            } else {
                requireActivity().onBackPressed();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adapter callbacks: a click edits a product, while long click and the delete action both open
     * the delete popup. The view-click callback does nothing and the action callback returns
     * false.
     */
    private final ProductClickCallback mProductClickCallback = new ProductClickCallback() {
        @Override
        public void onClick(int productPos) {
            // Fragment transactions are committed only while the fragment is at least started, so
            // a late click does not commit one after the state has been saved.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                ProductDetailsFragment newFragment = new ProductDetailsFragment();
                Bundle args = new Bundle();
                // The clicked product is put into the edit view model, and its position is passed
                // along, so the product screen edits that entry in place.
                ProductEntity product = Objects.requireNonNull(modelProductList.getProductList().getValue()).get(productPos);
                args.putInt("product_pos", productPos);
                args.putInt("invoice_id", incomingInvoiceId);
                modelProductEdit.setProduct(product);
                newFragment.setArguments(args);
                transaction.replace(R.id.fragment_container, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }

        @Override
        public void onViewClick(int productId, int productPos, View view, CheckBox itemCheckBox, ImageView imageAction) {
        }

        @Override
        public boolean onActionClick(int productId) {
            return false;
        }

        @Override
        public boolean onLongClick(int productPos, View view, CheckBox itemCheckBox, ImageView imageAction) {
            popupDeleteWindow(productPos);
            return true;
        }

        @Override
        public void onDeleteClick(int dataPos) {
            popupDeleteWindow(dataPos);
        }
    };

    /**
     * Opens a sub-fragment in the shared container with the invoice id and adds it to the back
     * stack, so back returns here. Opening any sub-fragment marks the invoice as changed.
     */
    private void startNewFragmentWithInvId(Fragment fragment, int invId) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("invoice_id", invId);
        fragment.setArguments(args);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        isAnyChangesNotSaved = true;
    }

    /**
     * Replace writes to the existing path, keep both writes to the time-stamped path, and cancel
     * writes nothing. Both writing branches use the same template choice as preparePdf and then
     * show the result for the file actually written.
     */
    private void popupAlertDialogPdfExist(File oldFile, File newFile, boolean needQR) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.file_exist)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_replace,
                        (dialog, id) -> {
                            isGeneratingPDF = true;
                            switch (GlobalVar.selectedPdfTemplateNo) {
                                case 2 -> new PdfGeneratorBlue(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        mTextViewTaxSupDate.getText().toString(),
                                        mTextViewDueDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice,
                                        switchAddVATSumPDFEnable,
                                        languageId,
                                        curPdf)
                                        .createPdf(oldFile, needQR);
                                case 3 -> new PdfGeneratorWhite(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        mTextViewTaxSupDate.getText().toString(),
                                        mTextViewDueDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice,
                                        switchAddVATSumPDFEnable,
                                        languageId,
                                        curPdf)
                                        .createPdf(oldFile, needQR);
                                case 4 -> new PdfGeneratorUkr(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        curPdf)
                                        .createPdf(oldFile);
                                case 5 -> new PdfGeneratorRussian(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        curPdf,
                                        false)
                                        .createPdf(oldFile);
                                case 6 -> new PdfGeneratorRussian(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        curPdf,
                                        true)
                                        .createPdf(oldFile);
                                case 7 -> new PdfGeneratorUkrNew(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        curPdf,
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice)
                                        .createPdf(oldFile);
                                default -> new PdfGenerator(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        mTextViewTaxSupDate.getText().toString(),
                                        mTextViewDueDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice,
                                        switchAddVATSumPDFEnable,
                                        languageId,
                                        curPdf)
                                        .createPdf(oldFile, needQR);
                            }
                            isGeneratingPDF = false;
                            popupAlertDialogFinishGenPdf(oldFile);
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        (dialog, id) -> dialog.dismiss())
                .setNeutralButton(R.string.alert_dialog_keep_both,
                        (dialog, id) -> {
                            isGeneratingPDF = true;
                            switch (GlobalVar.selectedPdfTemplateNo) {
                                case 2 -> new PdfGeneratorBlue(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        mTextViewTaxSupDate.getText().toString(),
                                        mTextViewDueDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice,
                                        switchAddVATSumPDFEnable,
                                        languageId,
                                        curPdf)
                                        .createPdf(newFile, needQR);
                                case 3 -> new PdfGeneratorWhite(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        mTextViewTaxSupDate.getText().toString(),
                                        mTextViewDueDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice,
                                        switchAddVATSumPDFEnable,
                                        languageId,
                                        curPdf)
                                        .createPdf(newFile, needQR);
                                case 4 -> new PdfGeneratorUkr(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        curPdf)
                                        .createPdf(newFile);
                                case 5 -> new PdfGeneratorRussian(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        curPdf,
                                        false)
                                        .createPdf(newFile);
                                case 6 -> new PdfGeneratorRussian(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        curPdf,
                                        true)
                                        .createPdf(newFile);
                                case 7 -> new PdfGeneratorUkrNew(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        curPdf,
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice)
                                        .createPdf(newFile);
                                default -> new PdfGenerator(getContext(),
                                        modelInv.getInvoice().getValue(),
                                        mTextViewInvDate.getText().toString(),
                                        mTextViewTaxSupDate.getText().toString(),
                                        mTextViewDueDate.getText().toString(),
                                        modelProductList.getProductList().getValue(),
                                        modelCustomer.getCustomer().getValue(),
                                        modelSupplier.getSupplier().getValue(),
                                        modelBank.getBank().getValue(),
                                        modelAccountant.getAccountant().getValue(),
                                        mNotice,
                                        switchAddVATSumPDFEnable,
                                        languageId,
                                        curPdf)
                                        .createPdf(newFile, needQR);
                            }
                            isGeneratingPDF = false;
                            popupAlertDialogFinishGenPdf(newFile);
                            dialog.dismiss();
                        })
                .create().show();
    }

    /**
     * Loads every part of the invoice with the same id: the save task stores the customer,
     * supplier, bank and accountant rows under the invoice's id, so one key finds all of them.
     */
    private class AsyncTaskLoadInv extends AsyncTask<Integer, Void, Void> {

        private InvoiceEntity invoiceEntity;
        private CustomerEntity customerEntity;
        private SupplierEntity supplierEntity;
        private BankEntity bankEntity;
        private List<ProductEntity> mProductList;
        private AccountantEntity accountantEntity;

        @Override
        protected Void doInBackground(final Integer... Ids) {
            invoiceEntity = database.invoiceDao().loadInvoiceSync(Ids[0]);
            customerEntity = database.customerDao().loadCustomer(Ids[0]);
            supplierEntity = database.supplierDao().loadSupplierSync(Ids[0]);
            bankEntity = database.bankDao().loadBankSync(Ids[0]);
            accountantEntity = database.accountantDao().loadAccountantSync(Ids[0]);
            mProductList = database.productDao().loadProductsByInvId(Ids[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the main thread and pushes only the non-null results into the view models. The
         * custom currency text is set before the currency id, so the observer for id 29 reads the
         * loaded text. The product list is set even when it is null.
         */
        @Override
        protected void onPostExecute(Void useless) {
            super.onPostExecute(useless);
            if (customerEntity != null) {
                modelCustomer.setCustomer(customerEntity);
            }
            if (invoiceEntity != null) {
                modelCur.setCustomText(invoiceEntity.getCustomCurrency());
                modelCur.setId(invoiceEntity.getCurrencyId());
                modelLan.setId(invoiceEntity.getLanId());
                modelInv.setInvoice(invoiceEntity);
                modelNotice.setText(invoiceEntity.getNotice());
                // The loaded VAT summary flag becomes both the current and the original value, so
                // leaving without touching the switch does not count as a change.
                switchAddVATSumPDFEnable = invoiceEntity.getVatSumEnable();
                switchAddVATSumPDFEnableOri = switchAddVATSumPDFEnable;
            }
            if (supplierEntity != null) {
                modelSupplier.setSupplier(supplierEntity);
            }
            if (bankEntity != null) {
                modelBank.setBank(bankEntity);
            }
            if (accountantEntity != null) {
                modelAccountant.setAccountant(accountantEntity);
            }
            modelProductList.SetProductList(mProductList);
        }
    }

    /**
     * Shown when the fragment has no arguments; the only button dismisses the dialog and leaves
     * through the activity's back handling.
     */
    protected void popupAlertDialogToLeaveNoInvId() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.unsaved_changes_dialog_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_leave,
                        (dialog, id) -> {
                            dialog.dismiss();
                            activity.onBackPressed();
                        })
                .create().show();
    }

    /**
     * Saves the edited invoice. The first argument is the invoice id. The second is stored as
     * fromBackKey, and a value above 0 selects the leave-after-save message when saving fails.
     */
    private class AsyncTaskUpdate extends AsyncTask<Integer, Void, Boolean> {

        int fromBackKey;

        @Override
        protected Boolean doInBackground(final Integer... Ids) {
            fromBackKey = Ids[1];
            // New entities are built from the current view model values, so the later id and field
            // changes do not touch the objects the screen is showing.
            CustomerEntity customer = new CustomerEntity(modelCustomer.getCustomer().getValue());
            InvoiceEntity inv = new InvoiceEntity(modelInv.getInvoice().getValue());
            SupplierEntity sup = new SupplierEntity(modelSupplier.getSupplier().getValue());
            BankEntity bank = new BankEntity(modelBank.getBank().getValue());
            AccountantEntity acct = new AccountantEntity(modelAccountant.getAccountant().getValue());
            // Saving stops with false when no currency id or no language id is set; nothing is
            // written in that case.
            if (modelCur.getId().getValue() != null) {
                inv.setCurrencyId(modelCur.getId().getValue());
                inv.setCustomCurrency(modelCur.getCustomText().getValue());
            } else {
                return false;
            }
            if (modelLan.getId().getValue() == null) {
                return false;
            } else {
                inv.setLanId(modelLan.getId().getValue());
            }
            inv.setNotice(mNotice);
            inv.setVatSumEnable(switchAddVATSumPDFEnable);
            // Every entity and every product is tied to the invoice id before the write; this is
            // what lets AsyncTaskLoadInv find the rows with one id.
            customer.setId(Ids[0]);
            inv.setId(Ids[0]);
            sup.setId(Ids[0]);
            bank.setId(Ids[0]);
            acct.setId(Ids[0]);
            if (modelProductList.getProductList().getValue() != null) {
                for (int i = 0; i < modelProductList.getProductList().getValue().size(); i++) {
                    modelProductList.getProductList().getValue().get(i).setInvoiceId(Ids[0]);
                }
            }
            // The invoice, its parties and its products are written through one transactional DAO
            // call.
            database.invoiceFullDao().
                    updateFullInvoiceInTransaction(inv, sup, bank, customer, acct,
                            modelProductList.getProductList().getValue());
            return true;
        }

        /**
         * Marks the save as running before the background work starts, so the menu ignores further
         * save taps.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSaving = true;
        }

        /**
         * On success, the screen is left through the activity's back handling. On failure, the
         * message depends on fromBackKey, which is 1 for the menu save.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                isSaving = false;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else if (fromBackKey > 0) {
                Utils.popupAlertDialogLeaveAfterSave(getString(R.string.message_no_inv_saved), getActivity());
            } else {
                Utils.popupAlertDialog(getString(R.string.message_no_inv_saved), getActivity());
            }
        }
    }

    /**
     * Deletes the product at a list position from the database and stores new invoice totals
     * computed without it. The list in the view model still holds the product during the loop,
     * which is why its index is skipped.
     */
    private class AsyncTaskDeleteProduct extends AsyncTask<Integer, Void, Boolean> {

        int posInList;

        @Override
        protected Boolean doInBackground(Integer... posInList) {
            this.posInList = posInList[0];

            if (modelProductList.getProductList().getValue() != null) {
                ProductEntity product = modelProductList.getProductList().getValue().get(this.posInList);
                database.productDao().deleteProduct(product);

                // Same formula as updateProductUI: for example, with items 100 taxed at 20 % and
                // 50 untaxed, deleting the 50 leaves price 100, tax 20 and total 120.
                double invoiceSum, productPrice = 0, productTax = 0;
                for (int i = 0; i < modelProductList.getProductList().getValue().size(); i++) {
                    // the deleted product no longer counts towards the sums
                    if (i == this.posInList) {
                        continue;
                    }
                    productPrice += modelProductList.getProductList().getValue().get(i).getPriceSum();
                    if (modelProductList.getProductList().getValue().get(i).getTaxEnable()) {
                        productTax += modelProductList.getProductList().getValue().get(i).getTaxPercent() *
                                modelProductList.getProductList().getValue().get(i).getPriceSum() / (double) 100;
                    }
                }
                invoiceSum = productPrice + productTax;
                modelInv.getInvoice().getValue().setInvoiceSum(invoiceSum);
                modelInv.getInvoice().getValue().setPriceSum(productPrice);
                modelInv.getInvoice().getValue().setTaxSum(productTax);

                // The updated totals are written back through insert on the invoice DAO.
                database.invoiceDao().insert(modelInv.getInvoice().getValue());

                return true;
            } else {
                return false;
            }
        }

        /**
         * Removes the entry from the list view model on the main thread; the list observer then
         * refreshes the adapter and the displayed totals.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            modelProductList.DeleteProduct(posInList);
        }
    }

    /**
     * Error shown when the chosen language cannot be used with the selected PDF template.
     */
    public void popupAlertDialogNoLANAvail() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.text_error)
                .setMessage(getString(R.string.alert_pdf_language))
                .setCancelable(false)
                .setIcon(R.drawable.ic_baseline_error_24)
                .setPositiveButton(R.string.alert_dialog_close,
                        (dialog, id) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Reports the result of PDF generation. If the file exists, the user can close the dialog,
     * open the file or share it through the base class methods.
     */
    @Override
    protected void popupAlertDialogFinishGenPdf(File file) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The generator deletes a file it could not write: that is shown as an error, as in the
        // ISDOC export, and there is nothing to open or share.
        if (!file.exists()) {
            Toast.makeText(activity, R.string.text_error, Toast.LENGTH_LONG).show();
            return;
        }

        new AlertDialog.Builder(activity)
                .setMessage(R.string.gen_pdf_finish)
                .setCancelable(false)
                .setNegativeButton(R.string.alert_dialog_ok,
                        (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.alert_dialog_open_file,
                        (dialog, id) -> {
                            openPdfFile(file);
                            dialog.dismiss();
                        })
                .setNeutralButton(R.string.button_share,
                        (dialog, id) -> {
                            ShareIntent(file);
                            dialog.dismiss();
                        })
                .create().show();
    }

    /**
     * Appends the QR check's error text to the warning. Continue generates the PDF without a QR
     * code, and cancel stops.
     */
    private void popupAlertDialogErrorQRPayment(String errMsg) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_warning_qr_payment)
                .setMessage(getString(R.string.error_qr_payment) + errMsg)
                .setIcon(R.drawable.ic_baseline_warning_24)
                .setPositiveButton(R.string.alert_dialog_continue,
                        (dialog, id) -> {
                            preparePdf(false);
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        (dialog, id) -> dialog.dismiss())
                .create().show();
    }
}
