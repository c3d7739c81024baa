/*
 * Shows a full-width popup of sort options and records which one the user taps as an integer sort
 * mode. Each option view carries its mode as a tag: time, size, name and path each have a
 * descending and an ascending entry, plus a separate time-segment entry. The constructor inflates
 * and binds the layout, gives every option its icon and tag, then marks the entry whose tag equals
 * sortMode as selected. A tap on an option stores its tag, refreshes the marks and dismisses; a
 * tap on the other area only dismisses. No listener is called here, so callers read the result
 * through getSortMode.
 */
package com.oc.cleanup.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oc.cleanup.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/***
 * 排序选择窗口
 */
public class SortDialog extends PopupWindow {
    /**
     * Option views in one fixed order; refreshSelection walks only this array, so a view left out
     * of it would never show as selected.
     */
    public TextView[] sortViews;

    /**
     * Starts at 2, the tag given to the time-descending entry, so that entry is selected when the
     * popup first appears.
     */
    public int sortMode = 2;

    @BindView(R.id.tv_time_down)
    TextView tvTimeDown;
    @BindView(R.id.tv_time_up)
    TextView tvTimeUp;
    @BindView(R.id.tv_size_down)
    TextView tvSizeDown;
    @BindView(R.id.tv_size_up)
    TextView tvSizeUp;
    @BindView(R.id.tv_name_down)
    TextView tvNameDown;
    @BindView(R.id.tv_name_up)
    TextView tvNameUp;
    @BindView(R.id.tv_path_down)
    TextView tvPathDown;
    @BindView(R.id.tv_path_up)
    TextView tvPathUp;
    @BindView(R.id.tv_time_segment)
    TextView tvTimeSegment;

    public SortDialog(Context context) {
        super(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_sort, null);
        setContentView(view);
        // Fills the bound fields and click handlers; it must run before sortViews is built below,
        // or the array would hold nulls and the icon calls would fail.
        ButterKnife.bind(this, view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background lets only the inflated layout's own drawing show.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sortViews = new TextView[]{tvTimeDown, tvTimeUp, tvSizeDown, tvSizeUp
                , tvNameDown, tvNameUp, tvPathDown, tvPathUp
                ,tvTimeSegment};

        // setCompoundDrawables draws with the drawable's current bounds, so each icon needs
        // setBounds first or it is drawn at zero size.
        Drawable sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_down);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvTimeDown.setCompoundDrawables(null, null, sortIcon, null);
        // Descending entries take the even tag and ascending ones the odd tag just below it: time
        // 2/1, size 4/3, name 6/5, path 8/7.
        tvTimeDown.setTag(2);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_up);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvTimeUp.setCompoundDrawables(null, null, sortIcon, null);
        tvTimeUp.setTag(1);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_down);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvSizeDown.setCompoundDrawables(null, null, sortIcon, null);
        tvSizeDown.setTag(4);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_up);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvSizeUp.setCompoundDrawables(null, null, sortIcon, null);
        tvSizeUp.setTag(3);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_down);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvNameDown.setCompoundDrawables(null, null, sortIcon, null);
        tvNameDown.setTag(6);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_up);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvNameUp.setCompoundDrawables(null, null, sortIcon, null);
        tvNameUp.setTag(5);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_down);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvPathDown.setCompoundDrawables(null, null, sortIcon, null);
        tvPathDown.setTag(8);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_arrow_up);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_arrow_width), (int) context.getResources().getDimension(R.dimen.sort_arrow_height));
        tvPathUp.setCompoundDrawables(null, null, sortIcon, null);
        tvPathUp.setTag(7);

        sortIcon = context.getResources().getDrawable(R.drawable.selector_file_sort_time);
        sortIcon.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.sort_time_icon_width), (int) context.getResources().getDimension(R.dimen.sort_time_icon_height));
        tvTimeSegment.setCompoundDrawables(null, null, sortIcon, null);
        // The time-segment entry uses its own icon size and tag 9, outside the paired range.
        tvTimeSegment.setTag(9);

        refreshSelection();
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * The view stays in sortViews, so if sortMode is 9 it remains selected while hidden.
     */
    public void hideTimeSegment(){
        tvTimeSegment.setVisibility(View.GONE);
    }

    public final void refreshSelection() {
        for (TextView textView : sortViews) {
            // The tag is unboxed for an int compare; a sortMode that matches no tag, such as 0,
            // leaves every option unselected.
            textView.setSelected((Integer) textView.getTag() == sortMode);
        }
    }

    /**
     * Changes the mode and its marks but leaves the popup open, unlike onClickItem.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        refreshSelection();
    }


    @OnClick({R.id.tv_time_down, R.id.tv_time_up,
            R.id.tv_size_down, R.id.tv_size_up,
            R.id.tv_name_down, R.id.tv_name_up,
            R.id.tv_path_down, R.id.tv_path_up
            , R.id.tv_time_segment})
    public void onClickItem(View view) {
        // The tag set in the constructor is the mode, so tapping the size-ascending entry sets
        // sortMode to 3.
        sortMode = (int) view.getTag();
        refreshSelection();
        dismiss();
    }

    @OnClick(R.id.view_other)
    public void onClickOther() {
        // Dismisses without changing sortMode, so the previous choice stays in effect.
        dismiss();
    }
}
