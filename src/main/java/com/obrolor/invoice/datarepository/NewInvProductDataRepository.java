/*
 * Singleton that gives read access to the full product list as LiveData from AppDatabase's product
 * DAO.
 */
package com.obrolor.invoice.datarepository;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.ProductEntity;

import java.util.List;

public class NewInvProductDataRepository {
    private final AppDatabase mDatabase;

    public NewInvProductDataRepository(final AppDatabase database) {
        mDatabase = database;

    }

    private static NewInvProductDataRepository sInstance;

    /**
     * The database passed on the first call is kept for the life of the singleton; later arguments
     * are ignored.
     */
    public static NewInvProductDataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (NewInvProductDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new NewInvProductDataRepository(database);
                }
            }
        }
        return sInstance;
    }

    public LiveData<List<ProductEntity>> getProductList() {
        return mDatabase.productDao().loadAllProducts();
    }
}
