/*
 * Displays files in a RecyclerView, each row showing the file name and last-modified time, and
 * narrows the rows by a name filter. setList diffs the new list against the rows currently shown
 * and replaces both lists. getFilter derives the shown list from the full list, and removeAt drops
 * one row from both lists. Taps are forwarded to ExportFilesClickCallback with the row's checkbox
 * and views, so the callback changes a row's look directly. Delete mode and select-all mode are
 * shared flags that are read on every bind.
 */
package com.obrolor.invoice.exportinvoice;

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

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExportFilesRecyclerViewAdapter extends RecyclerView.Adapter<ExportFilesRecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * Full list from the last setList. Filtering reads it but never changes it.
     */
    private  List<File> mList = new ArrayList<>();
    /**
     * The rows actually shown. Every adapter position, including those passed to removeAt and to
     * the long-click callback, indexes this list.
     */
    private List<File> mListFiltered = new ArrayList<>();
    private final ExportFilesClickCallback mClickCallback;
    private boolean isInDeleteMode;
    /**
     * In delete mode only 1 (draw unselected) and 3 (draw selected) change a row. It starts at 1.
     */
    private int selectAllMode;
    private int fileType;

    public ExportFilesRecyclerViewAdapter(ExportFilesClickCallback clickCallback, int fileType) {
        mClickCallback = clickCallback;
        this.fileType = fileType;
        this.isInDeleteMode = false;
        this.selectAllMode = 1;
    }

    public void setList( final List<File> productList) {
        if (mList == null) {
            mList = productList;
            mListFiltered = productList;
            notifyItemRangeInserted(0, productList.size());
        } else {
            // The old side of the diff is the shown list, so a filtered view is diffed against the
            // full new list. If a filter showed 2 of 5 files and setList gets the same 5, the diff
            // dispatches 3 insertions.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListFiltered == null ? 0 : mListFiltered.size();
                }

                @Override
                public int getNewListSize() {
                    return productList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // This checks identity, not path equality. A new File object for the same path
                    // counts as a different item and is dispatched as a removal plus an insertion.
                    return mListFiltered.get(oldItemPosition) == productList.get(newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return productList.get(newItemPosition).getName().equals(mListFiltered.get(oldItemPosition).getName())
                            && productList.get(newItemPosition).lastModified() == mListFiltered.get(oldItemPosition).lastModified();
                }
            });
            // Must come after calculateDiff, because its callbacks read mListFiltered as the old list.
            mList = new ArrayList<>(productList);
            mListFiltered = mList;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * This only stores the flag. Rows already on screen keep their look until the caller triggers
     * a rebind.
     */
    public void updateDeleteMode(boolean mode) {
        isInDeleteMode = mode;
    }

    /**
     * Like updateDeleteMode, this sends no notification to the RecyclerView.
     */
    public void updateSelectAllMode(int mode) {
        selectAllMode = mode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position. onCreateViewHolder ignores the type and inflates one layout.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_content_gen_pdf, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The time is read from disk at each bind, so a file changed since setList shows its new
        // time. A file that no longer exists yields 0 from lastModified, which formats as the 1970
        // epoch in the local time zone.
        final File file = new File(mListFiltered.get(position).getPath());
        final long lastModified = file.lastModified();
        final Date date = new Date(lastModified);
        // Formats the date in medium style and the time in short style, using the device locale.
        final String mDateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                .format(date);

        holder.mTextViewFileName.setText(file.getName());
        holder.mTextViewCreatedDate.setText(mDateTime);

        if (!isInDeleteMode) {
            holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);
            holder.checkBox.setChecked(false);
            holder.linearLayoutFileItem.setBackgroundResource(R.color.colorMainButton);
            holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);
            // Binding any row outside delete mode sets select-all back to 1, so a select-all state
            // does not carry into the next delete mode.
            selectAllMode = 1;

        } else {
            // Any selectAllMode other than 1 or 3 leaves the checkbox, icon and backgrounds as the
            // holder already had them, for example after the click callback changed them.
            if (selectAllMode == 3) {
                holder.imageButtonAction.setImageResource(R.drawable.ic_selected);
                holder.checkBox.setChecked(true);
                holder.linearLayoutFileItem.setBackgroundResource(R.color.colorFieldBackground);
                holder.imageButtonAction.setBackgroundResource(R.drawable.button_more_background);
            } else if (selectAllMode == 1) {
                holder.imageButtonAction.setImageResource(R.mipmap.ic_list_action_more);
                holder.checkBox.setChecked(false);
                holder.linearLayoutFileItem.setBackgroundResource(R.color.colorMainButton);
                holder.imageButtonAction.setBackgroundResource(R.drawable.button_long_background);
            }
        }
        // Listeners are set again on each bind, replacing those tied to the file previously bound
        // to this holder.
        holder.bind(mListFiltered.get(position), mClickCallback);
    }

    @Override
    public int getItemCount() {
        return mListFiltered == null ? 0 : mListFiltered.size();
    }

    public void removeAt(int position) {
        // The position indexes the shown list. mList is then searched with File.equals, which
        // compares paths.
        File removed = mListFiltered.remove(position);
        // After an empty filter both fields refer to the same list
        if (mList != mListFiltered) {
            mList.remove(removed);
        }
        notifyItemRemoved(position);
        // Rows after the removed one move up by one and are rebound, since their positions also
        // serve as their view types and item ids.
        notifyItemRangeChanged(position, mListFiltered.size());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                final List<File> source = mList;

                // A null or empty constraint returns mList itself, so after publishing both fields
                // share one list.
                if(constraint == null || constraint.length() == 0) {
                    results.count = source.size();
                    results.values = source;
                }
                else{
                    List<File> filterList = new ArrayList<>();

                    // Matching is a case-insensitive substring test on the file name, keeping list
                    // order. For example, "inv" keeps "Invoice_7.pdf" and "draft_INV.isdoc" but
                    // drops "report.pdf".
                    String filterPattern = constraint.toString().toLowerCase();

                    for (int i = 0; i < source.size(); i++) {
                        if(source.get(i).getName().toLowerCase().contains(filterPattern)){
                            filterList.add(source.get(i));

                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list and redraws every row. The adapter stores no per-row
                // selection, so on rebind checkboxes follow only the current modes.
                mListFiltered = (List<File>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextViewFileName;
        final TextView mTextViewCreatedDate;
        final LinearLayout linearLayoutFileItem;
        final ImageButton imageButtonAction;
        final ImageView imageViewIcon;
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);

            mTextViewFileName = view.findViewById(R.id.textViewFileName);
            mTextViewCreatedDate = view.findViewById(R.id.textViewCreatedDate);
            linearLayoutFileItem = view.findViewById(R.id.linearLayoutFileItem);
            imageButtonAction = view.findViewById(R.id.imageButtonAction);
            imageViewIcon = view.findViewById(R.id.imageViewIcon);
            checkBox = view.findViewById(R.id.itemCheckBox);

            // The icon is set once per holder: fileType 1 gets ic_icon_pdf, and any other value
            // gets ic_icon_isdoc.
            if (fileType == 1) {
                imageViewIcon.setBackgroundResource(R.drawable.ic_icon_pdf);
            } else {
                imageViewIcon.setBackgroundResource(R.drawable.ic_icon_isdoc);
            }
        }

        public void bind(final File file, final ExportFilesClickCallback listener) {
            linearLayoutFileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(file, linearLayoutFileItem, checkBox, imageButtonAction);
                }
            });
            linearLayoutFileItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter
                    // update is pending, so the callback must check it before indexing.
                    return listener.onLongClick(getAdapterPosition(), file, linearLayoutFileItem, checkBox, imageButtonAction);
                }
            });

            imageButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action button also goes through onLongClick with the same arguments, and
                    // its boolean result is discarded.
                    listener.onLongClick(getAdapterPosition(), file, linearLayoutFileItem, checkBox, imageButtonAction);
                }
            });

        }
    }

}
