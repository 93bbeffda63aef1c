/*
 * Binds customer rows from two lists: the full list given by the caller, and a shown list that a
 * text search narrows to matching name or address fields. Item ids, bindings and click lookups all
 * read the shown list. setCustomerList resets both lists to the new data, diffing it against what
 * was shown. The fragment sets the delete and select-all flags, and they are applied when rows
 * bind. Clicks are forwarded to the CustomerClickCallback with the customer id resolved at click
 * time.
 */
package com.obrolor.invoice.settingcustomer;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.CustomerSettingEntity;

import java.util.ArrayList;
import java.util.List;

public class CustomerSettingRecyclerViewAdapter
        extends RecyclerView.Adapter<CustomerSettingRecyclerViewAdapter.ViewHolder>
        implements Filterable {

    /**
     * Source for filtering. This field and mCustomerListFiltered are null until the first
     * setCustomerList.
     */
    private List<? extends CustomerSettingEntity> mCustomerList;
    private List<? extends CustomerSettingEntity> mCustomerListFiltered;
    private final CustomerClickCallback mCustomerClickCallback;
    private final boolean isFromSetting;
    private boolean isInDeleteMode;
    /**
     * 3 draws every row selected and 1 draws every row unselected. Any other value leaves a
     * recycled row's visuals as they were while in delete mode.
     */
    private int selectAllMode;

    public CustomerSettingRecyclerViewAdapter(CustomerClickCallback customerClickCallback, boolean isSettingActivity) {
        mCustomerClickCallback = customerClickCallback;
        // Stable ids taken from the customer id let RecyclerView match rows across
        // notifyDataSetChanged.
        setHasStableIds(true);
        isFromSetting = isSettingActivity;
        isInDeleteMode = false;
        selectAllMode = 1;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the customer id.
        return mCustomerListFiltered.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never recycled between positions.
        // onCreateViewHolder ignores the type.
        return position;
    }

    public void setCustomerList(final List<? extends CustomerSettingEntity> customerList) {
        // The first list is announced as a plain insert. Later lists are diffed against the
        // list shown, which a search may have filtered.
        if (mCustomerList == null) {
            mCustomerList = customerList;
            mCustomerListFiltered = customerList;
            // The first list has nothing to diff against, so it is announced as an insert of its
            // full size.
            notifyItemRangeInserted(0, customerList.size());
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mCustomerListFiltered.size();
                }

                @Override
                public int getNewListSize() {
                    return customerList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Items match only by object identity, so a customer in a newly loaded list
                    // counts as a new item unless it is the same object. Contents compare only id
                    // and name.
                    return mCustomerListFiltered.get(oldItemPosition) == customerList.get(newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    CustomerSettingEntity newInvoice = customerList.get(newItemPosition);
                    CustomerSettingEntity oldInvoice = mCustomerListFiltered.get(oldItemPosition);
                    return newInvoice.getId() == oldInvoice.getId()
                            && newInvoice.getName().equals(oldInvoice.getName());
                }
            });
            // Assigned only after calculateDiff, because the diff callback reads
            // mCustomerListFiltered as the old list.
            mCustomerList = customerList;
            mCustomerListFiltered = customerList;
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_content_customer, parent, false);
        return new ViewHolder(view);
    }

    public void updateDeleteMode(boolean isInDeleteMode) {
        this.isInDeleteMode = isInDeleteMode;
    }

    public void updateSelectAllMode(int isCheck) {
        selectAllMode = isCheck;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textName.setText(mCustomerListFiltered.get(position).getName());
        // With a street, the address reads "City, Street HouseNo", e.g. "Bern, Main 5"; with an
        // empty street, it is just the city.
        String address = mCustomerListFiltered.get(position).getStreetName().length() > 0 ? mCustomerListFiltered.get(position).getCity() + ", "
                + mCustomerListFiltered.get(position).getStreetName() + " " + mCustomerListFiltered.get(position).getHouseNo() : mCustomerListFiltered.get(position).getCity();
        holder.textAddress.setText(address);
        holder.mContentView.setTag(mCustomerListFiltered.get(position));
        if (!isInDeleteMode) {
            holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);
            holder.checkBox.setChecked(false);
            holder.mContentView.setBackgroundResource(R.color.colorMainButton);
            holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);
            // Leaving delete mode sets select-all back to 1, so re-entering delete mode starts
            // with every row unselected.
            selectAllMode = 1;
        } else if (selectAllMode == 3) {
            holder.imageButtonAction.setImageResource(R.drawable.ic_selected);
            holder.checkBox.setChecked(true);
            holder.mContentView.setBackgroundResource(R.color.colorFieldBackground);
            holder.imageButtonAction.setBackgroundResource(R.drawable.button_more_background);
        } else if (selectAllMode == 1) {
            holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);
            holder.checkBox.setChecked(false);
            holder.mContentView.setBackgroundResource(R.color.colorMainButton);
            holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);
        }

        // The bound position is not used by the listeners, which read getAdapterPosition when
        // clicked.
        holder.bind(position, mCustomerClickCallback);
    }

    @Override
    public int getItemCount() {
        return mCustomerListFiltered == null ? 0 : mCustomerListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // An empty or null query restores the full list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = mCustomerList.size();
                    results.values = mCustomerList;
                } else {
                    List<CustomerSettingEntity> filteredList = new ArrayList<>();
                    // The match is a case-insensitive substring test in the default locale against
                    // name, city, street or house number; for example, "ber" matches city "Bern".
                    String searchStr = constraint.toString().toLowerCase();
                    for (CustomerSettingEntity entity : mCustomerList) {
                        if (entity.getName().toLowerCase().contains(searchStr) ||
                                entity.getCity().toLowerCase().contains(searchStr) ||
                                entity.getStreetName().toLowerCase().contains(searchStr) ||
                                entity.getHouseNo().toLowerCase().contains(searchStr)) {
                            filteredList.add(entity);
                        }
                    }

                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always stores a list of entities, which makes the cast hold.
                // The result is applied as a full rebind without a diff.
                mCustomerListFiltered = (List<CustomerSettingEntity>) results.values;

                notifyDataSetChanged();
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textName;
        final TextView textAddress;
        final ImageButton imageButtonAction;
        final LinearLayout mContentView;
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            textName = view.findViewById(R.id.name);
            textAddress = view.findViewById(R.id.address);
            imageButtonAction = view.findViewById(R.id.imageButtonAction);
            mContentView = view.findViewById(R.id.content);
            checkBox = view.findViewById(R.id.itemCheckBox);

            // hide the action button when not used from the settings
            if (!isFromSetting) {
                imageButtonAction.setVisibility(View.GONE);
                mContentView.setBackgroundResource(R.drawable.button_long_background);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(final int pos, final CustomerClickCallback listener) {
            // The position is read at click time. The click passes the customer id and that
            // customer's index in the full list.
            mContentView.setOnClickListener(view -> {
                int p = getAdapterPosition();
                if (p == RecyclerView.NO_POSITION) return;
                // The id comes from the shown list, and the position is that customer's index in
                // the full list found by indexOf; it is -1 if the customer is not found there.
                listener.onViewClick(mCustomerListFiltered.get(p).getId(),
                        mCustomerList.indexOf(mCustomerListFiltered.get(p)), mContentView, checkBox,
                        imageButtonAction);
            });
            // long click acts like the action button
            mContentView.setOnLongClickListener(view -> {
                int p = getAdapterPosition();
                // Returns false when the holder has no position, so the long click is not
                // consumed.
                return p != RecyclerView.NO_POSITION && listener.onActionClick(mCustomerListFiltered.get(p).getId(), mContentView, checkBox,
                        imageButtonAction);
            });
            // process action button click event
            imageButtonAction.setOnClickListener(view -> {
                int p = getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    listener.onActionClick(mCustomerListFiltered.get(p).getId(), mContentView, checkBox,
                            imageButtonAction);
                }
            });
        }
    }
}
