/*
 * Singleton facade over the product-setting DAO of AppDatabase for listing, loading, inserting,
 * updating and deleting products and reading the highest product id. The list read picks one of
 * two DAO queries by a sort code.
 */
package com.obrolor.invoice.datarepository;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.ProductSettingEntity;

import java.util.List;

public class ProductSettingDataRepository {

    private final AppDatabase mDatabase;

    public ProductSettingDataRepository(final AppDatabase database) {
        mDatabase = database;
    }

    private static ProductSettingDataRepository sInstance;

    /**
     * First-call database wins; later calls return the existing instance whatever database they
     * pass.
     */
    public static ProductSettingDataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (ProductSettingDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new ProductSettingDataRepository(database);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only 1 selects the DESCId query; any other value, such as 0 or 5, falls to default and
     * selects ASCItemDesc.
     */
    public LiveData<List<ProductSettingEntity>> getProducts(int value) {
        switch (value) {
            default:
                return mDatabase.productSettingDao().loadAllProductsASCItemDesc();
            case 1:
                return mDatabase.productSettingDao().loadAllProductsDESCId();
        }
    }

    /**
     * Synchronous single-product read by id, in contrast to the LiveData list above.
     */
    public ProductSettingEntity loadProduct(final int productID) {
        return mDatabase.productSettingDao().loadProduct(productID);
    }

    public int getMaxProductId() { return mDatabase.productSettingDao().getMaxProductId(); }

    public void insertProduct(ProductSettingEntity product) {
        mDatabase.productSettingDao().insertProduct(product);
    }

    public void updateProduct(ProductSettingEntity product) {
        mDatabase.productSettingDao().updateProduct(product);
    }

    public void deleteProduct(int id) {
        mDatabase.productSettingDao().deleteProduct(id);
    }
}
