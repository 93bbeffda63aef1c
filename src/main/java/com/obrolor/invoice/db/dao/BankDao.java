package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.BankEntity;

/**
 * Banks saved with invoices, keyed by the invoice id.
 */
public interface BankDao {

    /**
     * A bank with an existing id replaces that row instead of failing.
     */
    void insert(BankEntity bank);

    /**
     * Re-emits whenever bank changes; emits null while no row has this id.
     */
    LiveData<BankEntity> loadBank(int id);

    /**
     * Blocks the caller and returns null when no row matches.
     */
    BankEntity loadBankSync(int id);
}
