/*
 * Shows the purchasable in-app products as a list and starts a purchase when a row is tapped. The
 * list is fed by the shared BillingViewModel's product LiveData through a SkuDetailsAdapter. Taps
 * come back from the adapter's callback and go to makePurchase together with the hosting activity.
 */
package com.obrolor.invoice.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.billing.adapters.SkuDetailsAdapter;
import com.obrolor.invoice.billing.adapters.SkuDetailsClickCallback;
import com.obrolor.invoice.billing.billingrepo.localdb.AugmentedSkuDetails;

public class MakePurchaseFragment extends Fragment {

    static final String TAG = MakePurchaseFragment.class.getSimpleName();

    private BillingViewModel billingViewModel;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingViewModel.Factory factory = new BillingViewModel.Factory(
                getActivity().getApplication());

        // Scoping the provider to the activity rather than to the fragment lets the ViewModel, and
        // with it the billing connection, outlive fragment recreation and be shared within the
        // same activity.
        billingViewModel = new ViewModelProvider(getActivity(), factory)
                .get(BillingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_make_purchase, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView sourceRecyclerView = view.findViewById(R.id.inapp_inventory);
        sourceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SkuDetailsClickCallback clickCallback = skuDetails ->
                onPurchase(view, skuDetails);

        final SkuDetailsAdapter adapter = new SkuDetailsAdapter(clickCallback);
        sourceRecyclerView.setAdapter(adapter);

        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a recreated view does not stack a second observer on the same ViewModel.
        billingViewModel.getAugmentedSkuDetailsLiveData().observe(getViewLifecycleOwner(), adapter::setSkuDetailsList);
    }

    private void onPurchase(@NonNull View view, AugmentedSkuDetails skuDetails) {
        billingViewModel.makePurchase(getActivity(), skuDetails);
    }

}
