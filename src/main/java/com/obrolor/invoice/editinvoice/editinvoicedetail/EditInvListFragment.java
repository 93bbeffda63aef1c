/*
 * Shows the saved invoices from SummaryInvViewModel and lets the user sort, search, page through,
 * select and delete them, and act on one invoice from a popup: flip its paid status, duplicate it,
 * export it as ISDOC XML or render it as a PDF. The list arrives through LiveData observed in
 * onActivityCreated, and more rows are requested by raising limit when the adapter's load-more
 * listener fires. Delete mode is shared state: isInDeleteMode, selectedInvIdList, the checkAll box
 * and the adapter's mode are switched on together by the delete menu item and reset together by
 * cancelDeleteMode. Both exports first load the invoice and its related records on an AsyncTask,
 * then continue on the main thread, where the ISDOC text is built or the language and QR rules are
 * checked before a PDF generator is picked. An existing output file triggers a replace / keep both
 * / cancel dialog.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obrolor.invoice.BaseNewAndEditInvFragment;
import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.AppDatabase;
import com.obrolor.invoice.db.entity.AccountantEntity;
import com.obrolor.invoice.db.entity.BankEntity;
import com.obrolor.invoice.db.entity.CustomerEntity;
import com.obrolor.invoice.db.entity.InvoiceEntity;
import com.obrolor.invoice.db.entity.InvoiceGenSummaryEntity;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.db.entity.SupplierEntity;
import com.obrolor.invoice.editinvoice.EditInvClickCallback;
import com.obrolor.invoice.editinvoice.EditInvRecyclerViewAdapter;
import com.obrolor.invoice.pdfgenerator.PdfGenerator;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorBlue;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorRussian;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorUkr;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorUkrNew;
import com.obrolor.invoice.pdfgenerator.PdfGeneratorWhite;
import com.obrolor.invoice.util.AppExecutors;
import com.obrolor.invoice.util.GlobalVar;
import com.obrolor.invoice.util.IsdocBuilder;
import com.obrolor.invoice.util.Utils;
import com.obrolor.invoice.viewmodel.SummaryInvViewModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Uses getDateString from BaseNewAndEditInvFragment to format invoice dates and overrides its
 * ShareIntent hook to send ISDOC files; the rest of the screen logic is local to this class.
 */
public class EditInvListFragment extends BaseNewAndEditInvFragment {

    // Invoice list variables
    private EditInvRecyclerViewAdapter mAdapter;
    /**
     * Row cap used for the first query and again after any sort; load-more grows the list from
     * here.
     */
    private static final int INIT_LIMIT=100;
    /**
     * Amount added to limit per load-more request, so successive requests ask for 130, 160, 190
     * rows and so on.
     */
    private static final int LOAD_INV_STEP=30;
    /**
     * Ids of invoices ticked in delete mode. Row clicks and the select-all box fill it,
     * cancelDeleteMode empties it, and the batch delete works on a copy of it.
     */
    private final ArrayList<Integer> selectedInvIdList = new ArrayList<>();
    /**
     * While true, row clicks toggle selection instead of opening the invoice, and back or Up
     * leaves this mode before any navigation.
     */
    private boolean isInDeleteMode;
    private CheckBox checkAll;
    private int sortOrder; // 0, 1: by due date; 2, 3: by creation time; 4, 5: by customer name.
    private SearchView searchView;
    private TextView textViewNote;
    /**
     * Current row cap sent to the view model; reset to INIT_LIMIT by every sort option, raised by
     * the load-more listener and reused by search queries.
     */
    private int limit;
    /**
     * Number of matching invoices from the view model's total LiveData; load-more compares the
     * loaded list size against it to decide whether to ask for more.
     */
    private int totalResults = 0;

    // ViewModel
    private SummaryInvViewModel model;

    // Database instance
    private AppDatabase database;

    // Other variables
    private SwitchCompat switchStatus;
    /**
     * Calendar.MONTH counts from 0, so 1 is added in onCreate; isAfterDueDate compares these three
     * values field by field with an invoice's due year, month and day. They are captured only
     * once, when the fragment is created.
     */
    private int todayYear, todayMonth, todayDay;
    /**
     * Set in onCreate and cleared after the first successful ad load, so the interstitial is shown
     * automatically at most once per fragment instance.
     */
    private boolean isFirstTimeShowView;

    // Interstitial Ads
    private InterstitialAd mInterstitialAd;

    // References to buttons by ID
    private Button buttonSelDelete;


    public EditInvListFragment() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this the fragment's onPrepareOptionsMenu would not be called, and the shared
        // menu items would keep whatever visibility the previous screen gave them.
        setHasOptionsMenu(true);

        // Initialize variables
        isFirstTimeShowView = true;
        isInDeleteMode = false;
        // Pagination starts from the initial cap; the view model factory below receives the same
        // value.
        limit = INIT_LIMIT;

