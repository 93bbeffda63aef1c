/*
 * Singleton facade that exposes the invoice count and sorted, searchable, size-limited invoice
 * summaries as LiveData from AppDatabase's invoice DAO, and forwards whole-invoice delete and
 * duplicate calls to the full-invoice DAO.
 */
package com.obrolor.invoice.datarepository;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.InvoiceGenSummaryEntity;

import java.util.List;

public class GenInvDataRepository {
    private final AppDatabase mDatabase;

    public GenInvDataRepository(final AppDatabase database) {
        mDatabase = database;
    }

    private static GenInvDataRepository sInstance;

    /**
     * Only the first call's database is used; later calls return the same instance regardless of
     * the argument.
     */
    public static GenInvDataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (GenInvDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new GenInvDataRepository(database);
                }
            }
        }
        return sInstance;
    }

    public LiveData<Integer> getTotalCount() {
        return mDatabase.invoiceDao().getInvoiceCount();
    }

    /**
     * selectedItemId picks the query: 0 and 1 the two DueDate queries, 2 TimeDesc, 3 TimeAsc, 4
     * InvNoDesc, 5 InvNoAsc. default shares case 2, so any other id, such as 7 or -1, gets
     * TimeDesc. listsize, search_text and numberInvNo pass through unchanged to whichever query is
     * chosen.
     */
    public LiveData<List<InvoiceGenSummaryEntity>> loadAllSummaryInvoicesLimit(int selectedItemId, int listsize, String search_text, String numberInvNo) {
        switch (selectedItemId) {
            case 0:
                return mDatabase.invoiceDao().loadSummaryInvoicesTimeDescDueDateLimit(listsize, search_text, numberInvNo);
            case 1:
                return mDatabase.invoiceDao().loadSummaryInvoicesTimeAscDueDateLimit(listsize, search_text, numberInvNo);
            default:
            case 2:
                return mDatabase.invoiceDao().loadSummaryInvoicesTimeDescLimit(listsize, search_text, numberInvNo);
            case 3:
                return mDatabase.invoiceDao().loadSummaryInvoicesTimeAscLimit(listsize, search_text, numberInvNo);
            case 4:
                return mDatabase.invoiceDao().loadSummaryInvoicesInvNoDescLimit(listsize, search_text, numberInvNo);
            case 5:
                return mDatabase.invoiceDao().loadSummaryInvoicesInvNoAscLimit(listsize, search_text, numberInvNo);
        }
    }

    public void deleteFullInvoice(int id) {
        mDatabase.invoiceFullDao().deleteFullInvoiceInTransaction(id);
    }

    /**
     * All four arguments go to the DAO unchanged; this class does not check the new invoice number
     * or the old id.
     */
    public void duplicateFullInvoice(int oldInvoiceId,
                                     String newInvoiceNo,
                                     String numberInvNo,
                                     boolean setAsStockItem) {
        mDatabase.invoiceFullDao().duplicateFullInvoiceInTransaction(oldInvoiceId, newInvoiceNo, numberInvNo, setAsStockItem);
    }
}
