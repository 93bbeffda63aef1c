/*
 * Binds product settings to list rows, filters them by text, and reports row taps to a
 * ProductClickCallback along with the product's id. It keeps two lists: mList is the last list set
 * from outside and mListFiltered is what is shown, and getFilter narrows mListFiltered from mList.
 * The owner drives row appearance through updateDeleteMode and updateSelectAllMode followed by
 * notifyDataSetChanged, because those flags are read only in onBindViewHolder. Item ids are
 * product ids, so stable ids stay tied to products across updates.
 */
package com.obrolor.invoice.settingproduct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.ProductSettingEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductSettingRecyclerViewAdapter
        extends RecyclerView.Adapter<ProductSettingRecyclerViewAdapter.ViewHolder> implements Filterable {

    @Nullable
    private final ProductClickCallback mClickCallback;
    /**
     * mList holds every product last passed to setProductList; mListFiltered is the subset
     * currently shown, and is the same list object when no filter applies.
     */
    @Nullable
    private List<? extends ProductSettingEntity> mList, mListFiltered;

    /**
     * False hides the action button and uses the long button background; the settings list passes
     * true.
     */
    private final boolean isFromSetting;
    private boolean isInDeleteMode;

    // 1: delete mode is in unchecked mode
    // 3: delete mode is in checked mode
    private int selectAllMode;
    public ProductSettingRecyclerViewAdapter(@Nullable ProductClickCallback clickCallback,
                                             boolean _isFromSetting) {
        mClickCallback = clickCallback;
        // Stable ids come from getItemId, which returns product ids.
        setHasStableIds(true);
        isFromSetting = _isFromSetting;
        isInDeleteMode = false;
        selectAllMode = 1;
    }

    /**
     * The first call only announces an insert of the whole list. Later calls diff the new list
     * against the shown list, which may be filtered, so the dispatched changes match what is on
     * screen. In both cases both lists are replaced, which drops any active search filter until
     * the filter runs again.
     */
    public void setProductList(final List<? extends ProductSettingEntity> productList) {
        if (mList == null) {
            mList = productList;
            mListFiltered = productList;
            notifyItemRangeInserted(0, productList.size());
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListFiltered.size();
                }

                @Override
                public int getNewListSize() {
                    return productList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows count as the same item only when they are the same object, not merely
                    // when they have the same id.
                    return mListFiltered.get(oldItemPosition) == productList.get(newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Only id and description are compared, so a change to any other field alone
                    // is not dispatched as a content change.
                    ProductSettingEntity _new = productList.get(newItemPosition);
                    ProductSettingEntity old = mListFiltered.get(oldItemPosition);
                    return _new.getId() == old.getId()
                            && _new.getItemDescription().equals(old.getItemDescription());
                }
            });
            mList = productList;
            mListFiltered = productList;

            result.dispatchUpdatesTo(this);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_product_setting, parent, false);

        return new ViewHolder(view);
    }

    public void updateDeleteMode(boolean mode) {
        isInDeleteMode = mode;
    }

    public void updateSelectAllMode(int selectAllMode) {
        this.selectAllMode = selectAllMode;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.name.setText(mListFiltered.get(position).getItemDescription());
        // Formatted with Locale.US and two decimals, so 12.5 shows as 12.50 with a dot separator
        // whatever the device locale.
        holder.price.setText(
                String.format(Locale.US, "%.2f", mListFiltered.get(position).getUnitPrice()));

        holder.mContentView.setTag(mListFiltered.get(position));
        holder.itemNo.setText(mListFiltered.get(position).getItemNo());
        holder.tax.setText(mListFiltered.get(position).getTaxPercent() + "%");

        // Outside delete mode every row is drawn unselected and selectAllMode is reset to 1, so
        // entering delete mode again starts with nothing checked.
        if(!isInDeleteMode) {
            holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);
            holder.checkBox.setChecked(false);
            holder.mContentView.setBackgroundResource(
                    isFromSetting ? R.color.colorMainButton : R.drawable.button_long_background);
            holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);

            selectAllMode = 1;
        }
        else {
            // In delete mode the row follows selectAllMode: 3 draws it selected and 1 unselected.
            // Single taps are drawn directly on the views by the callback instead.
            if(selectAllMode == 3) {
                holder.imageButtonAction.setImageResource(R.drawable.ic_selected);
                holder.checkBox.setChecked(true);
                holder.mContentView.setBackgroundResource(R.color.colorFieldBackground);
                holder.imageButtonAction.setBackgroundResource(R.drawable.button_more_background);
            }
            else if(selectAllMode == 1) {
                holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);
                holder.checkBox.setChecked(false);
                holder.mContentView.setBackgroundResource(R.color.colorMainButton);
                holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);
            }
        }

        //Bind listener
        holder.bind(position, mClickCallback);
    }

    @Override
    public int getItemCount() {
        return mListFiltered == null ? 0 : mListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the main thread, as
        // android.widget.Filter does; a null or empty query restores the full list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                //charSequence is string user input, such as "A", "a"
                FilterResults filterResults = new FilterResults();

                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = mList.size();
                    filterResults.values = mList;
                } else {
                    List<ProductSettingEntity> dataList1 = new ArrayList<>();

                    // Matching is case-insensitive on the description or the item number: the
                    // query "Ab" becomes "ab" and matches a product described as "Table".
                    String queryText = charSequence.toString().toLowerCase();
                    for (ProductSettingEntity item : mList) {
                        if (item.getItemDescription().toLowerCase().contains(queryText) ||
                                item.getItemNo().toLowerCase().contains(queryText)) {
                            dataList1.add(item);
                        }
                    }
                    filterResults.count = dataList1.size();
                    filterResults.values = dataList1;
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                //filterResults holds the filtered list.
                mListFiltered = (List<ProductSettingEntity>) filterResults.values;
                // The whole list is refreshed because the filtered result is not diffed.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are the product ids.
        return mListFiltered.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mContentView;
        final TextView name, price, itemNo, tax;
        final ImageButton imageButtonAction;
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            mContentView = view.findViewById(R.id.linearLayoutContent);
            name = view.findViewById(R.id.textViewName);
            price = view.findViewById(R.id.textViewPrice);
            itemNo = view.findViewById(R.id.textViewItemNo);
            tax = view.findViewById(R.id.textViewTax);
            imageButtonAction = view.findViewById(R.id.imageButtonAction);
            checkBox = view.findViewById(R.id.itemCheckBox);

            // Rows outside settings hide the action button and use the long button background.
            if (!isFromSetting) {
                imageButtonAction.setVisibility(View.GONE);
                mContentView.setBackgroundResource(R.drawable.button_long_background);
            }
        }

        /**
         * Listeners read the holder's current adapter position and resolve the product through
         * mListFiltered when clicked.
         */
        public void bind(final int pos, final ProductClickCallback listener) {
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from pos, so it stays
                    // correct after rows move; NO_POSITION means the holder has no current
                    // position, and the click is then ignored.
                    int p = getAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) return;
                    // The id comes from the shown list, but the position handed on is the
                    // product's index in mList found with indexOf, which is -1 when the product is
                    // not found there.
                    listener.onViewClick(mListFiltered.get(p).getId(),
                            mList.indexOf(mListFiltered.get(p)), mContentView,
                            checkBox, imageButtonAction);
                }
            });

            mContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int p = getAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) return false;
                    return listener.onLongClick(mListFiltered.get(p).getId(), mContentView, checkBox, imageButtonAction);
                }
            });

            imageButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) return;
                    // The action button reports a long click, so it opens the same single-delete
                    // popup, or toggles selection in delete mode.
                    listener.onLongClick(mListFiltered.get(p).getId(), mContentView, checkBox, imageButtonAction);
                }
            });
        }
    }
}
