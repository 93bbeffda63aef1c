package com.obrolor.invoice.db.dao;

import androidx.lifecycle.LiveData;

import com.obrolor.invoice.db.entity.ProductEntity;

import java.util.List;

/**
 * Product lines of saved invoices. Writes of whole invoices go through InvoiceFullDao.
 */
public interface ProductDao {

    /**
     * Blocks the caller. An invoice without products gives an empty list, never null.
     */
    List<ProductEntity> loadProductsByInvId(int invoiceId);

    LiveData<List<ProductEntity>> loadAllProducts();

    /**
     * Deletes the row with the product's id; the other fields are not compared.
     */
    void deleteProduct(ProductEntity product);
}
