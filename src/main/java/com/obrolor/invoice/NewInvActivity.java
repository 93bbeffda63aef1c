/*
 * Builds the new-invoice screen by seeding activity-scoped view models and then adding
 * NewInvFragment into the fragment container. Currency, invoice number and accountant data come
 * from GlobalVar values loaded earlier on the home screen, while supplier and bank data come from
 * two background tasks that read the setting rows with id 0 and hand the results to their view
 * models on the main thread. A retained marker object tells a configuration-change restart apart
 * from a fresh start, so seeding is skipped when the view models already hold the user's edits.
 * The options menu reuses the edit-invoice menu with its search, sort and delete items hidden.
 */
package com.obrolor.invoice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.BankSettingEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.newinvoice.NewInvFragment;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.viewmodel.NewInvAccountantViewModel;
import com.obrolor.invoice.viewmodel.NewInvBankViewModel;
import com.obrolor.invoice.viewmodel.NewInvCurrencyViewModel;
import com.obrolor.invoice.viewmodel.NewInvInvDetailViewModel;
import com.obrolor.invoice.viewmodel.NewInvSupplierViewModel;

import java.util.Calendar;

public class NewInvActivity extends AppCompatActivity {

    /**
     * Static and public; set in onCreate before the load tasks start, since their background
     * methods read it.
     */
    public static AppDatabase database;

