/*
 * Keeps one MediatorLiveData of CustomerSettingEntity lists fed by a single repository query,
 * chosen by an id of 0 or 1, and passes insert, update and delete calls straight to the
 * repository. The constructor attaches the first query. sortCustomerList swaps the query by
 * detaching both possible sources and then attaching a new one. Because the mediator object itself
 * never changes, observers of getCustomerNameList keep working across re-sorts. The nested Factory
 * takes the repository from the application and passes the starting id in.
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
import com.obrolor.invoice.datarepository.CustomerSettingDataRepository;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;

import java.util.List;

public class CustomerSettingViewModel extends AndroidViewModel {
    private CustomerSettingDataRepository repository;
    /**
     * These keep the query last attached for id 0 and for id 1. removeSource can only detach a
     * source through these exact references, and only subcribeCustomerList overwrites them.
     */
    private LiveData<List<CustomerSettingEntity>> customersLiveDataSortName;
    private LiveData<List<CustomerSettingEntity>> customersLiveDataSortTime;
    /**
     * This is the object observers should hold, because it stays the same while its sources are
     * swapped. It is package-private, not private.
     */
    MediatorLiveData<List<CustomerSettingEntity>> customersMediatorLiveData = new MediatorLiveData<>();

    public CustomerSettingViewModel(Application application,
              CustomerSettingDataRepository repository, int id) {
        super(application);
        this.repository = repository;
        subcribeCustomerList(id);
    }

    /**
     * Detaches the sources of both orders, then fetches and attaches a fresh one for this id. Ids
     * other than 0 and 1 leave the mediator with no source, keeping its last list.
     */
    public void sortCustomerList(int id) {
        removeSource(0);
        removeSource(1);
        // The removals must run before this call, because this call overwrites the field whose
        // reference they use. In the reverse order, the old query would stay attached and keep
        // pushing lists into the mediator.
        subcribeCustomerList(id);
    }

    private void removeSource(int id) {
        switch (id) {
            case 0: customersMediatorLiveData.removeSource(customersLiveDataSortName);
                break;
            case 1: customersMediatorLiveData.removeSource(customersLiveDataSortTime);
        }
    }

    private void subcribeCustomerList(int id) {

        // The id goes to getCustomers unchanged. For example, id 1 stores the result in
        // customersLiveDataSortTime, and each list that query emits is copied into the mediator by
        // setValue.
        if (id == 0) {
            customersLiveDataSortName = repository.getCustomers(id);
            customersMediatorLiveData.addSource(customersLiveDataSortName,
                    new Observer<List<CustomerSettingEntity>>() {
                @Override
                public void onChanged(List<CustomerSettingEntity> customerList) {
                    customersMediatorLiveData.setValue(customerList);
                }
            });
        } else if (id == 1) {
            customersLiveDataSortTime = repository.getCustomers(id);
            customersMediatorLiveData.addSource(customersLiveDataSortTime,
                    new Observer<List<CustomerSettingEntity>>() {
                        @Override
                        public void onChanged(List<CustomerSettingEntity> customerList) {
                            customersMediatorLiveData.setValue(customerList);
                        }
                    });
        }
    }

    public MediatorLiveData<List<CustomerSettingEntity>> getCustomerNameList() {
        return customersMediatorLiveData;
    }

    public void insertCustomer(CustomerSettingEntity entity) {
        repository.insertCustomer(entity);
    }

    public void updateCustomer(CustomerSettingEntity entity) {
        repository.updateCustomer(entity);
    }

    public void deleteCustomer(int id) {
        repository.deleteCustomer(id);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application mApplication;
        private final CustomerSettingDataRepository mRepository;
        private final int mId;

        public Factory(@NonNull Application application, int id) {
            mApplication = application;
            mId = id;
            // The application must be a BasicApp, or this cast throws ClassCastException when the
            // Factory is built.
            mRepository = ((BasicApp) application).getCustomerSettingRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // This returns a CustomerSettingViewModel whatever class is requested, using the
            // application, repository and id captured by the constructor.
            return (T) new CustomerSettingViewModel(mApplication, mRepository, mId);
        }
    }
}
