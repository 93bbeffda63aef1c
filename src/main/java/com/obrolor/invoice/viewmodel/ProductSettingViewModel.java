/*
 * Keeps one MediatorLiveData of ProductSettingEntity lists fed by a single repository query,
 * chosen by an id of 0 or 1. It also passes product inserts, updates, deletes and the maximum-id
 * lookup to the repository. The constructor attaches the first query. sortProductList replaces the
 * query by detaching both possible sources before it attaches a new one. Observers of
 * getProductNameList keep the same object throughout. The nested Factory gets the repository from
 * the application and fixes the starting id.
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
import com.obrolor.invoice.datarepository.ProductSettingDataRepository;
import com.obrolor.invoice.db.entity.ProductSettingEntity;

import java.util.List;

public class ProductSettingViewModel extends AndroidViewModel {

    private ProductSettingDataRepository repository;
    /**
     * These keep the last query attached for id 0 and for id 1. removeSource needs these exact
     * references, and only subscribeProductsList reassigns them.
     */
    private LiveData<List<ProductSettingEntity>> productsLiveDataSortName;
    private LiveData<List<ProductSettingEntity>> productsLiveDataSortTime;
    /**
     * This is the one object handed to observers; only its sources change, never the object
     * itself.
     */
    private MediatorLiveData<List<ProductSettingEntity>> productsMediatorLiveData =
            new MediatorLiveData<List<ProductSettingEntity>>();

    public ProductSettingViewModel(@NonNull Application application,
            ProductSettingDataRepository repository, int id) {
        super(application);
        this.repository = repository;
        subscribeProductsList(id);
    }

    /**
     * Detaches the sources of both orders, then fetches and attaches a fresh one for this id. Ids
     * other than 0 and 1 leave the mediator with no source, keeping its last list.
     */
    public void sortProductList(int id) {
        removeSource(0);
        removeSource(1);
        // This runs after both removals because it overwrites a field that removeSource reads. In
        // the reverse order, the previous query would stay attached and keep pushing lists into
        // the mediator.
        subscribeProductsList(id);
    }

    private void removeSource(int id) {
        switch (id) {
            case 0: productsMediatorLiveData.removeSource(productsLiveDataSortName);
                break;
            case 1: productsMediatorLiveData.removeSource(productsLiveDataSortTime);
        }
    }

    private void subscribeProductsList(int id) {
        // The id is passed to getProducts as is. For example, id 0 stores the result in
        // productsLiveDataSortName, and every list it emits is copied into the mediator.
        if (id == 0) {
            productsLiveDataSortName = repository.getProducts(id);
            productsMediatorLiveData.addSource(productsLiveDataSortName,
                    new Observer<List<ProductSettingEntity>>() {
                @Override
                public void onChanged(List<ProductSettingEntity> productSettingEntities) {
                    productsMediatorLiveData.setValue(productSettingEntities);
                }
            });
        } else if (id == 1) {
            productsLiveDataSortTime = repository.getProducts(id);
            productsMediatorLiveData.addSource(productsLiveDataSortTime,
                    new Observer<List<ProductSettingEntity>>() {
                        @Override
                        public void onChanged(List<ProductSettingEntity> productSettingEntities) {
                            productsMediatorLiveData.setValue(productSettingEntities);
                        }
                    });
        }
    }

    public MediatorLiveData<List<ProductSettingEntity>> getProductNameList() {
        return productsMediatorLiveData;
    }

    /**
     * The value comes directly from the repository call rather than through LiveData.
     */
    public int getMaxProductId() {
        return repository.getMaxProductId();
    }

    public void insertProduct(ProductSettingEntity entity) {
        repository.insertProduct(entity);
    }

    public void updateProduct(ProductSettingEntity entity) {
        repository.updateProduct(entity);
    }

    public void deleteProduct(int id) {
        repository.deleteProduct(id);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application mApplication;
        private final ProductSettingDataRepository mRepository;
        private final int mId;

        public Factory(@NonNull Application application, int id) {
            mApplication = application;
            mId = id;
            // The application must be a BasicApp, or this cast throws ClassCastException.
            mRepository = ((BasicApp) application).getProductSettingRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // This returns a ProductSettingViewModel for any requested class, built from the
            // application, repository and id fixed in the constructor.
            return (T) new ProductSettingViewModel(mApplication, mRepository, mId);
        }
    }
}
