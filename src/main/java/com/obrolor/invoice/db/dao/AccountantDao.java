package com.obrolor.invoice.db.dao;

import com.obrolor.invoice.db.entity.AccountantEntity;

/**
 * Reads the accountant saved with an invoice. Writes go through InvoiceFullDao.
 */
public interface AccountantDao {

    /**
     * Blocks the caller and returns null when no row has this id.
     */
    AccountantEntity loadAccountantSync(int id);
}
