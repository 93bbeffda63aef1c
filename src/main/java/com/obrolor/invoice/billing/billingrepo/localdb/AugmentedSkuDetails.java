package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product as the store describes it, plus whether the user owns it. originalJson is the store's
 * own text, kept so the purchase flow can be started from the cached row.
 */
@Entity(tableName = "augmented_sku_details")
public class AugmentedSkuDetails {

    /**
     * The product id; one row per product.
     */
    @PrimaryKey
    @NonNull
    public final String sku;
    public final String title;
    public final String price;
    public final String description;
    public final String originalJson;
    public final boolean isEntitled;

    public AugmentedSkuDetails(@NonNull String sku, String title, String price, String description,
                               String originalJson, boolean isEntitled) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
        this.originalJson = originalJson;
        this.isEntitled = isEntitled;
    }
}
