/*
 * Lets the user pick a product from a searchable, sortable list and hand it back to the fragment
 * that opened the list. Products come from a ProductSettingViewModel scoped to the activity and
 * feed a ProductEditNewRecyclerViewAdapter, which the action bar's SearchView filters. Tapping a
 * row copies that product into a new ProductEntity and stores it in the shared
 * NewInvProductEditViewModel. It then reports the row position to the target fragment and
 * navigates back. The sort choice lives in the static GlobalVar.sortProduct, so it is used when
 * the list model is created and carries over to later instances.
 */
package com.obrolor.invoice.newinvoice;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.ProductSettingEntity;
import com.obrolor.invoice.editinvoice.editinvoicedetail.ProductEditNewRecyclerViewAdapter;
import com.obrolor.invoice.settingproduct.ProductClickCallback;
import com.obrolor.invoice.settingproduct.ProductDetailsFragment;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.viewmodel.NewInvProductEditViewModel;
import com.obrolor.invoice.viewmodel.ProductSettingViewModel;

import java.util.List;

/**
 * A fragment representing a list of products.
 */
public class ProductListFragment extends Fragment {

    static final String TAG = "ProductListFragment";

    private ProductEditNewRecyclerViewAdapter mAdapter;
    /**
     * Both view models come from the activity's ViewModelProvider, so the product list and the
     * chosen product are shared with other fragments of the same activity.
     */
    private ProductSettingViewModel modelList;
    private NewInvProductEditViewModel modelEdit;
    private TextView textViewNote;
    private SearchView searchView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ProductListFragment() {}

    /**
     * Only onClick acts; the view, delete and long-click callbacks do nothing, and the two boolean
     * ones answer false.
     */
    private final ProductClickCallback mProductClickCallback = new ProductClickCallback() {
        @Override
        public void onViewClick(int productId, int pos, View buttonView, CheckBox itemCheckBox, ImageView imageAction) {
        }

        @Override
        public void onDeleteClick(int pos) {
        }

        @Override
        public boolean onActionClick(int productId) {
            return false;
        }

        @Override
        public void onClick(int pos) {
            if (searchView != null)
                searchView.clearFocus();

            // Copies the chosen ProductSettingEntity's values into a fresh ProductEntity, taking
            // position pos of the list the view model currently holds.
            ProductEntity productEntity = new ProductEntity();
            productEntity.setValuesFromProductSettingEntity(modelList.getProductNameList().getValue().get(pos));
            modelEdit.setProduct(productEntity);
            // Whoever opened this list must have set a target fragment and request code; the
            // target receives RESULT_OK with the tapped position under the "pos" extra.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("pos", pos));
            final FragmentManager fragmentManager = getParentFragmentManager();
            // With an entry on the back stack, popping returns to the screen that opened the list;
            // with none, ProductDetailsFragment replaces the container and is added to the back
            // stack so Back returns here.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new ProductDetailsFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }

        @Override
        public boolean onLongClick(int id, View view, CheckBox itemCheckBox, ImageView imageAction) {
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The factory receives the current sort choice; because the provider is
            // activity-scoped, an existing model is reused and the factory only matters when the
            // model is first created.
            ProductSettingViewModel.Factory factory = new ProductSettingViewModel.Factory(
                    activity.getApplication(), GlobalVar.sortProduct);
            modelList = new ViewModelProvider(activity, factory).get(ProductSettingViewModel.class);
            modelEdit = new ViewModelProvider(activity).get(NewInvProductEditViewModel.class);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the save and PDF actions and shows search and both sort actions, null-checking
        // each lookup.
        MenuItem menuSave = menu.findItem(R.id.action_save);
        if (menuSave != null) menuSave.setVisible(false);
        MenuItem menuGenPdf = menu.findItem(R.id.action_gen_pdf);
        if (menuGenPdf != null) menuGenPdf.setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (null != searchItem) searchItem.setVisible(true);
        MenuItem actionSortTime = menu.findItem(R.id.action_sort_time);
        if (null != actionSortTime) actionSortTime.setVisible(true);
        MenuItem actionSortName = menu.findItem(R.id.action_sort_name);
        if (actionSortName != null) {
            actionSortName.setVisible(true);
            actionSortName.setTitle(getString(R.string.text_sort_item_desc));
        }

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Unlike the items above, the search item is looked up without a null check, so the menu
        // must contain action_search.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Both listeners filter through the adapter's Filter, so mAdapter must already exist; the
        // list narrows on every keystroke, and a submit also drops the field's focus.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                mAdapter.getFilter().filter(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                // Returning false lets SearchView do its default handling of the change, while the
                // submit above returns true to mark it handled.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final FragmentManager fragmentManager;
        switch (item.getItemId()) {
            case R.id.action_sort_name:
                // 0 selects sorting by name and 1 by time; the choice is written to the static
                // GlobalVar.sortProduct before the model re-sorts, so later instances start with
                // the same order.
                GlobalVar.sortProduct = 0;
                modelList.sortProductList(GlobalVar.sortProduct);
                return true;
            case R.id.action_sort_time:
                GlobalVar.sortProduct = 1;
                modelList.sortProductList(GlobalVar.sortProduct);
                return true;
            case android.R.id.home:
                // Up follows the same rule as a row tap: pop if possible, otherwise open
                // ProductDetailsFragment on the back stack.
                fragmentManager = getParentFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new ProductDetailsFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when this fragment returns from the back
        // stack.
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.button_product));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mAdapter and textViewNote exist when the observer is
        // attached; modelList stays null if onCreate found no activity.
        subscribeToModel(modelList);
    }

    private void subscribeToModel(final ProductSettingViewModel model) {
        // Update the list when the data changes
        model.getProductNameList().observe(getViewLifecycleOwner(), new Observer<List<ProductSettingEntity>>() {
            @Override
            public void onChanged(@Nullable List<ProductSettingEntity> productNameList) {
                // A null list keeps the adapter's previous rows, but the empty note's visibility
                // is still recomputed from its item count.
                if (productNameList != null) {
                    mAdapter.setProductList(productNameList);
                }

                if (mAdapter.getItemCount() == 0)
                    textViewNote.setVisibility(View.VISIBLE);
                else
                    textViewNote.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_setting_product_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.item_list);
        textViewNote = view.findViewById(R.id.textViewNote);
        mAdapter = new ProductEditNewRecyclerViewAdapter(mProductClickCallback, false);
        recyclerView.setAdapter(mAdapter);
        return view;
    }
}
