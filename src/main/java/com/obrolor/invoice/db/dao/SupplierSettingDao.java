package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.SupplierSettingEntity;

/**
 * The user's own company data. The app reads and writes the row with id 0 only.
 */
public interface SupplierSettingDao {

    /**
     * A supplier with an existing id replaces that row instead of failing.
     */
    void insert(SupplierSettingEntity supplier);

    /**
     * Re-emits whenever supplier_setting changes; emits null while no row has this id.
     */
    LiveData<SupplierSettingEntity> loadSupplier(int id);

    /**
     * Blocks the caller and returns null when no row matches.
     */
    SupplierSettingEntity loadSupplierSync(int id);
}
