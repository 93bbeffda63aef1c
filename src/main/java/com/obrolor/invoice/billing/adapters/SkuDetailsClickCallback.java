package com.obrolor.invoice.billing.adapters;

import com.obrolor.invoice.billing.billingrepo.localdb.AugmentedSkuDetails;

/**
 * This is a callback used by an {@link SkuDetailsAdapter} to signal that a user tapped and item
 * in a list representing a list of {@link AugmentedSkuDetails} objects.
 */
public interface SkuDetailsClickCallback {

    /**
     * Called on the main thread from a row's click listener, with the item at that row.
     */
    void onClick(AugmentedSkuDetails augmentedSkuDetails);
}
