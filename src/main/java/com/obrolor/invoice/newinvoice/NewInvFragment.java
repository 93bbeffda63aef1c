/*
 * Builds a new invoice on one screen: the fragment takes eleven activity-scoped view models
 * (supplier, bank, customer, customer edit, accountant, notice, invoice details, product edit,
 * currency, language and product list), shows them in text views, and recomputes subtotal, tax and
 * total whenever the product list changes. Buttons open sub-fragments in the shared container that
 * edit those same models, so their results reach this screen through its observers when it is
 * shown again. Saving runs AsyncTaskInsert, which writes everything in one database call and may
 * then advance the stored invoice counter through AsyncTaskSaveInvNo. PDF generation checks
 * template and language, may warn about VAT and validate QR payment data, then picks a file name
 * and runs one of the PDF generators. The flags isSaving, isGeneratingPDF and isAnyChangesNotSaved
 * block repeated saves and repeated generation, and decide whether leaving needs confirmation.
 */
package com.obrolor.invoice.newinvoice;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obrolor.invoice.BaseNewAndEditInvFragment;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnKeyListener so the root view can catch the hardware back key itself and ask before
 * unsaved changes are dropped.
 */
public class NewInvFragment extends BaseNewAndEditInvFragment implements  View.OnKeyListener
{
    private static final String TAG = "NewInvFragment";

    /**
     * Static, so every instance of this class shares it; each onCreate reassigns it from
     * AppDatabase.getInstance, and both AsyncTasks read it on their background threads.
     */
    private static AppDatabase database;

    /**
     * The view-model fields are static as well; onCreate fetches each from the hosting activity's
     * ViewModelProvider, so sub-fragments that ask the same activity get the same instances and
     * their edits appear here.
     */
    private static NewInvSupplierViewModel modelSupplier;

    private static NewInvBankViewModel modelBank;

    private static NewInvCustomerViewModel modelCustomer;

    private static NewInvCustomerEditViewModel modelCustomerEdit;

    private static NewInvAccountantViewModel modelAccountant;

    private static NewInvNoticeViewModel modelNotice;

    /**
     * Holds the InvoiceEntity whose sums updateProductUI writes in place and whose id
     * AsyncTaskInsert replaces with the one returned by the database.
     */
    private static NewInvInvDetailViewModel modelInv;

    /**
     * Filled just before ProductDetailsFragment opens: with the tapped product when editing, with
     * null when adding.
     */
    private static NewInvProductEditViewModel modelProductEdit;

    private static NewInvCurrencyViewModel modelCur;

    private static NewInvLanguageViewModel modelLan;

    /**
     * The product list behind the adapter, the totals, the PDF and the save; the delete popup also
     * removes rows through it.
     */
    private static NewInvProductListViewModel modelProduct;

    private ProductRecyclerViewAdapter mAdapter;

    private TextView mTextViewCurrency, mTextViewPdfLan;

    private TextView mTextViewInvNo, mTextViewVarSym, mTextViewConstCode, mTextViewOrderNo, mTextViewAddOrderNo, mTextViewTermsOfPayment, mTextViewPayment, mTextViewInvDate, mTextViewTaxSupDate, mTextViewDueDate, mTextViewInvType;
    private TextView mTextViewIdentifierNo, mTextViewTaxIdentity, mTextViewRegistration, mTextViewICDPH, mTextViewCustomerIdfNo, mTextViewCustomerVatNo, mTextViewCustomerICDPH, mTextViewCustomerUnifiedTaxNumber;

    private TextView mTextViewSupName, mTextViewSupStreet, mTextViewSupCity, mTextViewSupCountry;
    private TextView mTextViewBankName, mTextViewBankStreet, mTextViewBankCity, mTextViewBankCountry,  mTextViewAccountNo, mTextViewIBAN, mTextViewBIC;
    private TextView mTextViewCustomerName, mTextViewCustomerStreet, mTextViewCustomerCity, mTextViewCustomerCountry;
    private TextView mTextViewConsigneeName, mTextViewConsigneeStreet, mTextViewConsigneeCity, mTextViewConsigneeCountry;
    private TextView mTextViewAcctName, mTextViewAcctEmail, mTextViewAcctPhone;

    private TextView mTextViewNotice;
    private TextView mTextViewSubtotal, mTextViewTaxAmount, mTextViewTotal;

    private SwitchCompat switchAddVATSumPDF;

    /**
     * True from the start of a save until AsyncTaskInsert fails, finishes without renumbering, or
     * AsyncTaskSaveInvNo completes; while true the save menu item does nothing.
     */
    private boolean isSaving;

    /**
     * Mirrors modelInv.getIsAuto(); together with oldId == -1 it decides whether the invoice
     * counter is advanced after a save.
     */
    private boolean isInvNoAuto;

    /**
     * Blocks the PDF menu item while createPdfFile is running.
     */
    private boolean isGeneratingPDF;

    /**
     * Set by any trip to a sub-screen and by toggling the VAT switch, cleared only after a
     * successful save; while true, back and home show the leave confirmation instead of leaving.
     */
    private boolean isAnyChangesNotSaved;

    /**
     * Whether the PDF should carry a VAT summary; set from the template in onCreateView, then
     * changed by the switch or by the no-VAT warning, and stored with the invoice on save.
     */
    private boolean switchAddVATSumPDFEnable;

    /**
     * Latest notice text from modelNotice, or "" when that text is null; handed to the generators
     * and saved with the invoice.
     */
    private String mNotice;

    /**
     * Currency label printed after every amount and passed to the generators: a CUR_LIST_PDF entry
     * for list currencies, or the custom text for id 29.
     */
    private String curPdf;

    /**
     * Last id seen from modelLan; it picks the payment-name array and decides which PDF templates
     * may be generated.
     */
    private int languageId;

    /**
     * True when at least one product in the last computed list has tax enabled; the PDF menu uses
     * it to warn about a VAT summary with no VAT.
     */
    private boolean dphEnabled;

    /**
     * Null until an ad has loaded, and null again once it has been shown or has failed to load.
     */
    private InterstitialAd mInterstitialAd;

    private TooltipWindow tipWindow;

    /**
     * Block of consignee fields, shown only when the customer has a consignee enabled.
     */
    private ConstraintLayout consigneeLayout;

    /**
     * Given to the product adapter so that taps on product rows open the editor or the delete
     * popup.
     */
    private final ProductClickCallback mProductClickCallback = new ProductClickCallback()
    {
        @Override
        public void onClick(int pos)
        {
            // Committing a fragment transaction after the state has been saved throws
            // IllegalStateException, so a tap that arrives while the fragment is below STARTED is
            // ignored.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

                Fragment fragment = new ProductDetailsFragment();
                Bundle bundle = new Bundle();
                // A non-negative position tells ProductDetailsFragment to edit an existing row;
                // the add button passes -1 instead.
                bundle.putInt("product_pos", pos);

                // The edit model is filled before the commit, so the details screen finds the
                // selected product once it starts.
                modelProductEdit.setProduct(modelProduct.getProductList().getValue().get(pos));

                fragment.setArguments(bundle);

                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        }

        @Override
        public boolean onLongClick(int pos, View view, CheckBox itemCheckBox, ImageView imageAction)
        {
            // Long press and the delete icon both go to popupDeleteWindow, which asks for
            // confirmation before removing the row.
            popupDeleteWindow(pos);
            return true;
        }

        @Override
        public void onDeleteClick(int pos)
        {
            popupDeleteWindow(pos);
        }

        @Override
        public boolean onActionClick(int productId)
        {
            // Returning false reports the action tap as not handled.
            return false;
        }

        @Override
        public void onViewClick(int productId, int pos, View view, CheckBox itemCheckBox, ImageView imageAction)
        {
        }
    };

