/*
 * Lists InvoiceGenSummaryEntity rows through one MediatorLiveData that exactly one repository
 * query feeds at a time. Each query is defined by a sort code, a row limit, a customer filter and
 * a string invNo, and mSort records which code is attached. sortInvList changes the sort code, and
 * loadMoreInvoices keeps the code while asking for a new limit. Both first detach the current
 * query using the field that mSort points to, then attach a fresh one. A total count LiveData is
 * fetched once, and delete and duplicate calls go straight to the repository.
 */
package com.obrolor.invoice.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obrolor.invoice.BasicApp;
import com.obrolor.invoice.datarepository.GenInvDataRepository;
import com.obrolor.invoice.db.entity.InvoiceGenSummaryEntity;

import java.util.List;

public class SummaryInvViewModel extends AndroidViewModel {
    private final GenInvDataRepository repository;
    /**
     * There is one field per sort code: 0 uses DescSortDueDate, 1 uses AscSortDueDate, 2 uses
     * DescSortTime, 3 uses AscSortTime, 4 uses DescSortName and 5 uses AscSortName. Any other code
     * also uses DescSortTime, so code 2 and unknown codes share that field.
     */
    private LiveData<List<InvoiceGenSummaryEntity>> invsLiveDataAscSortDueDate;
    private LiveData<List<InvoiceGenSummaryEntity>> invsLiveDataDescSortDueDate;
    private LiveData<List<InvoiceGenSummaryEntity>> invsLiveDataAscSortTime;
    private LiveData<List<InvoiceGenSummaryEntity>> invsLiveDataDescSortTime;
    private LiveData<List<InvoiceGenSummaryEntity>> invsLiveDataAscSortName;
    private LiveData<List<InvoiceGenSummaryEntity>> invsLiveDataDescSortName;

    /**
     * This is fetched once in the constructor; neither re-sorting nor loading more replaces it.
     */
    private final LiveData<Integer> totalLiveData;

    /**
     * This is the sort code of the attached query. removeSource reads it to find which field to
     * detach, so it may change only after that removal.
     */
    private int mSort;

    /**
     * This is the only object observers should hold, because it survives every swap of its source.
     * It is package-private.
     */
    MediatorLiveData<List<InvoiceGenSummaryEntity>> invsMediatorLiveData = new MediatorLiveData<>();

    public SummaryInvViewModel(Application application, GenInvDataRepository repository, int sort, int limit, String customerFilter, String invNo) {
        super(application);
        this.repository = repository;
        this.totalLiveData = repository.getTotalCount();
        subcribeInvsList(sort, limit, customerFilter, invNo);
        // subcribeInvsList takes sort as a parameter, so setting mSort after the call makes no
        // difference here.
        mSort = sort;
    }

    public LiveData<Integer> getTotal() {
        return this.totalLiveData;
    }

    /**
     * Detaches the source of the current sort, records the new sort and attaches a new query, so
     * only one query feeds the list.
     */
    public void sortInvList(int sort, int limit, String customerFilter, String invNo) {
        // The detach must use the old code before mSort is overwritten. Going from 4 to 1, for
        // example, detaches invsLiveDataDescSortName, then attaches a fresh query stored in
        // invsLiveDataAscSortDueDate.
        removeSource(mSort);
        mSort = sort;
        subcribeInvsList(sort, limit, customerFilter, invNo);
    }

    private void removeSource(int sort) {
        // This mirrors the mapping in subcribeInvsList, including the default case. Code 9, for
        // example, was stored in invsLiveDataDescSortTime, so that is the field cleared here.
        switch (sort) {
            case 0:
                invsMediatorLiveData.removeSource(invsLiveDataDescSortDueDate);
                break;
            case 1:
                invsMediatorLiveData.removeSource(invsLiveDataAscSortDueDate);
                break;
            case 2:
                invsMediatorLiveData.removeSource(invsLiveDataDescSortTime);
                break;
            case 3:
                invsMediatorLiveData.removeSource(invsLiveDataAscSortTime);
                break;
            case 4:
                invsMediatorLiveData.removeSource(invsLiveDataDescSortName);
                break;
            case 5:
                invsMediatorLiveData.removeSource(invsLiveDataAscSortName);
                break;
            default:
                invsMediatorLiveData.removeSource(invsLiveDataDescSortTime);
                break;
        }
    }

    /**
     * This keeps the same sort code and rebuilds the query with the new arguments. With mSort 3
     * and limit 40, it detaches invsLiveDataAscSortTime and stores the query for 3 and 40 in that
     * same field. Because the mediator changes only in onChanged, it keeps its previous list until
     * the new query emits.
     */
    public void loadMoreInvoices(int limit, String customerFilter, String invNo) {
        removeSource(mSort);
        subcribeInvsList(mSort, limit, customerFilter, invNo);

    }

