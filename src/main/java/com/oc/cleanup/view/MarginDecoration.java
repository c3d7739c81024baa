/*
 * Adds spacing around the non-header items of a sectioned three-column grid, where items of view
 * type 0 start each section and get no offset. The column is found by counting back to the
 * section's header, and the last item of a section also gets bottom spacing.
 */
package com.oc.cleanup.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.R;
import com.oc.cleanup.adapter.ExpTimeSectionAdapter;

public class MarginDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public ExpTimeSectionAdapter adapter;

    public MarginDecoration(@NonNull Context context, ExpTimeSectionAdapter adapter) {
        // 转换间距为像素px
        spacing = (int) context.getResources().getDimension(R.dimen.exp_item_spacing);
        this.adapter = adapter;
    }

    /**
     * Counts this item and the items before it, back to the header or the list start. Example: a
     * header at 0 and an item at 3 give n 3, so column 0.
     */
    public final int getColumnIndex(int position) {
        int n = 0;
        while (position >= 0 && adapter.getItemViewType(position) != 0) {
            position--;
            n++;
        }
        return n % 3;
    }

    /**
     * n counts this item and the ones after it, up to the next header or the end; n is 1 only for
     * the last item of a section.
     */
    public final boolean hasLoneItemAfter(int position) {
        int n = 0;
        while (position < adapter.getItemCount() && adapter.getItemViewType(position) != 0) {
            position++;
            n++;
        }
        return (n == 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (adapter.getItemViewType(position) != 0) {
            int column = getColumnIndex(position);
            // Maps remainder 0 to the third column, so columns run from 1 to 3.
            column = (0 == column) ? 3 : column;

            outRect.top = spacing;
            outRect.bottom = hasLoneItemAfter(position) ? spacing : 0;
            // With spacing 30, column 1 gets left 30 and right 10, column 2 gets 20 and 20, and
            // column 3 gets 10 and 30, so each gap between neighbours adds up to 30.
            outRect.left = ((4 - column) * spacing) / 3;
            outRect.right = (column * spacing) / 3;
        }
    }

}
