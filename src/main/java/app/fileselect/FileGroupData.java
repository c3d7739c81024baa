/*
 * Holds one group of files for the expandable view: its title, its FileItem list, and links to the
 * checkbox, owning adapter and grid adapter that show it. totalSize and allChecked rescan the
 * items on each call, and setAllChecked writes every item and then refreshes the grid. items must
 * be assigned before any of these methods run.
 */
package app.fileselect;

import android.content.Context;
import android.widget.CheckBox;

import com.oc.cleanup.adapter.ExpRecyclerAdapter;

import java.util.Iterator;
import java.util.List;

import app.cleaner.FileItem;

public class FileGroupData
{
    public String title = ""; //组标题
    public int viewType = 1;
    /**
     * Every method iterates this list; while it is still null they throw NullPointerException.
     */
    public List<FileItem> items = null;

    public CheckBox checkBox = null;
    public ExpandableCleanAdapter owner = null;
    public ExpRecyclerAdapter recyclerAdapter = null;

    public void setAllChecked(boolean checked)
    {
        Iterator<FileItem> it = items.iterator();
        while (it.hasNext())
            it.next().setSelected(checked);
        if (recyclerAdapter != null)
            recyclerAdapter.notifyDataSetChanged();
    }

    public long totalSize() {
        long sizeWasted = 0;
        Iterator<FileItem> it = items.iterator();
        while(it.hasNext())
            sizeWasted += it.next().getSize();
        return sizeWasted;
    }

    /**
     * Stops at the first unselected file. An empty list counts as all checked.
     */
    public boolean allChecked ()
    {
        boolean allchecked = true;
        Iterator<FileItem> it = items.iterator();
        while(it.hasNext())
        {
            if(!it.next().isSelected())
            {
                allchecked = false;
                break;
            }
        }
        return allchecked;
    }

    /**
     * Replaces any earlier grid adapter and always returns true.
     */
    public boolean attachAdapter(Context context)
    {
        recyclerAdapter = new ExpRecyclerAdapter();
        recyclerAdapter.setContextAndData(context, this);
        return true;
    }
}
