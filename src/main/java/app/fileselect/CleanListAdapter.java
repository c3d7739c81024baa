/*
 * Binds a flat list of StorageGroup rows of four kinds (header, edit bar, item and footer) into
 * one list, choosing each row's layout and binding from its type field. Header rows carry a
 * checkbox, item rows open a detail screen through the host activity, the edit bar shows the
 * summed size of all item rows, and the footer acts as a select-all switch over the headers. The
 * selected flags on header and footer rows are the shared state. updateHeaderStates keeps the
 * footer flag equal to "every header selected" and then asks the activity to refresh its counter.
 */
package app.fileselect;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.BaseSpecialCleanActivity;

import app.util.StorageUtils;

import java.util.List;

import adapter.BaseItemAdapter;
import adapter.ViewHolder;

import app.cleaner.StorageGroup;

public class CleanListAdapter extends BaseItemAdapter<StorageGroup>
{
    /**
     * Host screen taken from the constructor's context. It receives the refreshCounter and
     * onHandCleanItemClick calls.
     */
    public BaseSpecialCleanActivity activity;

    // Constants for item types
    private static final int TYPE_HEADER = 0;
    /**
     * These values are compared with StorageGroup.getType(), so they must match the type codes
     * stored in the rows.
     */
    private static final int TYPE_EDITBAR = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * The context must be a BaseSpecialCleanActivity, or the cast throws ClassCastException. The
     * activity is assigned before updateHeaderStates because that method calls
     * activity.refreshCounter.
     */
    public CleanListAdapter(List list, Context context, int[] resIds) {
        super(list, context, resIds);
        activity = (BaseSpecialCleanActivity)context;
        updateHeaderStates();
    }

    @Override
    public int getViewTypeCount() {
        // The count must cover every value getItemViewType can return, which is 0 to 3.
        return 4; // Total number of layout types
    }

    @Override
    public int getItemViewType(int position) {
        // Each known type maps to its own view type. A row whose type is none of the four gets
        // view type 0, but no branch in onBindViewHolder binds it.
        StorageGroup group = getItem(position);
        if (group.getType() == TYPE_HEADER) {
            return 0;
        } else if (group.getType() == TYPE_EDITBAR) {
            return 1;
        } else if (group.getType() == TYPE_ITEM) {
            return 2;
        } else if (group.getType() == TYPE_FOOTER) {
            return 3;
        }
        return 0; // Default to header
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, List<StorageGroup> list, int position)
    {
        StorageGroup cleanItem = getItem(position);

        if (cleanItem.getType() == TYPE_HEADER) {
            // The value from getCount() is passed to setImageResource, so for header rows it must
            // hold a drawable resource id.
            holder.setImageResource(R.id.iv_app_icon,cleanItem.getCount());
            holder.setText(R.id.tv_app_name,cleanItem.getLabel());
            holder.setText(R.id.tv_app_summary, StorageUtils.formatSize(cleanItem.getTotalSize()));
            holder.setImageResource(R.id.iv_checkbox, cleanItem.isSelected() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            // The listener is set again on every bind so that a recycled view acts on the row it
            // currently shows.
            holder.getView(R.id.iv_checkbox).setOnClickListener(v -> toggleItemCheck(cleanItem, holder, v));
        }else if (cleanItem.getType() == TYPE_EDITBAR)
        {
            // Only TYPE_ITEM rows are summed; header and footer sizes are left out. For example,
            // item rows of 10 MB and 5 MB give 15 MB here.
            long totalSize = 0;
            for (StorageGroup group : items) {
                if(group.getType()!=TYPE_ITEM)continue;
                totalSize += group.getTotalSize();
            }
            String content = StorageUtils.formatSize(totalSize);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("约 "+ content + "  可手动清理");
            // The size starts after "约 ".
            int startIndex = 2;
            int endIndex = startIndex + content.length();

            spannableBuilder.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.colorRed)), //红色
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            holder.setText(R.id.desc, spannableBuilder);
        }else if (cleanItem.getType() == TYPE_ITEM)
        {
            holder.setImageResource(R.id.img, cleanItem.getCount());
            holder.setText(R.id.text, cleanItem.getLabel());
            holder.setText(R.id.hand_item_size, StorageUtils.formatSize(cleanItem.getTotalSize()));

            // The item layout may lack detailBtn, so the listener is only attached when the view
            // exists.
            View viewDetail = holder.getView(R.id.detailBtn);
            if(viewDetail!=null)
                viewDetail.setOnClickListener(v -> openDetail(cleanItem, v));
        } else if (cleanItem.getType() == TYPE_FOOTER) {
            holder.setImageResource(R.id.action_select_all, cleanItem.isSelected() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            holder.getView(R.id.action_select_all).setOnClickListener(v -> toggleCategory(cleanItem, holder, v));
        }
    }

    private void toggleItemCheck(StorageGroup cleanItem, ViewHolder holder, View v)
    {
        // A header whose expanded flag is set ignores checkbox taps.
        if (cleanItem.isExpanded()) return;

        // The image and the flag are flipped together. The footer is then recomputed, and
        // notifyDataSetChanged rebinds it to match.
        if (cleanItem.isSelected()) {
            holder.setImageResource(R.id.iv_checkbox, R.drawable.checkbox_unchecked);
            cleanItem.setSelected(false);
        } else {
            holder.setImageResource(R.id.iv_checkbox, R.drawable.checkbox_checked);
            cleanItem.setSelected(true);
        }
        updateHeaderStates();
        notifyDataSetChanged();
    }

    private void openDetail(StorageGroup item, View view)
    {
        // Only a positive level is passed on to the activity; a level of 0 or less does nothing.
        if(item.getLevel() > 0)
            activity.onHandCleanItemClick(item.getLevel());
    }

    private void toggleCategory(StorageGroup cleanItem, ViewHolder holder, View v)
    {
        // The footer and every header row take the new value, while item rows are left unchanged.
        // The counter is refreshed only after all flags are set, so it sees the final state.
        boolean newSelected = !cleanItem.isSelected();
        if (newSelected) {
            holder.setImageResource(R.id.action_select_all, R.drawable.checkbox_checked);
        } else {
            holder.setImageResource(R.id.action_select_all, R.drawable.checkbox_unchecked);
        }
        cleanItem.setSelected(newSelected);

        // Update all header items
        for (StorageGroup item : items) {
            if (item.getType() != TYPE_HEADER) continue;
            item.setSelected(newSelected);
        }
        activity.refreshCounter();
        notifyDataSetChanged();
    }

    /**
     * The footer is marked selected when the number of selected headers equals the number of
     * headers. With 3 headers and 2 selected it is cleared. With no header rows both counts are 0,
     * so the footer is marked selected.
     */
    public void updateHeaderStates()
    {
        int totalItems = 0;
        int checkedItems = 0;
        for (StorageGroup item : items) {
            if (item.getType() == TYPE_HEADER) {
                totalItems++;
                if (item.isSelected()) {
                    checkedItems++;
                }
            }
        }
        for (StorageGroup group : items) {
            if (group.getType() == TYPE_FOOTER) {
                group.setSelected(totalItems == checkedItems);
            }
        }
        // The counter is refreshed even when no flag changed.
        activity.refreshCounter();
    }
}
