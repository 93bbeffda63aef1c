/*
 * Shows invoice summaries in a RecyclerView, each row with customer name, due date, invoice
 * number, sum with currency, a status colour and a look that depends on delete mode and select-all
 * mode. mFullList keeps the last list given to setList and mList holds the rows shown; the Filter
 * swaps mList for case-insensitive matches on customer name or invoice number. A scroll listener
 * added in the constructor calls OnLoadMoreListener when the last row is fully visible during a
 * downward scroll, unless isLoading is set. The adapter never sets isLoading itself: the caller
 * calls setLoading before fetching, and the next setList clears it. Row taps reach
 * EditInvClickCallback with the invoice id.
 */
package com.obrolor.invoice.editinvoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.InvoiceGenSummaryEntity;
import com.obrolor.invoice.util.GlobalVar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EditInvRecyclerViewAdapter extends RecyclerView.Adapter<EditInvRecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * Rows currently displayed; either the same list object as mFullList or a filtered copy of it.
     */
    private List<InvoiceGenSummaryEntity> mList;
    private List<InvoiceGenSummaryEntity> mFullList;
    private final EditInvClickCallback mClickCallback;

    /**
     * Today's date, fixed when the adapter is built; the month gets + 1 because Calendar.MONTH
     * counts from 0, so it can be compared with the 1-based due-date month in isAfterDueDate.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    private boolean isInDeleteMode;
    /**
     * Any value other than 1 or 3 leaves a delete-mode row looking as it did at its previous bind.
     */
    private int selectAllMode; // 1: none selected, 3: all selected

    private OnLoadMoreListener onLoadMoreListener;

    private boolean isLoading;

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public EditInvRecyclerViewAdapter(EditInvClickCallback clickCallback, RecyclerView recyclerView) {
        mClickCallback = clickCallback;

        Calendar now = Calendar.getInstance();
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH) + 1;
        todayDay = now.get(Calendar.DAY_OF_MONTH);

        // Ids come from getItemId, which returns the position, so an id follows a position, not an
        // invoice.
        setHasStableIds(true);

        isInDeleteMode = false;
        selectAllMode = 1;

        // The RecyclerView must already have its layout manager; if it has none, the load-more
        // check below never runs, and a layout manager other than LinearLayoutManager makes this
        // cast throw.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //Endless Recycler
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLoading) {
                    // With 20 rows this fires when position 19 is fully visible; dy > 0 limits it
                    // to downward scrolls, so layout callbacks with dy 0 do not request more.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                        //bottom of list!
                        if (onLoadMoreListener != null && dy > 0) {
                            //scrolling down
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    //for Endless Recycler
    public void setLoaded(){
        this.isLoading = false;
    }
    public void setLoading(){
        this.isLoading = true;
    }

    /**
     * The list is stored, not copied. Calling this replaces any filtered view with the full list
     * and clears isLoading, so the next scroll to the bottom can request another page.
     */
    public void setList(final List<InvoiceGenSummaryEntity> productList) {
        mFullList = productList;
        if (mList == null) {
            mList = productList;
            // First load only: productList must be non-null here, and a range insert lets
            // RecyclerView animate the rows in.
            notifyItemRangeInserted(0, mList.size());
        } else {
            mList = productList;
            notifyDataSetChanged();

            if(isLoading){
                setLoaded();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gen_inv_list_content, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only stores the flag; rows change on their next bind, so the caller has to trigger a rebind,
     * and the same holds for updateSelectAllMode.
     */
    public void updateDeleteMode(boolean isIn){
        isInDeleteMode = isIn;
    }

    public void updateSelectAllMode(int newMode){
        selectAllMode = newMode;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // Android's Filter runs performFiltering on a worker thread and publishResults on
                // the UI thread; a null or empty query returns the full list unchanged.
                if (charSequence != null && charSequence.length() != 0) {
                    List<InvoiceGenSummaryEntity> fList = new ArrayList<>();
                    String filterString = charSequence.toString().toLowerCase();
                    for (InvoiceGenSummaryEntity data : mFullList) {
                        //search
                        if (data.getCustomerName().toLowerCase().contains(filterString)
                         || data.getInvNo().toLowerCase().contains(filterString)
                        ) {
                            fList.add(data);
                        }
                    }
                    filterResults.count = fList.size();
                    filterResults.values = fList;
                } else {
                    filterResults.count = mFullList.size();
                    filterResults.values = mFullList;
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the displayed list changes; mFullList stays whole, so every later query
                // searches all loaded invoices.
                mList = (List<InvoiceGenSummaryEntity>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final InvoiceGenSummaryEntity invoice = mList.get(position);

        holder.textViewCustomerName.setText(invoice.getCustomerName());
        holder.textViewDueDate.setText(getDateString(invoice.getDueDateDay(), invoice.getDueDateMonth(), invoice.getDueDateYear()));
        holder.textViewNo.setText(invoice.getInvNo());

        // Locale.US keeps the decimal point as '.', whatever the device locale: a sum of 1234.5 in
        // currency "EUR" shows "1234.50 EUR".
        String sum = (String.format(Locale.US, "%.02f",invoice.getInvoiceSum())) + " " + invoice.getCustomCurrency();
        holder.textViewSum.setText(sum);

        // Only userRight 1 or 2 sees the real status: paid takes precedence over overdue, and
        // every other case gets the cancel colour.
        if (MainActivity.userRight == 2 || MainActivity.userRight == 1) {
            if (invoice.getStatus() == GlobalVar.INV_STATUS_PAID) {
                holder.imageViewInvStatus.setBackgroundResource(R.color.colorButtonPaid);
            } else if (isAfterDueDate(invoice)) {
                holder.imageViewInvStatus.setBackgroundResource(R.color.colorButtonAfterDueDate);
            } else {
                holder.imageViewInvStatus.setBackgroundResource(R.color.colorButtonCancel);
            }
        }else{
            holder.imageViewInvStatus.setBackgroundResource(R.color.colorButtonCancel);
        }
        // Outside delete mode each bound row is reset to unchecked and selectAllMode returns to 1,
        // so entering delete mode later starts with nothing selected.
        if(!isInDeleteMode){
            holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);

            //clear checkbox
            holder.checkBox.setChecked(false);

            holder.mContentView.setBackgroundResource(R.color.colorMainButton);

            holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);

            selectAllMode = 1;
        }
        else{
            if(selectAllMode == 3){
                holder.imageButtonAction.setImageResource(R.drawable.ic_selected);

                //checkbox checked
                holder.checkBox.setChecked(true);

                holder.mContentView.setBackgroundResource(R.color.colorFieldBackground);
                holder.imageButtonAction.setBackgroundResource(R.drawable.button_more_background);
            }
            else if(selectAllMode == 1){
                holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);

                //checkbox uncheck
                holder.checkBox.setChecked(false);

                holder.mContentView.setBackgroundResource(R.color.colorMainButton);
                holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);
            }
        }
        // Listeners are set again on every bind; they read getAdapterPosition when clicked, so
        // they act on the row's current position.
        holder.bind(mClickCallback);
    }

    /**
     * A 0 in day, month or year means no due date and yields "". Otherwise
     * GlobalVar.settingDateFormatId picks both order and separator: ids 0-2 use '/', 3-5 use '.',
     * 6-8 use '-', each in day-month-year, year-month-day, month-day-year order; an unknown id
     * shows "???". Parts are not zero-padded, so day 5, month 3 with id 3 give "5.3." followed by
     * the year.
     */
    private String getDateString(int day, int month, int year){
        String str = "";

        if(!(day == 0 || month == 0 || year == 0)){

            switch (GlobalVar.settingDateFormatId){
                case 0:
                    str = day + "/" + month + "/" + year;
                    break;
                case 1:
                    str = year + "/" + month + "/" + day;
                    break;
                case 2:
                    str = month + "/" + day + "/" + year;
                    break;

                case 6:
                    str = day + "-" + month + "-" + year;
                    break;
                case 7:
                    str = year + "-" + month + "-" + day;
                    break;
                case 8:
                    str = month + "-" + day + "-" + year;
                    break;

                case 3:
                    str = day + "." + month + "." + year;
                    break;
                case 4:
                    str = year + "." + month + "." + day;
                    break;
                case 5:
                    str = month + "." + day + "." + year;
                    break;

                default:
                    str = "???";
                    break;
            }
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mContentView;
        final TextView textViewDueDate;
        final TextView textViewNo;
        final TextView textViewSum;
        final TextView textViewCustomerName;
        final ImageButton imageButtonAction;
        final ImageButton imageButtonDelete;
        final ImageView imageViewInvStatus;
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            mContentView = view.findViewById(R.id.linearLayoutItem);
            textViewDueDate = view.findViewById(R.id.textViewDueDate);
            textViewNo = view.findViewById(R.id.textViewInvNo);
            textViewSum = view.findViewById(R.id.textViewSum);
            textViewCustomerName = view.findViewById(R.id.textViewCustomerName);
            imageButtonAction = view.findViewById(R.id.imageButtonAction);
            imageButtonDelete = view.findViewById(R.id.imageButtonDelete);
            imageViewInvStatus = view.findViewById(R.id.imageViewInvStatus);
            checkBox = view.findViewById(R.id.itemCheckBox);

        }

        /**
         * The action button calls onLongClick just like a long press, and imageButtonAction fills
         * the ImageView parameter of both callbacks.
         */
        public void bind(final EditInvClickCallback listener) {
            mContentView.setOnClickListener(v ->
                    listener.onClick(mList.get(getAdapterPosition()).getId(),
                                     mContentView,
                                     checkBox,
                                     imageButtonAction));

            mContentView.setOnLongClickListener(v ->
                    listener.onLongClick(mList.get(getAdapterPosition()).getId(),
                                          getAdapterPosition(),
                                          mContentView,
                                          checkBox,
                                          imageButtonAction));

            imageButtonAction.setOnClickListener( v ->
                    listener.onLongClick(mList.get(getAdapterPosition()).getId(),
                                         getAdapterPosition(),
                                         mContentView,
                                         checkBox,
                                         imageButtonAction));

        }
    }

    /**
     * Compares year, then month, then day against the date stored at construction; due day 10 in
     * the current month is not overdue on day 10 but is on day 11. A due date with any 0 part is
     * never overdue.
     */
    private boolean isAfterDueDate(InvoiceGenSummaryEntity inv) {

        if (inv.getDueDateYear() == 0 || inv.getDueDateMonth() == 0 || inv.getDueDateDay() == 0) {
            return false;
        }
        if (todayYear > inv.getDueDateYear()) {
            return true;
        } else if (todayYear == inv.getDueDateYear()) {
            if (todayMonth > inv.getDueDateMonth()) {
                return true;
            } else if (todayMonth == inv.getDueDateMonth()) {
                return todayDay > inv.getDueDateDay();
            }
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, in line with the stable-ids setting in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only hands a recycled holder back to
        // the same position.
        return position;
    }

    /**
     * Implemented by the caller and invoked from the scroll listener when the bottom is reached
     * while not loading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
