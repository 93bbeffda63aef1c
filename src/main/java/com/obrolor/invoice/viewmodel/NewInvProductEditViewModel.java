/*
 * Holds one ProductEntity in observable form; getProduct exposes it read-only while setProduct
 * replaces it.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrolor.invoice.db.entity.ProductEntity;

public class NewInvProductEditViewModel extends ViewModel {
    private final MutableLiveData<ProductEntity> product = new MutableLiveData<ProductEntity>();

    /**
     * The value stays null until this is first called.
     */
    public void setProduct(ProductEntity input) {
        product.setValue(input);
    }

    public LiveData<ProductEntity> getProduct() {
        return product;
    }
}
