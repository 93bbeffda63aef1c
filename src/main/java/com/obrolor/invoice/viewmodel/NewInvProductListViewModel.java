/*
 * Holds an observable list of ProductEntity that is changed in place. Insert, update and delete
 * edit the stored list, then set the same reference again so that observers are told of the
 * change.
 */
package com.obrolor.invoice.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrolor.invoice.db.entity.ProductEntity;

import java.util.List;

public class NewInvProductListViewModel extends ViewModel {
    private final MutableLiveData<List<ProductEntity>> mObservableProducts =
            new MutableLiveData<List<ProductEntity>>();

    /**
     * After the first setValue, notifyObserver sets the same list once more.
     */
    public void SetProductList(List<ProductEntity> input) {
        mObservableProducts.setValue(input);
        notifyObserver();
    }

    public LiveData<List<ProductEntity>> getProductList() {
        return mObservableProducts;
    }

    /**
     * This does nothing until a list has been set. The stored list must accept add, or add throws
     * UnsupportedOperationException.
     */
    public void InsertProduct(ProductEntity obj) {
        if (mObservableProducts.getValue() != null) {
            mObservableProducts.getValue().add(obj);
            notifyObserver();
        }
    }

    /**
     * An out-of-range pos is skipped: with a size of 3, pos 3 changes nothing.
     */
    public void UpdateProduct(ProductEntity obj, int pos) {
        if (mObservableProducts.getValue() != null) {
            int size = mObservableProducts.getValue().size();
            if (0 <= pos && pos < size) {
                mObservableProducts.getValue().set(pos, obj);
                notifyObserver();
            }
        }
    }

    /**
     * pos is not range-checked, so List.remove throws IndexOutOfBoundsException when it falls
     * outside 0 to size minus 1.
     */
    public void DeleteProduct(int pos) {
        if (mObservableProducts.getValue() != null) {
            mObservableProducts.getValue().remove(pos);
            notifyObserver();
        }
    }

    /**
     * Setting the same reference again is what dispatches in-place edits to observers.
     */
    private void notifyObserver() {
        mObservableProducts.setValue(mObservableProducts.getValue());
    }
}
