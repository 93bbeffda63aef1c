/*
 * Shows the saved products in a searchable, sortable list, lets the user open one for editing or
 * add a new one, and deletes products one at a time or in batches. onCreate gets the
 * ProductSettingViewModel from the activity, and onCreateView builds the adapter and the
 * batch-delete controls. onActivityCreated then subscribes the adapter to the model's product
 * list, so it relies on the view already existing. Batch deletion is a mode: the delete menu item
 * turns it on, row taps then toggle product ids in selectedProductIdList, and cancelDeleteMode
 * turns it off and clears the selection. Deletes run on the disk I/O executor, and navigation
 * swaps fragments in R.id.fragment_container.
 */
package com.obrolor.invoice.settingproduct;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.obrolor.invoice.db.entity.ProductSettingEntity;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.ProductSettingViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A fragment representing a list of items.
 */
public class ProductListFragment extends Fragment{
    static final String TAG = "ProductListFragment";

    /**
     * Scoped to the activity through ViewModelProvider, so the same instance and its list survive
     * configuration changes and are shared with any fragment of that activity that asks for it.
     */
    private ProductSettingViewModel model;
    private ProductSettingRecyclerViewAdapter mAdapter;
    private SearchView searchView;


    /**
     * Select-all box, visible only in delete mode; ticking it selects every product in the model's
     * list, not just the rows the search filter leaves.
     */
    private CheckBox checkAll;

    /**
     * True from choosing the delete menu item until cancelDeleteMode. It decides whether a row tap
     * toggles selection or opens the product, and whether Back leaves delete mode or leaves the
     * screen.
     */
    private boolean isInDeleteMode;

    /**
     * Ids of the products picked for batch deletion, filled by row taps and the select-all box and
     * emptied whenever delete mode ends.
     */
    private final ArrayList<Integer> selectedProductIdList = new ArrayList<>();
    private Button buttonSelDelete;

    private TextView textViewNote;


    /**
     * Holds the loaded interstitial only until it is shown; null when none has loaded, loading
     * failed, or it has already been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Set in onCreate so that the first ad to load for this fragment instance is shown
     * automatically; onAdLoaded clears it afterwards.
     */
    private boolean isFirstTimeShowView;

    public ProductListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isFirstTimeShowView = true;
        isInDeleteMode = false;
        ProductSettingViewModel.Factory factory = new ProductSettingViewModel.Factory(
                requireActivity().getApplication(), GlobalVar.sortProduct);
        model = new ViewModelProvider(requireActivity(), factory).get(ProductSettingViewModel.class);

        // Ads are requested only for users whose userRight is neither 1 nor 2 and who are not
        // flagged ad-free; onAdLoaded checks the same condition again before showing.
        if (MainActivity.userRight != 2 && MainActivity.userRight != 1 && !GlobalVar.isUserLevelNoAds) {
            loadAds();
        }

