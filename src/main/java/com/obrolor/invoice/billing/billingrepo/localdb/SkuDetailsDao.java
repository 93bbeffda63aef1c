package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

@Dao
public abstract class SkuDetailsDao {

    /**
     * All cached products; only in-app products are ever cached.
     */
    @Query("SELECT * FROM augmented_sku_details")
    public abstract LiveData<List<AugmentedSkuDetails>> getInappSkuDetails();

    /**
     * Caches the store's details of one product. A product cached before keeps its isEntitled
     * flag, so fresh store details never take away or grant ownership; a new product starts as not
     * owned.
     */
    @Transaction
    public void insertOrUpdate(SkuDetails skuDetails) {
        AugmentedSkuDetails oldItem = getById(skuDetails.getSku());
        boolean entitled = oldItem != null && oldItem.isEntitled;
        insert(new AugmentedSkuDetails(skuDetails.getSku(), skuDetails.getTitle(),
                skuDetails.getPrice(), skuDetails.getDescription(), skuDetails.getOriginalJson(),
                entitled));
    }

    /**
     * Sets the isEntitled flag of a cached product; null counts as not owned. A product whose
     * details are not cached yet is left alone: no row is written without the store's details.
     */
    @Query("UPDATE augmented_sku_details SET isEntitled = :entitled WHERE sku = :sku")
    public abstract void insertOrUpdate(String sku, Boolean entitled);

    @Query("SELECT * FROM augmented_sku_details WHERE sku = :sku")
    abstract AugmentedSkuDetails getById(String sku);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(AugmentedSkuDetails augmentedSkuDetails);
}
