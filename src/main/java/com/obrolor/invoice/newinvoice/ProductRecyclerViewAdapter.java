/*
 * Binds a list of ProductEntity rows to RecyclerView items. Each row shows description, item
 * number, quantity with unit and unit price, line total and tax. Every bind attaches delete, tap
 * and long-press listeners that report the row position to the ProductClickCallback given at
 * construction. The list is swapped wholesale through setProductList, and all numbers are
 * formatted with Locale.US so the decimal separator does not follow the device locale.
 */
package com.obrolor.invoice.newinvoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.db.entity.ProductEntity;
import com.obrolor.invoice.settingproduct.ProductClickCallback;

import java.util.List;
import java.util.Locale;

/**
 * {@link RecyclerView.Adapter} that can display a {@link List} of {@link ProductEntity}.
 */
public class ProductRecyclerViewAdapter extends RecyclerView.Adapter<ProductRecyclerViewAdapter.ViewHolder>{
    private List<? extends ProductEntity> mProductList;
    private final ProductClickCallback mProductClickCallback;

    public ProductRecyclerViewAdapter(@Nullable ProductClickCallback clickCallback) {
        mProductClickCallback = clickCallback;
        setHasStableIds(true);
    }

    /**
     * The first call announces the whole list as inserted from position 0; later calls swap in the
     * new list and signal a full refresh. The list reference is stored as given.
     */
    public void setProductList(final List<? extends ProductEntity> productList) {
        if (mProductList == null) {
            mProductList = productList;
            notifyItemRangeInserted(0, productList.size());
        } else {
            mProductList = productList;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_content, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The id and the view type both equal the position, so each position has its own view type and
     * a holder is only recycled for the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTextViewItemDesc.setText(mProductList.get(position).getItemDescription());
        holder.mTextViewItemNo.setText(mProductList.get(position).getItemNo());
        // Quantity and unit price use two decimals with five spaces between unit and price, e.g.
        // quantity 3, unit "pcs", price 12.5 gives "3.00 pcs     12.50".
        holder.mTextViewItemUnit.setText(String.format(Locale.US, "%.02f", mProductList.get(position).getQuantity()) + " " +
                mProductList.get(position).getUnit() + "     " + String.format(Locale.US, "%.02f", mProductList.get(position).getUnitPrice()));
        holder.mTextViewItemPriceSum.setText(String.format(Locale.US, "%.02f", mProductList.get(position).getPriceSum()));
        if (mProductList.get(position).getTaxEnable()) {
            double percent = mProductList.get(position).getTaxPercent();
            String percentValue = String.format(Locale.US, "%.2f", percent);
            // A whole percentage drops its decimals: 10.0 shows as "10%", while 7.5 shows as
            // "7.50%".
            if (percent % 1 == 0) {
                percentValue = String.valueOf((int) percent);
            }
            holder.mTextViewTaxPercent.setText(percentValue + "%");
            // Tax amount is line total times percent over 100, e.g. 200 at 10% gives 20.00; with
            // tax disabled both tax cells show a dash.
            double amount = mProductList.get(position).getPriceSum() * mProductList.get(position).getTaxPercent() / 100;
            holder.mTextViewTaxAmount.setText(String.format(Locale.US, "%.02f", amount));
        }else{
            holder.mTextViewTaxPercent.setText("-");
            holder.mTextViewTaxAmount.setText("-");
        }

        holder.itemLayout.setTag(mProductList.get(position));
        // Listeners are rebound on every bind so they carry this bind's position.
        holder.bind(position, mProductClickCallback);
    }

    @Override
    public int getItemCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    /**
     * Looks up each row's views once, when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextViewItemDesc;
        final TextView mTextViewItemNo;
        final TextView mTextViewItemUnit;
        final TextView mTextViewItemPriceSum;
        final TextView mTextViewTaxPercent;
        final TextView mTextViewTaxAmount;
        final TableLayout itemLayout;
        final ImageButton buttonDelete;

        ViewHolder(View view) {
            super(view);
            mTextViewItemDesc = view.findViewById(R.id.textViewItemDesc);
            mTextViewItemNo = view.findViewById(R.id.textViewItemNo);
            mTextViewItemUnit = view.findViewById(R.id.textViewUnit);
            mTextViewItemPriceSum = view.findViewById(R.id.textViewPriceSum);
            mTextViewTaxPercent = view.findViewById(R.id.textViewTaxPercent);
            mTextViewTaxAmount = view.findViewById(R.id.textViewTaxAmount);
            itemLayout = view.findViewById(R.id.tableLayoutItem);
            buttonDelete = view.findViewById(R.id.imageButtonDelete);
        }

        /**
         * Each listener captures pos when bound. A long press passes the position to onActionClick
         * and returns its answer, which tells Android whether the long click was consumed.
         */
        public void bind(final int pos, final ProductClickCallback listener) {
            buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(pos);
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onClick(pos);
                }
            });

            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onActionClick(pos);
                }
            });
        }
    }
}
