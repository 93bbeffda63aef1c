/*
 * Application that hands out the app's data access. onCreate creates one AppExecutors, and the
 * getters pass it to the main and billing database factories. Each repository getter calls
 * getDatabase and passes the result to that repository's getInstance. The getters depend on
 * mAppExecutors, which is assigned in onCreate, so they should only be used after the application
 * has been created.
 */
package com.obrolor.invoice;

import android.app.Application;

import com.obrolor.invoice.billing.billingrepo.BillingRepository;
import com.obrolor.invoice.billing.billingrepo.localdb.LocalBillingDb;
import com.obrolor.invoice.datarepository.CustomerDataRepository;
import com.obrolor.invoice.datarepository.CustomerSettingDataRepository;
import com.obrolor.invoice.datarepository.GenInvDataRepository;
import com.obrolor.invoice.datarepository.ProductSettingDataRepository;
import com.obrolor.invoice.datarepository.SupplierDataRepository;
import com.obrolor.invoice.datarepository.SupplierSettingDataRepository;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.util.AppExecutors;

public class BasicApp extends Application {

    /**
     * Passed to both database factories; it stays null until onCreate runs.
     */
    private AppExecutors mAppExecutors;

    @Override
    public void onCreate() {
        super.onCreate();
        // stuff that has to be initialized in application scope:
        mAppExecutors=new AppExecutors();
    }

    /**
     * Each repository getter calls this again; whether the same database object comes back depends
     * on AppDatabase.getInstance.
     */
    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(this,mAppExecutors);
    }

    public LocalBillingDb getLocalBillingDatabase(){
        return LocalBillingDb.getInstance(this,mAppExecutors);
    }

    /**
     * The billing repository is built from the local billing database and not from AppDatabase,
     * and it also receives this Application.
     */
    public BillingRepository getBillingRepository(){
        return BillingRepository.getInstance(getLocalBillingDatabase(),this);
    }

    public SupplierDataRepository getSupplierRepository() {
        return SupplierDataRepository.getInstance(getDatabase());
    }

    public CustomerDataRepository getCustomerRepository() {
        return CustomerDataRepository.getInstance(getDatabase());
    }

    public CustomerSettingDataRepository getCustomerSettingRepository() {
        return CustomerSettingDataRepository.getInstance(getDatabase());
    }

    public SupplierSettingDataRepository getSupplierSettingRepository() {
        return SupplierSettingDataRepository.getInstance(getDatabase());
    }

    public GenInvDataRepository getGenInvRepository(){
        return GenInvDataRepository.getInstance(getDatabase());
    }

    public ProductSettingDataRepository getProductSettingRepository(){
        return ProductSettingDataRepository.getInstance((getDatabase()));
    }
}
