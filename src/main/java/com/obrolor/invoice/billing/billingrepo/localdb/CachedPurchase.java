package com.obrolor.invoice.billing.billingrepo.localdb;

import com.android.billingclient.api.Purchase;

/**
 * A purchase as PurchaseDao would cache it. Nothing opens a PurchaseDao, so LocalBillingDb has no
 * table for this class; it exists so that PurchaseDao compiles.
 */
public class CachedPurchase {

    final Purchase data;

    public CachedPurchase(Purchase data) {
        this.data = data;
    }
}
