package com.obrolor.invoice.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.R;

/**
 * Lists the entries of a String array; a tap hands the row's position to the listener. The shape
 * of UnitSelListAdapter without the unit column.
 */
public class SelListAdapter extends RecyclerView.Adapter<SelListAdapter.MyViewHolder>{

    private final String[] mDataset;
    private final OnItemClickListener listener;

    /**
     * Receives the position the row had when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public SelListAdapter(String[] myDataset, OnItemClickListener listenr) {
        mDataset = myDataset;
        listener = listenr;
    }

    // Create new views (invoked by the layout manager)
    @NonNull @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                           int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sel_list_content, parent, false);

        return new MyViewHolder(view);
    }

    // provide a reference to the views for each data item
    // complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class MyViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        TextView textView;
        View view;

        MyViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textViewContent);
            view = v;
        }
    }

    // replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder,
                                 int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element
        final int pos = position;
        holder.textView.setText(mDataset[position]);
        // A new listener is set on every bind and captures the position at bind time. The listener
        // passed to the constructor must be non-null.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(pos);
            }
        });
    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.length;
    }
}
