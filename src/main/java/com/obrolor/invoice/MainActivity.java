/*
 * Serves as the app's home screen: it loads stored settings into static GlobalVar fields, tracks
 * purchased levels and opens other screens from its buttons and navigation drawer. On creation it
 * reads the PDF template number from shared preferences, then starts two background tasks that
 * read the other-settings row and the supplier settings row from the app database and copy them
 * into GlobalVar on the main thread. When no other-settings row exists, the read task chains a
 * save task that inserts default settings and puts the same defaults into GlobalVar. Four billing
 * LiveData observers raise userRight and the GlobalVar template and ad flags. The ads SDK is
 * initialised only when no ad-free level is known at the end of onCreate.
 */
package com.obrolor.invoice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.obrolor.invoice.billing.BillingViewModel;
import com.obrolor.invoice.billing.MakePurchaseActivity;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.OtherSettingEntity;
import com.obrolor.invoice.db.entity.SupplierSettingEntity;
import com.obrolor.invoice.settingcustomer.SettingCustomerActivity;
import com.obrolor.invoice.settingother.DateFormatActivity;
import com.obrolor.invoice.settingother.DefCurrencyActivity;
import com.obrolor.invoice.settingother.InvoiceNoActivity;
import com.obrolor.invoice.settingother.PdfCustomisationActivity;
import com.obrolor.invoice.settingother.PdfLanguageActivity;
import com.obrolor.invoice.settingother.PdfTemplateActivity;
import com.obrolor.invoice.settingproduct.SettingProductActivity;
import com.obrolor.invoice.settingsupplier.SettingCompanyActivity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;

