package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface EnhancedFunctionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(EnhancedFunction enhancedFunction);

    /**
     * Emits null while the table is empty, that is until the purchase has been recorded.
     */
    @Query("SELECT * FROM enhanced_function LIMIT 1")
    LiveData<EnhancedFunction> getEnhancedFunction();
}
