/*
 * Shows the customer list from an activity-scoped view model, with search, sorting, opening a
 * customer's details, and deleting customers one at a time or in bulk. onCreate builds the view
 * model with the sort order in GlobalVar.sortCustomer. onCreateView builds the adapter and the
 * bulk-delete controls. onActivityCreated subscribes the adapter to the observed customer list.
 * Row clicks come back through mCustomerClickCallback. Outside delete mode, a tap opens details
 * and an action click opens a bottom delete popup; inside delete mode, both toggle the row's
 * selection. The selected ids live in selectedCustomerIdList, and deletes run on the disk IO
 * executor. Back leaves delete mode first, then pops the back stack or finishes the activity.
 */
package com.obrolor.invoice.settingcustomer;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.CustomerSettingViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomerListFragment extends Fragment {
    static final String TAG = "CustomerListFragment";
    /**
     * True while bulk selection is active. The same flag is pushed into the adapter with
     * updateDeleteMode so rows bind with selection visuals.
     */
    private boolean isInDeleteMode;
    private Button buttonSelDelete;
    private CheckBox checkAll;
    /**
     * Ids picked in delete mode. A row adds its id on selection and removes it on deselection;
     * check-all replaces the whole list, and cancelDeleteMode clears it.
     */
    private final ArrayList<Integer> selectedCustomerIdList = new ArrayList<>();
    private CustomerSettingViewModel model;
    private CustomerSettingRecyclerViewAdapter mAdapter;
    private InterstitialAd mInterstitialAd;
    /**
     * Lets only the first successful ad load after onCreate show the interstitial; it is set false
     * after that first attempt.
     */
    private boolean isFirstTimeShowView;//add ads
    private SearchView searchView;
    private TextView textViewNote;
    /**
     * Passed to the adapter, which looks up the customer id from its shown list at click time.
     */
    private final CustomerClickCallback mCustomerClickCallback = new CustomerClickCallback() {
        @Override
        public void onClick(int pos) { // this is not being used.

        }

        @Override
        public boolean onLongClick(int itemId) {
            return false;
        }

        @Override
        public void onViewClick(int itemId, int pos, View view, CheckBox checkBox, ImageView imageButton) {
            if (searchView != null) {
                searchView.clearFocus();
            }

            // The row's checkbox state decides the direction of the toggle. Deselecting also sets
            // the adapter's select-all mode back to 1 and unticks checkAll, so a later rebind does
            // not redraw every row as selected.
            if (isInDeleteMode) {
                if (checkBox.isChecked()) {
                    view.setBackgroundColor(getResources().getColor(R.color.colorMainButton));
                    checkBox.setChecked(false);
                    imageButton.setImageResource(R.mipmap.ic_list_action_more);
                    imageButton.setBackgroundResource(R.drawable.button_long_background);
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);
                    // Integer.valueOf makes this remove(Object), which drops the id by value. A
                    // plain int would call remove(int index), so id 42 would instead target the
                    // element at index 42.
                    selectedCustomerIdList.remove(Integer.valueOf(itemId));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground));
                    checkBox.setChecked(true);
                    imageButton.setImageResource(R.drawable.ic_selected);
                    imageButton.setBackgroundResource(R.drawable.button_more_background);
                    selectedCustomerIdList.add(itemId);
                }
            } else {
                // pos is the customer's index in the adapter's full list, not in the search
                // result, so it matches the view model's list order.
                goToCustomerDetailsFragment(pos);
            }
        }

        @Override
        public boolean onActionClick(int itemId, View view, CheckBox checkBox, ImageView imageButton) {
            // Repeats the onViewClick toggle, so in delete mode a long press or the action button
            // selects the row instead of opening the popup.
            if (isInDeleteMode) {
                if (checkBox.isChecked()) {
                    view.setBackgroundColor(getResources().getColor(R.color.colorMainButton));
                    checkBox.setChecked(false);
                    imageButton.setImageResource(R.mipmap.ic_list_action_more);
                    imageButton.setBackgroundResource(R.drawable.button_long_background);
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);
                    selectedCustomerIdList.remove(Integer.valueOf(itemId));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground));
                    checkBox.setChecked(true);
                    imageButton.setImageResource(R.drawable.ic_selected);
                    imageButton.setBackgroundResource(R.drawable.button_more_background);
                    selectedCustomerIdList.add(itemId);
                }
            } else {
                // popup Delete button
                popupDeleteWindow(itemId);
            }
            // Returning true consumes the long click.
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for this fragment to receive onPrepareOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
        isFirstTimeShowView = true;
        isInDeleteMode = false;
        // Create the Factory with the argument needed to construct the ViewModel
        CustomerSettingViewModel.Factory factory = new CustomerSettingViewModel.Factory(requireActivity().getApplication(), GlobalVar.sortCustomer);
        // Get the ViewModel.
        model = new ViewModelProvider(requireActivity(), factory).get(CustomerSettingViewModel.class);
        // add ads
        if ((MainActivity.userRight != 2) && (MainActivity.userRight != 1) && (!GlobalVar.isUserLevelNoAds)) {
            // Ads load only when userRight is neither 1 nor 2 and GlobalVar.isUserLevelNoAds is
            // false; onAdLoaded repeats the same check before showing.
            loadAds();
        }
        //Handle onBackPressed
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (isInDeleteMode) {
                    // In delete mode, the first back press only leaves that mode; a second back
                    // press leaves the screen.
                    cancelDeleteMode();
                } else {
                    goBackToMainFragment();
                }
            }
        };
        // With this fragment as the lifecycle owner, the callback is active only while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    // popup full screen ads
    void loadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, and the callback can arrive after the fragment has left its
        // activity; that is why getActivity() is null-checked before show.
        InterstitialAd.load(requireActivity(), "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        mInterstitialAd = ad;
                        if (isFirstTimeShowView) {
                            FragmentActivity activity = getActivity();
                            if ((activity != null) && (MainActivity.userRight != 2) && (MainActivity.userRight != 1) && (!GlobalVar.isUserLevelNoAds)) {
                                mInterstitialAd.show(activity);
                            }
                            isFirstTimeShowView = false;
                        }
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    // On failure the reference is cleared and nothing is retried.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Does nothing unless delete mode is on, so the call posted after a bulk delete has no effect
     * if the mode was already left. It hides the controls, turns the adapter's mode off, unticks
     * check-all and empties the selection.
     */
    private void cancelDeleteMode() {
        if (isInDeleteMode) {
            isInDeleteMode = false;
            buttonSelDelete.setVisibility(View.GONE);
            checkAll.setVisibility(View.GONE);
            mAdapter.updateDeleteMode(false);
            if (checkAll.isChecked()) {
                checkAll.setChecked(false);
            }
            selectedCustomerIdList.clear();
            // The click callback changed row visuals directly on the views. A full rebind with
            // delete mode off redraws every row as unselected.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {// back button clicked
            // Routes the toolbar home button through the back dispatcher, so the callback
            // registered in onCreate handles it.
            requireActivity().onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_new) {
            // With more than one customer, only userRight 2 may add a new one; with zero or one,
            // any user may. For example, two customers and userRight 0 leads to the no-right
            // dialog. requireNonNull throws if the observed list has no value yet. -1 is passed as
            // the position instead of a list index.
            if (Objects.requireNonNull(model.getCustomerNameList().getValue()).size() > 1) {
                if (MainActivity.userRight == 2) {
                    goToCustomerDetailsFragment(-1);
                } else {
                    Utils.popupAlertDialogNoRight(requireActivity());
                }
            } else {
                goToCustomerDetailsFragment(-1);
            }
            return true;
        }
        if (item.getItemId() == R.id.action_sort_time) {
            // get sort type
            GlobalVar.sortCustomer = 1;
            // The order is kept in GlobalVar, so the factory in onCreate starts with the same
            // order the next time; 1 is used for the time sort and 0 for the name sort.
            model.sortCustomerList(GlobalVar.sortCustomer);
            return true;
        }
        if (item.getItemId() == R.id.action_sort_name) {
            // get sort type
            GlobalVar.sortCustomer = 0;
            model.sortCustomerList(GlobalVar.sortCustomer);
            return true;
        }
        if (item.getItemId() == R.id.action_delete) {

            // enter deleting customer mode
            buttonSelDelete.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            // Entering delete mode shows the bulk controls and rebinds every row, so rows pick up
            // the adapter's current select-all mode.
            isInDeleteMode = true;
            // update adapter and recyclerView
            mAdapter.updateDeleteMode(true);
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared: save is hidden; search, both sorts and delete are
        // shown.
        MenuItem menuItem = menu.findItem(R.id.action_save);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_search);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        menuItem = menu.findItem(R.id.action_sort_time);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        menuItem = menu.findItem(R.id.action_sort_name);
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setTitle(getString(R.string.text_sort_customer_name));
        }
        menuItem = menu.findItem(R.id.action_delete);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        //search
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        // searchView is replaced on every prepare; row clicks use it to clear focus. Unlike the
        // lookups above, this findItem result is not null-checked.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        //Listen to search view item on click event.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit filters and clears focus, which dismisses the keyboard. Each text change
                // also filters, and returning false there leaves the SearchView's default handling
                // in place.
                mAdapter.getFilter().filter(s);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                mAdapter.getFilter().filter(s);
                return false;
            }
        });
    }

    /**
     * Replaces the container with the details screen and adds the transaction to the back stack,
     * so back returns here. The position travels under the key "customer_pos_in_list".
     */
    private void goToCustomerDetailsFragment(int pos) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        CustomerDetailsFragment customerSettingDetail = new CustomerDetailsFragment();
        Bundle argument = new Bundle();
        argument.putInt("customer_pos_in_list", pos);
        customerSettingDetail.setArguments(argument);
        fragmentTransaction.replace(R.id.fragment_container, customerSettingDetail);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title comes back when returning from details through the back
        // stack.
        requireActivity().setTitle(getString(R.string.button_customer_list));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Update the list when the data changes
        subscribeToModel(model);
    }

    private void subscribeToModel(final CustomerSettingViewModel model) {
        // Observe customer data
        model.getCustomerNameList().observe(getViewLifecycleOwner(), customerList -> {
            if (customerList != null) {
                // setCustomerList resets the shown list to the full list, so any active search
                // filter is dropped when the data changes.
                mAdapter.setCustomerList(customerList);
            }
            // hide or show the note textview
            if (mAdapter.getItemCount() == 0) {
                textViewNote.setVisibility(View.VISIBLE);
            } else {
                textViewNote.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_setting_customer_list, container, false);
        RecyclerView recyclerView = rootView
                .findViewById(R.id.item_list);

        textViewNote = rootView.findViewById(R.id.textViewNote);

        // true marks the settings use, which keeps each row's action button visible.
        mAdapter = new CustomerSettingRecyclerViewAdapter(mCustomerClickCallback, true);
        recyclerView.setAdapter(mAdapter);

        checkAll = rootView.findViewById(R.id.checkAll);
        buttonSelDelete = rootView.findViewById(R.id.buttonSelDelete);
        checkAll.setOnClickListener(view -> {
            // Mode 3 draws every row selected and mode 1 draws every row unselected; this takes
            // effect through the full rebind.
            mAdapter.updateSelectAllMode(checkAll.isChecked() ? 3 : 1);
            mAdapter.notifyDataSetChanged();

            if (!checkAll.isChecked()) {
                selectedCustomerIdList.clear();
            } else {
                // Takes ids from the view model's whole list, not the search result. For example,
                // with a search showing 2 of 10 customers, ticking selects all 10.
                List<CustomerSettingEntity> customerEntity = model.getCustomerNameList().getValue();
                if (customerEntity != null) {
                    // avoid duplicates of ids that were already selected one by one
                    selectedCustomerIdList.clear();
                    for (CustomerSettingEntity customer : customerEntity) {
                        selectedCustomerIdList.add(customer.getId());
                    }
                }
            }
        });


        buttonSelDelete.setOnClickListener(v -> {
            Context context = getActivity();
            if (context == null) {
                return;
            }
            // An empty selection only shows a toast; no dialog opens.
            if (selectedCustomerIdList.isEmpty()) {
                Toast.makeText(requireContext(), R.string.message_empty_selectedinv_list,
                        Toast.LENGTH_LONG).show();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.text_confirm)
                        .setMessage(getString(R.string.delete_message)).setCancelable(false)
                        .setPositiveButton(R.string.button_delete,
                                (dialog, which) -> {
                                    AppExecutors mAppExecutors = new AppExecutors();
                                    // The snapshot lets the background loop iterate while the main
                                    // thread may change or clear selectedCustomerIdList.
                                    final List<Integer> idsToDelete = new ArrayList<>(selectedCustomerIdList);
                                    mAppExecutors.diskIO().execute(() -> {
                                        for (int id : idsToDelete) {
                                            model.deleteCustomer(id);
                                        }
                                        // Posted only after every delete in the loop has run,
                                        // because cancelDeleteMode clears the selection.
                                        mAppExecutors.mainThread().execute(CustomerListFragment.this::cancelDeleteMode);
                                    });
                                    dialog.dismiss();
                                }

                        )
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                (dialog, which) -> dialog.dismiss())
                        .create().show();
            }
        });
        return rootView;
    }

    // create popwindow for delete option
    private void popupDeleteWindow(final int customerId) {
        //Creating the instance of PopupWindow
        final LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because a PopupWindow supplies its own window; the lint warning
        // about a null parent is suppressed.
        @SuppressLint("InflateParams") View popView = layoutInflater.inflate(R.layout.popwindow_delete_customer, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button buttonDelete = popView.findViewById(R.id.buttonDelete);
        ImageView buttonCancel = popView.findViewById(R.id.buttonCancel);

        ColorDrawable colorDrawable = new ColorDrawable();
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        // The popup is not laid out yet, so it is measured first. y is the decor height minus the
        // popup height, which puts the popup at the bottom of the window; for example, 1920 − 300
        // gives y 1620.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = popView.getMeasuredHeight();
        popupWindow.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
                requireActivity().getWindow().getDecorView().getHeight() - popHeight);
        buttonDelete.setOnClickListener(v -> {
            //delete customer from database
            AppExecutors mAppExecutors = new AppExecutors();
            // Deletes by id on the disk IO executor; the popup is dismissed at once without
            // waiting for the delete to finish.
            mAppExecutors.diskIO().execute(() -> model.deleteCustomer(customerId));
            popupWindow.dismiss();
        });
        buttonCancel.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Pops this fragment's back stack entry if one exists; otherwise it ends the activity.
     */
    protected void goBackToMainFragment() {
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            requireActivity().finish();
        }
    }
}