    /**
     * Kept as fields because the inner tasks set their results on these models in onPostExecute.
     */
    private NewInvSupplierViewModel modelSupplier;
    private NewInvBankViewModel modelBank;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_inv_main);

        // Helper. initialize sort value in GlobalVar
        GlobalVar.initSort();

        //initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed first, otherwise getSupportActionBar below returns null
        // and the back button stays hidden.
        setSupportActionBar(toolbar);

        // Show back button in toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);


        //initialize new Currency viewModel, set default currency
        NewInvCurrencyViewModel modelCurrency = new ViewModelProvider(this).get(NewInvCurrencyViewModel.class);
        // After a configuration change the view models already hold the user's data.
        final boolean restored = getLastCustomNonConfigurationInstance() != null;
        // onRetainCustomNonConfigurationInstance returns TRUE, so this is non-null only after a
        // configuration change; after a process restart it is null and the defaults are seeded
        // again over the new models.
        if (!restored) {
            modelCurrency.setId(GlobalVar.settingDefCurId);
            modelCurrency.setCustomText(GlobalVar.settingDefCurString);
        }

        //Helper new Invoice detail data
        final NewInvInvDetailViewModel modelInvDetail = new ViewModelProvider(this).get(NewInvInvDetailViewModel.class);
        if (!restored) {
            // With automatic numbering the invoice number is the prefix joined to the stored
            // number, for example prefix "INV-" and number "...0001" give "INV-...0001"; otherwise
            // it keeps whatever init() set.
            InvoiceEntity invoice = new InvoiceEntity();
            invoice.init();
            if(GlobalVar.isInvNoAuto) invoice.setInvNo(GlobalVar.prefixInvNo + GlobalVar.numberInvNo);
            Calendar myCal = Calendar.getInstance();
            invoice.setInvDateYear(myCal.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so January (0) is stored as 1.
            invoice.setInvDateMonth(myCal.get(Calendar.MONTH) + 1);
            invoice.setInvDateDay(myCal.get(Calendar.DAY_OF_MONTH));
            invoice.setId(-1);
            modelInvDetail.setInvoice(invoice);
        }

        //initialize new supplier viewModel
        modelSupplier = new ViewModelProvider(this).get(NewInvSupplierViewModel.class);

        //get the single instance of DB
        database = AppDatabase.getInstance(this, new AppExecutors());


        //read supplier setting data,call AsyncTask class
        if (!restored) new AsyncTaskLoadSupplier().execute();

        //initialize new bank viewModel
        modelBank = new ViewModelProvider(this).get(NewInvBankViewModel.class);

        //read bank setting data,call AsyncTask class
        if (!restored) new AsyncTaskLoadBank().execute();

        //initialize new accountant viewModel
        final NewInvAccountantViewModel modelAccountant = new ViewModelProvider(this).get(NewInvAccountantViewModel.class);
        //Helper. save accountant data to viewModel
        if (!restored) modelAccountant.setAccountant(new AccountantEntity(0, GlobalVar.settingAccountantName,
                GlobalVar.settingAccountantEmail, GlobalVar.settingAccountantPhone));


        // The fragment is added only on the first creation; after recreation the fragment manager
        // restores the existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            NewInvFragment fragmentInvoice = new NewInvFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragmentInvoice)
                    .commit();

        }

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Any non-null object works as the marker read back through
        // getLastCustomNonConfigurationInstance in onCreate.
        return Boolean.TRUE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_inv, menu);

        // The shared menu file holds search, sort and delete actions that do not apply to a new
        // invoice, so each is hidden; findItem returns null when an item is absent, hence the
        // checks.
        MenuItem itemSize = menu.findItem(R.id.action_search);

        if (itemSize != null) {
            itemSize.setVisible(false);
        }

        MenuItem itemDueOption = menu.findItem(R.id.action_sort_due_date);

        if (itemDueOption != null) {
            itemDueOption.setVisible(false);
        }

        MenuItem itemTimeOption = menu.findItem(R.id.action_sort_time);

        if (itemTimeOption != null) {
            itemTimeOption.setVisible(false);
        }

        MenuItem itemNameOption = menu.findItem(R.id.action_sort_name);

        if (itemNameOption != null) {
            itemNameOption.setVisible(false);
        }

        MenuItem itemDelete = menu.findItem(R.id.action_delete);

        if (itemDelete != null) {
            itemDelete.setVisible(false);
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the bank settings row with id 0 in the background and passes a BankEntity built from
     * its fields to the bank view model.
     */
    private class AsyncTaskLoadBank extends AsyncTask<Void, Void, BankSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BankSettingEntity doInBackground(Void... params) {
            BankSettingEntity bank = database.bankSettingDao().loadBankSync(0);
            return bank;
        }

        @Override
        protected void onPostExecute(BankSettingEntity bankSetting) {
            super.onPostExecute(bankSetting);


            // Without a stored bank row an empty, initialised entity is set instead, so the view
            // model always receives a value after this task.
            if (bankSetting != null) {

                //Helper. save bankSetting data to viewModel
                String name = bankSetting.getName();
                String streetName = bankSetting.getStreetName();
                String houseNo = bankSetting.getHouseNo();
                String city = bankSetting.getCity();
                String postalCode = bankSetting.getPostalCode();
                String country = bankSetting.getCountry();
                String countryCode = bankSetting.getCountryCode();
                String accountNo = bankSetting.getAccountNo();
                String bankCode = bankSetting.getBankCode();
                String IBAN = bankSetting.getIBAN();
                String BIC = bankSetting.getBIC();


                BankEntity bank = new BankEntity(0, name, streetName, houseNo, city, postalCode, country, countryCode,
                        accountNo, bankCode, IBAN, BIC);

                modelBank.setBank(bank);



            } else {
                //Helper.save empty data to viewModel
                BankEntity bank = new BankEntity();
                bank.init();
                modelBank.setBank(bank);
            }
        }
    }

    /**
     * Same load pattern as the bank task, but for supplier data; it also refreshes the logo and
     * signature switches in GlobalVar.
     */
    private class AsyncTaskLoadSupplier extends AsyncTask<Void, Void, SupplierSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SupplierSettingEntity doInBackground(Void... params) {
            SupplierSettingEntity supplier = database.supplierSettingDao().loadSupplierSync(0);
            return supplier;
        }

        @Override
        protected void onPostExecute(SupplierSettingEntity supplierSetting) {
            super.onPostExecute(supplierSetting);


            // Each field is copied into a new SupplierEntity with id 0, separate from the settings
            // row, so edits on the invoice do not touch the stored settings object.
            if (supplierSetting != null) {

                //Helper. save supplierSetting data to viewModel
                String name = supplierSetting.getName();
                String streetName = supplierSetting.getStreetName();
                String houseNo = supplierSetting.getHouseNo();
                String city = supplierSetting.getCity();
                String postalCode = supplierSetting.getPostalCode();
                String country = supplierSetting.getCountry();
                String countryCode = supplierSetting.getCountryCode();
                String identifierNo = supplierSetting.getIdentifierNo();
                String taxIdentity = supplierSetting.getTaxIdentity();
                String registration = supplierSetting.getRegistration();
                String ICDPH = supplierSetting.getICDPH();


                SupplierEntity supplier = new SupplierEntity(0, name, streetName, houseNo, city, postalCode, country, countryCode,
                        identifierNo, taxIdentity, registration, ICDPH);

                modelSupplier.setSupplier(supplier);

                // Helper. Save logoOn and signatureOn to temp variables
                GlobalVar.settingLogoOn = supplierSetting.getLogoOn();
                GlobalVar.settingSignatureOn = supplierSetting.getSignatureOn();

            } else {
                //Helper.save empty data to viewModel
                SupplierEntity supplier = new SupplierEntity();
                supplier.init();
                modelSupplier.setSupplier(supplier);

                //Helper. Set empty
                GlobalVar.settingLogoOn = false;
                GlobalVar.settingSignatureOn = false;
            }
        }
    }



}