    /**
     * Every creation that is not a configuration change starts a blank invoice. The product list
     * and customer are then replaced with empty ones and the language is taken from the global
     * settings. Auto-numbering is always taken from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resetting the flags here means a recreated fragment starts with saving allowed and no
        // pending-change prompt.
        isSaving=false;
        isAnyChangesNotSaved =false;
        mNotice = "";
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        AppExecutors appExecutors;
        appExecutors = new AppExecutors();
        // The database handle is kept in a static field so the AsyncTask inner classes below can
        // use it.
        database = AppDatabase.getInstance(getActivity(), appExecutors);

        FragmentActivity activity = getActivity();

        if (null != activity) {

            // Scoping to the activity instead of the fragment is what lets every sub-fragment
            // opened from this screen share these models.
            modelSupplier = new ViewModelProvider(activity).get(NewInvSupplierViewModel.class);
            modelBank = new ViewModelProvider(activity).get(NewInvBankViewModel.class);
            modelCustomer = new ViewModelProvider(activity).get(NewInvCustomerViewModel.class);
            modelCustomerEdit = new ViewModelProvider(activity).get(NewInvCustomerEditViewModel.class);
            modelAccountant = new ViewModelProvider(activity).get(NewInvAccountantViewModel.class);
            modelNotice = new ViewModelProvider(activity).get(NewInvNoticeViewModel.class);
            modelInv = new ViewModelProvider(activity).get(NewInvInvDetailViewModel.class);
            modelProductEdit = new ViewModelProvider(activity).get(NewInvProductEditViewModel.class);
            modelCur  = new ViewModelProvider(activity).get(NewInvCurrencyViewModel.class);
            modelLan = new ViewModelProvider(activity).get(NewInvLanguageViewModel.class);
            modelProduct = new ViewModelProvider(activity).get(NewInvProductListViewModel.class);

            if (activity.getLastCustomNonConfigurationInstance() == null) {
            // Starting from an empty list rather than null means the product observer shows 0.00
            // totals instead of blank fields.
            ArrayList<ProductEntity> ProductList= new ArrayList<>();
            modelProduct.SetProductList(ProductList);

            CustomerEntity customer = new CustomerEntity();
            modelCustomer.setCustomer(customer);

            modelLan.setId(GlobalVar.settingPdfLanguageId);
            }
            // The value reaches isInvNoAuto only through the observer registered in onViewCreated.
            modelInv.setIsAutoInc(GlobalVar.isInvNoAuto);

            // One tooltip window is reused by the VAT info button; its click handler skips showing
            // when it is already up.
            tipWindow = new TooltipWindow(activity);




                //load interstitial Ad, not for user rights 1 and 2 and not for users with no ads
                if (MainActivity.userRight != 2 && MainActivity.userRight != 1 && !GlobalVar.isUserLevelNoAds)
                {
                    // On a fresh instance the field is still null here; loading starts early so an
                    // ad may be ready by the time a save or a PDF finishes.
                    if (mInterstitialAd == null)
                        loadAds();
                }


        }
    }

    //load AdMob interstitial ad
    void loadAds()
    {
        // Load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: the callback stores the ad, and the save and PDF paths show it
        // only if it has arrived. Within this class loadAds is called only from onCreate, so each
        // instance requests at most one ad.
        InterstitialAd.load(requireActivity(),"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        // The mInterstitialAd reference will be null, until an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        // Both places that show the ad check for null first, so clearing the field
                        // when it is displayed makes later show calls do nothing.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                //user showed ad, next time not show again
                                mInterstitialAd = null;
                            }
                        });

                    }

                    // Leaving the field null on failure means neither the save path nor the PDF
                    // dialog tries to show an ad.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Observers are tied to getViewLifecycleOwner, so they are removed when the view is
        // destroyed and registered again on the next onViewCreated, which avoids doubled callbacks
        // after returning from the back stack.
        modelSupplier.getSupplier().observe(getViewLifecycleOwner(), this::updateSupplierUI);

        modelBank.getBank().observe(getViewLifecycleOwner(), this::updateBankUI);

        modelCustomer.getCustomer().observe(getViewLifecycleOwner(), this::updateCustomerUI);

        modelAccountant.getAccountant().observe(getViewLifecycleOwner(), this::updateAccountantUI);

        modelNotice.getText().observe(getViewLifecycleOwner(), this::updateNoticeUI);

        modelInv.getInvoice().observe(getViewLifecycleOwner(), this::updateInvUI);

        // Only copies the flag; it is read in AsyncTaskInsert.onPostExecute after a successful
        // save.
        modelInv.getIsAuto().observe(getViewLifecycleOwner(), bool->{

            isInvNoAuto=bool;

        });

        // Currency ids are 1-based: ids from 1 to one less than the array length map to entry
        // id-1, so id 3 shows the third cur_list entry and takes the third CUR_LIST_PDF code; id
        // 29 uses the user's custom text; any other id changes neither the display nor curPdf.
        modelCur.getId().observe(getViewLifecycleOwner(), id->{

            String[] itemList = getResources().getStringArray(R.array.cur_list);

            if(id>=1 && id<itemList.length)
            {
                updateCurrencyUI(itemList[id-1]);
                // The list label is also stored as the custom text, and AsyncTaskInsert saves it
                // as the invoice's custom currency.
                modelCur.setCustomText(itemList[id-1]);
                curPdf= GlobalVar.CUR_LIST_PDF[id-1];
            }
            else
                if(id==29)
                {
                    // For the custom currency the same typed text serves as both the on-screen
                    // label and the PDF label.
                    updateCurrencyUI(modelCur.getCustomText().getValue());
                    curPdf= modelCur.getCustomText().getValue();

                }

        });

        modelProduct.getProductList().observe(getViewLifecycleOwner(), productEntity->{
            // The adapter and the totals are refreshed together, so the rows shown and the sums
            // always come from the same list.
            mAdapter.setProductList(productEntity);
            updateProductUI(productEntity);

        });

        modelLan.getId().observe(getViewLifecycleOwner(), id->{

            // Runs first so the language row is updated even when there is no invoice yet.
            updateLanguageUI(id);
            languageId=id;

            InvoiceEntity inv=modelInv.getInvoice().getValue();

            if(inv!=null) {

                // Maps the stored payment code to a position in the per-language payment arrays:
                // 42 gives 0, 10 gives 1, 48 gives 2, and any other code stays at 0.
                int paymentIndex = 0;
                switch (inv.getPaymentCode()) {
                    case 10:
                        paymentIndex = 1;
                        break;
                    case 42:
                        paymentIndex = 0;
                        break;
                    case 48:
                        paymentIndex = 2;
                        break;
                }

                // Languages 1 to 4 rewrite the payment text, e.g. language 2 with code 10 takes
                // PAYMENT_MEANS_EN[1]; other ids keep the existing payment text, but the invoice
                // is still set back below.
                switch (id) {
                    case 1:
                        inv.setPayment(GlobalVar.PAYMENT_MEANS_CZ[paymentIndex]);
                        break;
                    case 2:
                        inv.setPayment(GlobalVar.PAYMENT_MEANS_EN[paymentIndex]);
                        break;
                    case 3:
                        inv.setPayment(GlobalVar.PAYMENT_MEANS_DE[paymentIndex]);
                        break;
                    case 4:
                        inv.setPayment(GlobalVar.PAYMENT_MEANS_SK[paymentIndex]);
                        break;

                }

                // The invoice object was changed in place; setting it back puts that change
                // through modelInv.
                modelInv.setInvoice(inv);
            }

        });

    }

    private void updateInvUI(InvoiceEntity inv)
    {
        // A null invoice leaves every detail field as it was.
        if(inv!=null) {
            mTextViewInvNo.setText(inv.getInvNo());
            mTextViewVarSym.setText(inv.getVarSym());
            mTextViewConstCode.setText(inv.getConstCode());
            mTextViewOrderNo.setText(inv.getOrderNo());
            mTextViewAddOrderNo.setText(inv.getAddOrderNo());
            mTextViewTermsOfPayment.setText(inv.getTermsOfPayment());
            // Uses the same code mapping as the language observer (42 to 0, 10 to 1, 48 to 2);
            // "???" appears only when the resource array is shorter than the chosen index.
            String[] itemList = getResources().getStringArray(R.array.payment_list);
            int itemInd=0;
            switch (inv.getPaymentCode())
            {
                case 10: itemInd=1;break;
                case 42: itemInd=0;break;
                case 48: itemInd=2;break;
            }
            if(itemList.length>itemInd)
                mTextViewPayment.setText(itemList[itemInd]);
            else
                mTextViewPayment.setText("???");

            // Invoice types 1, 2 and 3 map to entries 0, 1 and 2; any other type shows entry 0.
            String[] invType = getResources().getStringArray(R.array.inv_type_list);
            itemInd=0;
            switch (inv.getInvType())
            {
                case 1: itemInd=0;break;
                case 2: itemInd=1;break;
                case 3: itemInd=2;break;
            }
            if(invType.length>itemInd)
                mTextViewInvType.setText(invType[itemInd]);
            else
                mTextViewInvType.setText("???");

            // Dates are stored as separate day, month and year fields; createPdfFile later reads
            // these texts back, so the PDF shows the same date strings as the screen.
            mTextViewInvDate.setText(getDateString(inv.getInvDateDay(),inv.getInvDateMonth(),inv.getInvDateYear()));
            mTextViewTaxSupDate.setText(getDateString(inv.getTaxSupDateDay(),inv.getTaxSupDateMonth(),inv.getTaxSupDateYear()));
            mTextViewDueDate.setText(getDateString(inv.getDueDateDay(),inv.getDueDateMonth(),inv.getDueDateYear()));

        }


    }

    private void updateSupplierUI(SupplierEntity supplierEntity)
    {
        if( supplierEntity != null)
        {

            mTextViewSupName.setText(supplierEntity.getName());
            // Street and house number are joined with one space, as are postal code and city;
            // street "Main" with number "5" shows as "Main 5".
            String tempString = supplierEntity.getStreetName() + " " + supplierEntity.getHouseNo();
            mTextViewSupStreet.setText(tempString);
            tempString = supplierEntity.getPostalCode() + " " + supplierEntity.getCity();
            mTextViewSupCity.setText(tempString);
            mTextViewSupCountry.setText(supplierEntity.getCountry());
            mTextViewIdentifierNo.setText(supplierEntity.getIdentifierNo());
            mTextViewTaxIdentity.setText(supplierEntity.getTaxIdentity());
            mTextViewRegistration.setText(supplierEntity.getRegistration());
            mTextViewICDPH.setText(supplierEntity.getICDPH());
        }

    }

    private void updateBankUI(BankEntity bankEntity)
    {
        if(bankEntity!=null) {
            mTextViewBankName.setText(bankEntity.getName());
            String tempString = bankEntity.getStreetName() + " " + bankEntity.getHouseNo();
            mTextViewBankStreet.setText(tempString);
            tempString = bankEntity.getPostalCode() + " " + bankEntity.getCity();
            mTextViewBankCity.setText(tempString);
            mTextViewBankCountry.setText(bankEntity.getCountry());
            // The bank code is added after a slash only when it is not empty: account "123" with
            // code "0800" shows "123/0800", with an empty code just "123".
            if(bankEntity.getBankCode().length() >0 ) {
                tempString = bankEntity.getAccountNo() + "/" + bankEntity.getBankCode();
                mTextViewAccountNo.setText(tempString);
            }
            else
                mTextViewAccountNo.setText(bankEntity.getAccountNo());
            mTextViewIBAN.setText(bankEntity.getIBAN());
            mTextViewBIC.setText(bankEntity.getBIC());
        }
    }

    private void updateCustomerUI(CustomerEntity customerEntity)
    {
        if(customerEntity!=null) {
            mTextViewCustomerName.setText(customerEntity.getName());
            String tempString = customerEntity.getStreetName() + " " + customerEntity.getHouseNo();
            mTextViewCustomerStreet.setText(tempString);
            tempString = customerEntity.getPostalCode() + " " + customerEntity.getCity();
            mTextViewCustomerCity.setText(tempString);
            mTextViewCustomerCountry.setText(customerEntity.getCountry());
            mTextViewCustomerUnifiedTaxNumber.setText(customerEntity.getUnifiedTaxNumber());

            // The consignee fields are filled only when enabled; when disabled the whole block is
            // hidden and its old texts stay as they were.
            if(customerEntity.getConsigneeEnable())
            {
                consigneeLayout.setVisibility(View.VISIBLE);

                mTextViewConsigneeName.setText(customerEntity.getConsigneeName());
                tempString = customerEntity.getConsigneeStreet() + " " + customerEntity.getConsigneeHouseNo();
                mTextViewConsigneeStreet.setText(tempString);
                tempString = customerEntity.getConsigneePostalCode() + " " + customerEntity.getConsigneeCity();
                mTextViewConsigneeCity.setText(tempString);
                mTextViewConsigneeCountry.setText(customerEntity.getConsigneeCountry());

            }
            else
                consigneeLayout.setVisibility(View.GONE);

            mTextViewCustomerIdfNo.setText(customerEntity.getIdentifNo());
            mTextViewCustomerVatNo.setText(customerEntity.getVATNo());
            mTextViewCustomerICDPH.setText(customerEntity.getICDPH());
        }


    }

    private void updateAccountantUI(AccountantEntity accountantEntity)
    {
        if(accountantEntity!=null) {
            mTextViewAcctName.setText(accountantEntity.getName());
            mTextViewAcctEmail.setText(accountantEntity.getEmail());
            mTextViewAcctPhone.setText(accountantEntity.getPhone());
        }
    }

    private void updateNoticeUI(String s)
    {
        // mNotice is kept in step so save and PDF use the latest text; a null text resets mNotice
        // to "" but leaves the text view unchanged.
        if(s!=null)
        {
            mTextViewNotice.setText(s);
            mNotice=s;
        }
        else
            mNotice="";
    }

    private void updateCurrencyUI(String s)
    {
        // A null label, such as a custom currency with no text yet, leaves the previous label on
        // screen.
        if(s!=null)
        {
            mTextViewCurrency.setText(s);
        }
    }

    private void updateLanguageUI(int id)
    {
        String[] itemList = getResources().getStringArray(R.array.lan_list);
        // Language ids are 1-based and cover the whole array: id 1 shows the first lan_list entry,
        // and 0 or anything past the array length leaves the text unchanged.
        if(id>0 && id<itemList.length+1)
        {
            mTextViewPdfLan.setText(itemList[id-1]);
        }
    }

    private void updateProductUI(List<ProductEntity> productList)
    {
        // A null list blanks the three totals and zeroes only the invoice total; the stored price
        // and tax sums keep their previous values.
        if(productList==null)
        {
            mTextViewSubtotal.setText("");

            mTextViewTaxAmount.setText("");

            mTextViewTotal.setText("");

            if(modelInv.getInvoice().getValue()!=null)
                modelInv.getInvoice().getValue().setInvoiceSum(0);


        }
        else
        {
            // Example: a taxed product with priceSum 100 at 21 % and an untaxed product with
            // priceSum 50 give invAmount 150, taxAmount 21 and total 171.
            double invAmount=0;
            double taxAmount=0;
            // Reset on each pass, so removing the last taxed product turns the VAT warning
            // condition back on.
            dphEnabled=false;

                for (int i = 0; i < productList.size(); i++)
                {
                    invAmount = invAmount + productList.get(i).getPriceSum();

                    if(productList.get(i).getTaxEnable())
                    {
                        // Tax is worked out per line as percent times line sum over 100 and then
                        // added up, not applied once to the subtotal.
                        taxAmount=taxAmount+(productList.get(i).getTaxPercent()*productList.get(i).getPriceSum())/100;
                        dphEnabled=true;
                    }

                }

            double total = invAmount + taxAmount;

            // Locale.US forces a dot as decimal separator whatever the device locale; "%.02f"
            // rounds to two places, so 171 shows as "171.00" followed by the currency label.
            String tempString =String.format(Locale.US,"%.02f",invAmount) + " " +curPdf;
            mTextViewSubtotal.setText(tempString);

            tempString =String.format(Locale.US,"%.02f",taxAmount) + " " +curPdf;
            mTextViewTaxAmount.setText(tempString);

            tempString =String.format(Locale.US,"%.02f",total) + " " +curPdf;
            mTextViewTotal.setText(tempString);

            // The sums are written into the live invoice object, so AsyncTaskInsert saves exactly
            // what is displayed.
            if(modelInv.getInvoice().getValue()!=null) {
                modelInv.getInvoice().getValue().setInvoiceSum(total);
                modelInv.getInvoice().getValue().setPriceSum(invAmount);
                modelInv.getInvoice().getValue().setTaxSum(taxAmount);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view;
        // The layout is inflated without attaching; the fragment manager adds it to the container
        // itself.
        view = inflater.inflate(R.layout.content_new_inv_main, container, false);

        RecyclerView recyclerView =  view.findViewById(R.id.product_list_inv_main2);

        // The adapter gets the callback at creation; its rows are filled later by the product-list
        // observer.
        mAdapter = new ProductRecyclerViewAdapter(this.mProductClickCallback);

        recyclerView.setAdapter(mAdapter);

        hideKeyboard(view);

        switchAddVATSumPDF =  view.findViewById(R.id.switchVATSummary);

        // Templates 1 to 3 (and any lower number) start with the VAT summary on; higher templates
        // start with it off.
        if(GlobalVar.selectedPdfTemplateNo<=3)
        {
            switchAddVATSumPDF.setChecked(true);
            switchAddVATSumPDFEnable=true;
        }
       else
        {
            switchAddVATSumPDF.setChecked(false);
            switchAddVATSumPDFEnable=false;
        }

        // Toggling the switch is treated as an unsaved change.
        switchAddVATSumPDF.setOnCheckedChangeListener((buttonView, isChecked) ->
        {

            switchAddVATSumPDFEnable=isChecked;
            isAnyChangesNotSaved =true;


        });

        LinearLayout linearLayoutCurrency, linearLayoutLanguage, linearLayoutTermsOfPayment,
                linearLayoutUnifiedTaxNumber;

        linearLayoutCurrency = view.findViewById(R.id.linearLayoutCurrency);
        linearLayoutLanguage = view.findViewById(R.id.linearLayoutLanguage);
        linearLayoutTermsOfPayment = view.findViewById(R.id.linearLayout_TermsOfPayment_inv_main);
        linearLayoutUnifiedTaxNumber = view.findViewById(R.id.linearLayout_UnifiedTaxNumber_inv_main);

        mTextViewCurrency=view.findViewById(R.id.textViewCurrency);
        mTextViewPdfLan= view.findViewById(R.id.textViewPdfLan);

        Button buttonInvDetails, buttonSupplierDetails, buttonBankDetails, buttonCustomer,
                buttonProductDetails, buttonAccountant, buttonNotice;

        buttonInvDetails= view.findViewById(R.id.buttonInvDetails_inv_main);
        buttonSupplierDetails=view.findViewById(R.id.buttonSupplierDetails_inv_main);
        buttonBankDetails=view.findViewById(R.id.buttonBankDetails_inv_main);
        buttonCustomer=view.findViewById(R.id.buttonCustomer_inv_main2);
        buttonProductDetails=view.findViewById(R.id.buttonProductDetails_inv_main2);
        buttonAccountant=view.findViewById(R.id.buttonAccountant_inv_main2);
        buttonNotice=view.findViewById(R.id.buttonNotice_inv_main2);

        mTextViewInvNo=view.findViewById(R.id.textViewInvNo_inv_main);
        mTextViewVarSym=view.findViewById(R.id.textViewVarSymbol_inv_main);
        mTextViewConstCode= view.findViewById(R.id.textViewConstCode_inv_main);
        mTextViewOrderNo=view.findViewById(R.id.textViewOrderNo_inv_main);
        mTextViewAddOrderNo=view.findViewById(R.id.textViewAddOrderNo_inv_main);
        mTextViewPayment=view.findViewById(R.id.textViewPayment_inv_main);
        mTextViewInvDate=view.findViewById(R.id.textViewInvDate_inv_main);
        mTextViewTaxSupDate=view.findViewById(R.id.textViewTaxSupDate_inv_main);
        mTextViewDueDate=view.findViewById(R.id.textViewDueDate_inv_main);
        mTextViewInvType = view.findViewById(R.id.textViewInvTypeDetail_inv_main);
        mTextViewTermsOfPayment =view.findViewById(R.id.textViewTermsOfPaymentDetails_inv_main);

        mTextViewSupName=view.findViewById(R.id.textViewSupplierName_inv_main);
        mTextViewSupStreet=view.findViewById(R.id.textViewSupplierStreet_inv_main);
        mTextViewSupCity=view.findViewById(R.id.textViewSupplierCity_inv_main);
        mTextViewSupCountry=view.findViewById(R.id.textViewSupplierCountry_inv_main);
        mTextViewIdentifierNo=view.findViewById(R.id.textViewIdfNo_inv_main);
        mTextViewTaxIdentity=view.findViewById(R.id.textViewTaxIdentity_inv_main);
        mTextViewRegistration=view.findViewById(R.id.textViewReg_inv_main);
        mTextViewICDPH=view.findViewById(R.id.textViewICDPH_inv_main);

        mTextViewBankName=view.findViewById(R.id.textViewBankName_inv_main);
        mTextViewBankStreet=view.findViewById(R.id.textViewBankStreet_inv_main);
        mTextViewBankCity=view.findViewById(R.id.textViewBankCity_inv_main);
        mTextViewBankCountry=view.findViewById(R.id.textViewBankCountry_inv_main);
        mTextViewAccountNo=view.findViewById(R.id.textViewAccntNo_inv_main);
        mTextViewIBAN=view.findViewById(R.id.textViewIBAN_inv_main);
        mTextViewBIC=view.findViewById(R.id.textViewBIC_inv_main);

        consigneeLayout=view.findViewById(R.id.consigneeLayout_new_inv);

        mTextViewCustomerName=view.findViewById(R.id.textViewCustName_inv_main2);
        mTextViewCustomerStreet=view.findViewById(R.id.textViewCustStreet_inv_main2);
        mTextViewCustomerCity=view.findViewById(R.id.textViewCustCity_inv_main2);
        mTextViewCustomerCountry=view.findViewById(R.id.textViewCustCountry_inv_main2);
        mTextViewCustomerIdfNo=view.findViewById(R.id.textViewIdfNo_inv_main2);
        mTextViewCustomerVatNo=view.findViewById(R.id.textViewVatNo_inv_main2);

        mTextViewConsigneeName=view.findViewById(R.id.textViewConsigName_inv_main2);
        mTextViewConsigneeStreet=view.findViewById(R.id.textViewConsigStreet_inv_main2);
        mTextViewConsigneeCity=view.findViewById(R.id.textViewConsigCity_inv_main2);
        mTextViewConsigneeCountry=view.findViewById(R.id.textViewConsigCountry_inv_main2);

        mTextViewCustomerICDPH=view.findViewById(R.id.textViewICDPH_inv_main2);

        mTextViewCustomerUnifiedTaxNumber=view.findViewById(R.id.textViewUnifiedTaxNumberDetails_inv_main);

        // When the ICDPH field is off, both value views and both of their labels are hidden, for
        // supplier and customer alike.
        if(!GlobalVar.showICDPH)
        {
            TextView textViewICDPH, textViewICDPH2;

            textViewICDPH=view.findViewById(R.id.textView14_inv_main);
            textViewICDPH2=view.findViewById(R.id.textView23_inv_main2);

            mTextViewICDPH.setVisibility(View.GONE);
            mTextViewCustomerICDPH.setVisibility(View.GONE);
            textViewICDPH.setVisibility(View.GONE);
            textViewICDPH2.setVisibility(View.GONE);
        }

        // Hides the supplier registration value together with its label.
        if(!GlobalVar.showRegistration)
        {
            TextView textViewReg;

            textViewReg=view.findViewById(R.id.textView22_inv_main);

            mTextViewRegistration.setVisibility(View.GONE);
            textViewReg.setVisibility(View.GONE);
        }


        mTextViewAcctName=view.findViewById(R.id.textViewAtntName_inv_main2);
        mTextViewAcctEmail=view.findViewById(R.id.textViewAtntEmail_inv_main2);
        mTextViewAcctPhone=view.findViewById(R.id.textViewAtntPhone_inv_main2);

        mTextViewNotice=view.findViewById(R.id.textViewNotice_inv_main2);

        mTextViewSubtotal=view.findViewById(R.id.textViewSubtotal_inv_main2);
        mTextViewTaxAmount=view.findViewById(R.id.textViewTaxAmount_inv_main2);
        mTextViewTotal=view.findViewById(R.id.textViewTotal_inv_main2);


        // The root view must be focusable and hold focus, otherwise the back-key events handled in
        // onKey never reach it.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        ImageButton buttonTooltipVAT = view.findViewById(R.id.imageButtonVATTooltip);
        buttonTooltipVAT.setOnClickListener(v -> {
            // A second tap while the tooltip is visible is ignored, so it is not shown twice.
            if(tipWindow.isTooltipShown()) return;
            tipWindow.showToolTip(v);
            tipWindow.setTooltipText(getString(R.string.tooltip_add_vat_sum));
        });

        linearLayoutCurrency.setOnClickListener(v ->
                startNewFragment(new CurrencyFragment()));

        linearLayoutLanguage.setOnClickListener(v ->
                startNewFragment(new LanguageFragment()));

        // Same steps as startNewFragment, plus the current language id passed as INV_LAN_ID.
        buttonInvDetails.setOnClickListener(v -> {

            FragmentManager fragmentManager =  getParentFragmentManager();
            Fragment fragment = new InvoiceDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("INV_LAN_ID", languageId);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);

            fragmentTransaction.addToBackStack(null);

            // Commit the transaction
            fragmentTransaction.commit();
            isAnyChangesNotSaved =true;
        });

        buttonSupplierDetails.setOnClickListener(v ->
                startNewFragment(new SupplierDetailsFragment()));

        buttonBankDetails.setOnClickListener(v ->
                startNewFragment(new BankDetailsFragment()));

        buttonAccountant.setOnClickListener(v ->
                startNewFragment(new AccountantFragment()));

        buttonCustomer.setOnClickListener(v ->
        {
            // The customer is handed to the edit model before the details screen opens, so that
            // screen starts from the invoice's current customer.
            modelCustomerEdit.setCustomer(modelCustomer.getCustomer().getValue());

            startNewFragment(new CustomerDetailsFragment());
        });

        buttonProductDetails.setOnClickListener(v -> {

            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

            Fragment fragment2 = new ProductDetailsFragment();
            Bundle bundle2 = new Bundle();
            // Position -1 means a new product, the counterpart of the row position sent when
            // editing.
            bundle2.putInt("product_pos", -1);
            fragment2.setArguments(bundle2);

            transaction.replace(R.id.fragment_container, fragment2);
            transaction.addToBackStack(null);

            transaction.commit();
            // commit only schedules the transaction, so the edit model is already cleared when
            // ProductDetailsFragment starts.
            modelProductEdit.setProduct(null);

            isAnyChangesNotSaved =true;
        });

        buttonNotice.setOnClickListener(v ->
                startNewFragment(new NoticeFragment()));

        // The terms-of-payment and unified-tax-number rows are shown only for template 7.
        if(GlobalVar.selectedPdfTemplateNo==7)
        {
            linearLayoutTermsOfPayment.setVisibility(View.VISIBLE);
            linearLayoutUnifiedTaxNumber.setVisibility(View.VISIBLE);
        }
        else
        {
            linearLayoutTermsOfPayment.setVisibility(View.GONE);
            linearLayoutUnifiedTaxNumber.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == R.id.action_save)
        {

            // While a save is running the item is consumed without doing anything, so repeated
            // taps cannot start a second insert.
            if (!isSaving)
            {

                if(modelInv.getInvoice().getValue()!=null)
                {
                    // A save is refused when the invoice number is empty or the invoice is
                    // missing; both cases show the same empty-number message.
                    if(modelInv.getInvoice().getValue().getInvNo().length()==0)
                    {
                        // show message dialog if invoice number field is empty

                        Utils.popupAlertDialog(getString(R.string.empty_invoice_no),getActivity());
                    }
                    else
                    {
                        isSaving = true;
                        // The second argument becomes fromBackKey in AsyncTaskInsert and chooses
                        // which failure dialog is shown.
                        new AsyncTaskInsert().execute(modelInv.getInvoice().getValue().getId(), 1);
                    }
                }
                else
                {
                    Utils.popupAlertDialog(getString(R.string.empty_invoice_no),getActivity());
                }


            }
            return true;
        }

        //generate pdf document
        if (item.getItemId() == R.id.action_gen_pdf)
        {
            if( ! isGeneratingPDF)
            {

                // Only matching pairs may generate: templates 4 and 7 need language 5, templates 5
                // and 6 need language 6, and every other template needs language 1 to 4. On a
                // mismatch an error dialog opens and the language label is recolored to point at
                // it.
                boolean genEnable=false;

                if(GlobalVar.selectedPdfTemplateNo==4)
                    if(languageId!=5)
                    {
                        popupAlertDialogNoLANAvail();
                        mTextViewPdfLan.setTextColor(getResources().getColor(R.color.colorPdfDueDate));
                    }
                    else
                        genEnable=true;
                else
                    if(GlobalVar.selectedPdfTemplateNo==5 || GlobalVar.selectedPdfTemplateNo==6)
                    {
                        if(languageId!=6)
                        {
                            popupAlertDialogNoLANAvail();
                            mTextViewPdfLan.setTextColor(getResources().getColor(R.color.colorPdfDueDate));
                        }
                        else
                            genEnable=true;
                    }
                    else
                        if(GlobalVar.selectedPdfTemplateNo==7)
                        {
                            if(languageId!=5)
                            {
                                popupAlertDialogNoLANAvail();
                                mTextViewPdfLan.setTextColor(getResources().getColor(R.color.colorPdfDueDate));
                            }
                            else
                                genEnable=true;
                        }
                        else
                        if(languageId==1 || languageId==2 || languageId==3 || languageId==4)
                        {
                            genEnable=true;
                        }
                        else
                        {
                            popupAlertDialogNoLANAvail();
                            mTextViewPdfLan.setTextColor(getResources().getColor(R.color.colorPdfDueDate));
                        }

                if(genEnable)
                {

                            // Warns only when no product carries VAT, the VAT summary is on, and
                            // the template is 3 or lower; otherwise generation continues directly.
                            if(!dphEnabled && switchAddVATSumPDFEnable && GlobalVar.selectedPdfTemplateNo <= 3)
                            {
                                popUpWaringPdf();
                            }
                            else
                            {
                                checkAndPreparePdf();
                            }

                }
            }

            return true;
        }


        //go back if home button (back arrow) is selected
        if (item.getItemId() == android.R.id.home)
        {
            // The toolbar back arrow follows the same rule as the hardware back key in onKey.
            if(isAnyChangesNotSaved)
            {

                //invoice was changed, ask before leaving

                Utils.popupAlertDialogToLeave(getActivity());

            }
            else
            {
                requireActivity().onBackPressed();
            }

            return true;
        }

        // Other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {

        // The menu is shared with other screens; this one shows only save and PDF and hides
        // search, sort and delete.
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if(menuItem!=null)
            menuItem.setVisible(true);

        menuItem = menu.findItem(R.id.action_gen_pdf);
        if(menuItem!=null)
            menuItem.setVisible(true);

        menuItem = menu.findItem(R.id.action_search);
        if(menuItem!=null)
            menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.action_sort_due_date);
        if(menuItem!=null)
            menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.action_sort_time);
        if(menuItem!=null)
            menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.action_sort_name);
        if(menuItem!=null)
        {
            menuItem.setVisible(false);
            // The sort-by-name title is reset even though the item is hidden here.
            menuItem.setTitle( getString(R.string.text_sort_customer_name) );
        }

        menuItem = menu.findItem(R.id.action_delete);
        if(menuItem!=null)
            menuItem.setVisible(false);

    }

    private void popUpWaringPdf()
    {
        FragmentActivity fragment = getActivity();

        if (fragment == null)
            return;

        // The dialog cannot be dismissed by tapping outside, so the user has to choose: keep the
        // VAT summary, or drop it and then generate.
        new AlertDialog.Builder(fragment)
                .setMessage(R.string.msg_no_vat_pdf)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_show, (dialog, id)  -> {
                    checkAndPreparePdf();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.alert_dialog_no_show, (dialog, id)  -> {
                    // Unchecking the switch also runs its change listener, which marks the invoice
                    // as changed.
                    switchAddVATSumPDF.setChecked(false);
                    switchAddVATSumPDFEnable=false;
                    checkAndPreparePdf();
                    dialog.dismiss();
                })
                .create()
                .show();

    }


    private void checkAndPreparePdf()
    {

        // With no invoice nothing is generated and no message is shown.
        InvoiceEntity inv= modelInv.getInvoice().getValue();

        BankEntity bankEntity = modelBank.getBank().getValue();

        if(inv!=null) {

            // QR payment data is checked only when the feature is on and the payment code equals
            // PAYMENT_MEANS_CODE[0]; any other payment means generates without a QR code.
            if (GlobalVar.showQRPayment && inv.getPaymentCode()==GlobalVar.PAYMENT_MEANS_CODE[0]) {
                String IBAN="";

                // Without a bank the IBAN passed for checking stays empty.
                if(bankEntity!=null)
                    IBAN = bankEntity.getIBAN();

                int year=inv.getDueDateYear();
                int month=inv.getDueDateMonth();
                int day= inv.getDueDateDay();

                String errorString = Utils.verifyForPaymentQRCode(requireContext(),languageId,curPdf,IBAN, year, month, day, inv.getVarSym(), inv.getConstCode());

                // A non-empty string holds the reasons the QR data is invalid; the dialog then
                // lets the user go on without a QR code.
                if(errorString.length()>0)
                {
                    popupAlertDialogErrorQRPayment(errorString);
                }
                else
                    preparePdf(true);
            }
            else
                preparePdf(false);

        }

    }

    private void preparePdf(boolean showQR)
    {
        // Files go to an "Invoices" folder inside the app's own external files directory.
        File folder = new File(requireContext().getExternalFilesDir(null),"Invoices");
        boolean folderExist = folder.exists();

        // mkdirs also creates missing parent folders; if the folder still does not exist a toast
        // is shown and nothing is generated.
        if (!folderExist)
             folderExist=folder.mkdirs();

        if(!folderExist)
        {
            Toast.makeText(getContext(), getString(R.string.error_create_directory), Toast.LENGTH_LONG).show();
            return;
        }

        String customerName;
        // The name part of the file comes from the supplier, despite the variable's name.
        if( modelSupplier.getSupplier().getValue() !=null)
            customerName = modelSupplier.getSupplier().getValue().getName();
        else
            customerName="";

        String invNo;
        if( modelInv.getInvoice().getValue() !=null)
            invNo = modelInv.getInvoice().getValue().getInvNo();
        else
            invNo="";

        // Path separators would create subfolders, so they become underscores: number "7/24" turns
        // into "7_24".
        invNo = invNo.replace(File.separatorChar, '_');
        customerName = customerName.replace(File.separatorChar, '_');

        String underRepair = "";
        // The underscore is added only when there is a name: "7_24" with "Shop" gives
        // "7_24_Shop.pdf", with no name just "7_24.pdf".
        if (customerName.length() != 0) underRepair = "_";
        String targetPdf = invNo + underRepair + customerName + ".pdf";
        // The second name adds a yyyyMMdd_HHmmss stamp, giving a distinct file for the keep-both
        // choice.
        String targetPdf2 = invNo + underRepair + customerName +
                "-" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) +".pdf";

        File filePath = new File(folder, targetPdf);
        File filePath2 = new File(folder, targetPdf2);
        boolean fileExist = filePath.exists();

        // An existing file is never overwritten without asking; the dialog offers replace, keep
        // both or cancel.
        if( fileExist )
        {
            popupAlertDialogPdfExist(filePath, filePath2, showQR);
        }
        else
        {
            createPdfFile(filePath, showQR);
        }


    }

    private void createPdfFile(File file, boolean showQR)
    {


        // The flag is set before the generator call and cleared after it returns; the finish
        // dialog then checks whether the file exists.
        isGeneratingPDF=true;

        // Template 2 uses the blue generator, 3 the white, 4 the Ukrainian, 5 and 6 the Russian, 7
        // the new Ukrainian, and any other number the default one.
        switch (GlobalVar.selectedPdfTemplateNo) {
            case 2:
                // The blue, white and default generators get the full set: three date texts,
                // accountant, notice, VAT switch, language and the QR choice.
                new PdfGeneratorBlue(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        mTextViewTaxSupDate.getText().toString(),
                        mTextViewDueDate.getText().toString(),
                        modelProduct.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        modelAccountant.getAccountant().getValue(),
                        mNotice,
                        switchAddVATSumPDFEnable,
                        languageId,
                        curPdf
                ).createPdf(file, showQR);

                break;

            case 3:

                new PdfGeneratorWhite(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        mTextViewTaxSupDate.getText().toString(),
                        mTextViewDueDate.getText().toString(),
                        modelProduct.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        modelAccountant.getAccountant().getValue(),
                        mNotice,
                        switchAddVATSumPDFEnable,
                        languageId,
                        curPdf
                ).createPdf(file, showQR);
                break;

            case 4:

                    // Template 4 takes only the invoice date, products, customer, supplier, bank
                    // and currency, and ignores the QR choice and the VAT switch.
                    new PdfGeneratorUkr(getContext(),
                            modelInv.getInvoice().getValue(),
                            mTextViewInvDate.getText().toString(),
                            modelProduct.getProductList().getValue(),
                            modelCustomer.getCustomer().getValue(),
                            modelSupplier.getSupplier().getValue(),
                            modelBank.getBank().getValue(),
                            curPdf
                    ).createPdf(file);

                break;
            case 5:

                // Templates 5 and 6 share this generator and differ only in the last boolean,
                // false here and true for template 6.
                new PdfGeneratorRussian(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        modelProduct.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        curPdf,
                        false
                ).createPdf(file);

                break;
            case 6:

                new PdfGeneratorRussian(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        modelProduct.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        curPdf,
                        true
                ).createPdf(file);

                break;

            case 7:

                // Template 7 also gets accountant and notice, but no tax-supply or due-date text
                // and no QR choice.
                new PdfGeneratorUkrNew(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        modelProduct.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        curPdf,
                        modelAccountant.getAccountant().getValue(),
                        mNotice
                ).createPdf(file);

                break;

            default:
                new PdfGenerator(getContext(),
                        modelInv.getInvoice().getValue(),
                        mTextViewInvDate.getText().toString(),
                        mTextViewTaxSupDate.getText().toString(),
                        mTextViewDueDate.getText().toString(),
                        modelProduct.getProductList().getValue(),
                        modelCustomer.getCustomer().getValue(),
                        modelSupplier.getSupplier().getValue(),
                        modelBank.getBank().getValue(),
                        modelAccountant.getAccountant().getValue(),
                        mNotice,
                        switchAddVATSumPDFEnable,
                        languageId,
                        curPdf
                ).createPdf(file, showQR);
                break;
        }

        isGeneratingPDF=false;
        popupAlertDialogFinishGenPdf(file);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        FragmentActivity fragmentActivity =  getActivity();
        if (null != fragmentActivity)
        {
            // Sets the activity title each time the screen comes back, since sub-screens may have
            // changed it.
            fragmentActivity.setTitle(getString(R.string.title_activity_new_invoice));
        }


    }

    private void popupDeleteWindow(int pos)
    {
        // The popup holds its own delete and cancel buttons; the position is captured by the click
        // handler below.
        View popUpWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_delete_product,null);

        PopupWindow popWindow = new PopupWindow(popUpWindow,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button buttonDelete=popUpWindow.findViewById(R.id.buttonDelete);
        ImageView buttonCancel=popUpWindow.findViewById(R.id.buttonCancel);

        popWindow.setBackgroundDrawable(new ColorDrawable());
        // Outside touches do not close it, so it closes only through delete or cancel, or through
        // whatever a focusable popup receives from the system.
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);

        popUpWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The view is measured before it is shown because an unshown view has no height; with a
        // decor height of 2000 and a popup height of 300 the popup is placed at y = 1700, flush
        // with the bottom.
        int popupHeight = popUpWindow.getMeasuredHeight();

        // show the popup at the bottom of the window

        popWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, getActivity().getWindow().getDecorView().getHeight()-popupHeight);

        buttonDelete.setOnClickListener(v ->{

            // Removal goes through modelProduct rather than the adapter, so the list used for
            // totals, PDF and save is the one changed.
            modelProduct.DeleteProduct(pos);
            popWindow.dismiss();
        });

        buttonCancel.setOnClickListener(v ->
        {
            popWindow.dismiss();

        });

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the key-up of back is handled, so one press triggers one action; the key-down is
        // passed on.
        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_UP)
        {
            if(isAnyChangesNotSaved)
            {
                //invoice was changed, ask before leaving

                Utils.popupAlertDialogToLeave(getActivity());

            }
            else
            {
                requireActivity().onBackPressed();
            }


            // Returning true consumes the back key so the system does not also pop the back stack.
            return true;
        }

        // All other keys are left to the default handling.
        return false;
    }

    private void startNewFragment(Fragment fragment)
    {

        FragmentManager fragmentManager =  getParentFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace plus addToBackStack keeps this fragment on the stack, so back returns here and
        // onViewCreated registers the observers again.
        fragmentTransaction.replace(R.id.fragment_container, fragment);

        fragmentTransaction.addToBackStack(null);

        // Commit the transaction
        fragmentTransaction.commit();

        // Opening any sub-screen counts as a change, even if the user comes back without editing.
        isAnyChangesNotSaved =true;
    }

    public class AsyncTaskInsert extends AsyncTask<Integer, Void, Boolean>
    {
        /**
         * oldId keeps the invoice id from before the insert for onPostExecute; fromBackKey is the
         * second execute argument.
         */
        int oldId, fromBackKey;


