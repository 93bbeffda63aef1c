/*
 * Room entity for table remove_ad_function whose one column, id, defaults to 1.
 */
package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "remove_ad_function")
public class RemoveAdsFunction {

    @PrimaryKey
    int id = 1;
}
