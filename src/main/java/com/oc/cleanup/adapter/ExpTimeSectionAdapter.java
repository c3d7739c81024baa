/*
 * Shows files in time sections as one flat RecyclerView list of header rows and file rows, with
 * expand and collapse, plus selection per file, per section or for everything. setData supplies
 * the visible flat list, the children of each section keyed by header text, and the total file
 * count; a row whose item is null is a header. Selection is kept both in each FileItem's flag and
 * in selectedPaths. Every selection change recomputes the activity's select-all state and the
 * delete button's size text, then rebinds the list. setData must run before the list is laid out,
 * since the counts and sizes read its data.
 */
package com.oc.cleanup.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.oc.cleanup.R;
import com.oc.cleanup.activity.BaseFileCleanActivity;

import app.util.StorageUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.cleaner.QueryParams;
import app.cleaner.FileItem;

public class ExpTimeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The visible rows in display order: headers have a null item, and an expanded header is
     * followed by its children.
     */
    public List<QueryParams> items;
    public Context context;
    /**
     * Section children keyed by header text; expand, collapse, section size and section selection
     * all look children up by header text.
     */
    public Map<String, List<QueryParams>> groupedItems;
    public Button deleteButton;
    /**
     * The number of selectable files; select-all counts as on when selectedPaths reaches exactly
     * this size.
     */
    public int totalCount;
    /**
     * Paths make the set immune to row position changes caused by expand and collapse.
     */
    public Set<String> selectedPaths; // 用于跟踪选中的项
    public BaseFileCleanActivity activity;
    /**
     * The last touch point, supplied by the caller through setTouchPosition, is where the
     * long-press menu appears.
     */
    public float touchX;
    public float touchY;

    public ExpTimeSectionAdapter(Context context) {
        this.context = context;
        this.selectedPaths = new HashSet<>();
        // The context must be a BaseFileCleanActivity, which must already contain selectfile_btn_delete.
        this.activity = (BaseFileCleanActivity) context;
        // The button is looked up once here, so the activity's content view must already be set
        // when the adapter is built.
        this.deleteButton = activity.findViewById(R.id.selectfile_btn_delete);
    }

    @Override
    public int getItemCount() {
        // items stays null until setData, so the count must not be asked for before that.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks a header (no file) and 1 a file; onCreateViewHolder inflates a layout
        // from this value.
        if (items.get(position).item == null) {
            return 0;
        } else {
            return 1;
        }
    }

    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.m_group_arrow)
        ImageView m_groupArrow;
        @BindView(R.id.m_group_title)
        TextView m_groupTitle;
        @BindView(R.id.m_group_size)
        TextView m_groupSize;
        @BindView(R.id.m_group_check)
        ImageView m_groupCheck;
        @BindView(R.id.rl_group)
        RelativeLayout rlGroup;

        public GroupViewHolder(View view) {
            super(view);
            butterknife.ButterKnife.bind(this, view);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_item)
        RelativeLayout rl_item;
        @BindView(R.id.expand_item_thumb)
        ImageView choose;
        @BindView(R.id.player)
        ImageView player;
        @BindView(R.id.item_file_check)
        ImageView select;

        public ChildViewHolder(View view) {
            super(view);
            butterknife.ButterKnife.bind(this, view);
        }
    }

    /**
     * Sums the sizes of every file in the section, expanded or not; title must be a key of
     * groupedItems. For files of 1000 and 2500 bytes the result is 3500.
     */
    public final long getGroupSize(String title) {
        long size = 0;
        List<QueryParams> group = groupedItems.get(title);
        for (QueryParams param : group) {
            size += param.item.getSize();
        }
        return size;
    }

    /**
     * Stops at the first unselected file. An empty section therefore counts as all selected.
     */
    public final boolean isGroupAllSelected(String title) {
        boolean flag = true;
        List<QueryParams> group = groupedItems.get(title);
        for (QueryParams param : group) {
            if (!param.item.isSelected()) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * The lists and the map are kept as given, so expand and collapse later change the caller's
     * items list directly.
     */
    public void setData(List<QueryParams> items, Map<String, List<QueryParams>> groupedItems, int totalCount) {
        this.items = items;
        this.groupedItems = groupedItems;
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }

    /**
     * The set is emptied first and then refilled only when selecting, so clearing all leaves it
     * empty and selecting all leaves every path in every section.
     */
    public void selectAll(boolean isSelected) {
        selectedPaths.clear();
        for (String sectionTitle : groupedItems.keySet()) {
            List<QueryParams> group = groupedItems.get(sectionTitle);
            for (QueryParams param : group) {
                // Header entries carry no file and are skipped.
                if (param.item == null) {
                    continue;
                }
                param.item.setSelected(isSelected);
                if (isSelected) {
                    selectedPaths.add(param.item.getPath());
                } else {
                    selectedPaths.remove(param.item.getPath());
                }
            }
        }

        updateDeleteButton();
        notifyDataSetChanged();
    }

    public void setTouchPosition(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Recomputes the total from every section's selected files on each call, rather than adjusting
     * a running sum.
     */
    public void updateDeleteButton() {
        long size = 0;
        for (String sectionTitle : groupedItems.keySet()) {
            List<QueryParams> group = groupedItems.get(sectionTitle);
            for (QueryParams param : group) {
                if (param.item.isSelected()) {
                    size += param.item.getSize();
                }
            }
        }

        String sizeInfo = "";
        if (size > 0) {
            sizeInfo = StorageUtils.formatSizeTwoDecimals(size);
        }

        // With nothing selected the size text is empty, so the label reads only the delete word.
        deleteButton.setText(String.format("删除 %s", sizeInfo));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChildViewHolder) {
            // position is captured by the listeners below; they stay correct because every change
            // calls notifyDataSetChanged, which binds them again with new positions.
            final FileItem item = items.get(position).item;

            // 缩略图
            Glide.with(context.getApplicationContext())
                    .load(item.getPath())
                    .into(((ChildViewHolder) holder).choose);

            ((ChildViewHolder) holder).player.setVisibility(item.isHidden() ? View.VISIBLE : View.GONE);

            // A selected tile gets the filled selection icon and a dark translucent overlay on its
            // thumbnail; color filter 0 removes the overlay.
            if (item.isSelected()) {
                ((ChildViewHolder) holder).select.setImageResource(R.drawable.icon_select_1);
                ((ChildViewHolder) holder).choose.setColorFilter(Color.parseColor("#77000000"));
            } else {
                ((ChildViewHolder) holder).select.setImageResource(R.drawable.icon_select_2);
                ((ChildViewHolder) holder).choose.setColorFilter(0);
            }

            // 点击打开文件
            ((ChildViewHolder) holder).rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is the file's position in the activity's own data, not its row
                    // position in this list.
                    activity.openFile(items.get(position).index);
                }
            });

            // 点击文件勾选
            ((ChildViewHolder) holder).select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = items.get(position).item.getPath();
                    // The toggle follows selectedPaths rather than the file's flag, and both are
                    // updated together so they stay in step.
                    if (selectedPaths.contains(path)) {
                        item.setSelected(false);
                        selectedPaths.remove(path);
                    } else {
                        item.setSelected(true);
                        selectedPaths.add(path);
                    }

                    // Select-all is on only when every file is selected: with a totalCount of 5,
                    // the fifth selected path turns it on.
                    activity.setSelectAll(selectedPaths.size() == totalCount);
                    updateDeleteButton();
                    notifyDataSetChanged();
                }
            });

            // 长按弹出菜单
            ((ChildViewHolder) holder).rl_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The file's index is stored on the activity before the menu opens, so menu
                    // actions know which file they apply to.
                    activity.clickedPosition = items.get(position).index;
                    activity.showPopupMenu(v, new Point((int) touchX, (int) touchY));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else if (holder instanceof GroupViewHolder) {
            final QueryParams header = items.get(position);
            ((GroupViewHolder) holder).m_groupTitle.setText(header.text);
            // enabled means expanded: up arrow, dimension 46 height and the expanded background;
            // collapsed uses the down arrow and dimension 45.
            if (header.enabled) {
                ((GroupViewHolder) holder).m_groupArrow.setImageResource(R.drawable.icon_up);
                ((GroupViewHolder) holder).rlGroup.getLayoutParams().height =
                        (int) context.getResources().getDimension(R.dimen.base_dimen_46);
                ((GroupViewHolder) holder).rlGroup.setBackgroundResource(R.drawable.bg_section_expand);
            } else {
                ((GroupViewHolder) holder).m_groupArrow.setImageResource(R.drawable.icon_down);
                ((GroupViewHolder) holder).rlGroup.getLayoutParams().height =
                        (int) context.getResources().getDimension(R.dimen.base_dimen_45);
                ((GroupViewHolder) holder).rlGroup.setBackgroundResource(R.drawable.bg_section_collapse);
            }

            // The section size counts every file in the section, shown or hidden.
            long size = getGroupSize(header.text);
            String sizeInfo = "";
            if (size > 0) {
                sizeInfo = StorageUtils.formatSizeTwoDecimals(size);
            }

            ((GroupViewHolder) holder).m_groupSize.setText(sizeInfo);
            ((GroupViewHolder) holder).m_groupCheck.setSelected(isGroupAllSelected(header.text));

            // 点击展开收起分组
            ((GroupViewHolder) holder).rlGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    header.enabled = !header.enabled;
                    if (header.enabled) {
                        // Expanding inserts the section's children right after its header. For a
                        // header at row 3 with four files, they fill rows 4 to 7.
                        items.addAll(position + 1, groupedItems.get(header.text));
                    } else {
                        // Collapsing removes each element equal to one of the section's children,
                        // wherever it sits in items.
                        items.removeAll(groupedItems.get(header.text));
                    }

                    notifyDataSetChanged();
                }
            });

            // 点击按组勾选
            ((GroupViewHolder) holder).m_groupCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of what the header's check image currently
                    // shows, and it is applied to every file in the section.
                    boolean checked = !((GroupViewHolder) holder).m_groupCheck.isSelected();
                    ((GroupViewHolder) holder).m_groupCheck.setSelected(checked);
                    List<QueryParams> groupChildren = groupedItems.get(header.text);
                    for (QueryParams param : groupChildren) {
                        param.item.setSelected(checked);
                        String path = param.item.getPath();
                        if (checked) {
                            selectedPaths.add(path);
                        } else {
                            selectedPaths.remove(path);
                        }
                    }

                    // The selection here goes through the same select-all check and button update
                    // as a single-file tap.
                    activity.setSelectAll(selectedPaths.size() == totalCount);
                    updateDeleteButton();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches getItemViewType: 0 inflates the section header layout, any other value a file
        // tile.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_video_time_group, parent, false);
            return new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_video_time_child, parent, false);
            return new ChildViewHolder(view);
        }
    }

}
