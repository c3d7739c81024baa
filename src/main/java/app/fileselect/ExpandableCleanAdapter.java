/*
 * Feeds an ExpandableListView with one group row per FileGroupData and exactly one child row per
 * group. That child row hosts a RecyclerView in a three-column grid, bound to the group's own
 * recyclerAdapter. Group rows show the title, an arrow for the expanded state and a CheckBox whose
 * text is the group's total size and whose check is "all files selected". Tapping that checkbox
 * selects or clears every file in the group. The groups vector is the one passed in and is shared
 * with the caller. The constructor and every group bind link each FileGroupData back to this
 * adapter and to its current checkbox.
 */
package app.fileselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.R;

import app.util.StorageUtils;

import java.util.Iterator;
import java.util.Vector;

//ExpandableListView Adapter
public class ExpandableCleanAdapter extends BaseExpandableListAdapter{
    /**
     * Group positions index this vector directly.
     */
    public Vector<FileGroupData> groups = null;
    public Context context = null;

    public ExpandableCleanAdapter(Vector<FileGroupData> data, Context cxt)
    {
        context = cxt;
        groups = data;
        // Only the groups present at construction get their owner set to this adapter.
        Iterator<FileGroupData> it = groups.iterator();
        while(it.hasNext())
            it.next().owner = this;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child objects are exposed; the child view is built from the group itself instead.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder childViewHolder;

        // The layout is inflated only when no recycled view is offered. The holder is stored as
        // the view's tag, so initViews runs once per inflated view.
        if(convertView==null)
        {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explist_childitem, parent, false);
            childViewHolder = new ChildViewHolder();
            convertView.setTag(childViewHolder);
            childViewHolder.initViews(convertView);
        }else
            childViewHolder = (ChildViewHolder) convertView.getTag();

        FileGroupData data = groups.get(groupPosition);
        // Binding swaps the grid's adapter to the group's recyclerAdapter, which
        // FileGroupData.attachAdapter creates.
        childViewHolder.bindGroup(data);
        return convertView;
    }

    public class ChildViewHolder
    {
        public RecyclerView recyclerView = null;
        public RecyclerView.LayoutManager layoutManager = null;
        public FileGroupData group = null;

        public void initViews(View viewParent)
        {
            recyclerView = viewParent.findViewById(R.id.id_expchildlist);
            // Each holder builds its own layout manager once, because a RecyclerView's layout
            // manager cannot be shared. It lays out three columns, scrolling vertically.
            if(layoutManager==null)
                layoutManager = new GridLayoutManager(viewParent.getContext(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        public void bindGroup(FileGroupData data)
        {
            group = data;
            recyclerView.setAdapter(data.recyclerAdapter);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid that holds all of that group's files.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position doubles as the id, which hasStableIds below declares stable.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder groupViewHolder;

        if(convertView==null)
        {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explist_groupitem, parent, false);
            groupViewHolder = new GroupViewHolder();
            convertView.setTag(groupViewHolder);
            groupViewHolder.initViews(convertView);
        }else
            groupViewHolder = (GroupViewHolder) convertView.getTag();

        FileGroupData data = groups.get(groupPosition);
        groupViewHolder.bindGroup(data, isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row cannot be selected, so taps are handled inside the grid itself.
        return false;
    }

    public class GroupViewHolder
    {
        public TextView titleView = null;
        public ImageView arrowView = null;
        public CheckBox checkBox = null;
        public FileGroupData group = null;

        public void initViews(View viewParent)
        {
            titleView = viewParent.findViewById(R.id.id_grouptitle);
            arrowView = viewParent.findViewById(R.id.id_grouparrow);
            checkBox = viewParent.findViewById(R.id.id_groupcheck);

            // The listener is registered once per inflated view. It reads the holder's group field
            // at tap time, so a recycled row acts on the group it was last bound to.
            checkBox.setOnClickListener((v)->{
                onCheckClicked(v);
            });
        }

        private void onCheckClicked(View v)
        {
            this.notifyGroupChecked();
        }

        public void notifyGroupChecked()
        {
            if (group == null) return;
            // By the time onClick fires, the CheckBox has already toggled itself, so isChecked
            // gives the new state.
            group.setAllChecked(checkBox.isChecked());
        }

        public void bindGroup(FileGroupData data, boolean expanded)
        {
            group = data;
            titleView.setText(data.title);
            if (expanded)
                arrowView.setImageResource(R.drawable.expandable_open);
            else
                arrowView.setImageResource(R.drawable.expandable_close);

            long size = data.totalSize();
            // A group of size 0 shows no text rather than a formatted zero.
            String sizeText = size>0?StorageUtils.formatSizeTwoDecimals(size):"";
            checkBox.setText(sizeText);
            // setChecked does not trigger the OnClickListener, so rebinding never calls
            // setAllChecked.
            checkBox.setChecked(data.allChecked());
            // The group keeps the checkbox it was most recently bound to.
            data.checkBox = checkBox;
        }
    }
}