        // Registered with this fragment as lifecycle owner, so it only intercepts Back while the
        // fragment is started. Back first leaves delete mode, and only a second press leaves the
        // screen.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(isInDeleteMode) {
                    cancelDeleteMode();
                } else {
                    goBackToMainFragment();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * Loads one interstitial asynchronously. The callbacks can arrive after the fragment has left
     * its activity, which is why onAdLoaded uses getActivity with a null check rather than
     * requireActivity.
     */
    void loadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an ad.
        InterstitialAd.load(requireActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        if(isFirstTimeShowView) {
                            FragmentActivity activity = getActivity();
                            if(activity != null && MainActivity.userRight != 2 && MainActivity.userRight != 1
                                    && !GlobalVar.isUserLevelNoAds) {
                                mInterstitialAd.show(activity);
                            }
                            // Cleared even when the ad could not be shown, so the automatic show
                            // is tried only once.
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

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar Up button through the activity's back handling, so it behaves
            // like Back, including leaving delete mode first.
            requireActivity().onBackPressed();
            return true;
        }

        if(item.getItemId() == R.id.action_new) {
            // Adding is gated once the list holds more than two products: only userRight 2 may
            // then add. For example, with 3 products a user with userRight 1 gets the no-right
            // dialog. requireNonNull throws if the list has not been loaded yet.
            if (Objects.requireNonNull(model.getProductNameList().getValue()).size() > 2) {
                if(MainActivity.userRight == 2) {
                    // A new product is requested with position -1; existing rows pass their index
                    // in the adapter's full list instead.
                    goToProductDetailsFragment(-1);
                }
                else {
                    Utils.popupAlertDialogNoRight(requireActivity());
                }
            } else {
                goToProductDetailsFragment(-1);
            }
            return true;
        }

        if(item.getItemId() == R.id.action_sort_time) {
            // The chosen order is stored in GlobalVar, which also feeds the ViewModel factory the
            // next time the fragment is created; 1 is set for time order and 0 for name order.
            GlobalVar.sortProduct = 1;
            model.sortProductList(GlobalVar.sortProduct);
            return true;
        }

        if(item.getItemId() == R.id.action_sort_name) {
            GlobalVar.sortProduct = 0;
            model.sortProductList(GlobalVar.sortProduct);
            return true;
        }

        if(item.getItemId() == R.id.action_delete) {
            // Enters delete mode by showing the batch controls and rebinding every row, so the
            // adapter draws the selection state.
            buttonSelDelete.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            isInDeleteMode = true;
            mAdapter.updateDeleteMode(true);
            mAdapter.notifyDataSetChanged();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Replaces this list in R.id.fragment_container and hands pos over as the product_pos
     * argument.
     */
    private void goToProductDetailsFragment(int pos) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = new ProductDetailsFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("product_pos", pos);
        fragment.setArguments(arguments);

        ft.replace(R.id.fragment_container, fragment);
        //To return to this list when pressing Back button
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Runs each time the menu is prepared: it hides save, shows the list actions, and wires the
     * search view to filter the adapter.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item = menu.findItem(R.id.action_save);
        if(item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_search);
        if(item != null)
            item.setVisible(true);

        item = menu.findItem(R.id.action_sort_time);
        if(item != null)
            item.setVisible(true);

        item = menu.findItem(R.id.action_sort_name);
        if(item != null) {
            item.setVisible(true);
            item.setTitle(getString(R.string.text_sort_item_desc));
        }

        item = menu.findItem(R.id.action_delete);
        if(item != null)
            item.setVisible(true);

        SearchManager searchManager =
                (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        // Kept in a field so that row taps can clear its focus.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the list and drops focus; returning true marks the submit as
                // handled.
                mAdapter.getFilter().filter(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false lets the search view carry on with
                // its default handling.
                mAdapter.getFilter().filter(newText);

                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null) {
            // Set on every resume, so the title comes back when the details screen is popped off
            // the back stack.
            getActivity().setTitle(getString(R.string.button_product));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribed here rather than in onCreate because the observer uses the view lifecycle
        // owner and touches mAdapter and textViewNote, which exist only after onCreateView.
        subscribeToModel(model);
    }

    /**
     * Observing changes in the model.
     * Since the ViewModel persists while the Activity is alive (including through configuration changes),
     * Use the viewModel object to retrieve the list whenever the configuration changes.
     */
    private void subscribeToModel(final ProductSettingViewModel model) {

        // Update the list when the data changes
        model.getProductNameList().observe(getViewLifecycleOwner(), productList -> {
            // A null list leaves the adapter unchanged, but the empty-note check below still runs
            // against whatever the adapter currently holds.
            if (productList != null) {
                mAdapter.setProductList(productList);
            }

            if(mAdapter.getItemCount() == 0) {
                textViewNote.setVisibility(View.VISIBLE);
            }
            else {
                textViewNote.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_setting_product_list, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.item_list);

        textViewNote = view.findViewById(R.id.textViewNote);


        // true marks the adapter as used from settings, which keeps the per-row action button
        // visible.
        mAdapter = new ProductSettingRecyclerViewAdapter(mProductClickCallback, true);
        recyclerView.setAdapter(mAdapter);

        checkAll = view.findViewById(R.id.checkAll);
        buttonSelDelete = view.findViewById(R.id.buttonSelDelete);

        // Select-all changes only the adapter's selectAllMode (3 when checked, 1 when unchecked)
        // and leaves delete mode on; notifyDataSetChanged rebinds every row to draw it.
        checkAll.setOnClickListener(v -> {
            //Update adapter
            //To update select all mode only and not change delete mode
            mAdapter.updateSelectAllMode(checkAll.isChecked() ? 3 : 1);
            mAdapter.notifyDataSetChanged();

            if(!checkAll.isChecked()) {
                selectedProductIdList.clear();
            }
            else {
                // Ids come from the model's full list, so products hidden by a search filter are
                // selected too.
                List<ProductSettingEntity> dataList = model.getProductNameList().getValue();

                if(dataList != null) {
                    // avoid duplicates of ids that were already selected one by one
                    selectedProductIdList.clear();
                    for (ProductSettingEntity item : dataList) {
                        selectedProductIdList.add(item.getId());
                    }
                }
            }
        });

        buttonSelDelete.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if(activity == null)
                return;

            // With nothing selected, a message is shown instead of the confirmation dialog.
            if(selectedProductIdList.isEmpty()) {
                Toast.makeText(requireContext(), R.string.message_empty_selectedinv_list,
                        Toast.LENGTH_LONG).show();
            }
            else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.text_confirm)
                        .setMessage(getString(R.string.delete_message))
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_delete, (dialog, whichButton) ->
                        { //Execute in background
                            AppExecutors appExecutors = new AppExecutors();
                            // The ids are copied before going to the background thread, because
                            // cancelDeleteMode clears selectedProductIdList on the main thread
                            // while the loop may still be running.
                            final List<Integer> idsToDelete = new ArrayList<>(selectedProductIdList);
                            // Deletes one product at a time on the disk I/O thread, then posts
                            // cancelDeleteMode back to the main thread because it touches views.
                            appExecutors.diskIO().execute(() -> {
                                for(Integer idItem : idsToDelete) {
                                    model.deleteProduct(idItem);
                                }

                                //After deleting item.
                                appExecutors.mainThread().execute(this::cancelDeleteMode);
                            });
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                (dialog, which) -> dialog.dismiss())
                        .create().show();
            }
        });

        return view;
    }

    /**
     * Leaves delete mode and resets the controls, the adapter flag and the selection. The
     * isInDeleteMode guard makes repeated calls do nothing.
     */
    private void cancelDeleteMode() {
        if(isInDeleteMode) {
            isInDeleteMode = false;
            buttonSelDelete.setVisibility(View.GONE);
            checkAll.setVisibility(View.GONE);
            mAdapter.updateDeleteMode(false);

            if(checkAll.isChecked())
                checkAll.setChecked(false);

            //Reset selection list.
            selectedProductIdList.clear();

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives row events from the adapter; only onViewClick and onLongClick do anything.
     */
    private final ProductClickCallback mProductClickCallback = new ProductClickCallback() {
        @Override
        public void onClick(int pos) {

        }

        @Override
        public void onViewClick(int productId, int pos, View view, CheckBox checkBox, ImageView imageAction) {
            // Any row tap first drops focus from the search box.
            if(searchView != null) {
                searchView.clearFocus();
            }

            // In delete mode a tap toggles the row's selection, drawing the row's views directly
            // instead of rebinding it.
            if(isInDeleteMode) {
                if(checkBox.isChecked()) {
                    view.setBackgroundColor(
                            getResources().getColor(R.color.colorMainButton));
                    checkBox.setChecked(false);
                    imageAction.setImageResource(R.mipmap.ic_list_action_more);
                    imageAction.setBackgroundResource(R.drawable.button_long_background);

                    // Unselecting a single row switches the adapter and the select-all box back to
                    // unchecked, so a later rebind does not redraw every row as selected.
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);

                    // Integer.valueOf makes this remove(Object), which removes the id itself; a
                    // plain int would be taken as a list index.
                    selectedProductIdList.remove(Integer.valueOf(productId));
                }
                else {
                    view.setBackgroundColor(getResources().getColor(
                            R.color.colorFieldBackground));
                    checkBox.setChecked(true);
                    imageAction.setImageResource(R.drawable.ic_selected);
                    imageAction.setBackgroundResource(R.drawable.button_more_background);

                    selectedProductIdList.add(productId);
                }
            } else {
                // Outside delete mode the tap opens the product; pos is its index in the adapter's
                // full list, found through indexOf.
                goToProductDetailsFragment(pos);
            }
        }

        @Override
        public boolean onLongClick(int productId, View view, CheckBox checkBox, ImageView imageAction) {
            // In delete mode a long press toggles selection just as a tap does; otherwise it
            // offers the single-product delete popup. Returning true consumes the long press.
            if(isInDeleteMode) {
                if(checkBox.isChecked()) {
                    view.setBackgroundColor(  getResources().getColor(R.color.colorMainButton));
                    checkBox.setChecked(false);
                    imageAction.setImageResource(R.mipmap.ic_list_action_more);
                    imageAction.setBackgroundResource(R.drawable.button_long_background);

                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);

                    selectedProductIdList.remove(Integer.valueOf(productId));
                }
                else {
                    view.setBackgroundColor(  getResources().getColor(R.color.colorFieldBackground));
                    checkBox.setChecked(true);
                    imageAction.setImageResource(R.drawable.ic_selected);
                    imageAction.setBackgroundResource(R.drawable.button_more_background);

                    selectedProductIdList.add(productId);
                }
            } else {
                popupDeleteWindow(productId);
            }
            return true;
        }

        @Override
        public void onDeleteClick(int pos) {

        }

        @Override
        public boolean onActionClick(int productId) {
            return false;
        }
    };

    /**
     * Shows a popup at the bottom of the window that asks to delete one product. Deletion runs on
     * the disk I/O thread, and the popup closes at once without waiting for it.
     */
    private void popupDeleteWindow(int productId) {
        LayoutInflater inflater = (LayoutInflater)
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow supplies its own container; that is
        // the reason for the lint suppression.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.popwindow_delete_product_setting, null);

        PopupWindow popWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Button button = layout.findViewById(R.id.buttonDelete);
        ImageView buttonCancel = layout.findViewById(R.id.buttonCancel);

        // A background drawable together with focusable lets the popup receive focus and key
        // input.
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);

        // Measured by hand because the popup's height is needed for positioning before it has been
        // laid out.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The y offset is the window height minus the popup height: with a 2000 px decor view and
        // a 300 px popup it is drawn at y = 1700, flush with the bottom.
        int popupHeight = layout.getMeasuredHeight();
        //Show at the bottom of the screen.
        popWindow.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
                requireActivity().getWindow().getDecorView().getHeight() - popupHeight);

        button.setOnClickListener(v -> {
            AppExecutors appExecutors = new AppExecutors();
            appExecutors.diskIO().execute(() -> model.deleteProduct(productId));
            popWindow.dismiss();
        });

        buttonCancel.setOnClickListener(v -> popWindow.dismiss());
    }

    /**
     * Pops the previous fragment if there is one; with an empty back stack it finishes the
     * activity.
     */
    protected void goBackToMainFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        if(fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        else {
            requireActivity().finish();
        }
    }
}