        @Override
        protected Boolean doInBackground(Integer... ids)
        {

            // Only the second argument is read; 1 from the save menu selects the leave-after-save
            // failure dialog.
            fromBackKey=ids[1];

            // New entity objects are built from the current model values and passed to the
            // database call together with the product list.
            CustomerEntity customerEntity = new CustomerEntity(modelCustomer.getCustomer().getValue());
            InvoiceEntity invoiceEntity = new InvoiceEntity(modelInv.getInvoice().getValue());
            SupplierEntity supplierEntity = new SupplierEntity(modelSupplier.getSupplier().getValue());
            BankEntity bankEntity = new BankEntity(modelBank.getBank().getValue());
            AccountantEntity accountantEntity = new AccountantEntity(modelAccountant.getAccountant().getValue());

            // A missing currency id or language id ends the task with false, and onPostExecute
            // then shows the not-saved message.
            if(modelCur.getId().getValue() !=null)
            {
                invoiceEntity.setCurrencyId(modelCur.getId().getValue());
            }
            else
            {
                return false;
            }

            // The custom currency text is saved even for list currencies, where the currency
            // observer set it to the list label.
            invoiceEntity.setCustomCurrency(modelCur.getCustomText().getValue());

            if(modelLan.getId().getValue() !=null)
            {
                invoiceEntity.setLanId(modelLan.getId().getValue());
            }
            else
            {
                return false;
            }

            invoiceEntity.setNotice(mNotice);
            invoiceEntity.setVatSumEnable(switchAddVATSumPDFEnable);
            // Every invoice saved from this screen gets the issued status.
            invoiceEntity.setStatus(GlobalVar.INV_STATUS_ISSUED);

            // An oldId of -1 marks an invoice that had not been saved before, which is the only
            // case in which the counter is advanced.
            oldId=invoiceEntity.getId();

            // Invoice, parties and products are written in one transaction, and the id returned is
            // the invoice's row id.
            int id = database.invoiceFullDao().insertOrUpdateFullInvoiceInTransaction(invoiceEntity,
                    supplierEntity, bankEntity, customerEntity, accountantEntity,
                    modelProduct.getProductList().getValue());

            if( modelInv.getInvoice().getValue() !=null) {
                // Writing the id back means a later save of the same invoice starts with a real
                // oldId, so the counter is not advanced a second time.
                modelInv.getInvoice().getValue().setId(id);
                return true;
            }
            else
                return false;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if(success)
            {

                        // if invoice number is autoincrement and it's new invoice, save auto increment number to setting
                        if(isInvNoAuto && oldId==-1)
                            saveInvNoToSetting();
                        else
                            isSaving=false;


                // Cleared before leaving so the back step below does not ask for confirmation.
                isAnyChangesNotSaved =false;

                FragmentActivity activity = getActivity();
                    //show ad
                    if (activity != null && MainActivity.userRight != 2 && MainActivity.userRight != 1 && !GlobalVar.isUserLevelNoAds )
                        if(mInterstitialAd != null)
                            mInterstitialAd.show(activity);
                // After a successful save the screen is closed through the activity's back
                // handling.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
            else
            {
                isSaving=false;
                // Both dialogs show the same message; the value passed as fromBackKey picks
                // between them.
                if(fromBackKey>0)
                    Utils.popupAlertDialogLeaveAfterSave(getString(R.string.message_no_inv_saved),getActivity());
                else
                    Utils.popupAlertDialog(getString(R.string.message_no_inv_saved),getActivity());
            }


        }


    }


