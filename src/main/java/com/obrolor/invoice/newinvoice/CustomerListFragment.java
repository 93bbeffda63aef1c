/*
 * Shows the saved customers in a searchable, sortable list and returns the one the user taps to
 * CustomerDetailsFragment. The list comes from an activity-scoped CustomerSettingViewModel,
 * observed into a CustomerEditNewRecyclerViewAdapter. Search text filters the adapter, and the
 * sort menu items ask the view model to reorder. A tap copies the chosen entry into
 * NewInvCustomerEditViewModel, calls the target fragment's onActivityResult, then returns to the
 * details screen.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.editinvoice.editinvoicedetail.CustomerEditNewRecyclerViewAdapter;
import com.obrolor.invoice.settingcustomer.CustomerClickCallback;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.viewmodel.CustomerSettingViewModel;
import com.obrolor.invoice.viewmodel.NewInvCustomerEditViewModel;

import java.util.Objects;

public class CustomerListFragment extends Fragment {
    static final String TAG = "CustomerListFragment";

    /**
     * Source of the customer list; obtained from the activity in onCreate.
     */
    private CustomerSettingViewModel modelList;
    private NewInvCustomerEditViewModel modelEdit;

    // UI reference
    private TextView textViewNote;

    /**
     * Created in onCreateView, which runs before onActivityCreated installs the observer that
     * fills it.
     */
    private CustomerEditNewRecyclerViewAdapter mAdapter;
    /**
     * Set in onPrepareOptionsMenu, so it stays null until the menu is prepared; onClick checks for
     * that.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private SearchView searchView;

    /**
     * Only onClick does any work; the other callbacks have empty bodies or return false.
     */
    private final CustomerClickCallback mCustomerClickCallback = new CustomerClickCallback() {
        @Override
        public void onViewClick(int customerId, int pos, View view, CheckBox itemCheckBox, ImageView imageAction) {
        }

        @Override
        public void onClick(int pos) {
            // clear search view
            if (searchView != null)
                searchView.clearFocus();

            // select customer and set data in through model
            CustomerEntity customerEntity = new CustomerEntity();
            customerEntity.setValuesFromCustomerSettingEntity(
                    Objects.requireNonNull(modelList.getCustomerNameList().getValue()).get(pos));
            // Set before the target is notified and before popping, so the details screen's new
            // observer finds this customer when its view is recreated.
            modelEdit.setCustomer(customerEntity);

            // pass the pos of selected customer to a fragment
            Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK,
                    new Intent().putExtra("pos", pos));

            // on customer click navigate user back to CustomerDetailsFragment
            FragmentManager fragmentManager = getParentFragmentManager();
            // Normally pops the entry pushed by the import button. With an empty back stack a new
            // details fragment is created instead; it gets no onActivityResult call, but it starts
            // with its gate already set.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, new CustomerDetailsFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }

        @Override
        public boolean onLongClick(int pos) {
            return false;
        }

        @Override
        public boolean onActionClick(int customerId, View view, CheckBox itemCheckBox, ImageView imageAction) {
            return false;
        }
    };


    public CustomerListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Resets the sort to by-name each time this fragment is created. The factory matters
            // only when the activity has no CustomerSettingViewModel yet; otherwise the existing
            // instance is returned unchanged.
            GlobalVar.sortCustomer = 0;
            CustomerSettingViewModel.Factory factory = new CustomerSettingViewModel.Factory(
                    activity.getApplication(),
                    GlobalVar.sortCustomer);
            modelList = new ViewModelProvider(activity, factory).get(CustomerSettingViewModel.class);
            modelEdit = new ViewModelProvider(activity).get(NewInvCustomerEditViewModel.class);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.action_gen_pdf);
        if (item != null) {
            item.setVisible(false);
        }

        // The search and both sort actions are made visible here, and the name-sort item gets a
        // customer-specific title.
        item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(true);
        }

        item = menu.findItem(R.id.action_sort_time);
        if (item != null) {
            item.setVisible(true);
        }

        item = menu.findItem(R.id.action_sort_name);
        if (item != null) {
            item.setVisible(true);
            item.setTitle(getString(R.string.text_sort_customer_name));
        }

        // Binds the search widget to the activity's searchable configuration. Each text change
        // filters the adapter, and a submit filters as well and drops the focus.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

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
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // navigate user back to CustomerDetailsFragment
                FragmentManager fragmentManager = getParentFragmentManager();
                // Same return path as a tap in onClick, but it touches neither view model nor the
                // target's gate.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new CustomerDetailsFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return true;
            }

            case R.id.action_sort_name: {
                // sort the customer list by customer name
                GlobalVar.sortCustomer = 0;
                modelList.sortCustomerList(GlobalVar.sortCustomer);
                return true;
            }

            case R.id.action_sort_time: {
                // sort the customer list by time
                GlobalVar.sortCustomer = 1;
                modelList.sortCustomerList(GlobalVar.sortCustomer);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.button_customer_list));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when onCreate found no activity. The observer is tied to the view lifecycle, so
        // it stops when this view is destroyed.
        if (modelList != null) {
            modelList.getCustomerNameList().observe(getViewLifecycleOwner(), customerNames -> {
                if (customerNames != null) {
                    mAdapter.setCustomerList(customerNames);
                }

                // A null list leaves the adapter unchanged, but the empty note is still updated
                // from the adapter's current item count.
                if (mAdapter.getItemCount() == 0) {
                    textViewNote.setVisibility(View.VISIBLE);
                } else {
                    textViewNote.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_setting_customer_list, container, false);

        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.item_list);
        textViewNote = view.findViewById(R.id.textViewNote);
        // The callback receives the row taps that drive the return to the details screen.
        mAdapter = new CustomerEditNewRecyclerViewAdapter(mCustomerClickCallback, false);
        recyclerView.setAdapter(mAdapter);

        return view;
    }

}// end of CustomerListFragment class
