package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the ListView/GridView adapters: it holds the item list, inflates one layout per view
 * type (layoutIds[getItemViewType(position)]), keeps a ViewHolder in each row's tag and hands the
 * binding to onBindViewHolder.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    public List<T> items;

    public Context context;

    /**
     * Row layouts indexed by view type; by default there is one view type per layout.
     */
    private final int[] layoutIds;

    public BaseItemAdapter(List<T> items, Context context, int[] layoutIds) {
        this.items = items;
        this.context = context;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A subclass that overrides getItemViewType must return 0 to layoutIds.length - 1, since
     * getView uses that value to index layoutIds.
     */
    @Override
    public int getViewTypeCount() {
        return layoutIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself; the parent is passed
            // only so the layout's params are resolved.
            convertView = LayoutInflater.from(context)
                    .inflate(layoutIds[getItemViewType(position)], parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The list reuses a row only for a position of the same view type, so the tag holds a
            // ViewHolder over the same layout.
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, items, position);
        return convertView;
    }

    /**
     * Fills the row at position; the holder's views belong to the layout of that row's view type.
     */
    public abstract void onBindViewHolder(ViewHolder holder, List<T> items, int position);
}
