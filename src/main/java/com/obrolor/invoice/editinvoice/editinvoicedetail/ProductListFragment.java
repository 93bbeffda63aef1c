/*
 * Lets the user pick a product from the stored product settings and hands it to the invoice
 * editor. An activity-scoped ProductSettingViewModel supplies the list, and an observer pushes it
 * into a ProductEditNewRecyclerViewAdapter. The menu's search view filters that adapter, and the
 * sort items re-sort the view model's list. A row tap copies the chosen product into the
 * activity-scoped NewInvProductEditViewModel, reports its index to the target fragment through
 * onActivityResult and then navigates back. The adapter and the empty-list note are created in
 * onCreateView, before onActivityCreated attaches the observer that uses them.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.ProductSettingEntity;
import com.obrolor.invoice.settingproduct.ProductClickCallback;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.viewmodel.NewInvProductEditViewModel;
import com.obrolor.invoice.viewmodel.ProductSettingViewModel;

import java.util.List;
import java.util.Objects;

public class ProductListFragment extends Fragment {
    static final String TAG = "ProductListFragment";
    /**
     * This is null when onCreate found no activity; the observer is attached only when it is set.
     */
    private ProductSettingViewModel modelList;
    private NewInvProductEditViewModel modelEdit;
    private ProductEditNewRecyclerViewAdapter mAdapter;
    private SearchView searchView;

    private TextView textViewNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // This is needed to display the search button

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scope the view models to the activity.
            ProductSettingViewModel.Factory factory = new ProductSettingViewModel.Factory(
                    activity.getApplication(), GlobalVar.sortProduct);
            modelList = new ViewModelProvider(activity, factory).get(ProductSettingViewModel.class);
            // With activity scope, any fragment in the same activity that asks for this class gets
            // this same instance.
            modelEdit = new ViewModelProvider(activity).get(NewInvProductEditViewModel.class);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides actions that do not apply here and shows search and the two sort items; each
        // lookup is null-checked.
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) {
            item.setVisible(false);
        }

        MenuItem item2 = menu.findItem(R.id.action_gen_pdf);
        if (item2 != null) {
            item2.setVisible(false);
        }

        MenuItem item3 = menu.findItem(R.id.action_search);
        if (item3 != null) {
            item3.setVisible(true);
        }

        MenuItem item4 = menu.findItem(R.id.action_sort_time);
        if (item4 != null) {
            item4.setVisible(true);
        }

        MenuItem item5 = menu.findItem(R.id.action_sort_name);
        if (item5 != null) {
            item5.setVisible(true);
            // The name-sort item gets a different label on this screen.
            item5.setTitle(getString(R.string.text_sort_item_desc));
        }

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Unlike the items above, action_search is used without a null check, so the menu must
        // contain it.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the list and clears focus to dismiss the keyboard; returning
                // true marks the submit as handled.
                mAdapter.getFilter().filter(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The list is filtered on every keystroke; returning false leaves SearchView to
                // apply its default handling as well.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation pops back to the previous fragment; if the stack is empty, it opens
            // ProductDetailsFragment and records that on the back stack.
            case android.R.id.home:
                FragmentManager fragmentManager = getParentFragmentManager();
                if ( fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new ProductDetailsFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return true;
            case R.id.action_sort_time:
                // 1 selects time order and 0 selects name order; the value is stored globally, so
                // later view models get it, and the current list is re-sorted now.
                GlobalVar.sortProduct = 1;
                modelList.sortProductList(GlobalVar.sortProduct);
                return true;
            case R.id.action_sort_name:
                GlobalVar.sortProduct = 0;
                modelList.sortProductList(GlobalVar.sortProduct);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.button_product));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (modelList != null) {
            // The observer is tied to the view lifecycle, and by now onCreateView has created
            // mAdapter and textViewNote.
            modelList.getProductNameList().observe(getViewLifecycleOwner(), productSettingEntities -> {
                if (productSettingEntities != null) {
                    mAdapter.setProductList(productSettingEntities);
                }
                // This check also runs when the value is null, so the note shows for an empty or
                // missing list.
                if (mAdapter.getItemCount() == 0) {
                    textViewNote.setVisibility(View.VISIBLE);
                } else {
                    textViewNote.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_setting_product_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.item_list);
        textViewNote = rootView.findViewById(R.id.textViewNote);
        // Passing false hides each row's action button and swaps its background.
        recyclerView.setAdapter(mAdapter = new ProductEditNewRecyclerViewAdapter(mProductClickCallback, false));
        return rootView;
    }

    /**
     * Only onClick acts; the other callbacks do nothing or return false.
     */
    private final ProductClickCallback mProductClickCallback = new ProductClickCallback() {
        @Override
        public void onViewClick(int productId, int pos, View view, CheckBox itemCheckBox, ImageView imageAction) {

        }

        @Override
        public void onClick(int pos) {
            // Clearing focus closes the keyboard before leaving the screen.
            if (searchView != null) {
                searchView.clearFocus();
            }
            ProductEntity product = new ProductEntity();
            // pos indexes the full list that the adapter received; here that list is read from the
            // view model's current value.
            List<ProductSettingEntity> value = (List) modelList.getProductNameList().getValue();
            // This throws immediately if the view model holds no list yet.
            Objects.requireNonNull(value);
            product.setValuesFromProductSettingEntity(value.get(pos));
            modelEdit.setProduct(product);
            // Reports the pick to the target fragment with the index under the "pos" extra; a
            // missing target fragment throws before any navigation happens.
            Objects.requireNonNull((getTargetFragment())).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("pos", pos));
            FragmentManager fragmentManager = getParentFragmentManager();
            try {
                // Returns to the previous screen if there is one; otherwise it replaces this
                // fragment with ProductDetailsFragment without adding a back-stack entry.
                if ( fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new ProductDetailsFragment());
                    transaction.commit();
                }
            } catch (NullPointerException e) {
                // On a NullPointerException from the back-stack path, the same replacement is
                // committed instead.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, new ProductDetailsFragment());
                transaction.commit();
            }
        }

        @Override
        public void onDeleteClick(int pos) {
        }

        @Override
        public boolean onLongClick(int productId, View view, CheckBox itemCheckBox, ImageView imageAction) {
            return false;
        }

        @Override
        public boolean onActionClick(int pos) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };
}
