/*
 * Binds cached in-app product details to list rows. Each row shows the shortened title, the price,
 * the description, a product icon picked by SKU and an owned marker. Rows for products the user
 * already owns are disabled and recoloured, and taps on the other rows go to the
 * SkuDetailsClickCallback given at construction. The whole list is swapped through
 * setSkuDetailsList, which redraws every row.
 */
package com.obrolor.invoice.billing.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;
import com.obrolor.invoice.billing.billingrepo.localdb.AugmentedSkuDetails;

import java.util.List;
import java.util.Objects;

public class SkuDetailsAdapter extends RecyclerView.Adapter<SkuDetailsAdapter.SkuDetailsViewHolder> {

    static final String TAG = SkuDetailsAdapter.class.getSimpleName();

    /**
     * Stays null until the first setSkuDetailsList call, and getItemCount reports 0 in that case.
     */
    @Nullable
    private List<? extends AugmentedSkuDetails> skuDetailsList;

    private final SkuDetailsClickCallback mClickCallback;

    public SkuDetailsAdapter(final SkuDetailsClickCallback clickCallback) {
        mClickCallback = clickCallback;

        // Stable ids come from getItemId, so they must stay tied to the SKU rather than to the row
        // position.
        setHasStableIds(true);
    }

    @Override
    public SkuDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inventory_item, parent, false);

        return new SkuDetailsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return skuDetailsList == null ? 0 : skuDetailsList.size();
    }

    @Override
    public void onBindViewHolder(SkuDetailsViewHolder holder, int position) {

        AugmentedSkuDetails augmentedSkuDetails = getItem(position);
        holder.bind(Objects.requireNonNull(augmentedSkuDetails), mClickCallback);
    }

    @Override
    public long getItemId(int position) {
        // Uses the hash of the SKU string, so a product keeps the same id when the list is
        // replaced or reordered.
        return Objects.requireNonNull(getItem(position)).sku.hashCode();
    }

    private AugmentedSkuDetails getItem(int position) {
        return skuDetailsList.isEmpty() ? null : skuDetailsList.get(position);
    }

    public void setSkuDetailsList(List<AugmentedSkuDetails> skuDetailsList) {
        // Compares references only: passing the same list object again does nothing, while a new
        // list with identical contents still causes a full redraw.
        if (skuDetailsList != this.skuDetailsList) {
            this.skuDetailsList = skuDetailsList;

            // For sake of simplicity we have chosen to just call notifyDataSetChanged but for more
            // complex lists using a diffUtil is generally preferred
            notifyDataSetChanged();
        }
    }

    class SkuDetailsViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextViewSkuTitle;
        final TextView mTextViewSkuPrice;
        final TextView mTextViewSkuDesc;
        final ImageView mImageView;
        final ImageView mImageViewOwned;

        final View itemView;

        SkuDetailsViewHolder(View v) {
            super(v);

            mTextViewSkuTitle = v.findViewById(R.id.sku_title);
            mTextViewSkuPrice = v.findViewById(R.id.sku_price);
            mTextViewSkuDesc = v.findViewById(R.id.sku_description);
            mImageView = v.findViewById(R.id.sku_image);
            mImageViewOwned = v.findViewById(R.id.imageViewOwned);

            itemView = v;
        }

        public void bind(AugmentedSkuDetails augmentedSkuDetails,
                         final SkuDetailsClickCallback listener) {
            // The title is shown without the trailing "(...)" part, when there is one
            int indexOfParen = augmentedSkuDetails.title.indexOf("(");
            // For example, a title of "Pro (Sample App)" becomes "Pro " with its trailing space
            // kept, and a title that starts with "(" becomes empty.
            String skuTitle = indexOfParen < 0 ? augmentedSkuDetails.title
                    : augmentedSkuDetails.title.substring(0,indexOfParen);
            mTextViewSkuTitle.setText(skuTitle);
            mTextViewSkuPrice.setText(augmentedSkuDetails.price);
            mTextViewSkuDesc.setText(augmentedSkuDetails.description);
            // Owned products are disabled so the row does not respond to taps. onDisabled gets the
            // same not-entitled flag and uses the purchasable colour when it is true and the owned
            // colour when it is false.
            itemView.setEnabled(!augmentedSkuDetails.isEntitled);
            onDisabled(!augmentedSkuDetails.isEntitled, itemView.getResources());
            // These four SKU strings are the same ones BillingRepository queries from Play and
            // grants entitlements for.
            switch (augmentedSkuDetails.sku) {
                case "enhanced_function_no_promotion_duplicate_part_predefined_data":
                    mImageView.setImageResource(R.drawable.ic_button_enchanced_function);
                    break;
                case "advanced_function_with_all_rights":
                    mImageView.setImageResource(R.drawable.ic_button_advanced_function);
                    break;
                case "get_all_pdf_templates_einvoicing":
                    mImageView.setImageResource(R.drawable.ic_button_advance_allpdf);
                    break;
                case "remove_ad_einvoicing":
                    mImageView.setImageResource(R.drawable.ic_button_remove_ads);
                    break;
            }

            if (!augmentedSkuDetails.isEntitled) {
                mImageViewOwned.setVisibility(View.INVISIBLE);
            } else {
                mImageViewOwned.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured in bind, because
                    // rows are recycled. NO_POSITION means the row is being removed or is not yet
                    // laid out, so the tap is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onClick(getItem(position));
                }
            });
        }

        /**
         * Only sets the background colour; whether the row can be clicked is set separately by
         * setEnabled in bind.
         */
        private void onDisabled(Boolean isMayPurchase, Resources res) {
            if (isMayPurchase) {
                itemView.setBackgroundColor(res.getColor(R.color.colorProductMayPurchase));
            } else {
                itemView.setBackgroundColor(res.getColor(R.color.colorProductOwn));
            }
        }
    }
}