    private void saveInvNoToSetting()
    {
        // The counter is read from GlobalVar, not from the invoice, and the next value is one
        // higher: "41" is stored as "42".
        String invNo = GlobalVar.numberInvNo;

            if(invNo.length()>0 )
            {
                int invNoInt;

                // A counter that is not a plain integer, such as one with letters, shows a message
                // and leaves the stored value unchanged.
                try {
                    invNoInt = Integer.parseInt(invNo);
                } catch (NumberFormatException e) {

                    Utils.popupAlertDialog(getString(R.string.alert_message_inv_number_save),
                            getActivity());

                    isSaving = false;
                    return;
                }
                // The new value is written on a background thread, which also clears isSaving once
                // done.
                new AsyncTaskSaveInvNo().execute(""+(invNoInt+1));
            }
            else
                isSaving=false;
    }

    public class AsyncTaskSaveInvNo extends AsyncTask<String, Void, Void>
    {

        @Override
        protected Void doInBackground(String... strings) {

            // The settings table is handled as a single row: an existing row is updated, otherwise
            // one is inserted with just the counter.
            OtherSettingEntity setting = database.otherSettingDao().loadOtherSetting();

            if(setting!=null)
            {
                setting.setNumberInvNo(strings[0]);
                database.otherSettingDao().updateOtherSetting(setting);
            }
            else
            {
                OtherSettingEntity entity = new OtherSettingEntity();
                entity.setNumberInvNo(strings[0]);
                database.otherSettingDao().insertOtherSetting(entity);
            }

            // GlobalVar is updated too, so the next new invoice in this session reads the new
            // counter without reloading settings.
            GlobalVar.numberInvNo=strings[0];

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // isSaving is cleared only here, after the counter write, which completes the save
            // begun in onOptionsItemSelected.
            isSaving = false;
        }
    }