        // Back button press listener
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Exit delete mode if active, otherwise handle normal back navigation
                if(isInDeleteMode) {
                    cancelDeleteMode();
                }
                else {
                    goBackToMainFragment();
                }
            }
        };
        // Registering with this fragment as lifecycle owner means the callback only intercepts
        // back presses while the fragment is started, and it is removed when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        // Created with the starting row cap and "%%" for both filter arguments, the same pattern
        // that the sort and load-more calls pass when no search text applies.
        SummaryInvViewModel.Factory factory = new SummaryInvViewModel.Factory(requireActivity().getApplication(),
                2,
                limit,
                "%%",
                "%%");
        // Scoping the provider to this fragment keeps the same view model, and so the same
        // LiveData, across configuration changes for as long as the fragment lives.
        model = new ViewModelProvider(this, factory).get(SummaryInvViewModel.class);

        AppExecutors appExecutors = new AppExecutors();
        // Used directly by the AsyncTask classes below for synchronous loads and the status
        // update, bypassing the view model.
        database = AppDatabase.getInstance(getActivity(), appExecutors);

        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);

        // The empty if-branch is what skips ads: they are requested only when userRight is neither
        // 1 nor 2 and GlobalVar.isUserLevelNoAds is false.
        if (MainActivity.userRight == 2
                || MainActivity.userRight == 1
                || GlobalVar.isUserLevelNoAds) {} else {
            loadAds();
        }
    }

    /**
     * Requests one interstitial asynchronously. The callbacks run later, possibly after the user
     * has left this screen, which is why the activity is re-fetched and null-checked before
     * showing.
     */
    void loadAds() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(requireActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;

                if (isFirstTimeShowView)
                {
                    // The rights test from onCreate is repeated because MainActivity.userRight and
                    // GlobalVar.isUserLevelNoAds are static and can change while the request is in
                    // flight.
                    if ((MainActivity.userRight==2
                            || MainActivity.userRight==1
                            || GlobalVar.isUserLevelNoAds ) ) {}
                    else {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            mInterstitialAd.show(activity);
                        }
                    }

                    // Cleared whether or not the ad was shown, so later ad loads in this fragment
                    // do not show automatically.
                    isFirstTimeShowView=false;
                }

                // The callback nulls the reference as soon as the ad is displayed, so a shown ad
                // is not kept for reuse.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        //set interstitial ad to null so that a new one has to be loaded
                        mInterstitialAd = null;
                    }
                } );
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves no ad to show; this method makes no retry.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Undoes everything the delete menu action turns on: hides the delete button and select-all
     * box, switches the adapter out of delete mode, unticks the box, empties the selection and
     * redraws. It does nothing when delete mode is off, so sort, search focus and back press can
     * call it without checking first.
     */
    private void cancelDeleteMode()
    {
        if(isInDeleteMode) {
            isInDeleteMode = false;                //user exits delete inv mode
            buttonSelDelete.setVisibility(View.GONE);
            checkAll.setVisibility(View.GONE);
            mAdapter.updateDeleteMode(false);      //In cancel del mode, notify adapter to redraw the view
            // setChecked does not run the checkAll click listener, which reacts only to user
            // clicks, so the selection is emptied explicitly on the next step.
            if (checkAll.isChecked()) {
                checkAll.setChecked(false);
            }

            selectedInvIdList.clear();
            // A full redraw is needed because every visible row's tick state and colours may have
            // changed.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up is routed through the activity's back handling, which reaches the callback registered
        // in onCreate, so the Up arrow also leaves delete mode before navigating.
        if (id == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        else if(id == R.id.action_sort_due_date) {
            // Each sort option resets the cap to 100 and passes "%%" for both filters, so the list
            // shrinks back to its first page and any search text is not applied to the new query.
            limit = INIT_LIMIT;

            // Toggle between ascending and descending due date order
            if (sortOrder == 0) {
                // Any order other than 0 switches to 0: from name order 4, the first press gives
                // 0, the next 1, then 0 again.
                sortOrder = 1;
            }
            else {
                sortOrder = 0;
            }
            model.sortInvList(sortOrder, INIT_LIMIT, "%%", "%%");
            cancelDeleteMode();
        }
        else if(id == R.id.action_sort_time) {
            limit = INIT_LIMIT;

            // Toggle between ascending and descending invoice creation day
            if (sortOrder == 3) {
                // From any other order the first press gives 3, then presses alternate 2, 3, 2.
                sortOrder = 2;
            }
            else {
                sortOrder = 3;
            }
            model.sortInvList(sortOrder, INIT_LIMIT, "%%", "%%");
            cancelDeleteMode();
        }
        else if(id == R.id.action_sort_name){
            limit = INIT_LIMIT;

            // Toggle between ascending and descending customer name order
            if (sortOrder==4) {
                // From any other order the first press gives 4, then presses alternate 5, 4, 5.
                sortOrder=5;
            }
            else {
                sortOrder=4;
            }
            model.sortInvList(sortOrder, INIT_LIMIT, "%%", "%%");
            cancelDeleteMode();
        }
        else if (id == R.id.action_delete) {

            // Turns on the controls that cancelDeleteMode later hides; the selection list starts
            // empty because leaving the mode always clears it.
            buttonSelDelete.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            isInDeleteMode = true;
            mAdapter.updateDeleteMode(true); //In delete mode, notify adapter to redraw the view
            mAdapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The save and generate-PDF items are hidden and search, the three sorts and delete are
        // shown; every lookup is null-checked because the inflated menu may not contain that item.
        MenuItem menuSave = menu.findItem(R.id.action_save);
        if (menuSave != null) {
            menuSave.setVisible(false);
        }

        MenuItem menuGenPdf = menu.findItem(R.id.action_gen_pdf);
        if (menuGenPdf != null) {
            menuGenPdf.setVisible(false);
        }

        MenuItem menuSearch = menu.findItem(R.id.action_search);
        if (menuSearch != null) {
            menuSearch.setVisible(true);
        }

        MenuItem menuSortDueDate = menu.findItem(R.id.action_sort_due_date);
        if (menuSortDueDate != null) {
            menuSortDueDate.setVisible(true);
        }

        MenuItem menuSortTime = menu.findItem(R.id.action_sort_time);
        if (menuSortTime != null) {
            menuSortTime.setVisible(true);
        }

        MenuItem menuSortName = menu.findItem(R.id.action_sort_name);
        if (menuSortName != null) {
            menuSortName.setVisible(true);
            // The title is set here so this screen shows the customer-name wording for the shared
            // name-sort item.
            menuSortName.setTitle(getString(R.string.text_sort_customer_name));
        }

        MenuItem menuDelete = menu.findItem(R.id.action_delete);
        if (menuDelete != null) {
            menuDelete.setVisible(true);
        }

        // This method runs whenever the menu is prepared, so the SearchView is fetched again and
        // its listeners are registered again each time.
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Uses the activity's searchable configuration so the view gets the activity's search
        // settings.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    // Leave delete mode when searching starts
                    cancelDeleteMode();
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is wrapped in percent signs, the same shape as the "%%" no-filter
                // pattern, and sent as both filter arguments with the current sortOrder and limit;
                // typing "ab" sends "%ab%".
                model.sortInvList(sortOrder, limit, "%" + query + "%", "%" + query + "%");

                // Clear the focus from SearchView to avoid keyboard popping up again
                searchView.clearFocus();

                // Returning true marks the submit as handled, so the SearchView does not start its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Re-queries on every keystroke so the list filters while typing; clearing the box
                // sends "%%", which matches the unfiltered pattern.
                model.sortInvList(sortOrder, limit, "%" + newText + "%", "%" + newText + "%");
                // Returning false lets the SearchView carry on with its default handling, such as
                // showing suggestions.
                return false;
            }
        });

    }

    @Override
    public void onResume() {

        super.onResume();

        // Set the Title bar when appropriate
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.title_activity_saved_invoice));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // This runs after onCreateView, so mAdapter and textViewNote exist by the time the
        // observers below fire.
        super.onActivityCreated(savedInstanceState);

        if (model != null) {
            // Observe list of invoices and update UI accordingly
            model.getInvoiceGenSummaryList().observe(getViewLifecycleOwner(), invList -> {
                // A null list leaves the adapter's previous rows in place, but the empty note is
                // still recomputed from the adapter's count.
                if (invList != null) {
                    mAdapter.setList(invList);
                }

                // Show 'no result' message if empty
                if (mAdapter.getItemCount() == 0) {
                    textViewNote.setVisibility(View.VISIBLE);
                } else {
                    textViewNote.setVisibility(View.GONE);
                }
            });

            // Number of matched invoices to handle pagination
            model.getTotal().observe(getViewLifecycleOwner(), total -> {
                if (total != null) {
                    // A null total keeps the previous count, so load-more keeps comparing against
                    // the last known value.
                    totalResults = total;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_edit_inv_list, container, false);

        checkAll = rootView.findViewById(R.id.checkAll);
        buttonSelDelete = rootView.findViewById(R.id.buttonSelDelete);

        RecyclerView recyclerView = rootView.findViewById(R.id.item_listView);

        textViewNote = rootView.findViewById(R.id.textViewNote);

        // The adapter receives the click callback below and the RecyclerView; its load-more
        // listener is the only pagination hook in this class.
        mAdapter = new EditInvRecyclerViewAdapter(mClickCallback, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(() -> {
            // The loaded size comes from the view model's current list value, with 0 when nothing
            // has arrived yet.
            int size = (model.getInvoiceGenSummaryList().getValue() != null) ? Objects.requireNonNull(model.getInvoiceGenSummaryList().getValue()).size() : 0;

            // Fetch more invoices only if currently loaded less than total matches
            if (size < totalResults) {
                // With 120 matches: 100 rows are loaded, 100 < 120 so the cap becomes 130 and the
                // list grows to 120; the next trigger finds 120 not below 120 and only shows the
                // all-loaded message.
                mAdapter.setLoading();
                limit = limit + LOAD_INV_STEP;
                // The larger cap is sent with "%%" for both filters; the sort order is not passed
                // in this call.
                model.loadMoreInvoices(limit, "%%", "%%");
            } else {
                Toast.makeText(requireContext(), R.string.message_all_loaded, Toast.LENGTH_SHORT).show();
            }
        });

        checkAll.setOnClickListener(v -> {

            if(checkAll.isChecked()) {
                // Checked: the adapter gets mode 3 and the ids of the rows loaded so far are
                // added, so invoices beyond the current cap are not selected.
                mAdapter.updateSelectAllMode(3);
                mAdapter.notifyDataSetChanged();

                // Add all current items to selected list from LiveData
                List<InvoiceGenSummaryEntity> invList = model.getInvoiceGenSummaryList().getValue();
                if(invList != null) {
                    for(InvoiceGenSummaryEntity item: invList) {
                        // The contains test prevents double entries for rows that were already
                        // ticked one by one before the box was checked.
                        if (!selectedInvIdList.contains(item.getId())) {
                            selectedInvIdList.add(item.getId());
                        }
                    }
                }
            }
            else {
                // Unchecked: the adapter gets mode 1 and the whole selection is emptied, including
                // rows that were ticked individually.
                mAdapter.updateSelectAllMode(1);
                mAdapter.notifyDataSetChanged();
                selectedInvIdList.clear();
            }
        });

        buttonSelDelete.setOnClickListener(v -> {

            FragmentActivity act = getActivity();

            // When the fragment is no longer attached there is no activity for the dialog, so the
            // click is ignored.
            if (act == null) {
                return;
            }

            // An empty selection only shows a message; no confirmation dialog is built.
            if (selectedInvIdList.isEmpty()) {
                Toast toast = Toast.makeText(requireContext(),R.string.message_empty_selectedinv_list,Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            // Show a dialog asking to confirm delete action
            new AlertDialog.Builder(act)
                    .setTitle(R.string.text_confirm)
                    .setMessage(getString(R.string.delete_message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_del_invs, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Delete invoices in background
                            AppExecutors appExecutors = new AppExecutors();
                            final List<Integer> idsToDelete = new ArrayList<>(selectedInvIdList);
                            // Deletion runs on the disk IO thread over a copy of the selection.
                            // Leaving delete mode is posted back to the main thread after the loop,
                            // because it changes views and clears the selection.
                            appExecutors.diskIO().execute(() -> {
                                // Delete the selected invoices
                                for (Integer invId: idsToDelete) {
                                    // Invoices are deleted one at a time in selection order on the
                                    // disk thread; nothing here refreshes the list directly.
                                    model.deleteFullInvoice(invId);
                                }

                                // Exit delete mode on main thread to ensure current action done
                                appExecutors.mainThread().execute(() -> {
                                    cancelDeleteMode();
                                });

                            });

                            // The dialog closes at once, before the background deletions have
                            // finished.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        });

        // Inflate the layout for this fragment
        return rootView;
    }

    /**
     * Created at field initialisation, so it exists before onCreateView hands it to the adapter.
     */
    private final EditInvClickCallback mClickCallback = new EditInvClickCallback() {

        @Override
        public void onClick(int invId, View view, CheckBox multiChk, ImageView statusPaid) {

            // Hide keyboard (if it was displayed)
            if(searchView!=null) {
                searchView.clearFocus();
            }

            // Clicks that arrive while the fragment is below STARTED are dropped, which also keeps
            // the fragment transaction below from being committed while the fragment is stopped.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                // In delete inv mode, toggle the selection of the invoice
                if (isInDeleteMode) {
                    // A ticked row is unticked and gets its default colour and icon back; the
                    // adapter is set to mode 1 and checkAll is unticked because not every row is
                    // selected any more.
                    if (multiChk.isChecked()) {
                        view.setBackgroundColor(getResources().getColor(R.color.colorMainButton));
                        multiChk.setChecked(false);
                        statusPaid.setImageResource(R.mipmap.ic_list_action_more);
                        statusPaid.setBackgroundResource(R.drawable.button_long_background);
                        mAdapter.updateSelectAllMode(1);
                        checkAll.setChecked(false);

                        //remove the currently selected inv id from Array holding the selected invs id.
                        selectedInvIdList.remove(Integer.valueOf(invId));
                    } else {
                        // An unticked row is ticked and highlighted, and its id is appended to the
                        // selection.
                        view.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground));
                        multiChk.setChecked(true);
                        statusPaid.setImageResource(R.drawable.ic_selected);
                        statusPaid.setBackgroundResource(R.drawable.button_more_background);
                        //save the selected inv id into Array for further delete action
                        selectedInvIdList.add(invId);
                    }

                    // Not in delete inv mode (default mode), open the selected invoice
                } else {
                    // Replaces this list with EditInvFragment, passing the id under "invoice_id";
                    // adding the transaction to the back stack lets Back return to this list.
                    FragmentTransaction fragmentTransaction=getParentFragmentManager().beginTransaction();
                    EditInvFragment editInvForm=new EditInvFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("invoice_id",invId);
                    editInvForm.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment_container, editInvForm);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        }


        // In delete mode a long press toggles selection exactly like a click; otherwise it opens
        // the action popup. Returning true consumes the long press so no normal click follows.
        @Override
        public boolean onLongClick(int invId, int position, View view, CheckBox multiChk, ImageView invStatus) {

            if(isInDeleteMode) { // For details, please check onclick
                if (multiChk.isChecked()) {
                    view.setBackgroundColor(getResources().getColor(R.color.colorMainButton));
                    multiChk.setChecked(false);
                    invStatus.setImageResource(R.mipmap.ic_list_action_more);
                    invStatus.setBackgroundResource(R.drawable.button_long_background);
                    mAdapter.updateSelectAllMode(1);
                    checkAll.setChecked(false);
                    selectedInvIdList.remove(Integer.valueOf(invId));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.colorFieldBackground));
                    multiChk.setChecked(true);
                    invStatus.setImageResource(R.drawable.ic_selected);
                    invStatus.setBackgroundResource(R.drawable.button_more_background);
                    selectedInvIdList.add(invId);
                }
            }

            else {
                // The adapter position indexes the view model's current list to get the full
                // summary row that the popup needs for status, due date and number.
                List<InvoiceGenSummaryEntity> List = model.getInvoiceGenSummaryList().getValue();
                InvoiceGenSummaryEntity inv = Objects.requireNonNull(List).get(position);
                popupActionsListWindow(invId, inv);
            }

            return true;
        }
    };

    /**
     * Builds and shows the per-invoice action popup anchored to the bottom of the window; its
     * buttons change paid status, delete, duplicate, export ISDOC or export PDF, and most of them
     * dismiss the popup once their action has started.
     */
    private void popupActionsListWindow(final int invId, InvoiceGenSummaryEntity inv) {
        // initialize a pop up window type

        PopupWindow popupWindow;

        LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.popwindow_inv_list,null);

        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //initialize buttons
        final Button buttonDelete = customView.findViewById(R.id.buttonDelete);
        final Button buttonDuplicate = customView.findViewById(R.id.buttonDuplicate);
        final ImageView buttonCancel = customView.findViewById(R.id.buttonCancel);
        final Button buttonExportISDOC = customView.findViewById(R.id.buttonExportISDOC);
        final Button buttonExportPdf = customView.findViewById(R.id.buttonExportPdf);
        // Held in a field because setStatusPaid updates it; each new popup replaces the reference.
        switchStatus = customView.findViewById(R.id.switchstatus);
        TextView textViewInfo=customView.findViewById(R.id.textViewStatusInfo);

        // Users with userRight 1 or 2 see the real status and may toggle it; for others the switch
        // is disabled and the status is shown as unknown.
        if (MainActivity.userRight==2 || MainActivity.userRight==1) {
            setStatusPaid(inv.getStatus(), isAfterDueDate(inv), textViewInfo);
        }
        else {
            switchStatus.setEnabled(false);
            String infoRef=getString(R.string.text_payment_unknown);
            textViewInfo.setText(infoRef);
        }

        TextView textViewTitle = customView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getString(R.string.text_inv_action_title)+" "+inv.getInvNo());

        // set the focus of the pop-up
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        // Focusable lets the popup receive touches and key events, so the Back key closes it
        // instead of reaching the fragment.
        popupWindow.setFocusable(true);

        // Call measure() before we can get the measured height
        customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the content's natural height before the popup is shown,
        // which the placement below needs.
        int height_pop = customView.getMeasuredHeight();

        // get the view reference then get the root view to calculate the view height
        View viewRef = requireActivity().getWindow().getDecorView();
        int height = viewRef.getHeight();
        // The y offset is window height minus popup height, which puts the popup at the bottom: a
        // 2000 px window and a 600 px popup give y = 1400.
        popupWindow.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, height - height_pop);

        // The listener is attached after the initial setStatusPaid call, so setting the switch's
        // starting state does not fire it; inside, setStatusPaid sets the switch to the state it
        // already has, which does not fire it again either.
        switchStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (MainActivity.userRight==2 || MainActivity.userRight==1) {
                int newStatus;
                // The new status comes from the entity, not from isChecked: PAID becomes ISSUED
                // and any other status becomes PAID. Updating the entity in memory lets a second
                // toggle in the same popup flip it back.
                if(inv.getStatus()==GlobalVar.INV_STATUS_PAID) {
                    newStatus= GlobalVar.INV_STATUS_ISSUED;
                }
                else {
                    newStatus=GlobalVar.INV_STATUS_PAID;
                }
                inv.setStatus(newStatus);
                // The arguments are ordered status then id, matching the order in which
                // AsyncTaskUpdateStatus passes them to updateInvoiceStatusById.
                new AsyncTaskUpdateStatus().execute(newStatus,invId);
                setStatusPaid(inv.getStatus(), isAfterDueDate(inv), textViewInfo);
            }
            else{
                Utils.popupAlertDialogNoRight(requireActivity());
            }
        });

        // The popup is dismissed straight after the confirmation dialog is shown; the dialog stays
        // up on its own and a confirmed delete runs on the disk thread.
        buttonDelete.setOnClickListener(v -> {

            FragmentActivity act = getActivity();

            if (act == null) {
                return;
            }

            new AlertDialog.Builder(act)
                    .setTitle(R.string.text_confirm)
                    .setMessage(getString(R.string.delete_message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_del_inv, (dialog, whichButton) -> {

                        // Delete the inv in background
                        AppExecutors appExecutors = new AppExecutors();
                        // Deletes only this one invoice; delete mode and the selection list are
                        // not involved.
                        appExecutors.diskIO().execute(() -> model.deleteFullInvoice(invId));

                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();

            // Dismiss the popup window
            popupWindow.dismiss();
        });

        buttonDuplicate.setOnClickListener(v -> {
            // Duplication needs userRight 1 or 2; the popup stays open when the rights dialog is
            // shown instead.
            if(MainActivity.userRight==2 || MainActivity.userRight==1) {
                duplicateInv(invId);
                // Dismiss the popup window
                popupWindow.dismiss();
            }
            else {
                Utils.popupAlertDialogNoRight(requireActivity());
            }
        });

        buttonCancel.setOnClickListener(v -> {
            // Dismiss the popup window
            popupWindow.dismiss();
        });

        buttonExportISDOC.setOnClickListener(v -> {
            // ISDOC export is allowed only for userRight 2.
            if (MainActivity.userRight==2) {
                int idValue = inv.getId();
                new AsyncTaskLoadInvToISDOC().execute(idValue);
                // Dismiss the popup window
                popupWindow.dismiss();
            }
            else {
                Utils.popupAlertDialogNoRight(requireActivity());
            }
        });

        buttonExportPdf.setOnClickListener(v -> {         //export pdf based on the search result

            // PDF export has no rights check; the language check runs later in
            // AsyncTaskLoadInvToPdf.
            int idValue = inv.getId();
            new AsyncTaskLoadInvToPdf().execute(idValue);
            // Dismiss the popup window
            popupWindow.dismiss();
        });
    }

    /**
     * Maps a stored status to the switch position and an info text: PAID shows the paid text in
     * the paid colour; otherwise the switch is off and the text is red when isOverdue is true and
     * grey when it is false.
     */
    private void setStatusPaid(int dbStatus, boolean isOverdue, TextView status) {

        if (dbStatus == GlobalVar.INV_STATUS_PAID) {
            switchStatus.setChecked(true);
            status.setText(getString(R.string.text_paid));
            status.setTextColor(getResources().getColor(R.color.colorButtonPaid));
        } else {
            switchStatus.setChecked(false);
            if (isOverdue) {
                status.setTextColor(Color.RED);
                status.setText(R.string.text_not_paid_due);
            } else {
                status.setTextColor(Color.GRAY);
                status.setText(getString(R.string.text_not_paid));
            }
        }
    }

    /**
     * Works out the next invoice number from GlobalVar.numberInvNo on the disk thread and asks the
     * view model to copy the invoice under that number; the last argument is false only when the
     * stored number is not numeric.
     */
    private void duplicateInv(int invToDuplicateId){
        AppExecutors appExecutors = new AppExecutors();
        appExecutors.diskIO().execute(() -> {

            String newNumber, prefix;

            // With automatic numbering the prefix is GlobalVar.prefixInvNo followed by the current
            // GlobalVar.numberInvNo; otherwise it is empty.
            if (GlobalVar.isInvNoAuto) {
                prefix = GlobalVar.prefixInvNo + GlobalVar.numberInvNo;
            } else {
                prefix = "";
            }

            int i;

            // requireNonNull throws if GlobalVar.numberInvNo is null; the length check separates
            // an empty number from a numeric or non-numeric one.
            if (Objects.requireNonNull(GlobalVar.numberInvNo).length() > 0) {

                try {
                    // A stored number "41" gives 42.
                    i = Integer.parseInt(GlobalVar.numberInvNo) + 1;
                }

                catch (NumberFormatException e) {
                    // A non-numeric stored number such as "A1" gives "0" with the flag false, and
                    // the early return skips the call at the end of the method.
                    newNumber = String.valueOf(0);

                    // Call method in view model to duplicate full invoice
                    model.duplicateFullInvoice(invToDuplicateId, prefix, newNumber, false);

                    return;
                }
            } else {
                // An empty stored number starts the sequence at 1.
                i = 1;
            }

            newNumber = "" + i;

            // Call method in view model to duplicate full invoice
            model.duplicateFullInvoice(invToDuplicateId, prefix, newNumber, true);

        });
    }

    // popup alert dialog if no language template is available in selected pdf template
    private void popupAlertDialogNoLANAvail() {

        // Returns without a dialog when the fragment is no longer attached to an activity.
        FragmentActivity act = getActivity();

        if (act == null) {
            return;
        }

        new AlertDialog.Builder(act)
                .setTitle(R.string.text_error)
                .setMessage(getString(R.string.alert_pdf_language))
                .setCancelable(false)
                .setIcon(R.drawable.ic_baseline_error_24)
                .setPositiveButton(R.string.alert_dialog_close, (dialog, whichButton) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * doInBackground loads the invoice and its related records by invoice id off the main thread;
     * onPostExecute then builds and writes the ISDOC file on the main thread, where it may show
     * dialogs and messages.
     */
    private class AsyncTaskLoadInvToISDOC extends AsyncTask<Integer,Void,Void> {

        private InvoiceEntity invoiceEntity;
        private CustomerEntity customerEntity;
        private SupplierEntity supplierEntity;
        private BankEntity bankEntity;
        private AccountantEntity accountantEntity;
        private List<ProductEntity> mProductList;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Integer...Ids) {
            // Every DAO call uses the same invoice id passed to execute.
            invoiceEntity = database.invoiceDao().loadInvoiceSync(Ids[0]);
            customerEntity = database.customerDao().loadCustomer(Ids[0]);
            supplierEntity = database.supplierDao().loadSupplierSync(Ids[0]);
            bankEntity = database.bankDao().loadBankSync(Ids[0]);
            accountantEntity = database.accountantDao().loadAccountantSync(Ids[0]);
            mProductList = database.productDao().loadProductsByInvId(Ids[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            writeToXmlFile(invoiceEntity, supplierEntity, customerEntity, bankEntity, accountantEntity, mProductList);
        }
    }

    /**
     * Takes two Integer parameters, the new status first and the invoice id second, and writes
     * them with a single DAO call.
     */
    private class AsyncTaskUpdateStatus extends AsyncTask<Integer,Void,Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Integer... Ids) {
            database.invoiceDao().updateInvoiceStatusById(Ids[0],Ids[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Same loading step as the ISDOC task; onPostExecute checks that the selected PDF template
     * supports the invoice's language before going on to checkAndPreparePdf.
     */
    private class AsyncTaskLoadInvToPdf extends AsyncTask<Integer,Void,Void> {

        private InvoiceEntity invoiceEntity;
        private CustomerEntity customerEntity;
        private SupplierEntity supplierEntity;
        private BankEntity bankEntity;
        private AccountantEntity accountantEntity;
        private List<ProductEntity> mProductList;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Integer...Ids) {
            invoiceEntity = database.invoiceDao().loadInvoiceSync(Ids[0]);
            customerEntity = database.customerDao().loadCustomer(Ids[0]);
            supplierEntity = database.supplierDao().loadSupplierSync(Ids[0]);
            bankEntity = database.bankDao().loadBankSync(Ids[0]);
            accountantEntity = database.accountantDao().loadAccountantSync(Ids[0]);
            mProductList = database.productDao().loadProductsByInvId(Ids[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

           // check language support in selected pdf template
                boolean canGenerate = true;
                int templateId = GlobalVar.selectedPdfTemplateNo;
                int lanId = invoiceEntity.getLanId();
                // Templates 4 and 7 accept only lanId 5, templates 5 and 6 accept only lanId 6,
                // and any other template accepts lanId 1 to 4; on a mismatch the dialog is shown
                // and no PDF is made.
                switch(templateId){
                    case 4:
                    case 7:
                        if(lanId != 5){
                            canGenerate = false;
                            popupAlertDialogNoLANAvail();
                        }
                        break;
                    case 5:
                    case 6:
                        if(lanId != 6){
                            canGenerate = false;
                            popupAlertDialogNoLANAvail();
                        }
                        break;
                    default:
                        if((lanId != 1 && lanId != 2 && lanId != 3 && lanId != 4)){
                            canGenerate = false;
                            popupAlertDialogNoLANAvail();
                        }
                        break;
                }
            if(canGenerate) {
                checkAndPreparePdf(invoiceEntity, supplierEntity, customerEntity, bankEntity, accountantEntity, mProductList);
            }
        }
    }

    /**
     * One row of the VAT summary: a distinct tax percentage and the running sum of net line
     * amounts taxed at it.
     */
    private static class VATRecap {

        double percentage;
        double priceSum;

    }

    /**
     * Builds the ISDOC XML text for one invoice section by section (header, supplier, customer,
     * delivery, lines, tax summary, totals, payment) and hands it to writeToFile. IsdocBuilder
     * tags are opened and closed in matching pairs, and the depth is chosen by the helper's name,
     * so a new element must use the helper for its level.
     */
    private void writeToXmlFile(InvoiceEntity iv, SupplierEntity sup, CustomerEntity cus, BankEntity bk, AccountantEntity acct,
                                List <ProductEntity> prd) {

        double priceSum;
        double percentage;
        int i;

        IsdocBuilder isdoc = new IsdocBuilder();
        isdoc.start();

        // Any invType other than 1 is written as DocumentType 4.
        if (iv.getInvType() == 1) { // in ISDOC schema, DocumentType = 1 --> Invoice
            isdoc.writeSecondaryLineTag("DocumentType", "1");
        }

        else {
            isdoc.writeSecondaryLineTag("DocumentType", "4");
        }
        isdoc.writeSecondaryLineTag("ID", iv.getInvNo());
        // A new random UUID is generated on every export, so two exports of the same invoice
        // differ in this field.
        isdoc.writeSecondaryLineTag("UUID", UUID.randomUUID().toString());
        isdoc.writeSecondaryLineTag("IssuingSystem", getString(R.string.issue_system));

        // Issue date
        if ((iv.getInvDateYear() > 0) && (iv.getInvDateMonth() > 0) && (iv.getInvDateDay() > 0)) {
            // Written only when year, month and day are all positive; the month and day are
            // zero-padded, so month 3 and day 7 give "-03-07". Locale.US keeps the digits ASCII.
            isdoc.writeSecondaryLineTag("IssueDate", iv.getInvDateYear() + "-"
                    + String.format(Locale.US, "%02d", iv.getInvDateMonth()) + "-"
                    + String.format(Locale.US, "%02d", iv.getInvDateDay()));
        }

        // Tax apply date
        if ((iv.getTaxSupDateYear() > 0) && (iv.getTaxSupDateMonth() > 0) && (iv.getTaxSupDateDay() > 0)) {
            isdoc.writeSecondaryLineTag("TaxPointDate", iv.getTaxSupDateYear() + "-"
                    + String.format(Locale.US, "%02d", iv.getTaxSupDateMonth()) + "-"
                    + String.format(Locale.US, "%02d", iv.getTaxSupDateDay()));
        }

        // VAT applicable
        boolean TaxAppli = false;
        // The header flag is true as soon as one product has tax enabled, and false for an empty
        // product list.
        for(i = 0; i < prd.size(); i++) {
            if (prd.get(i).getTaxEnable()) {
                TaxAppli = true;
                break;
            }
        }
        isdoc.writeSecondaryLineTag("VATApplicable", Boolean.toString(TaxAppli));

        // ElectronicPossibilityAgreementReference
        isdoc.setText("  <ElectronicPossibilityAgreementReference/>");

        isdoc.setText("\n");

        // notice
        isdoc.writeSecondaryLineTag("Note", iv.getNotice());

        // Local Currency Code
        String ccy = iv.getCustomCurrency();
        // Currency symbols are turned into three-letter ISO 4217 codes; any other value, such as a
        // code already stored as "CHF", is written unchanged.
        switch (ccy) {
            case "Kč":
                ccy = "CZK";
                break;
            case "Ft":
                ccy = "HUF";
                break;
            case "zł":
                ccy = "PLN";
                break;
            case "£":
                ccy = "GBP";
                break;
            case "$":
                ccy = "USD";
                break;
            case "€":
                ccy = "EUR";
                break;
            case "Br":
                ccy = "BYN";
                break;
            case "₴":
                ccy = "UAH";
                break;
            case "₽":
                ccy = "RUB";
                break;
            case "сўм":
                ccy = "UZS";
                break;
            case "лв.":
                ccy = "BGN";
                break;
        }
        isdoc.writeSecondaryLineTag("LocalCurrencyCode", ccy);
        // Both exchange rates are fixed at 1, with no conversion between the invoice currency and
        // any other currency.
        isdoc.writeSecondaryLineTag("CurrRate", "1");
        isdoc.writeSecondaryLineTag("RefCurrRate", "1");

        //AccountingSupplierParty
        isdoc.startSecondaryTag("AccountingSupplierParty");
        isdoc.startThirdTag("Party");
        isdoc.startForthTag("PartyIdentification");
        // The supplier's identifier number is written both as the party ID and as the tax
        // CompanyID, with the tax scheme fixed to VAT.
        isdoc.writeFifthLevelLineTag("ID", sup.getIdentifierNo());
        isdoc.endForthTag("PartyIdentification");
        isdoc.startForthTag("PartyName");
        isdoc.writeFifthLevelLineTag("Name", sup.getName());
        isdoc.endForthTag("PartyName");
        isdoc.startForthTag("PostalAddress");
        isdoc.writeFifthLevelLineTag("StreetName", sup.getStreetName());
        isdoc.writeFifthLevelLineTag("BuildingNumber", sup.getHouseNo());
        isdoc.writeFifthLevelLineTag("CityName", sup.getCity());
        isdoc.writeFifthLevelLineTag("PostalZone", sup.getPostalCode());
        isdoc.startFifthTag("Country");
        isdoc.writeSixthLevelLineTag("IdentificationCode", sup.getCountryCode());
        isdoc.writeSixthLevelLineTag("Name", sup.getCountry());
        isdoc.endFifthTag("Country");
        isdoc.endForthTag("PostalAddress");
        isdoc.startForthTag("PartyTaxScheme");
        isdoc.writeFifthLevelLineTag("CompanyID", sup.getIdentifierNo());
        isdoc.writeFifthLevelLineTag("TaxScheme", "VAT");
        isdoc.endForthTag("PartyTaxScheme");
        isdoc.endThirdTag("Party");
        isdoc.endSecondaryTag("AccountingSupplierParty");

        //AccountingCustomerParty
        isdoc.startSecondaryTag("AccountingCustomerParty");
        isdoc.startThirdTag("Party");
        isdoc.startForthTag("PartyIdentification");
        // The customer section mirrors the supplier one, using the customer's identifier number
        // for both ID and CompanyID.
        isdoc.writeFifthLevelLineTag("ID", cus.getIdentifNo());
        isdoc.endForthTag("PartyIdentification");
        isdoc.startForthTag("PartyName");
        isdoc.writeFifthLevelLineTag("Name",cus.getName());
        isdoc.endForthTag("PartyName");
        isdoc.startForthTag("PostalAddress");
        isdoc.writeFifthLevelLineTag("StreetName", cus.getStreetName());
        isdoc.writeFifthLevelLineTag("BuildingNumber", cus.getHouseNo());
        isdoc.writeFifthLevelLineTag("CityName", cus.getCity());
        isdoc.writeFifthLevelLineTag("PostalZone", cus.getPostalCode());
        isdoc.startFifthTag("Country");
        isdoc.writeSixthLevelLineTag("IdentificationCode",cus.getCountryCode());
        isdoc.writeSixthLevelLineTag("Name",cus.getCountry());
        isdoc.endFifthTag("Country");
        isdoc.endForthTag("PostalAddress");
        isdoc.startForthTag("PartyTaxScheme");
        isdoc.writeFifthLevelLineTag("CompanyID", cus.getIdentifNo());
        isdoc.writeFifthLevelLineTag("TaxScheme", "VAT");
        isdoc.endForthTag("PartyTaxScheme");
        isdoc.endThirdTag("Party");
        isdoc.endSecondaryTag("AccountingCustomerParty");

        //Delivery
        isdoc.startSecondaryTag("Delivery");
        isdoc.startThirdTag("Party");
        isdoc.startForthTag("PartyIdentification");
        isdoc.writeFifthLevelLineTag("ID", "");
        isdoc.endForthTag("PartyIdentification");
        isdoc.startForthTag("PartyName");
        isdoc.writeFifthLevelLineTag("Name", "");
        isdoc.endForthTag("PartyName");
        isdoc.startForthTag("PostalAddress");
        isdoc.writeFifthLevelLineTag("StreetName", "");
        isdoc.writeFifthLevelLineTag("BuildingNumber", "");
        isdoc.writeFifthLevelLineTag("CityName", "");
        isdoc.writeFifthLevelLineTag("PostalZone", "");
        isdoc.startFifthTag("Country");
        isdoc.writeSixthLevelLineTag("IdentificationCode","");
        isdoc.writeSixthLevelLineTag("Name","");
        isdoc.endFifthTag("Country");
        isdoc.endForthTag("PostalAddress");
        isdoc.startForthTag("Contact");
        isdoc.writeFifthLevelLineTag("Name", acct.getName());
        isdoc.writeFifthLevelLineTag("Telephone", acct.getPhone());
        isdoc.writeFifthLevelLineTag("ElectronicMail", acct.getEmail());
        isdoc.endForthTag("Contact");
        isdoc.endThirdTag("Party");
        isdoc.endSecondaryTag("Delivery");

        // Invoice Items
        isdoc.startSecondaryTag("InvoiceLines");
        for (ProductEntity pro: prd) {
            isdoc.startThirdTag("InvoiceLine");
            // Line ids are random UUIDs, not product ids, so they change on every export.
            isdoc.writeForthLevelLineTag("ID", UUID.randomUUID().toString());
            if(pro.getUnit().length() != 0) {
                // The unitCode attribute is added only when the product has a non-empty unit;
                // quantities are formatted with two decimals.
                isdoc.writeForthLevelLineTagWithOptional("InvoicedQuantity",
                        String.format(Locale.US,"%.02f",pro.getQuantity()),"unitCode",pro.getUnit());
            }
            else {
                isdoc.writeForthLevelLineTag("InvoicedQuantity", String.format(Locale.US,"%.02f",pro.getQuantity()));

            }
            isdoc.writeForthLevelLineTag("LineExtensionAmount",String.format(Locale.US,"%.02f",pro.getPriceSum()));
            // Gross amounts are recomputed from the net amount and tax percent: a net of 100 at 21
            // % gives 100 × 1.21 = "121.00".
            isdoc.writeForthLevelLineTag("LineExtensionAmountTaxInclusive",
                    String.format(Locale.US,"%.02f",pro.getPriceSum() * ((pro.getTaxPercent() / 100) + 1)));
            isdoc.writeForthLevelLineTag("LineExtensionTaxAmount", String.format(Locale.US,"%.02f",pro.getTaxSum()));
            isdoc.writeForthLevelLineTag("UnitPrice", String.format(Locale.US,"%.02f",pro.getUnitPrice()));
            isdoc.writeForthLevelLineTag("UnitPriceTaxInclusive",
                    String.format(Locale.US,"%.02f",pro.getUnitPrice() * ((pro.getTaxPercent() / 100) + 1)));

            isdoc.startForthTag("ClassifiedTaxCategory");
            double taxPerc = pro.getTaxPercent();
            String tax = String.format(Locale.US,"%.02f",taxPerc);
            // Whole percentages lose their decimals: 21.0 becomes "21", while 15.5 stays "15.50".
            if((taxPerc % 1) == 0){
                tax = String.format(Locale.US,"%d",(int)taxPerc);
            }
            isdoc.writeFifthLevelLineTag("Percent", tax);
            isdoc.writeFifthLevelLineTag("VATCalculationMethod", "0");
            isdoc.writeFifthLevelLineTag("VATApplicable",
                    (pro.getTaxEnable() ? "true":"false"));
            isdoc.endForthTag("ClassifiedTaxCategory");

            isdoc.startForthTag("Item");
            isdoc.writeFifthLevelLineTag("Description", pro.getItemDescription());
            isdoc.endForthTag("Item");

            isdoc.endThirdTag("InvoiceLine");
        }
        isdoc.endSecondaryTag("InvoiceLines");

        // Tax total
        isdoc.startSecondaryTag("TaxTotal");
        // Groups taxed lines by percentage so the tax total can carry one TaxSubTotal per rate.
        List <VATRecap> vatList = new ArrayList<>();

        // Prepare the list for VAT summary
        for(i = 0; i < prd.size(); i++) {
            ProductEntity pro = prd.get(i);

            if(pro.getTaxEnable()) {
                percentage = pro.getTaxPercent();
                // Lines with tax disabled, a negative percentage or a percentage of 101 or more
                // are left out of the summary.
                if (percentage < 0) {
                    continue;
                } else if (percentage >= 101.0) {
                    continue;
                }

                int exist = 0;
                // Rates are matched by exact double equality, so 21 and 21.0 merge; lines at 21 %
                // with nets 100 and 50 plus one at 15 % with net 40 give two rows, 21 → 150 and 15
                // → 40.
                for (int j = 0; j < vatList.size(); j++) {
                    if (percentage == vatList.get(j).percentage) {
                        vatList.get(j).priceSum += pro.getPriceSum();
                        exist = 1;
                    }
                }
                if (exist == 0) {
                    VATRecap vt = new VATRecap();
                    vt.percentage = pro.getTaxPercent();
                    vt.priceSum = pro.getPriceSum();
                    vatList.add(vt);
                }
            }
        }

        // VAT summary
        for (i = 0; i < vatList.size(); i++) {

            priceSum = vatList.get(i).priceSum;
            percentage = vatList.get(i).percentage;
            // Rates whose summed net is zero or negative produce no TaxSubTotal.
            if(priceSum <= 0){
                continue;
            }

            String tax = String.format(Locale.US,"%.2f",percentage);
            if((percentage % 1) == 0){
                tax = String.valueOf((int)percentage);
            }

            isdoc.startThirdTag("TaxSubTotal");
            isdoc.writeForthLevelLineTag("TaxableAmount", String.format(Locale.US,"%.02f",priceSum));

            // For the 21 % row with net 150: tax 150 × 21 / 100 = 31.50 and gross 181.50; the
            // difference amounts repeat these because the already-claimed amounts are 0.
            double entityVat = priceSum * percentage / 100.0;
            isdoc.writeForthLevelLineTag("TaxAmount", String.format(Locale.US,"%.02f",entityVat));

            double total = priceSum + entityVat;
            isdoc.writeForthLevelLineTag("TaxInclusiveAmount", String.format(Locale.US,"%.02f",total));

            isdoc.writeForthLevelLineTag("AlreadyClaimedTaxableAmount", "0");
            isdoc.writeForthLevelLineTag("AlreadyClaimedTaxAmount", "0");
            isdoc.writeForthLevelLineTag("AlreadyClaimedTaxInclusiveAmount", "0");
            isdoc.writeForthLevelLineTag("DifferenceTaxableAmount", String.format(Locale.US,"%.02f",priceSum));
            isdoc.writeForthLevelLineTag("DifferenceTaxAmount", String.format(Locale.US,"%.02f",entityVat));
            isdoc.writeForthLevelLineTag("DifferenceTaxInclusiveAmount", String.format(Locale.US,"%.02f",total));

            isdoc.startForthTag("TaxCategory");
            isdoc.writeFifthLevelLineTag("Percent",tax);
            // A 0 % rate is marked as not VAT-applicable even though its lines had tax enabled.
            if(percentage == 0.0){
                isdoc.writeFifthLevelLineTag("VATApplicable", "false");
            }
            else{
                isdoc.writeFifthLevelLineTag("VATApplicable", "true");
            }
            isdoc.endForthTag("TaxCategory");
            isdoc.endThirdTag("TaxSubTotal");
        }

        // The overall tax amount comes from the invoice's stored tax sum, not from adding up the
        // subtotals written above.
        isdoc.writeThirdLevelLineTag("TaxAmount", String.format(Locale.US,"%.02f",iv.getTaxSum()));
        isdoc.endSecondaryTag("TaxTotal");

        //LegalMonetaryTotal
        isdoc.startSecondaryTag("LegalMonetaryTotal");
        // The totals use the invoice's stored net and gross sums, and the payable amount equals
        // the gross sum because rounding and deposits are fixed at 0.
        isdoc.writeThirdLevelLineTag("TaxExclusiveAmount", String.format(Locale.US,"%.02f",iv.getPriceSum()));
        isdoc.writeThirdLevelLineTag("TaxInclusiveAmount", String.format(Locale.US,"%.02f",iv.getInvoiceSum()));
        isdoc.writeThirdLevelLineTag("AlreadyClaimedTaxExclusiveAmount", "0");
        isdoc.writeThirdLevelLineTag("AlreadyClaimedTaxInclusiveAmount", "0");
        isdoc.writeThirdLevelLineTag("DifferenceTaxExclusiveAmount", String.format(Locale.US,"%.02f",iv.getPriceSum()));
        isdoc.writeThirdLevelLineTag("DifferenceTaxInclusiveAmount", String.format(Locale.US,"%.02f",iv.getInvoiceSum()));
        isdoc.writeThirdLevelLineTag ("PayableRoundingAmount", "0");
        isdoc.writeThirdLevelLineTag("PaidDepositsAmount", "0");
        isdoc.writeThirdLevelLineTag("PayableAmount", String.format(Locale.US,"%.02f",iv.getInvoiceSum()));
        isdoc.endSecondaryTag("LegalMonetaryTotal");

        //PaymentMeans
        isdoc.startSecondaryTag("PaymentMeans");
        isdoc.startThirdTag("Payment");
        isdoc.writeForthLevelLineTag("PaidAmount", String.format(Locale.US,"%.02f",iv.getInvoiceSum()));
        isdoc.writeForthLevelLineTag("PaymentMeansCode", String.valueOf(iv.getPaymentCode()));
        isdoc.startForthTag("Details");

        // The due date follows the same rule as the other dates: it is omitted when any part is
        // zero.
        if ((iv.getDueDateYear() > 0) && (iv.getDueDateMonth() > 0) && (iv.getDueDateDay() > 0)) {
            isdoc.writeFifthLevelLineTag("PaymentDueDate", iv.getDueDateYear() + "-"
                    + String.format(Locale.US, "%02d", iv.getDueDateMonth()) + "-"
                    + String.format(Locale.US, "%02d", iv.getDueDateDay()));
        }

        isdoc.writeFifthLevelLineTag("ID", bk.getAccountNo());
        isdoc.writeFifthLevelLineTag("BankCode", bk.getBankCode());
        isdoc.writeFifthLevelLineTag("Name", bk.getName());
        isdoc.writeFifthLevelLineTag("IBAN", bk.getIBAN());
        isdoc.writeFifthLevelLineTag("BIC", bk.getBIC());
        isdoc.writeFifthLevelLineTag("VariableSymbol", iv.getVarSym());
        isdoc.writeFifthLevelLineTag("ConstantSymbol", iv.getConstCode());
        isdoc.endForthTag("Details");
        isdoc.endThirdTag("Payment");
        isdoc.endSecondaryTag("PaymentMeans");
        isdoc.endTag("Invoice");

        String file= isdoc.getResultString();
        // The invoice number and supplier name become the file name.
        writeToFile(iv.getInvNo(), sup.getName(), file);
    }

    /**
     * Writes the ISDOC text under an "ISDOC" folder in the app's external files directory, asking
     * before it overwrites an existing file with the same name.
     */
    private void writeToFile(String invNo,String supName,String file){
        File isdocDir;
        File outputFile;
        File dupFile;
        String fileName;

        isdocDir = requireContext().getExternalFilesDir(null);
        isdocDir = new File(isdocDir, "ISDOC");

        // Check whether ISDOC file folder exists, if not create one
        if ((!isdocDir.exists()) && (!isdocDir.mkdirs())){
            // Report error and exit method if folder not created
            Toast toast;
            toast=Toast.makeText(requireContext(), R.string.error_create_directory, Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // Path separators are replaced so the number and name stay a single file name: invoice
        // "A/7" from supplier "Shop" gives "A_7-Shop.isdoc" on a system whose separator is '/'.
        invNo = invNo.replace(File.separatorChar, '_');
        supName = supName.replace(File.separatorChar, '_');
        fileName = invNo + "-" + supName + ".isdoc";
        outputFile = new File(isdocDir, fileName);

        // The keep-both name appends a yyyyMMdd_HHmmss timestamp taken when this method runs, not
        // when the user answers the dialog.
        String newName = invNo + "-" + supName + "-" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".isdoc";
        dupFile = new File(isdocDir, newName);
        // Replace overwrites the existing file, keep both writes to the timestamped name, and
        // cancel writes nothing.
        if(outputFile.exists()) {
            new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.isdoc_file_exist)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_dialog_replace, (dialog, whichButton) -> {
                        createIsdocFile(outputFile, file);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, whichButton) -> dialog.dismiss())
                    .setNeutralButton(R.string.alert_dialog_keep_both, (dialog, whichButton) -> {
                        createIsdocFile(dupFile, file);
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }
        else{
            createIsdocFile(outputFile, file);
        }
    }

    /**
     * Writes the text to the given file and, on success, offers to share it.
     */
    protected void createIsdocFile(File outputFile,String file) {
        try {

            // The false flag truncates an existing file instead of appending, which is what the
            // replace choice relies on.
            FileWriter fw = new FileWriter(outputFile, false);
            fw.write(file);
            fw.flush();
            fw.close();

            // The share prompt appears only after the writer has been flushed and closed, so the
            // shared file is complete.
            new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.isdoc_file_create)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_share, (dialog, whichButton) -> {
                ShareIntent(outputFile);
                dialog.dismiss();
            })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, whichButton) -> dialog.dismiss())
                    .create()
                    .show();

        } catch (IOException e) {

            // On a write error the stack trace is printed and an error message is shown. The share
            // prompt is skipped.
            e.printStackTrace();
            Toast.makeText(requireContext(), R.string.text_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void ShareIntent(File outputFile) {
        // Share file using intent and file provider
        Intent shareIntent1 = new Intent(Intent.ACTION_SEND);
        shareIntent1.setType("isdoc/*");

        // FileProvider.getUriForFile needs a provider whose authority is the package name plus
        // ".provider" and whose paths cover the external files directory; otherwise it throws.
        Uri externalFilesUri = FileProvider.getUriForFile(requireActivity().getApplication(), requireContext().getPackageName() + ".provider", outputFile);

        shareIntent1.putExtra(Intent.EXTRA_STREAM, externalFilesUri);

        // Start activity to share file
        startActivity(Intent.createChooser(shareIntent1, getString(R.string.button_share)));
    }

    /**
     * Returns true only when today is strictly later than a complete due date; a due date with any
     * zero part counts as not overdue. With the same year and month, today 16 against due day 15
     * gives true, and 15 against 15 gives false.
     */
    private boolean isAfterDueDate(InvoiceGenSummaryEntity inv) {
        if((inv.getDueDateYear()==0) || (inv.getDueDateMonth()==0) || (inv.getDueDateDay()==0)){
            return false;
        }
        if(todayYear>inv.getDueDateYear()) {
            return true;
        }
        else if(todayYear==inv.getDueDateYear()) {
            if(todayMonth>inv.getDueDateMonth()){
                return true;
            }
            else if(todayMonth==inv.getDueDateMonth()){
                return todayDay > inv.getDueDateDay();
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * Decides whether the PDF may carry a payment QR code. A QR is considered only when
     * GlobalVar.showQRPayment is on and the invoice's payment code equals the first entry of
     * GlobalVar.PAYMENT_MEANS_CODE; in that case the payment data is checked first. A null invoice
     * produces no PDF and no message.
     */
    private void checkAndPreparePdf(InvoiceEntity invEntity, SupplierEntity supEntity, CustomerEntity cusEntity,
                                    BankEntity bankEntity, AccountantEntity accountantEntity, List<ProductEntity> prodList) {

        if(invEntity != null) {

            // Check whether QR code options is enabled, if so perform some checks before generating pdf
            if (GlobalVar.showQRPayment
                    && (invEntity.getPaymentCode() == GlobalVar.PAYMENT_MEANS_CODE[0])) {
                // A missing bank record is checked as an empty IBAN instead of stopping the check.
                String iban = "";
                if (bankEntity != null) {
                    iban = bankEntity.getIBAN();
                }

                int year = invEntity.getDueDateYear();
                int month = invEntity.getDueDateMonth();
                int day = invEntity.getDueDateDay();

                // Get result of verification
                String errorMsg = Utils.verifyForPaymentQRCode(requireContext(), invEntity.getLanId(), invEntity.getCustomCurrency(),
                        iban, year, month, day,
                        invEntity.getVarSym(), invEntity.getConstCode());

                // Are there any errors? Prompt to warn and ask for decision
                if (errorMsg.length() > 0) {
                    // A non-empty error text means the QR data failed the check; the user may then
                    // continue without the QR code or cancel.
                    popupAlertDialogErrorQRPayment(errorMsg, invEntity, supEntity, cusEntity, bankEntity, accountantEntity, prodList);
                }

                // If no error, show QR code option
                else {
                    preparePdf(true, invEntity, supEntity, cusEntity, bankEntity, accountantEntity, prodList);
                }
            }

            // Not to use QR code, generate pdf in next step
            else {
                preparePdf(false, invEntity, supEntity, cusEntity, bankEntity, accountantEntity, prodList);
            }
        }
    }

    /**
     * Builds the PDF output path in an "Invoices" folder of the app's external files directory,
     * then either asks about an existing file or generates straight away with the generator for
     * GlobalVar.selectedPdfTemplateNo.
     */
    private void preparePdf(boolean showQRCode, InvoiceEntity invEntity, SupplierEntity supEntity, CustomerEntity cusEntity, BankEntity bankEntity,
                            AccountantEntity accountantEntity, List<ProductEntity> prodList) {

        File pdfDir;
        File outputFile;
        File dupFile;
        String fileName, invNo, supName;

        pdfDir = requireContext().getExternalFilesDir(null);
        pdfDir = new File(pdfDir, "Invoices");

        // Check whether invoice pdf file folder exists, if not create one
        if ((!pdfDir.exists()) && (!pdfDir.mkdirs())) {
            // Report error and exit method if folder not created
            Utils.popupAlertDialog(getString(R.string.error_create_directory), getActivity());
            return;
        }

        // Prepare output file name
        if (supEntity != null) {
            supName = supEntity.getName();
        }
        else {
            supName ="";
        }

        if (invEntity != null) {
            invNo = invEntity.getInvNo();
        }
        else {
            invNo ="";
        }
        // Separators are replaced as in writeToFile so the number and supplier name stay a single
        // file name.
        invNo = invNo.replace(File.separatorChar, '_');
        supName = supName.replace(File.separatorChar, '_');

        String s;
        // The underscore joiner is dropped for an empty supplier name: "A_7" with "Shop" gives
        // "A_7_Shop.pdf", and with no supplier gives "A_7.pdf".
        if (supName.length() != 0) {
            s = "_";
        }
        else {
            s = "";
        }
        fileName = invNo + s + supName + ".pdf";
        // The keep-both name adds a yyyyMMdd_HHmmss timestamp, fixed when this method runs.
        String newName = invNo + s + supName + "-" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf";
        outputFile = new File(pdfDir, fileName);
        dupFile = new File(pdfDir, newName);

        if (outputFile.exists()) {

            // Show alert dialog asking for user decision regarding next step
            popupAlertDialogPdfExist(showQRCode, outputFile, dupFile, invEntity, supEntity, cusEntity, bankEntity, accountantEntity, prodList);
        }
        else {
            // Format dates
            String invDate = getDateString(invEntity.getInvDateDay(), invEntity.getInvDateMonth(), invEntity.getInvDateYear());
            String taxAppDate = getDateString(invEntity.getTaxSupDateDay(), invEntity.getTaxSupDateMonth(), invEntity.getTaxSupDateYear());
            String dueDate = getDateString(invEntity.getDueDateDay(), invEntity.getDueDateMonth(),
                    invEntity.getDueDateYear());

            // Call pdf generator to generate pdf
            switch(GlobalVar.selectedPdfTemplateNo){
                case 2:
                    new PdfGeneratorBlue(getContext(), invEntity, invDate, taxAppDate, dueDate,
                            prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                            invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(outputFile, showQRCode);
                    break;
                case 3:
                    new PdfGeneratorWhite(getContext(), invEntity, invDate, taxAppDate, dueDate,
                            prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                            invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(outputFile, showQRCode);
                    break;
                case 5:
                    new PdfGeneratorRussian(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                            invEntity.getCustomCurrency(), false).createPdf(outputFile);
                    break;
                case 6:
                    new PdfGeneratorRussian(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                            invEntity.getCustomCurrency(), true).createPdf(outputFile);
                    break;
                case 4:
                    new PdfGeneratorUkr(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                            bankEntity, invEntity.getCustomCurrency()).createPdf(outputFile);
                    break;
                case 7:
                    new PdfGeneratorUkrNew(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                            bankEntity, invEntity.getCustomCurrency(), accountantEntity, invEntity.getNotice()).createPdf(outputFile);
                    break;
                default:
                    new PdfGenerator(getContext(), invEntity, invDate, taxAppDate, dueDate,
                            prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                            invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(outputFile, showQRCode);
                    break;
            }

            // The completion dialog is shown once createPdf returns, which happens on the main
            // thread.
            popupAlertDialogFinishGenPdf(outputFile);
        }
    }

    /**
     * Asks what to do with an existing PDF: replace regenerates into outputFile, keep both
     * generates into the timestamped duplicated file, and cancel does nothing. Both generating
     * branches repeat the template switch from preparePdf.
     */
    private void popupAlertDialogPdfExist(boolean showQRCode, File outputFile,File duplicated,InvoiceEntity invEntity, SupplierEntity supEntity, CustomerEntity cusEntity,
                                          BankEntity bankEntity, AccountantEntity accountantEntity,   List<ProductEntity> prodList) {

        FragmentActivity act = getActivity();

        if (act == null) {
            return;
        }

        new AlertDialog.Builder(act)
                .setMessage(R.string.file_exist)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_replace, (dialog, whichButton) -> {

                    // Format dates
                    String invDate = getDateString(invEntity.getInvDateDay(), invEntity.getInvDateMonth(), invEntity.getInvDateYear());
                    String taxAppDate = getDateString(invEntity.getTaxSupDateDay(), invEntity.getTaxSupDateMonth(), invEntity.getTaxSupDateYear());
                    String dueDate = getDateString(invEntity.getDueDateDay(), invEntity.getDueDateMonth(),
                            invEntity.getDueDateYear());

                    // Call PDF generator to generate PDF
                    switch(GlobalVar.selectedPdfTemplateNo){
                        case 2:
                            new PdfGeneratorBlue(getContext(), invEntity, invDate, taxAppDate, dueDate,
                                    prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                                    invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(outputFile, showQRCode);
                            break;
                        case 3:
                            new PdfGeneratorWhite(getContext(), invEntity, invDate, taxAppDate, dueDate,
                                    prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                                    invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(outputFile, showQRCode);
                            break;
                        case 5:
                            new PdfGeneratorRussian(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    invEntity.getCustomCurrency(), false).createPdf(outputFile);
                            break;
                        case 6:
                            new PdfGeneratorRussian(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    invEntity.getCustomCurrency(), true).createPdf(outputFile);
                            break;
                        case 4:
                            new PdfGeneratorUkr(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    bankEntity, invEntity.getCustomCurrency()).createPdf(outputFile);
                            break;
                        case 7:
                            new PdfGeneratorUkrNew(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    bankEntity, invEntity.getCustomCurrency(), accountantEntity, invEntity.getNotice()).createPdf(outputFile);
                            break;
                        default:
                            new PdfGenerator(getContext(), invEntity, invDate, taxAppDate, dueDate,
                                    prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                                    invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(outputFile, showQRCode);
                            break;
                    }

                    popupAlertDialogFinishGenPdf(outputFile);

                    dialog.dismiss();
                })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .setNeutralButton(R.string.alert_dialog_keep_both, (dialog, which) -> {
                    // Format dates
                    String invDate = getDateString(invEntity.getInvDateDay(), invEntity.getInvDateMonth(), invEntity.getInvDateYear());
                    String taxAppDate = getDateString(invEntity.getTaxSupDateDay(), invEntity.getTaxSupDateMonth(), invEntity.getTaxSupDateYear());
                    String dueDate = getDateString(invEntity.getDueDateDay(), invEntity.getDueDateMonth(),
                            invEntity.getDueDateYear());

                    // Call PDF generator to generate PDF
                    switch(GlobalVar.selectedPdfTemplateNo){
                        case 2:
                            new PdfGeneratorBlue(getContext(), invEntity, invDate, taxAppDate, dueDate,
                                    prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                                    invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(duplicated, showQRCode);
                            break;
                        case 3:
                            new PdfGeneratorWhite(getContext(), invEntity, invDate, taxAppDate, dueDate,
                                    prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                                    invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(duplicated, showQRCode);
                            break;
                        case 5:
                            new PdfGeneratorRussian(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    invEntity.getCustomCurrency(), false).createPdf(duplicated);
                            break;
                        case 6:
                            new PdfGeneratorRussian(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    invEntity.getCustomCurrency(), true).createPdf(duplicated);
                            break;
                        case 4:
                            new PdfGeneratorUkr(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    bankEntity, invEntity.getCustomCurrency()).createPdf(duplicated);
                            break;
                        case 7:
                            new PdfGeneratorUkrNew(getContext(), invEntity, invDate, prodList, cusEntity, supEntity,
                                    bankEntity, invEntity.getCustomCurrency(), accountantEntity, invEntity.getNotice()).createPdf(duplicated);
                            break;
                        default:
                            new PdfGenerator(getContext(), invEntity, invDate, taxAppDate, dueDate,
                                    prodList, cusEntity, supEntity, bankEntity, accountantEntity, invEntity.getNotice(),
                                    invEntity.getVatSumEnable(),invEntity.getLanId(), invEntity.getCustomCurrency()).createPdf(duplicated, showQRCode);
                            break;
                    }

                    // The completion dialog refers to the timestamped copy, not to the original
                    // file.
                    popupAlertDialogFinishGenPdf(duplicated);

                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * Pops this fragment's entry when the back stack has one; otherwise it closes the whole
     * activity.
     */
    protected void goBackToMainFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();

        // Pop the back stack if appropriate (if there are entries on the stack) or just close the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Shows the QR check errors after a fixed prefix text and asks whether to go on without the QR
     * code.
     */
    private void popupAlertDialogErrorQRPayment(String errorMsg, InvoiceEntity invEntity, SupplierEntity supEntity, CustomerEntity cusEntity,
                                                BankEntity bankEntity,AccountantEntity accountantEntity, List<ProductEntity> prodList) {

        FragmentActivity act = getActivity();

        if (act == null) {
            return;
        }

        String msg;

        msg = getString(R.string.error_qr_payment) + errorMsg;

        // Warn about the QR payment errors and ask whether to continue without QR code
        new AlertDialog.Builder(act)
                .setTitle(R.string.title_warning_qr_payment)
                .setMessage(msg)
                .setIcon(R.drawable.ic_baseline_warning_24)

                // If 'Continue', generate pdf without QR code
                .setPositiveButton(R.string.alert_dialog_continue, (dialog, whichButton) -> {

                    // Calls preparePdf again with the QR flag off, so the existing-file check
                    // still applies to this path.
                    preparePdf(false, invEntity, supEntity, cusEntity, bankEntity, accountantEntity, prodList);

                    dialog.dismiss();
                })

                // If 'Cancel', don't do anything
                .setNeutralButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }
}