    /**
     * sort goes to the repository unchanged, and each branch only picks which field keeps the
     * returned LiveData. Every observer copies each emitted list into the mediator with setValue,
     * so this must run on the main thread.
     */
    private void subcribeInvsList(int sort, int limit, String customerFilter, String invNo) {
        if (sort == 0) {
            invsLiveDataDescSortDueDate = repository.loadAllSummaryInvoicesLimit(sort, limit, customerFilter, invNo);
            invsMediatorLiveData.addSource(invsLiveDataDescSortDueDate,
                    new Observer<List<InvoiceGenSummaryEntity>>() {
                        @Override
                        public void onChanged(List<InvoiceGenSummaryEntity> list) {
                            invsMediatorLiveData.setValue(list);
                        }
                    });
        } else if (sort == 1) {
            invsLiveDataAscSortDueDate = repository.loadAllSummaryInvoicesLimit(sort, limit, customerFilter, invNo);
            invsMediatorLiveData.addSource(invsLiveDataAscSortDueDate,
                    new Observer<List<InvoiceGenSummaryEntity>>() {
                        @Override
                        public void onChanged(List<InvoiceGenSummaryEntity> list) {
                            invsMediatorLiveData.setValue(list);
                        }
                    });
        } else if (sort == 2) {
            invsLiveDataDescSortTime = repository.loadAllSummaryInvoicesLimit(sort, limit, customerFilter, invNo);
            invsMediatorLiveData.addSource(invsLiveDataDescSortTime,
                    new Observer<List<InvoiceGenSummaryEntity>>() {
                        @Override
                        public void onChanged(List<InvoiceGenSummaryEntity> list) {
                            invsMediatorLiveData.setValue(list);
                        }
                    });
        } else if (sort == 3) {
            invsLiveDataAscSortTime = repository.loadAllSummaryInvoicesLimit(sort, limit, customerFilter, invNo);
            invsMediatorLiveData.addSource(invsLiveDataAscSortTime,
                    new Observer<List<InvoiceGenSummaryEntity>>() {
                        @Override
                        public void onChanged(List<InvoiceGenSummaryEntity> list) {
                            invsMediatorLiveData.setValue(list);
                        }
                    });
        } else if (sort == 4) {
            invsLiveDataDescSortName = repository.loadAllSummaryInvoicesLimit(sort, limit, customerFilter, invNo);
            invsMediatorLiveData.addSource(invsLiveDataDescSortName,
                    new Observer<List<InvoiceGenSummaryEntity>>() {
                        @Override
                        public void onChanged(List<InvoiceGenSummaryEntity> list) {
                            invsMediatorLiveData.setValue(list);
                        }
                    });
        } else if (sort == 5) {
            invsLiveDataAscSortName = repository.loadAllSummaryInvoicesLimit(sort, limit, customerFilter, invNo);
            invsMediatorLiveData.addSource(invsLiveDataAscSortName,
                    new Observer<List<InvoiceGenSummaryEntity>>() {
                        @Override
                        public void onChanged(List<InvoiceGenSummaryEntity> list) {
                            invsMediatorLiveData.setValue(list);
                        }
                    });
        } else {
            // Codes outside 0 to 5 are still passed on as is, and their query takes the
            // DescSortTime field, which removeSource's default case clears.
            invsLiveDataDescSortTime = repository.loadAllSummaryInvoicesLimit(sort, limit, customerFilter, invNo);
            invsMediatorLiveData.addSource(invsLiveDataDescSortTime,
                    new Observer<List<InvoiceGenSummaryEntity>>() {
                        @Override
                        public void onChanged(List<InvoiceGenSummaryEntity> list) {
                            invsMediatorLiveData.setValue(list);
                        }
                    });
        }
    }

    public MediatorLiveData<List<InvoiceGenSummaryEntity>> getInvoiceGenSummaryList() {
        return invsMediatorLiveData;
    }

    /**
     * Nothing here refreshes the list; any change reaches observers only when the attached query
     * emits.
     */
    public void deleteFullInvoice(int id) {
        repository.deleteFullInvoice(id);
    }

    /**
     * All four arguments pass to the repository unchanged. As with delete, the list changes only
     * through the attached query.
     */
    public void duplicateFullInvoice(int id, String invoiceNo, String numberInvNo, boolean isInc) {
        repository.duplicateFullInvoice(id, invoiceNo, numberInvNo, isInc);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application mApplication;
        private final GenInvDataRepository mRepository;
        private final int mId;
        private final int mLimit;
        private final String mCustomerFilter;
        private final String mInvNo;

        public Factory(@NonNull Application application, int id, int limit, String customerFilter, String invNo) {
            mApplication = application;
            mId = id;
            // The application must be a BasicApp, or this cast throws ClassCastException.
            mRepository = ((BasicApp) application).getGenInvRepository();
            mLimit = limit;
            mCustomerFilter = customerFilter;
            mInvNo = invNo;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // This returns a SummaryInvViewModel for any requested class. The starting sort,
            // limit, filter and invNo are fixed when the Factory is built.
            return (T) new SummaryInvViewModel(mApplication, mRepository, mId, mLimit, mCustomerFilter, mInvNo);
        }
    }
}