    private void popupAlertDialogPdfExist(File file1, File file2, boolean showQR)
    {

        FragmentActivity fragment = getActivity();

        if (fragment == null)
            return;

        // Replace writes the first name over the existing file, keep both writes the timestamped
        // name, and cancel generates nothing.
        new AlertDialog.Builder(fragment)
                .setMessage(R.string.file_exist)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_replace, (dialog, id)  -> {
                    createPdfFile(file1, showQR);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, id)  -> dialog.dismiss())
                .setNeutralButton(R.string.alert_dialog_keep_both, (dialog, id)  -> {

                    createPdfFile(file2, showQR);
                    dialog.dismiss();
                })
                .create()
                .show();


    }


    public void popupAlertDialogNoLANAvail()
    {

        FragmentActivity fragment = getActivity();

        if (fragment == null)
            return;

        // Only informs; the user has to change the language or template and then try again.
        new AlertDialog.Builder(fragment)
                .setTitle(R.string.text_error)
                .setMessage(getString(R.string.alert_pdf_language))
                .setCancelable(false)
                .setIcon(R.drawable.ic_baseline_error_24)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, id)  -> {

                    dialog.dismiss();
                })
                .create()
                .show();


    }


    @Override
    protected void popupAlertDialogFinishGenPdf(File file)
    {

        FragmentActivity fragment = getActivity();

        if (fragment == null)
            return;

        // The generator deletes a file it could not write: that is shown as an error, as in the
        // ISDOC export, and there is nothing to open or share.
        if (!file.exists()) {
            Toast.makeText(fragment, R.string.text_error, Toast.LENGTH_LONG).show();
            return;
        }

        // OK closes the dialog and may show an ad; open and share hand the file to the base class
        // helpers without showing an ad.
        new AlertDialog.Builder(fragment)
                .setMessage(R.string.gen_pdf_finish)
                .setCancelable(false)
                .setNegativeButton(R.string.alert_dialog_ok, (dialog, id)  -> {

                    dialog.dismiss();
                    //show ad
                    if (MainActivity.userRight != 2 && MainActivity.userRight != 1 && !GlobalVar.isUserLevelNoAds)
                        if(mInterstitialAd != null)
                            mInterstitialAd.show(requireActivity());
                })
                .setPositiveButton(R.string.alert_dialog_open_file, (dialog, id)  -> {
                    openPdfFile(file);
                    dialog.dismiss();
                })
                .setNeutralButton(R.string.button_share, (dialog, id)  -> {
                    ShareIntent(file);
                    dialog.dismiss();
                })
                .create()
                .show();

    }


    private void popupAlertDialogErrorQRPayment(String errorString)
    {

        FragmentActivity fragment = getActivity();

        if (fragment == null)
            return;

        // The error reasons are appended to the base message; continuing generates the PDF without
        // a QR code and without checking again.
        new AlertDialog.Builder(fragment)
                .setTitle(R.string.title_warning_qr_payment)
                .setMessage(getString(R.string.error_qr_payment)+errorString)
                .setIcon(R.drawable.ic_baseline_warning_24)
                .setPositiveButton(R.string.alert_dialog_continue, (dialog, id)  -> {
                    preparePdf(false);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, id)  -> dialog.dismiss())
                .create()
                .show();


    }


}
