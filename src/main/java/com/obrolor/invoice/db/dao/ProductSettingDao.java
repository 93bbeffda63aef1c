package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.ProductSettingEntity;

import java.util.List;

/**
 * Saved products that can be picked into an invoice. The two load-all methods are observed; the
 * other reads block the caller.
 */
public interface ProductSettingDao {

    /**
     * An id of 0 gets a new id; any other id replaces the row with that id.
     */
    void insertProduct(ProductSettingEntity product);

    void updateProduct(ProductSettingEntity product);

    void deleteProduct(int productId);

    LiveData<List<ProductSettingEntity>> loadAllProductsASCItemDesc();

    LiveData<List<ProductSettingEntity>> loadAllProductsDESCId();

    /**
     * 0 when the table is empty.
     */
    int getMaxProductId();

    /**
     * Null when no row has this id.
     */
    ProductSettingEntity loadProduct(int product_id);
}
