/*
 * Shows customers as a filterable RecyclerView list and reports taps to a CustomerClickCallback.
 * It keeps the full list from setCustomerList and a filtered list that drives binding, item count
 * and ids; the Filter replaces only the filtered list, while setCustomerList resets both after
 * diffing old rows against new ones. A tap reports the customer's index in the full list, and a
 * long press or the action button reports its id. When the list is not opened from settings, the
 * action button is hidden.
 */
package com.obrolor.invoice.editinvoice.editinvoicedetail;

import android.content.Context;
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
import com.obrolor.invoice.settingcustomer.CustomerClickCallback;

import java.util.ArrayList;
import java.util.List;

public class CustomerEditNewRecyclerViewAdapter extends RecyclerView.Adapter<CustomerEditNewRecyclerViewAdapter.ViewHolder> implements Filterable {
  /**
   * Full list given to setCustomerList; the filter searches it, and taps are mapped back to
   * indexes in it.
   */
  private List<? extends CustomerSettingEntity> mCustomerList;
  /**
   * Rows actually shown: the same list as mCustomerList until a filter publishes a subset.
   */
  private List<? extends CustomerSettingEntity> mCustomerListFiltered;
  private final CustomerClickCallback mCustomerClickCallback;
  private boolean isFromSetting;

  public CustomerEditNewRecyclerViewAdapter(CustomerClickCallback clickCallback, boolean isFromSetting) {
    mCustomerClickCallback = clickCallback;
    // Stable ids come from getItemId, which returns the entity id, so each row needs a distinct
    // id.
    setHasStableIds(true);

    this.isFromSetting = isFromSetting;
  }

  public void setCustomerList(final List<? extends CustomerSettingEntity> customerList) {
    // On the first call every row is inserted. Later calls diff the list shown against the new one.
    if (mCustomerList == null) {
      mCustomerList = customerList;
      mCustomerListFiltered = customerList;
      notifyItemRangeInserted(0, customerList.size());
    } else {
      DiffUtil.DiffResult result = DiffUtil.calculateDiff(
          new DiffUtil.Callback() {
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
              // Rows count as the same item only when both lists hold the very same object; an
              // equal customer in a new object counts as a different item.
              return mCustomerListFiltered.get(oldItemPosition) == customerList.get(newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
              CustomerSettingEntity newCustomerSettingEntity = customerList.get(newItemPosition);
              CustomerSettingEntity oldCustomerSettingEntity = mCustomerListFiltered.get(oldItemPosition);
              // Only id and name are compared, so rows whose other fields differ count as
              // unchanged.
              return newCustomerSettingEntity.getId() == oldCustomerSettingEntity.getId()
                  && newCustomerSettingEntity.getName().equals(oldCustomerSettingEntity.getName());
            }
          });
      // The callbacks above read the old mCustomerListFiltered, so the assignment must come after
      // calculateDiff. Resetting the filtered list drops any active filter.
      mCustomerList = customerList;
      mCustomerListFiltered = customerList;
      result.dispatchUpdatesTo(this);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();

    View view;
    view = LayoutInflater.from(context).inflate(R.layout.item_list_content_customer, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    holder.textName.setText(mCustomerListFiltered.get(position).getName());

    // With a non-empty street the address reads "city, street houseNo", so city Graz, street Main
    // and house 5 give "Graz, Main 5"; with an empty street only "Graz" is shown.
    String address = (mCustomerListFiltered.get(position).getStreetName().length() > 0) ? mCustomerListFiltered.get(position).getCity() + ", "
            + mCustomerListFiltered.get(position).getStreetName() + " "
            + mCustomerListFiltered.get(position).getHouseNo() : mCustomerListFiltered.get(position).getCity();
    holder.textAddress.setText(address);

    // The tag carries the bound entity, so the click handlers in bind read the row's current
    // customer rather than a stored position.
    holder.mContentView.setTag(mCustomerListFiltered.get(position));

    holder.bind(position, mCustomerClickCallback);
  }

  @Override
  public int getItemCount() {
    return mCustomerListFiltered == null ? 0 : mCustomerListFiltered.size();
  }

  @Override
  public long getItemId(int position) {
    return mCustomerListFiltered.get(position).getId();
  }

  @Override
  public int getItemViewType(int position) {
    // Each position gets its own view type, so a holder is reused only for the same position.
    return position;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        if (charSequence == null || charSequence.length() == 0) {
          filterResults.count = mCustomerList.size();
          filterResults.values = mCustomerList;
        } else {
          List<CustomerSettingEntity> filteredList = new ArrayList<>();
          String constraint = charSequence.toString().toLowerCase();

          for (CustomerSettingEntity item : mCustomerList) {
            if (item.getName().toLowerCase().contains(constraint)
                    || item.getCity().toLowerCase().contains(constraint)
                    || item.getStreetName().toLowerCase().contains(constraint)
                    || item.getHouseNo().toLowerCase().contains(constraint)) {
              filteredList.add(item);
            }
          }
          filterResults.count = filteredList.size();
          filterResults.values = filteredList;
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Replaces only the filtered list and redraws every row; mCustomerList stays intact, so
        // clearing the constraint brings back every row.
        mCustomerListFiltered = (List<CustomerSettingEntity>) filterResults.values;
        notifyDataSetChanged();
      }
    };
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    final TextView textName, textAddress;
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

      // Outside settings, the action button is hidden and the row uses the long-button background.
      if (!isFromSetting) {
        imageButtonAction.setVisibility(View.GONE);
        mContentView.setBackgroundResource(R.drawable.button_long_background);
      }
    }

    public void bind(int pos, final CustomerClickCallback listener) {
      mContentView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reports the index in the full list, not the filtered position: if the tapped row is
          // first after filtering but fourth in mCustomerList, 3 is passed.
          listener.onClick(mCustomerList.indexOf((CustomerSettingEntity) mContentView.getTag()));
        }
      });
      mContentView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          return listener.onLongClick(((CustomerSettingEntity) mContentView.getTag()).getId());
        }
      });
      // The action button reports the customer id through onLongClick, the same as a long press;
      // its return value is ignored here.
      imageButtonAction.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onLongClick(((CustomerSettingEntity) mContentView.getTag()).getId());
        }
      });
    }
  }
}
