package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Proof of the purchase that unlocks all PDF templates. Like RemoveAdsFunction, the row itself is
 * the entitlement: it is written only after a verified and acknowledged purchase.
 */
@Entity(tableName = "all_templates_function")
public class AllTemplatesFunction {

    /**
     * Every instance has key 1, so REPLACE inserts keep at most one row in the table.
     */
    @PrimaryKey
    int id = 1;
}
