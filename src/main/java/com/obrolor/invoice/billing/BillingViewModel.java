/*
 * Exposes the billing repository to the UI as an Android ViewModel. Creating it opens the Play
 * Store billing connection, and clearing it closes that connection again. The entitlement and
 * product-list LiveData are fetched from the repository once in the constructor, and the getters
 * hand out those same objects. Purchases are forwarded to the repository's billing flow. The
 * nested Factory is how instances get built, since the constructor is private and needs the
 * app-wide repository.
 */
package com.obrolor.invoice.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.BasicApp;
import com.obrolor.invoice.billing.billingrepo.BillingRepository;
import com.obrolor.invoice.billing.billingrepo.localdb.AdvancedFunction;
import com.obrolor.invoice.billing.billingrepo.localdb.AllTemplatesFunction;
import com.obrolor.invoice.billing.billingrepo.localdb.AugmentedSkuDetails;
import com.obrolor.invoice.billing.billingrepo.localdb.EnhancedFunction;
import com.obrolor.invoice.billing.billingrepo.localdb.RemoveAdsFunction;

import java.util.List;

public class BillingViewModel extends AndroidViewModel {
    private final BillingRepository billingRepository;
    private final LiveData<EnhancedFunction> enhancedFunctionLiveData;
    private final LiveData<AdvancedFunction> advancedFunctionLiveData;
    private final LiveData<AllTemplatesFunction> allTemplatesFunctionLiveData;
    private final LiveData<RemoveAdsFunction> removeAdsFunctionLiveData;
    private final LiveData<List<AugmentedSkuDetails>> augmentedSkuDetailsLiveData;

    private BillingViewModel(Application application, BillingRepository billingRepository) {
        super(application);

        this.billingRepository = billingRepository;
        // Called before the LiveData lookups below, which only read the local database, so those
        // lookups do not wait for the billing connection to finish.
        this.billingRepository.startDataSourceConnections();

        // Retrieve the LiveData in order to observe the changes and notify their respective
        // observers
        enhancedFunctionLiveData = this.billingRepository.getEnhancedFunctionLiveData();
        advancedFunctionLiveData = this.billingRepository.getAdvencedFunctionLiveData();
        allTemplatesFunctionLiveData = this.billingRepository.getAllTemplatesFunctionLiveData();
        removeAdsFunctionLiveData = this.billingRepository.getRemoveAdsFunctionLiveData();
        augmentedSkuDetailsLiveData = this.billingRepository.getAugmentedSkuList();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs when the owning ViewModelStore is cleared (for MakePurchaseFragment, when its
        // activity finishes), so the billing client is released together with this instance.
        billingRepository.endDataSourceConnections();
    }

    // Methods to get the repository LiveData objects
    public LiveData<EnhancedFunction> getEnhancedFunctionLiveData() {
        return enhancedFunctionLiveData;
    }

    public LiveData<AdvancedFunction> getAdvancedFunctionLiveData() {
        return advancedFunctionLiveData;
    }

    public LiveData<AllTemplatesFunction> getAllTemplatesFunctionLiveData() {
        return allTemplatesFunctionLiveData;
    }

    public LiveData<RemoveAdsFunction> getRemoveAdsFunctionLiveData() {
        return removeAdsFunctionLiveData;
    }

    public LiveData<List<AugmentedSkuDetails>> getAugmentedSkuDetailsLiveData() {
        return augmentedSkuDetailsLiveData;
    }

    /**
     * Package-private and called from MakePurchaseFragment; the billing client needs the activity
     * to show the Play Store purchase screen.
     */
    void makePurchase(Activity activity, AugmentedSkuDetails augmentedSkuDetails) {
        billingRepository.launchBillingFlow(activity, augmentedSkuDetails);
    }

    /**
     * Each Factory takes the shared repository from the application, which must be a BasicApp or
     * the cast in the constructor throws ClassCastException.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Application mApplication;
        private final BillingRepository mRepository;

        public Factory(Application application) {
            mApplication = application;
            mRepository = ((BasicApp) application).getBillingRepository();

        }

        /**
         * Builds a BillingViewModel whatever class is requested; the caller in this package asks
         * for BillingViewModel.class.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new BillingViewModel(mApplication, mRepository);
        }
    }
}
