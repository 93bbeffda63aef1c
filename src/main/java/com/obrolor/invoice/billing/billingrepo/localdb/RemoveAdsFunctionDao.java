/*
 * Room DAO for remove_ad_function: insert replaces any row with the same id, update aborts on a
 * conflict, and the read returns at most one row as LiveData that refreshes when the table
 * changes.
 */
package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface RemoveAdsFunctionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RemoveAdsFunction removeAdsFunction);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(RemoveAdsFunction removeAdsFunction);

    @Query("SELECT * FROM remove_ad_function LIMIT 1")
    LiveData<RemoveAdsFunction> getRemoveAdsFunction();
}
