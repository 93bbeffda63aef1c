/*
 * Declares the invoice data contract. LiveData queries yield full invoices, summary rows in
 * several orders or with limits, and the invoice count. Direct calls load one invoice, insert,
 * change status, delete by id and read the highest id.
 */
package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.InvoiceGenSummaryEntity;

import java.util.List;

public interface InvoiceDao {

    LiveData<List<InvoiceEntity>> loadAllInvoices();

    LiveData<List<InvoiceGenSummaryEntity>> loadAllSummaryInvoicesTimeDesc();

    LiveData<List<InvoiceGenSummaryEntity>> loadAllSummaryInvoicesInvNoAsc();

    /**
     * Each limited variant takes an int record cap and two String bounds, in the same order across
     * all six of them.
     */
    LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeAscLimit(int maxRecord, String minRecord, String maxTotal);

    LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeAscDueDateLimit(int maxRecord, String minRecord, String maxTotal);

    LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeDescLimit(int maxRecord, String minRecord, String maxTotal);

    LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesTimeDescDueDateLimit(int maxRecord, String minRecord, String maxTotal);

    /**
     * Returns the entity itself rather than LiveData, so the lookup runs on the calling thread
     * before returning.
     */
    InvoiceEntity loadInvoiceSync(int invoice_id);

    void insert(InvoiceEntity invoice);

    void updateInvoiceStatusById(int invoice_id, int status);

    void deleteInvoiceById(int invoice_id);

    LiveData<Integer> getInvoiceCount();

    LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesInvNoAscLimit(int maxRecord, String minRecord, String maxTotal);

    LiveData<List<InvoiceGenSummaryEntity>> loadSummaryInvoicesInvNoDescLimit(int maxRecord, String minRecord, String maxTotal);

    int getMaxInvoiceId();
}
