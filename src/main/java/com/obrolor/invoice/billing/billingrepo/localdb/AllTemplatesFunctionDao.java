package com.obrolor.invoice.billing.billingrepo.localdb;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface AllTemplatesFunctionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AllTemplatesFunction allTemplatesFunction);

    /**
     * Emits null while the table is empty, that is until the purchase has been recorded.
     */
    @Query("SELECT * FROM all_templates_function LIMIT 1")
    LiveData<AllTemplatesFunction> getAllTemplatesFunction();
}
