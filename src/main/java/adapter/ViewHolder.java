package adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder shared by BaseItemAdapter and ExpandableItemAdapter. It lives in the row view's tag
 * and caches every child view by id after its first lookup, so recycled rows skip findViewById.
 */
public class ViewHolder {

    private final View itemView;

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns the child with this id, typed as the caller's variable; null when the row's layout
     * has no such view.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A cached null counts as a miss, so an id the layout lacks is looked up again on every
        // call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view class fails with ClassCastException
        // where the caller assigns the result.
        return (V) view;
    }

    /**
     * The setters throw NullPointerException when the row's layout has no view with viewId.
     */
    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = getView(viewId);
        imageView.setImageDrawable(drawable);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}
