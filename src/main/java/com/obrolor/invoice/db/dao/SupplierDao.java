/*
 * Declares supplier data access: a replacing insert, and lookup by id as observable LiveData or as
 * a direct blocking call.
 */
package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obrolor.invoice.db.entity.SupplierEntity;

@Dao
public interface SupplierDao {

    /**
     * REPLACE overwrites any existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SupplierEntity supplyer);
    @Query("Select * from supplier where id =:id")
    LiveData<SupplierEntity> loadSupplier(int id);
    @Query("Select * from supplier where id=:id")
    SupplierEntity loadSupplierSync(int id);
}