import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    static final String TAG = "MainActivity";

    /**
     * Assigned in onCreate before any task is started; the inner tasks read it from their
     * background threads, so it must be set before execute is called.
     */
    private AppDatabase database;
    /**
     * Static, so it outlives this activity instance within the process; the observers below only
     * raise it (to 2, or to 1 while still below 2) and nothing here lowers it.
     */
    public static int userRight = 0; // 0 = default, 1 = enhanced, 2 = advanced

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        database = AppDatabase.getInstance(this, new AppExecutors());

        //Helper.read setting variables
        SharedPreferences sharedPref = getSharedPreferences("Pref_eInvoicing", Context.MODE_PRIVATE);
        // Falls back to template 1 when the key has never been written, for example on first
        // launch.
        GlobalVar.selectedPdfTemplateNo = sharedPref.getInt("setting.pdf.template", 1);


        // Plain execute() runs AsyncTasks one at a time on the shared serial executor, so the
        // settings read finishes before the supplier read starts; a save task chained from the
        // settings read is queued after both.
        new AsyncTaskReadSetting().execute();
        new AsyncTaskLoadSupplier().execute();

        //Helper.set user level after purchase
        BillingViewModel.Factory factory = new BillingViewModel.Factory(getApplication());
        // The factory supplies the Application to the model; the provider scopes it to this
        // activity, so a configuration change reuses the same model and its LiveData.
        BillingViewModel model = new ViewModelProvider(this, factory).get(BillingViewModel.class);

        // isEntitled() returns a Boolean object, so the null checks come before unboxing, which
        // would throw on null; a true value grants level 2 with both all-templates and no-ads
        // flags.
        model.getAdvancedFunctionLiveData().observe(MainActivity.this, isEntitled -> {
            if (isEntitled != null) {
                if (isEntitled.isEntitled() != null){
                    if (isEntitled.isEntitled()){
                        userRight = 2; //Helper.advanced user level
                        GlobalVar.isUserLevelAllTemplates = true;
                        GlobalVar.isUserLevelNoAds = true;
                    }
                }
            }
        });

        // The userRight < 2 guard keeps the advanced level from being lowered: if advanced arrives
        // first, userRight is 2 and this observer leaves it; if enhanced arrives first, userRight
        // becomes 1 and a later advanced value sets it to 2.
        model.getEnhancedFunctionLiveData().observe(MainActivity.this, isEntitled -> {
            if (isEntitled != null) {
                if (isEntitled.isEntitled() != null){
                    if (isEntitled.isEntitled()){
                        if (userRight < 2) {
                            userRight = 1; //Helper.enhanced user level
                            GlobalVar.isUserLevelAllTemplates = true;
                            GlobalVar.isUserLevelNoAds = true;
                        }
                    }
                }
            }
        });

        // Any non-null value from this stream sets the all-templates flag; the flag is never set
        // back to false here.
        model.getAllTemplatesFunctionLiveData().observe(MainActivity.this, isEntitled -> {
            if (isEntitled != null) {
                GlobalVar.isUserLevelAllTemplates = true;
            }
        });

        // Any non-null value from this stream sets the no-ads flag; as above, nothing here clears
        // it.
        model.getRemoveAdsFunctionLiveData().observe(MainActivity.this, isEntitled -> {
            if (isEntitled != null) {
                GlobalVar.isUserLevelNoAds = true;
            }
        });


        // The toolbar must be installed as the action bar before the drawer toggle below is built
        // on it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Define main view button
        Button btnNegInv           = findViewById(R.id.btnNewInv_main);
        FrameLayout btnSaveInv = findViewById(R.id.btnSaveInv_main);
        FrameLayout btnGenPdf  = findViewById(R.id.btnGenPdf_main);
        LinearLayout btnSettingSupplier =  findViewById(R.id.btnSetting_company);
        LinearLayout btnSettingCustomer = findViewById(R.id.btnSetting_customer);
        LinearLayout btnSetting_product = findViewById(R.id.btnSetting_product);



        //Define main view button click listeners
        btnNegInv.setOnClickListener(v -> {
            // Each home button opens one screen with an explicit intent carrying no extras; the
            // screens read shared state from GlobalVar instead.
            Intent  myIntent = new Intent(MainActivity.this, NewInvActivity.class);
            MainActivity.this.startActivity(myIntent);
        });

        btnSaveInv.setOnClickListener(v -> {
            Intent  myIntent = new Intent(MainActivity.this, EditInvFrameActivity.class);
            MainActivity.this.startActivity(myIntent);
        });

        btnGenPdf.setOnClickListener(v -> {
            Intent  myIntent = new Intent(MainActivity.this, ExportFrameActivity.class);
            MainActivity.this.startActivity(myIntent);
        });

        btnSettingSupplier.setOnClickListener(v -> {
            Intent  myIntent = new Intent(MainActivity.this, SettingCompanyActivity.class);
            MainActivity.this.startActivity(myIntent);
        });

        btnSettingCustomer.setOnClickListener(v -> {
            Intent  myIntent = new Intent(MainActivity.this, SettingCustomerActivity.class);
            MainActivity.this.startActivity(myIntent);
        });

        btnSetting_product.setOnClickListener(v -> {
            Intent  myIntent = new Intent(MainActivity.this, SettingProductActivity.class);
            MainActivity.this.startActivity(myIntent);
        });



        //Helper. Define navigation menu, button click listener
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle turns the toolbar's navigation icon into the drawer button and listens to
        // drawer slides; syncState makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Taps on drawer items are routed to onNavigationItemSelected of this activity.
        navigationView.setNavigationItemSelectedListener(this);



        //Admob
        if(userRight != 2 && userRight !=1 && !GlobalVar.isUserLevelNoAds) {
            // LiveData delivers values only once the activity is started, so the observers above
            // have not yet run for this instance here; the check sees only levels already held in
            // the static fields, for example from an earlier launch in the same process.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }


    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Every branch only starts an activity or does nothing, and all items end by closing the
     * drawer and returning true so the tap counts as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_rate_us) {
            // Rate us
            try {
                // The market scheme opens the store app directly; when no app can handle it,
                // ActivityNotFoundException is caught and the same listing is opened through a web
                // address instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        } else if (id == R.id.nav_more_app) {
            // Link to our apps
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));

        } else if (id == R.id.nav_shop) {
            MainActivity.this.startActivity(new Intent(MainActivity.this, MakePurchaseActivity.class));

        } else if (id == R.id.nav_user_guide) {
            // The guide is chosen by the default locale's language code; any code not listed, for
            // example "fr", falls to the default branch and gets the English guide.
            String uriPdf = "";
            switch (Locale.getDefault().getLanguage()) {
                case "sk":
                    uriPdf = "https://docs.invoice-app.example/docu/eInvoicing/eInvoice-UserGuide-SLO.pdf";
                    break;
                case "cs":
                    uriPdf = "https://docs.invoice-app.example/docu/eInvoicing/eInvoice-UserGuide-CZ.pdf";
                    break;
                case "de":
                    uriPdf = "https://docs.invoice-app.example/docu/eInvoicing/eInvoice-UserGuide-DE.pdf";
                    break;
                case "ru":
                    uriPdf = "https://docs.invoice-app.example/docu/eInvoicing/eInvoice-UserGuide-RUS.pdf";
                    break;
                case "uk":
                    uriPdf = "https://docs.invoice-app.example/docu/eInvoicing/eInvoice-UserGuide-UKR.pdf";
                    break;
                default:
                    uriPdf= "https://docs.invoice-app.example/docu/eInvoicing/eInvoice-UserGuide-ENG.pdf";
                    break;
            }

            Uri path2 = Uri.parse(uriPdf);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path2, "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it; setFlags
            // replaces any earlier flags, and the grant flags are then added on top.
            objIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The chooser lets the user pick a PDF viewer; if no app can show the file,
            // startActivity throws and the catch shows a short toast instead.
            Intent intent = Intent.createChooser(objIntent, getString(R.string.open_file));

            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast toast = Toast.makeText(this, "No Application available to view PDF", Toast.LENGTH_SHORT);
                toast.show();
            }

        } else if (id == R.id.setting_invoice_number) {
            //Helper. start new activity - Invoice Number settings
            MainActivity.this.startActivity(new Intent(MainActivity.this, InvoiceNoActivity.class));

        } else if (id == R.id.setting_date_format) {
            //Helper. start new activity - Date Format settings
            MainActivity.this.startActivity(new Intent(MainActivity.this, DateFormatActivity.class));

        } else if (id == R.id.setting_export_lan) {
            //Helper. start new activity - Export Language settings
            MainActivity.this.startActivity(new Intent(MainActivity.this, PdfLanguageActivity.class));

        } else if (id == R.id.setting_currencies) {
            //Helper. start new activity - Default Currencies settings
            MainActivity.this.startActivity(new Intent(MainActivity.this, DefCurrencyActivity.class));

        }else if (id == R.id.setting_pdf_template) {
            //Helper. start new activity - PDF Template settings
            MainActivity.this.startActivity(new Intent(MainActivity.this, PdfTemplateActivity.class));

        }else if (id == R.id.setting_pdf_customisation) {
            //Helper. start new activity - PDF Customisation settings
            MainActivity.this.startActivity(new Intent(MainActivity.this, PdfCustomisationActivity.class));

        }

        // Runs for every item, including ids not matched above, so the drawer always closes after
        // a tap.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);


        return true;
    }

    /**
     * Reads the supplier settings row with id 0 off the main thread; only its logo and signature
     * switches are used here, copied into GlobalVar on the main thread.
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
        protected void onPostExecute(SupplierSettingEntity supplierEntity) {
            super.onPostExecute(supplierEntity);

            // With no stored supplier row both switches are set to false, so later screens never
            // keep values from an earlier read.
            if (supplierEntity != null) {
                // Helper. Save logoOn and signatureOn to temp variables
                GlobalVar.settingLogoOn = supplierEntity.getLogoOn();
                GlobalVar.settingSignatureOn = supplierEntity.getSignatureOn();

            } else {
                //Helper. Set empty
                GlobalVar.settingLogoOn = false;
                GlobalVar.settingSignatureOn = false;
            }

        }
    }

    /**
     * Used only when no other-settings row exists: it inserts one default row in the background,
     * then sets GlobalVar to the same defaults so the app can run without reading the row back.
     */
    public class AsyncTaskSaveInitSetting extends AsyncTask<String, Void, Void> {

        /**
         * These fields are set when the task object is built on the calling thread; year is the
         * current four-digit year, so the first invoice number becomes that year followed by
         * "0001".
         */
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        boolean showICDPH = false;

        @Override
        protected Void doInBackground(String... params) {

            // The ICDPH field is shown by default only when the device language code is "sk"; all
            // other languages start with it hidden.
            if (Locale.getDefault().getLanguage().equals("sk")) {
                showICDPH = true;
            }

            // The constructor arguments are positional; the date format "dd.MM.yyyy" with id 3,
            // PDF language 1, currency 1 with the first entry of CUR_LIST_PDF and the year-based
            // number are the same values set in onPostExecute, and the two must be kept in step.
            OtherSettingEntity otherSetting = new OtherSettingEntity(0,"", "", "", "dd.MM.yyyy",
                    3, 1, 1, GlobalVar.CUR_LIST_PDF[0], "", year + "0001", true, true, showICDPH, false);
            database.otherSettingDao().insertOtherSetting(otherSetting);


            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // Mirrors the inserted row field by field; if a default above changes, the matching
            // line here must change too or GlobalVar will differ from the database until the next
            // read.
            GlobalVar.settingDateFormat = "dd.MM.yyyy";
            GlobalVar.settingDateFormatId = 3; // dd.MM.yyyy
            GlobalVar.settingPdfLanguageId = 1;
            GlobalVar.settingDefCurId = 1;
            GlobalVar.settingDefCurString = GlobalVar.CUR_LIST_PDF[0];
            GlobalVar.isInvNoAuto = true;
            GlobalVar.prefixInvNo = "";
            GlobalVar.numberInvNo = year + "0001";
            GlobalVar.settingAccountantName = "";
            GlobalVar.settingAccountantEmail = "";
            GlobalVar.settingAccountantPhone = "";
            GlobalVar.showRegistration = true;
            GlobalVar.showICDPH = showICDPH;
            GlobalVar.showQRPayment = false;

        }
    }

    /**
     * Loads the single other-settings row and copies every field into GlobalVar, where the rest of
     * the app reads them.
     */
    public class AsyncTaskReadSetting extends AsyncTask<Void, Void, OtherSettingEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected OtherSettingEntity doInBackground(Void... params) {
            OtherSettingEntity otherSetting = database.otherSettingDao().loadOtherSetting();
            return otherSetting;
        }

        @Override
        protected void onPostExecute(OtherSettingEntity otherSetting) {
            super.onPostExecute(otherSetting);

            // A null result means no settings row has been stored yet; the save task is then
            // started from onPostExecute, on the main thread, as AsyncTask requires.
            if (otherSetting != null) {

                GlobalVar.settingDateFormat = otherSetting.getSettingDateFormat();
                GlobalVar.settingDateFormatId = otherSetting.getSettingDateFormatId();
                GlobalVar.settingPdfLanguageId = otherSetting.getSettingPdfLanguageId();
                GlobalVar.settingDefCurId = otherSetting.getSettingDefCurId();
                GlobalVar.settingDefCurString = otherSetting.getSettingDefCurString();
                GlobalVar.isInvNoAuto = otherSetting.getIsInvNoAuto();
                GlobalVar.prefixInvNo = otherSetting.getPrefixInvNo();
                GlobalVar.numberInvNo = otherSetting.getNumberInvNo();
                GlobalVar.settingAccountantName = otherSetting.getAccountantName();
                GlobalVar.settingAccountantEmail = otherSetting.getAccountantEmail();
                GlobalVar.settingAccountantPhone = otherSetting.getAccountantPhone();
                GlobalVar.showRegistration = otherSetting.getShowRegistration();
                GlobalVar.showICDPH = otherSetting.getShowICDPH();
                GlobalVar.showQRPayment = otherSetting.getShowQRPayment();

            } else {
                //Helper. save Setting data to db, call AsyncTask class
                new AsyncTaskSaveInitSetting().execute();
            }
        }
    }

}
