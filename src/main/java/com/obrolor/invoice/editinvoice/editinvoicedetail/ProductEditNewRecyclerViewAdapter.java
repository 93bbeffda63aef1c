/*
 * Shows a searchable list of product settings in a RecyclerView and turns row taps into callbacks.
 * setProductList supplies the full list (mList) and resets the displayed list (mListFiltered). The
 * filter from getFilter narrows mListFiltered, and binding, ids and clicks all read from
 * mListFiltered. A tap is translated back to the product's index in mList before it reaches the
 * ProductClickCallback, while long presses and the action button pass the product id. The
 * constructor flag decides whether rows show their action button.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrolor.invoice.settingproduct.ProductClickCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductEditNewRecyclerViewAdapter extends RecyclerView.Adapter<ProductEditNewRecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * The full list as last supplied; it stays null until the first setProductList call, which is
     * how that method tells the first load from later ones.
     */
    @Nullable
    private List<? extends ProductSettingEntity> mList;
    /**
     * The rows currently displayed, either the same list as mList or a subset of its entries;
     * every adapter position indexes into this list.
     */
    private List<? extends ProductSettingEntity> mListFiltered;

    @SuppressWarnings("FieldCanBeLocal")
    private final ProductClickCallback mClickCallback;
    /**
     * When false, every row hides its action button and gets the long-button background.
     */
    private final boolean isFromSetting;

    public ProductEditNewRecyclerViewAdapter(ProductClickCallback clickCallback, boolean isFromSettingActivity) {
        mClickCallback = clickCallback;
        // The stable ids come from getItemId, so two rows with the same product id would share one
        // id.
        setHasStableIds(true);
        this.isFromSetting = isFromSettingActivity;
    }

    /**
     * The first call inserts every row. Later calls diff against the list shown. Both lists are
     * replaced, so an active search filter no longer applies after an update.
     */
    public void setProductList(final List<? extends ProductSettingEntity> productList) {
        if (mList == null) {
            mList = productList;
            mListFiltered = productList;
            // productList must not be null here; the fragment's observer skips null values.
            notifyItemRangeInserted(0, productList.size());
        } else {
            // The diff runs from the rows on screen, which may be filtered, to the new full list,
            // so RecyclerView animates exactly the visible change.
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
                    // This is reference equality: a row matches only when the new list holds the
                    // very same object, so a reloaded copy of a product counts as a removal plus
                    // an insertion.
                    return mListFiltered.get(oldItemPosition) == productList.get(newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    ProductSettingEntity newProduct = productList.get(newItemPosition);
                    ProductSettingEntity oldProduct = mListFiltered.get(oldItemPosition);
                    // Only the id and description decide whether a matched row is rebound; a
                    // change in price, item number or tax alone does not trigger it.
                    return newProduct.getId() == oldProduct.getId()
                            && newProduct.getItemDescription().equals(oldProduct.getItemDescription());
                }
            });
            // These are assigned only after calculateDiff returns, because the callback above
            // reads mListFiltered as the old list.
            mList = productList;
            mListFiltered = productList;
            result.dispatchUpdatesTo(this);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_product_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
        holder.name.setText(mListFiltered.get(position).getItemDescription());
        // Locale.US forces a dot separator and two decimals, so 3.5 becomes "3.50" on any device.
        holder.price.setText(String.format(Locale.US, "%.2f", mListFiltered.get(position).getUnitPrice()));
        holder.mContentView.setTag(mListFiltered.get(position));
        holder.itemNo.setText(mListFiltered.get(position).getItemNo());
        // %% is a literal percent sign, so the tax value's string form is followed by "%".
        holder.tax.setText(String.format("%s%%", mListFiltered.get(position).getTaxPercent()));
        holder.bind(position, mClickCallback);
    }

    @Override
    public int getItemCount() {
        // The count is zero before the first setProductList call, when no list exists yet.
        return mListFiltered == null ? 0 : mListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built per call; android.widget.Filter runs performFiltering on a worker
        // thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // An empty or null query restores the whole list.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = mList.size();
                    filterResults.values = mList;
                } else {
                    List<ProductSettingEntity> resultsModel = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the description or item
                    // number: the query "AB" matches "Cable" because "cable" contains "ab".
                    String searchStr = constraint.toString().toLowerCase();

                    for (ProductSettingEntity itemsModel:mList) {
                        if (itemsModel.getItemDescription().toLowerCase().contains(searchStr) || itemsModel.getItemNo().toLowerCase().contains(searchStr)) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The whole list is redrawn, since the filtered list can differ arbitrarily from
                // the previous one.
                mListFiltered = (List<ProductSettingEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The item id is the product id.
        return mListFiltered.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    /**
     * This is an inner class, so it can read isFromSetting and the adapter's lists.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mContentView;
        final TextView name;
        final TextView price;
        final TextView itemNo;
        final TextView tax;
        final ImageButton imageButtonAction;

        ViewHolder(View view) {
            super(view);
            mContentView = view.findViewById(R.id.linearLayoutContent);
            name = view.findViewById(R.id.textViewName);
            price = view.findViewById(R.id.textViewPrice);
            itemNo = view.findViewById(R.id.textViewItemNo);
            tax = view.findViewById(R.id.textViewTax);
            imageButtonAction = view.findViewById(R.id.imageButtonAction);
            if (!isFromSetting) {
                imageButtonAction.setVisibility(View.GONE);
                mContentView.setBackgroundResource(R.drawable.button_long_background);
            }
        }

        /**
         * Listeners are reinstalled on every bind, and each reads getAdapterPosition when it
         * fires, so it follows the row after moves.
         */
        public void bind(final int pos, final ProductClickCallback listener) {
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filtered position is read at click time; the callback receives the
                    // product's index in the full mList.
                    int p = getAdapterPosition();
                    // NO_POSITION means the row is being removed or the data changed before
                    // layout, so the tap is dropped.
                    if (p == RecyclerView.NO_POSITION) return;
                    listener.onClick(mList.indexOf(mListFiltered.get(p)));
                }
            });
            mContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int p = getAdapterPosition();
                    // The callback's return value decides whether the long press is consumed.
                    return p != RecyclerView.NO_POSITION && listener.onActionClick(mListFiltered.get(p).getId());
                }
            });
            imageButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) listener.onActionClick(mListFiltered.get(p).getId());
                }
            });
        }
    }

}
