/*
 * Shows the stored customers in a list the user can search and sort, and copies the tapped
 * customer into the shared edit model before returning to the details screen. onCreate obtains two
 * activity-scoped view models. onCreateView builds the adapter. onActivityCreated feeds the list
 * model's data into that adapter, and onPrepareOptionsMenu connects the search box to the
 * adapter's filter. The sort items write the order to GlobalVar.sortCustomer and ask the list
 * model to re-sort. A tap is resolved by position against the list model's current value, not
 * against the adapter.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.app.SearchManager;
import android.content.Context;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;
import com.obrolor.invoice.settingcustomer.CustomerClickCallback;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.viewmodel.CustomerSettingViewModel;
import com.obrolor.invoice.viewmodel.NewInvCustomerEditViewModel;

import java.util.List;
import java.util.Objects;

public class CustomerListFragment extends Fragment {

    final static String TAG = CustomerListFragment.class.getSimpleName();

    /**
     * Created in onCreateView and then used by the list observer, the search listener and the item
     * count check, so those paths run only after the view exists.
     */
    private CustomerEditNewRecyclerViewAdapter mAdapter;

    /**
     * Filled each time the options menu is prepared and stays null until then, which is why the
     * tap handler checks it before clearing focus.
     */
    private SearchView searchView;

    /**
     * Visible only while the adapter holds no items, and hidden otherwise.
     */
    private TextView textViewNote;
    /**
     * Both view models use the activity as owner, so any fragment of the same activity that
     * requests these classes gets the same instances.
     */
    private NewInvCustomerEditViewModel modelEdit;
    private CustomerSettingViewModel modelList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The sort order is reset to 0, the value the name-sort item uses, each time the
            // fragment is created and before the factory receives it.
            GlobalVar.sortCustomer = 0;
            CustomerSettingViewModel.Factory factory = new CustomerSettingViewModel.Factory(
                    activity.getApplication(), GlobalVar.sortCustomer);
            // ViewModelProvider uses the factory only when the activity has no instance yet, so an
            // existing model keeps the sort value it was first built with.
            modelList = new ViewModelProvider(activity, factory).get(CustomerSettingViewModel.class);
            modelEdit = new ViewModelProvider(activity).get(NewInvCustomerEditViewModel.class);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Save and PDF items are hidden here, while the search item and both sort items are shown.
        MenuItem itemDel = menu.findItem(R.id.action_save);
        if (itemDel != null) itemDel.setVisible(false);
        MenuItem genPdf = menu.findItem(R.id.action_gen_pdf);
        if (genPdf != null) genPdf.setVisible(false);

        MenuItem itemSearch = menu.findItem(R.id.action_search);
        if (itemSearch != null) {
            itemSearch.setVisible(true);
        }
        MenuItem itemSortDate = menu.findItem(R.id.action_sort_time);
        if (itemSortDate != null) itemSortDate.setVisible(true);

        MenuItem itemSortName = menu.findItem(R.id.action_sort_name);
        if (itemSortName != null){
            itemSortName.setVisible(true);
            itemSortName.setTitle(getString(R.string.text_sort_customer_name));
        } 

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search view is looked up again on every menu preparation, so the field always refers
        // to the view in the current menu.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // On submit the adapter is filtered and focus is dropped, ending text entry in the
                // box.
                mAdapter.getFilter().filter(text);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                mAdapter.getFilter().filter(text);
                // Returning false lets the SearchView keep its default handling of text changes,
                // such as showing suggestions.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Home pops the back stack when it has entries. Otherwise it opens CustomerDetailsFragment
        // and records that step so Back can undo it.
        if (itemId == android.R.id.home) {
            FragmentManager fm = getParentFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_container, new CustomerDetailsFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            return true;
        }
        else if(itemId == R.id.action_sort_name) {
            // 0 is the name order and 1 is the time order, and both are stored in the global
            // before the model re-sorts.
            GlobalVar.sortCustomer = 0;
            modelList.sortCustomerList(GlobalVar.sortCustomer);
            return true;
        } else if(itemId == R.id.action_sort_time) {
            GlobalVar.sortCustomer = 1;
            modelList.sortCustomerList(GlobalVar.sortCustomer);
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) activity.setTitle(getString(R.string.button_customer_list));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (modelList != null) {
            // The observer is bound to the view's lifecycle. A null list keeps the adapter's
            // previous contents, but the empty note is still updated.
            modelList.getCustomerNameList().observe(getViewLifecycleOwner(), customersList -> {
                if (customersList != null) {
                    mAdapter.setCustomerList(customersList);
                }
                if (mAdapter.getItemCount() == 0) {
                    textViewNote.setVisibility(View.VISIBLE);
                } else {
                    textViewNote.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.content_setting_customer_list, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.item_list);
        textViewNote = root.findViewById(R.id.textViewNote);
        mAdapter = new CustomerEditNewRecyclerViewAdapter(mCustomerClickCallback, false);
        recyclerView.setAdapter(mAdapter);

        return root;
    }

    /**
     * Only onClick acts: long clicks and action clicks report false, and view clicks do nothing.
     */
    private final CustomerClickCallback mCustomerClickCallback = new CustomerClickCallback() {
        @Override
        public boolean onLongClick(int position) {
            return false;
        }

        @Override
        public void onClick(int position) {
            if (searchView != null) {
                searchView.clearFocus();
            }
            // Example: tapping position 2 copies the third entry of the model's current list into
            // a new CustomerEntity. If the model has no value yet, requireNonNull throws.
            CustomerEntity customerEntity = new CustomerEntity();
            List<CustomerSettingEntity> customers = modelList.getCustomerNameList().getValue();
            customerEntity.setValuesFromCustomerSettingEntity(
                    Objects.requireNonNull(customers).get(position)
            );
            // The customer is stored before navigating, so it is already in the shared model when
            // the next screen appears.
            modelEdit.setCustomer(customerEntity);
            FragmentManager fm = getParentFragmentManager();
            // With an empty back stack the details screen replaces this one. The catch below does
            // the same if this block throws NullPointerException.
            try {
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    // Unlike the home-button path, this replacement is not added to the back
                    // stack.
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.fragment_container, new CustomerDetailsFragment());
                    transaction.commit();
                }
            } catch (NullPointerException e) {
                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_container, new CustomerDetailsFragment());
                transaction.commit();
            }

        }

        @Override
        public boolean onActionClick(int id, View view, CheckBox itemCheckBox, ImageView imageAction) {
            return false;
        }

        @Override
        public void onViewClick(int id, int position, View view, CheckBox itemCheckBox, ImageView imageAction) {

        }

    };

}
