package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Base of the ExpandableListView adapters: one group per item of data. Group rows inflate
 * groupLayoutIds[getGroupType(group)] and child rows childLayoutIds[getChildType(group, child)];
 * each row keeps a ViewHolder in its tag and is filled by bindGroup / bindChild. Subclasses say
 * how children are found (getChild, getChildrenCount).
 */
public abstract class ExpandableItemAdapter<T> extends BaseExpandableListAdapter {

    public List<T> data;

    public Context context;

    private final int[] groupLayoutIds;

    private final int[] childLayoutIds;

    public ExpandableItemAdapter(List<T> data, Context context, int[] groupLayoutIds, int[] childLayoutIds) {
        this.data = data;
        this.context = context;
        this.groupLayoutIds = groupLayoutIds;
        this.childLayoutIds = childLayoutIds;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * getGroupType must return 0 to groupLayoutIds.length - 1 for every group, because that value
     * indexes groupLayoutIds when a group row is inflated.
     */
    @Override
    public int getGroupTypeCount() {
        return groupLayoutIds.length;
    }

    /**
     * getChildType must return 0 to childLayoutIds.length - 1 for every child, because that value
     * indexes childLayoutIds when a child row is inflated.
     */
    @Override
    public int getChildTypeCount() {
        return childLayoutIds.length;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(groupLayoutIds[getGroupType(groupPosition)], parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Group rows are reused only among groups of the same type, so the tag holds a
            // ViewHolder over the matching layout.
            holder = (ViewHolder) convertView.getTag();
        }
        bindGroup(holder, data, groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(childLayoutIds[getChildType(groupPosition, childPosition)], parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Child rows are reused only among children of the same type, so the holder fits the
            // layout of this child's type.
            holder = (ViewHolder) convertView.getTag();
        }
        bindChild(holder, data, groupPosition, childPosition, isLastChild);
        return convertView;
    }

    /**
     * isExpanded comes from the list, so the group row can show its open or closed state on each
     * bind.
     */
    public abstract void bindGroup(ViewHolder holder, List<T> data, int groupPosition, boolean isExpanded);

    public abstract void bindChild(ViewHolder holder, List<T> data, int groupPosition, int childPosition, boolean isLastChild);
}
