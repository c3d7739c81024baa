/*
 * Feeds the file rows of one FileGroupData into a RecyclerView, creating an ExpRecyclerHolder per
 * row and binding it to data.items at the row's position. The context and data come from
 * setContextAndData, and with no data or no item list the adapter reports zero rows.
 */
package com.oc.cleanup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.R;

import app.fileselect.FileGroupData;

public class ExpRecyclerAdapter extends RecyclerView.Adapter<ExpRecyclerHolder> {
    public Context context = null;
    public FileGroupData data = null;

    @Override
    public void onBindViewHolder(@NonNull ExpRecyclerHolder holder, int position) {
        // Assumes data and items are set. getItemCount returns zero otherwise, so no bind
        // happens then.
        holder.bindData(data, data.items.get(position), context);
    }

    @NonNull
    @Override
    public ExpRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_file_view, parent, false);
        return new ExpRecyclerHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null group or a null item list both count as empty, so the list shows nothing instead
        // of failing.
        if (data == null)
            return 0;
        if (data.items == null)
            return 0;
        else
            return data.items.size();
    }

    /**
     * Only stores the two values and does not notify the RecyclerView, so the caller must trigger
     * a refresh for new data to appear.
     */
    public void setContextAndData(Context ctx, FileGroupData data) {
        this.context = ctx;
        this.data = data;
    }
}
