/*
 * Keeps a local database of in-app products and owned entitlements in step with Google Play
 * Billing, and exposes that database as LiveData. Starting the data sources builds a BillingClient
 * and connects it. Once setup succeeds, it fetches details for four fixed SKUs into the cache and
 * queries existing purchases. Purchases from that query, or from a completed billing flow, are
 * reduced to purchased ones that pass the signature check and are acknowledged one by one. Only
 * after an acknowledgement succeeds is the matching entitlement row written and the SKU flagged,
 * and purchases are started by rebuilding SkuDetails from the cached JSON.
 */
package com.obrolor.invoice.billing.billingrepo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.obrolor.invoice.billing.billingrepo.localdb.AdvancedFunction;
import com.obrolor.invoice.billing.billingrepo.localdb.AllTemplatesFunction;
import com.obrolor.invoice.billing.billingrepo.localdb.AugmentedSkuDetails;
import com.obrolor.invoice.billing.billingrepo.localdb.EnhancedFunction;
import com.obrolor.invoice.billing.billingrepo.localdb.LocalBillingDb;
import com.obrolor.invoice.billing.billingrepo.localdb.RemoveAdsFunction;
import com.obrolor.invoice.util.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Handles all billing data operations. Provides a clean API so the rest of the app can talk
 * to the underlying data sources to retrieve data
 */
