/*
 * Room data-access object for the purchase_table cache of billing purchases: it reads every cached
 * row, inserts or replaces single rows, deletes one row or all rows, and bulk-inserts a list by
 * wrapping each Purchase in a CachedPurchase.
 */
package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.android.billingclient.api.Purchase;

import java.util.List;

@Dao
public abstract class PurchaseDao {
    @Query("SELECT * FROM purchase_table")
    public abstract List<CachedPurchase> getPurchases();

    /**
     * REPLACE means inserting a row whose primary key already exists overwrites that row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(CachedPurchase purchase);

    @Delete
    public abstract void delete(CachedPurchase purchase);

    /**
     * Calls the single-row insert once per list entry, so each row is written by its own call; an
     * empty list writes nothing.
     */
    public void insert(List<Purchase> purchaseList) {
        for (Purchase purchase: purchaseList) {
            insert(new CachedPurchase(purchase));
        }
    };

    public abstract void delete(Purchase purchase);

    @Query("DELETE FROM purchase_table")
    public abstract void deleteAll();
}
