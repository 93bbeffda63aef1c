package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.BankSettingEntity;

/**
 * The company's saved banks, one row per slot (ids 0-3).
 */
public interface BankSettingDao {

    /**
     * Saves a new bank and an edited one alike: a bank with an existing id replaces that row.
     */
    void insert(BankSettingEntity bank);

    /**
     * Re-emits whenever bank_setting changes; emits null while no row has this id.
     */
    LiveData<BankSettingEntity> loadBank(int id);

    /**
     * Blocks the caller and returns null when the slot is empty.
     */
    BankSettingEntity loadBankSync(int id);
}