public class BillingRepository
        implements PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {

    private static final String LOG_TAG = "BillingRepository";

    /**
     * All LiveData getters read from this database, and every SKU and entitlement write into it
     * here goes through executor.diskIO().
     */
    private final LocalBillingDb localCacheBillingClient;
    private static BillingRepository sInstance;
    private final AppExecutors executor;
    private final Application application;
    /**
     * Null until startDataSourceConnections runs; each call to that method replaces it with a
     * newly built client.
     */
    private BillingClient playStoreBillingClient;

    // the millisecond delays between connection retries can be adjusted to optimize retry speed
    private static long reconnectMilliseconds = 1000L;

    public BillingRepository(final LocalBillingDb database, Application application) {
        this.localCacheBillingClient = database;
        this.application = application;
        executor = new AppExecutors();
    }

    public LiveData<EnhancedFunction> getEnhancedFunctionLiveData() {
        return localCacheBillingClient.enhancedFunctionDao().getEnhancedFunction();
    }

    public LiveData<AdvancedFunction> getAdvencedFunctionLiveData() {
        return localCacheBillingClient.advancedFunctionDao().getAdvancedFunction();
    }

    public LiveData<AllTemplatesFunction> getAllTemplatesFunctionLiveData() {
        return localCacheBillingClient.allTemplatesFunctionDao().getAllTemplatesFunction();
    }

    public LiveData<RemoveAdsFunction> getRemoveAdsFunctionLiveData() {
        return localCacheBillingClient.removeAdsFunctionDao().getRemoveAdsFunction();
    }

    /**
     * Double-checked locking: only the first call's database and application are used, and later
     * calls get that same instance whatever they pass.
     */
    public static BillingRepository getInstance(final LocalBillingDb database,
                                                Application application) {
        if (sInstance == null) {
            synchronized (BillingRepository.class) {
                if (sInstance == null) {
                    sInstance = new BillingRepository(database, application);
                }
            }
        }
        return sInstance;
    }

    /**
     * Product rows are written by querySkuDetailsAsync and flagged by
     * disburseNonConsumableEntitlement; the adapter reads their entitled flag to show owned items.
     */
    public LiveData<List<AugmentedSkuDetails>> getAugmentedSkuList() {
        return localCacheBillingClient.skuDetailsDao().getInappSkuDetails();
    }

    /**
     * Connect to Play Store. Called by the ViewModel when it is created.
     */
    public void startDataSourceConnections() {
        instantiateAndConnectToPlayBillingService();
    }

    public void endDataSourceConnections() {
        // Requires startDataSourceConnections to have run first, since playStoreBillingClient is
        // only assigned there.
        playStoreBillingClient.endConnection();
        // normally you don't worry about closing a DB connection unless you have more than
        // one DB open. so no need to call 'localCacheBillingClient.close()'
    }

    private void instantiateAndConnectToPlayBillingService() {
        // The billing library requires pending purchases to be enabled before build. This
        // repository is registered as the listener that receives purchase updates from the billing
        // flow.
        playStoreBillingClient = BillingClient.newBuilder(application.getApplicationContext())
                .enablePendingPurchases()
                .setListener(this).build();
        connectToPlayBillingService();
    }

    private void connectToPlayBillingService() {
        // Skips startConnection while already connected, so repeated attempts from the retry
        // handler or from SERVICE_DISCONNECTED do not open a second connection.
        if (!playStoreBillingClient.isReady()) {
            playStoreBillingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            // Both queries are asynchronous and independent: SKU details go into the cache, and
            // purchases come back through onQueryPurchasesResponse.
            case BillingClient.BillingResponseCode.OK:
                querySkuDetailsAsync();
                playStoreBillingClient.queryPurchasesAsync(
                        BillingClient.SkuType.INAPP, this);
                break;
            // Unavailable billing and every other setup failure are only logged; no reconnect is
            // scheduled from here.
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.i(LOG_TAG, billingResult.getDebugMessage());
                break;
            default:
                Log.i(LOG_TAG, billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // retry policy for reconnecting to billing service, with exponential backoff
        new Handler().postDelayed(this::connectToPlayBillingService, reconnectMilliseconds);
        // The retry is posted with the current delay before it is doubled, and the field is
        // static. Successive disconnections in the process therefore wait 1 s, then 2 s, then 4 s,
        // and so on.
        reconnectMilliseconds *= 2;
    }

    // ------------------------------ In-App Purchases ------------------------------

    // Setup SkuDetails
    // ----------------

    /**
     * Queries the details of the in-app products and caches them in the local DB.
     */
    private void querySkuDetailsAsync() {
        // These SKU ids must match the ones in disburseNonConsumableEntitlement and
        // SkuDetailsAdapter.bind; a product left out here is not fetched or cached by this method.
        List<String> skuList = new ArrayList<>();
        skuList.add("enhanced_function_no_promotion_duplicate_part_predefined_data");
        skuList.add("advanced_function_with_all_rights");
        skuList.add("get_all_pdf_templates_einvoicing");
        skuList.add("remove_ad_einvoicing");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        playStoreBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The results are written on the disk IO executor. A non-OK result, or a null or
                // empty list, leaves the cache unchanged.
                executor.diskIO().execute(() -> {
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            localCacheBillingClient.skuDetailsDao().insertOrUpdate(skuDetails);
                        }
                    }
                });
            }
        });
    }

    // Refresh local cache
    // -------------------

    private void processPurchases(@NonNull List<Purchase> purchasesList) {
        List<Purchase> validPurchases = new ArrayList<>();
        for (Purchase purchase : purchasesList) {
            // Pending and other non-purchased states are skipped, so they are neither acknowledged
            // nor granted until a later query reports them as purchased.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (isSignatureValid(purchase)) {
                    validPurchases.add(purchase);
                }
            }
        }
        // Acknowledgement is started from the disk IO executor, and the entitlement writes it
        // leads to are posted to that executor again.
        executor.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                acknowledgeNonConsumablePurchasesAsync(validPurchases);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // An OK result with a null list changes nothing.
                if (purchases != null) {
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                connectToPlayBillingService();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // To provide better user experience, we can refresh purchases if user tries to buy the
                // already owned item
                playStoreBillingClient.queryPurchasesAsync(
                        BillingClient.SkuType.INAPP, this);
                break;
            default:
                // Other codes, such as a purchase the user cancelled, are only logged.
                Log.i(LOG_TAG, billingResult.getDebugMessage());
        }
    }

    /**
     * Receives the current list of purchases this user has and processes them.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, @NonNull List<Purchase> list) {
        // The result code is not examined; whatever list arrives is filtered in processPurchases.
        processPurchases(list);
    }

    /**
     * Purchases for which this returns false are dropped by processPurchases and are never
     * acknowledged or granted on this path.
     */
    private Boolean isSignatureValid(Purchase purchase) {
        return Security.verifyPurchase(
                "YOUR_BASE64_ENCODED_PUBLIC_KEY",
                purchase.getOriginalJson(), purchase.getSignature()
        );
    }

    private void acknowledgeNonConsumablePurchasesAsync(List<Purchase> nonConsumablePurchases) {

        for (Purchase purchase : nonConsumablePurchases) {

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            playStoreBillingClient.acknowledgePurchase(
                    acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            // An entitlement is granted only after Play confirms the
                            // acknowledgement. A failure is only logged; the purchase can be
                            // handled again the next time purchases are queried, on setup or after
                            // ITEM_ALREADY_OWNED.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                disburseNonConsumableEntitlement(purchase);
                            } else {
                                Log.d(LOG_TAG,"acknowledgeNonConsumablePurchasesAsync response is " +
                                        billingResult.getDebugMessage());
                            }
                        }
                    });
        }
    }

    private void disburseNonConsumableEntitlement(Purchase purchase) {
        // The checks run in this order and each grant returns early. A purchase listing several of
        // these SKUs therefore grants only the first match, in the order enhanced, advanced, all
        // templates, remove ads.
        if (purchase.getSkus().contains("enhanced_function_no_promotion_duplicate_part_predefined_data")) {
            executor.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    // A new entity is inserted, and its isEntitled value is passed to the SKU DAO
                    // together with the SKU id for the cached product row.
                    EnhancedFunction entitlementSource = new EnhancedFunction();
                    localCacheBillingClient.enhancedFunctionDao().insert(entitlementSource);
                    localCacheBillingClient.skuDetailsDao().insertOrUpdate(
                            "enhanced_function_no_promotion_duplicate_part_predefined_data",
                            entitlementSource.isEntitled());
                }
            });
            return;
        }
        if (purchase.getSkus().contains("advanced_function_with_all_rights")) {
            executor.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    AdvancedFunction entitlementSource = new AdvancedFunction();
                    localCacheBillingClient.advancedFunctionDao().insert(entitlementSource);
                    localCacheBillingClient.skuDetailsDao().insertOrUpdate("advanced_function_with_all_rights",
                            entitlementSource.isEntitled());
                }
            });
            return;
        }
        if (purchase.getSkus().contains("get_all_pdf_templates_einvoicing")) {
            executor.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    AllTemplatesFunction entitlementSource =
                            new AllTemplatesFunction();
                    localCacheBillingClient.allTemplatesFunctionDao()
                            .insert(entitlementSource);
                    localCacheBillingClient.skuDetailsDao().insertOrUpdate("get_all_pdf_templates_einvoicing", true);
                }
            });
            return;
        }
        if (purchase.getSkus().contains("remove_ad_einvoicing")) {
            executor.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    RemoveAdsFunction entitlementSource =
                            new RemoveAdsFunction();
                    localCacheBillingClient.removeAdsFunctionDao().insert(entitlementSource);
                    localCacheBillingClient.skuDetailsDao().insertOrUpdate("remove_ad_einvoicing", true);
                }
            });
        }
    }

    /**
     * Launching the billing flow. This means starting the Google Play Store
     * activity that shows the SKU title/description
     * and a purchase button the user clicks on to acquire the SKU
     * <p>
     * @param activity an activity reference from the calling Activity
     * @param augmentedSkuDetails an AugmentedSkuDetails object created from the SkuDetails
     *                            when getting the list in the onSkuDetailsResponse listener
     */
    public void launchBillingFlow(Activity activity, AugmentedSkuDetails augmentedSkuDetails) {
        try {
            // The cached originalJson is turned back into SkuDetails. If it does not parse, the
            // stack trace is printed, no purchase screen opens and nothing is reported to the
            // caller.
            launchBillingFlow(activity, new SkuDetails(augmentedSkuDetails.originalJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The activity hosts the Play purchase screen; the outcome of the purchase arrives later
        // in onPurchasesUpdated rather than here.
        playStoreBillingClient.launchBillingFlow(activity, billingFlowParams);
    }

}
