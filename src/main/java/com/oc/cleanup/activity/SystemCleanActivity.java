/*
 * Scans for system junk in three categories and lets the user pick entries to pass on for
 * deletion. The categories are cache and log paths from FpDatabase, thumbnail paths from the same
 * store, and empty files and folders on external storage. After permission is granted, ScanTask
 * runs runScan on a background thread, which fills groups and junkSize and paces itself to a
 * timeline of 3000 ms per category. computeProgress turns elapsed time into percent updates that
 * applyProgress draws on the UI thread. When the task ends, onScanFinished swaps the progress
 * panel for an expandable list whose adapter keeps file, group and select-all choices in step, and
 * cleanSelected hands the chosen files to HeadCleanResultActivity through its static fields.
 */
package com.oc.cleanup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oc.cleanup.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oc.cleanup.view.BezierWaveView;
import com.oc.cleanup.widget.swipe.SwipeBackLayout;

import app.util.StorageUtils;
import app.util.FileUtils;
import app.util.Logger;
import app.util.AnalyticsUtils;

import cleanup.store.FpDatabase;
import cleanup.store.NewFilePathEntity;

import app.cleaner.AppGroup;
import app.cleaner.FileItem;
import app.cleaner.ScanResult;

import adapter.ExpandableItemAdapter;
import adapter.ViewHolder;

import swipeback.SwipeBackHelper;
import swipeback.ActivityTransitionHelper;

import config.CleanType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SystemCleanActivity extends BaseActivity {
    /**
     * getGroupType returns 0 for category groups and 1 for the separator group, matching the two
     * group layouts listed here in that order.
     */
    public static final int[] GROUP_IDS = {R.layout.list_item_group, R.layout.list_item_select_all};
    public static final int[] CHILD_IDS = {R.layout.list_item_system_child};
    @BindView(R.id.clear_button) Button clearButton;
    @BindView(R.id.textCounter) TextView textCounter;
    @BindView(R.id.sufix) TextView sufix;
    @BindView(R.id.listview) ExpandableListView mListView;
    @BindView(R.id.header) View header;
    @BindView(R.id.info_text) TextView mInfoText;
    @BindView(R.id.icon) ImageView ivTopIcon;
    @BindView(R.id.pc_size_all) RelativeLayout rlSize;
    @BindView(R.id.bottom_lin) LinearLayout bottom_lin;
    @BindView(R.id.tv_scantext) TextView tvScantext;
    /**
     * Filled by runScan on the scan thread, first with the type 3 select-all separator and then
     * with one type 0 group per category. The list adapter is built on this same list, so later
     * selection changes write straight into it.
     */
    public List<AppGroup> groups = new ArrayList<AppGroup>();
    public long scanTotal = 0;
    /**
     * Set only in onScanFinished; onStop reads it to decide whether leaving the screen also closes
     * it.
     */
    public boolean scanFinished = false;
    /**
     * Sum of 3000 ms per enabled category, so 9000 ms with all three; it sets both the progress
     * scale and the end of runScan's waits.
     */
    public int totalDuration = 0;
    public int progressStep = 0;
    /**
     * Each index switches its category on when above zero and gives the 1-based position of its
     * row in processItems. applyProgress reads the row at index minus one, which lines up because
     * initView adds the three rows in this order when all are enabled.
     */
    public int cacheIndex = 1;
    public int thumbIndex = 2;
    public int emptyIndex = 3;
    /**
     * Set in onPermissionsGranted and cleared in onStop; computeProgress publishes through it, so
     * updates stop once it is null.
     */
    public ScanTask scanTask = null;
    /**
     * Running byte total of every category found, added to on the scan thread; the counters show
     * this total, not the selection.
     */
    public long junkSize=0;
    @BindView(R.id.pc_listview) ListView mProcessListView;
    @BindView(R.id.pc_bezier) BezierWaveView mProcessBezier;
    @BindView(R.id.pc_textCounter) TextView mProgressTextCounter;
    @BindView(R.id.pc_sufix) TextView mPcSufix;
    public int layoutRes;
    public int titleRes;
    public ProcessAdapter processAdapter;
    /**
     * computeProgress publishes only a percent higher than this one, so each percent is sent at
     * most once.
     */
    public long lastReportedPercent = 0L;
    /**
     * Zero means the timeline has not started yet; the next computeProgress call stamps the clock.
     */
    public long startTime = 0L;
    public String cacheLabel = "缓存日志";
    public String thumbLabel = "缩略图";
    public String emptyLabel = "空白文件";
    public List<ProcessItem> processItems = new ArrayList<ProcessItem>();
    /**
     * The what code of the dot-animation messages; onStop looks it up with hasMessages to stop the
     * loop.
     */
    public int messageWhat = 100;
    /**
     * Cleared by the first progress update in applyProgress or by onStop; while it is set, each
     * handled message schedules the next one.
     */
    public boolean animating = true;
    /**
     * Cycles the scanning label through zero to three trailing dots, one step every 100 ms. arg1
     * counts the steps and its remainder modulo 4 picks the dot count, so arg1 = 6 gives two dots.
     */
    public Handler scanHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.arg1 % 4 == 0) {
    			tvScantext.setText("扫描中");
    		} else if (msg.arg1 % 4 == 1) {
    			tvScantext.setText("扫描中.");
    		} else if (msg.arg1 % 4 == 2) {
    			tvScantext.setText("扫描中..");
    		} else {
    			tvScantext.setText("扫描中...");
    		}
    		if (animating) {
    			msg.arg1++;
    			// Message.obtain(msg) copies what and arg1, so the next message keeps messageWhat
    			// and the incremented counter; a message being handled cannot itself be sent
    			// again.
    			Message newMsg = Message.obtain(msg);
    			scanHandler.sendMessageDelayed(newMsg, 100L);
    		}
    	}
    };
	
    /**
     * Obtained in initView; runScan asks it for the cache and thumbnail path lists.
     */
    public FpDatabase database;

    
    
    /**
     * Closes this screen and then starts the result screen with the title, the clean type and the
     * selected byte count. The file list itself travels in HeadCleanResultActivity.pendingData,
     * which cleanSelected sets first.
     */
    private void openResult(long sizeToDel) {
		finish();
		Intent intent = new Intent(context, HeadCleanResultActivity.class);
		intent.putExtra("cleanResultTitle", getString(titleRes));
		intent.putExtra("cleanResultType", CleanType.SYSTEM_CLEAN);
		intent.putExtra("cleanResultSizeToDel", sizeToDel);
		startActivity(intent);
	}

    @Override
    public void onPermissionsGranted() {
        // Each call starts a fresh task, and this is the only place a scan begins, so nothing is
        // scanned before permission is granted.
        scanTask = new ScanTask(this);
        scanTask.execute();
    }

    /**
     * One row of the progress panel: a label, an icon, and whether applyProgress has marked that
     * step done.
     */
    public class ProcessItem {
		public boolean done = false;
		public int iconRes;
		public String label;

		public boolean isDone() {
			return this.done;
		}

		public int getIconRes() {
			return this.iconRes;
		}

		public String getLabel() {
			return this.label;
		}

		public void setDone(boolean itemDone) {
			this.done = itemDone;
		}

		public void setIconRes(int resourceId) {
			this.iconRes = resourceId;
		}

		public void setLabel(String labelText) {
			this.label = labelText;
		}
	}

    /**
     * View cache for ProcessAdapter rows, stored as the row tag so that recycled rows skip
     * findViewById.
     */
    public class ChildViewHolder {
		public ImageView icon;
		public ImageView checkBox;
		public ImageView loadingIcon;
		public TextView title;
	}

    /**
     * Shows the scan steps while scanning runs; each step shows a spinning loading icon until it
     * is done, then a check mark.
     */
    public class ProcessAdapter extends BaseAdapter {
		public Context context;
		public int layoutRes;
		public List<ProcessItem> items;

		public ProcessAdapter(List<ProcessItem> items, Context context, int layoutRes) {
			this.items = items;
			this.context = context;
			this.layoutRes = layoutRes;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows inflate the layout and attach the animation; recycled rows take the
			// holder from the tag. Label and icon come from the activity's processItems while the
			// done flag comes from items, and initView passes the same list for both.
			ChildViewHolder childViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context)
						.inflate(this.layoutRes, parent, false);
				childViewHolder = new ChildViewHolder();
				childViewHolder.icon = convertView
						.findViewById(R.id.cache_image);
				childViewHolder.title = convertView
						.findViewById(R.id.ff_name);
				childViewHolder.loadingIcon = convertView
						.findViewById(R.id.choose_item_loading);
				// The rotation runs at a linear speed and is attached once per inflated row; the
				// spinner disappears when the icon is set to GONE.
				Animation rotateAnimation = AnimationUtils.loadAnimation(SystemCleanActivity.this.context, R.anim.rotate);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				childViewHolder.loadingIcon.setAnimation(rotateAnimation);
				childViewHolder.checkBox = convertView
						.findViewById(R.id.choose_item_done);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			childViewHolder.title.setText(processItems.get(position).getLabel());
			childViewHolder.icon.setImageResource(processItems.get(position).getIconRes());
			if (items.get(position).isDone()) {
				childViewHolder.loadingIcon.setVisibility(View.GONE);
				childViewHolder.checkBox.setVisibility(View.VISIBLE);
			} else {
				childViewHolder.checkBox.setVisibility(View.GONE);
				childViewHolder.loadingIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

    public SwipeBackHelper swipeBackHelper;
    public boolean isSwipeBackEnabled() {
        return true;
    }

	@OnClick(R.id.clear_button)
    public void cleanAll() {
		// Clicks before the scan ends reach cleanSelected with a null adapter, which only shows a
		// wait message, because adapter is built in showCleanList.
		AnalyticsUtils.reportEvent(context, "1016");
        cleanSelected(adapter);
    }
    public boolean isGestureEnabled() {
        return true;
    }
    
    public CleanListAdapter adapter;

    
    /**
     * Keeps three levels of choice in step: the selected flag on each FileItem, the checked flag
     * on each type 0 category group, and the checked flag on the type 3 select-all group. A change
     * at one level is pushed down by refreshTypeStates or rolled up by refreshGroupStates, and
     * both end by refreshing the clean button.
     */
    public class CleanListAdapter extends ExpandableItemAdapter<AppGroup> {

        public SystemCleanActivity activity;

        public CleanListAdapter(List<AppGroup> gl, Context ctx, int[] gids, int[] sids) {
            super(gl, ctx, gids, sids);

            // The context must be this activity, or the cast throws.
            activity = (SystemCleanActivity) ctx;

            // Sets the first group checks from the children, which all start unselected. A cache
            // group with 5 unselected files becomes unchecked, while a category with no files
            // becomes checked because 0 of 0 matches.
            refreshGroupStates();
        }

        @Override
        public void bindChild(final ViewHolder vh, List<AppGroup> gl, final int groupIndex, final int childIndex, boolean isLastItem) {
            // Rows whose item has no thumbnail hide the icon; buildFileItems sets no thumbnail for
            // record types other than cache and image.
            final FileItem item = getChild(groupIndex, childIndex);
            final Drawable icon = item.getThumbnail();

            if (icon == null) {
                vh.getView(R.id.cache_image).setVisibility(View.GONE);
            } else {
                vh.getView(R.id.cache_image).setVisibility(View.VISIBLE);
                vh.setImageDrawable(R.id.cache_image, icon);
            }

            vh.setText(R.id.ff_name, item.getName());
            vh.setText(R.id.cache_size, StorageUtils.formatSize(item.getSize()));

            vh.setImageResource(R.id.choose_item_select, item.isSelected() ? R.drawable.choose_image_yes : R.drawable.choose_image_no_min);

            // The last child of a group gets a different background, height and bottom padding
            // from the inner rows and no divider; an inner row gets its divider back.
            if (childIndex == getChildrenCount(groupIndex) - 1) {
                
                vh.getView(R.id.v_bottom_line).setVisibility(View.GONE);
                vh.getView(R.id.linespecial)
                        .setBackgroundResource(R.drawable.card_background_lrb);
                vh.getView(R.id.linespecial).getLayoutParams().height = (int) getResources().getDimension(R.dimen.system_child_last_height);
                vh.getView(R.id.linespecial).setPadding(0, 0, 0, (int) getResources().getDimension(androidx.appcompat.R.dimen.abc_switch_padding));
            } else {
                vh.getView(R.id.v_bottom_line).setVisibility(View.VISIBLE);
                vh.getView(R.id.linespecial).setBackgroundResource(R.drawable.card_background_lr);
                vh.getView(R.id.linespecial).getLayoutParams().height = (int) getResources().getDimension(R.dimen.system_child_height);
                vh.getView(R.id.linespecial).setPadding(0, 0, 0, 0);
            }

            // The listener is set again on every bind, so it holds the current item and group; a
            // tap is ignored while the group is locked. After the toggle, refreshGroupStates works
            // out the group and select-all checks again from the children.
            vh.getView(R.id.choose_item_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppGroup group = getGroup(groupIndex);
                    if (group.isLocked()) { //判断点击状态
                        return;
                    }
                    if (item.isSelected()) { //判断选中状态
                        item.setSelected(false);
                        vh.setImageResource(R.id.choose_item_select, R.drawable.choose_image_no_min);
                    } else {
                        item.setSelected(true);
                        vh.setImageResource(R.id.choose_item_select, R.drawable.choose_image_yes);
                    }
                    refreshGroupStates();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void bindGroup(final ViewHolder vh, List<AppGroup> gl, final int groupIndex, boolean isExpanded) {
            // Category rows of type 0 show icon, name, size, expand state and a checkbox; the
            // separator row of type 3 shows only the select-all checkbox, and other types bind
            // nothing.
            final AppGroup group = getGroup(groupIndex);

            if (group.getType() == 0) {
                vh.setImageDrawable(R.id.cache_image, group.getIcon()); //应用图标
                vh.setText(R.id.ff_name, group.getName()); //应用名 或 内存/缓存等分类名
                vh.setText(R.id.cache_size, StorageUtils.formatSize(group.getSize())); //应用总大小
                vh.setImageResource(R.id.choose_item_select, group.isChecked() ? R.drawable.choose_image_yes : R.drawable.choose_image_no_min); //选中状态

                vh.getView(R.id.iv_group_indicator).setSelected(isExpanded);

                vh.getView(R.id.choose_item_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (group.isLocked()) { //判断点击状态
                            return;
                        }

                        if (group.isChecked()) { //判断选中状态
                            vh.setImageResource(R.id.choose_item_select, R.drawable.choose_image_no_min);
                            group.setChecked(false);
                        } else {
                            vh.setImageResource(R.id.choose_item_select, R.drawable.choose_image_yes);
                            group.setChecked(true);
                        }
                        // Copies the new group check onto every child of that group and works out
                        // select-all again.
                        refreshTypeStates();
                        notifyDataSetChanged();
                    }
                });

            } else if (group.getType() == 3) {
                vh.setImageResource(R.id.action_select_all, group.isChecked() ? R.drawable.choose_image_yes : R.drawable.choose_image_no_min); //选中状态
                vh.getView(R.id.action_select_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group.isChecked()) { //判断选中状态
                            vh.setImageResource(R.id.action_select_all, R.drawable.choose_image_no_min);
                            group.setChecked(false);
                        } else {
                            vh.setImageResource(R.id.action_select_all, R.drawable.choose_image_yes);
                            group.setChecked(true);
                        }

                        // Gives every category group the new select-all state; refreshTypeStates
                        // then copies each group state to its children, so one tap selects or
                        // clears every file.
                        List<AppGroup> groups = data;
                        for (AppGroup g : groups) {
                            if (g.getType() != 0) {
                                continue;
                            }
                            g.setChecked(group.isChecked());
                        }

                        refreshTypeStates();
                        activity.updateCleanButton();
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * 组被点击，同步子项并刷新类型样式
         */
        public final void refreshTypeStates() {
            // Counts category groups and the checked ones while copying each group check onto all
            // its children; an empty group is counted but has nothing to copy.
            List<AppGroup> groups = data;
            int scanCount = 0;
            int checkCount = 0;
            for (int i = 0; i < groups.size(); i++) {
                AppGroup group = groups.get(i);

                if (group.getType() != 0) {
                    continue;
                }

                scanCount++;

                boolean isCheck = group.isChecked();
                if (isCheck) {
                    checkCount++;
                }

                int size = getChildrenCount(i);
                if (size <= 0) {
                    continue;
                }

                List<FileItem> children = group.getChildren();
                for (FileItem item : children) {
                    item.setSelected(isCheck);
                }
            }

            for (AppGroup group : groups) {

                if (group.getType() != 3) {
                    continue;
                }
                // Select-all is checked only when every category is checked: with 3 categories and
                // 2 checked it stays unchecked, and with no categories 0 equals 0, so it is
                // checked.
                group.setChecked(scanCount == checkCount);
            }

            activity.updateCleanButton();
        }

        /**
         * 有子项被点击，刷新组样式
         */
        public final void refreshGroupStates() {
            // Works the opposite way from refreshTypeStates: a category counts as checked only
            // when all of its children are selected.
            List<AppGroup> groups = data;
            int scanCount = 0;
            int checkCount = 0;
            for (int i = 0; i < groups.size(); i++) {
                AppGroup group = groups.get(i);

                if (group.getType() != 0) {
                    continue;
                }

                int size = getChildrenCount(i);

                int selectCount = 0;
                if (size > 0) {
                    List<FileItem> children = group.getChildren();
                    for (FileItem item : children) {
                        if (!item.isSelected()) {
                            continue;
                        }
                        selectCount++;
                    }
                }

                // With 4 children and 3 selected the group is unchecked; with 0 children, 0 equals
                // 0 and the group is checked.
                group.setChecked(size == selectCount);

                scanCount++;
                if (group.isChecked()) {
                    checkCount++;
                }
            }

            for (AppGroup group : groups) {

                if (group.getType() != 3) {
                    continue;
                }
                group.setChecked(scanCount == checkCount);
            }

            activity.updateCleanButton();
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public FileItem getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).getChildren().get(childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).getChildren().size();
        }

        @Override
        public int getGroupType(int groupPosition) {
            // The separator of type 3 gets view type 1 and every other group gets 0.
            AppGroup group = getGroup(groupPosition);

            if (group.getType() == 0) {
                return 0;
            }

            if (group.getType() == 3) {
                return 1;
            }

            return 0;
        }
    }


    /**
     * Category groups start checked, but the CleanListAdapter constructor sets every type 0
     * group's check again from its children, so this first value is replaced.
     */
    public void addGroup(String name, int iconRes, long size, List<FileItem> items) {	
		AppGroup group = new AppGroup();
		group.setName(name);
		group.setChecked(true);
		group.setIcon(this.getResources().getDrawable(iconRes));
		group.setSize(size);
		group.setType(0);
		group.setChildren(items);
		groups.add(group);
	}

    /**
     * The separator is given no size, icon or children; the selection totals skip groups whose
     * child list is null or empty.
     */
    public void addSeparator(String name) {
		AppGroup group = new AppGroup();
		group.setType(3);
		group.setName(name);
		groups.add(group);
	}

    /**
     * The checks run in order. With no adapter yet (scan still running) it shows a wait message.
     * With no groups or nothing selected it shows a nothing-to-clean message. With fewer than two
     * groups, meaning only the separator, it returns silently. Otherwise the title becomes the
     * result's root path, the selected files go into the static pendingData, and the screen switch
     * runs 100 ms later.
     */
    public void cleanSelected(CleanListAdapter result) {
    	  if (result == null) {
              showShortToast("请等待扫描完成");
              return;
          }

          if (result.getGroupCount() < 1) {
              showShortToast("没有需要清理的项目");
              return;
          }

          long sizeToDel = getSelectedSize();
          if (sizeToDel < 1) {
              showShortToast("没有需要清理的项目");
              return;
          }

          if (groups.size() < 2) {
              return;
          }

          ScanResult navData = new ScanResult();
          navData.setRootPath(getString(titleRes));
          navData.setFiles(getSelectedItems());

          HeadCleanResultActivity.pendingData = navData;
          HeadCleanResultActivity.pendingFlag = false;
          // sizeToDel is never reassigned, so the lambda can capture it.
          new Handler().postDelayed(() -> openResult(sizeToDel), 100);
	}

    /**
     * Builds an unselected entry for one empty file or folder found by collectFiles; the icon
     * tells files from folders and the name is the bare file name.
     */
    public final FileItem createFileItem(File file) {
        FileItem fileItem = new FileItem();
        fileItem.setPath(file.getAbsolutePath());
        fileItem.setLastModified(file.lastModified());
        fileItem.setSelected(false);
        fileItem.setDeleted(false);
        fileItem.setSize(file.length());
        fileItem.setName(file.getName());

        int icon = file.isFile() ? R.drawable.ic_file : R.drawable.ic_folder;
        fileItem.setThumbnail(this.getResources().getDrawable(icon));
        return fileItem;
    }



    /**
     * Walks every group's children in list order and keeps the selected ones; groups with a null
     * or empty child list are skipped.
     */
    public final List<FileItem> getSelectedItems() {
        List<FileItem> selectedItems = new ArrayList<FileItem>();

        for (AppGroup group : groups) {
            List<FileItem> items = group.getChildren();
            if (items == null || items.size() <= 0) {
                continue;
            }

            for (FileItem item : items) {
                if (!item.isSelected()) {
                    continue;
                }
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    /**
     * 选择的垃圾总大小
     */
    public long getSelectedSize() {
        // The same walk as getSelectedItems but summing bytes, so selected items of 1024 and 2048
        // bytes give 3072, and nothing selected gives 0.
        long totalSize = 0L;
        for (AppGroup group : groups) {
            List<FileItem> items = group.getChildren();
            if (items == null || items.size() <= 0) {
                continue;
            }

            for (FileItem item : items) {
                if (!item.isSelected()) {
                    continue;
                }
                totalSize += item.getSize();
            }
        }

        return totalSize;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        // swipeBackHelper is created in initView; calling this before then fails.
        return swipeBackHelper.getSwipeBackLayout();
    }

   
    public long getJunkSize() {
        return junkSize;
    }

  

    public void initView() {
        // The order matters: the content view is set before ButterKnife.bind, views are bound
        // before the process list is built, and swipeBackHelper exists before setGestureEnabled,
        // which goes through getSwipeBackLayout. checkStoragePermission runs last, once everything
        // the scan touches is in place.
        setContentView(layoutRes);
        ButterKnife.bind(this);
		  setTitleRes(titleRes);
        header.setVisibility(View.VISIBLE);
        bottom_lin.setVisibility(View.VISIBLE);
        mInfoText.setVisibility(View.GONE);
        mListView.setVerticalScrollBarEnabled(false);
        ivTopIcon.setImageResource(R.drawable.ic_systemfragment_top);
        // A negative top padding lifts the icon by top_icon_offset.
        ivTopIcon.setPadding(0, -(int) getResources().getDimension(R.dimen.top_icon_offset), 0, 0);
        // Keeps the screen on during the scan; onScanFinished and onStop clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        database = FpDatabase.getInstance();
        // Each enabled category adds one progress row and 3000 ms, giving 9000 with all three
        // enabled.
        this.totalDuration = 0;
        if (this.cacheIndex > 0) {
            ProcessItem item = new ProcessItem();
            item.setLabel(cacheLabel);
            item.setIconRes(R.drawable.icon_log);
            this.processItems.add(item);
            this.totalDuration += 3000;
        }

        if (this.thumbIndex > 0) {
            ProcessItem item = new ProcessItem();
            item.setLabel(thumbLabel);
            item.setIconRes(R.drawable.icon_suoluetu);
            this.processItems.add(item);
            this.totalDuration += 3000;
        }

        if (this.emptyIndex > 0) {
            ProcessItem item = new ProcessItem();
            item.setLabel(emptyLabel);
            item.setIconRes(R.drawable.icon_emptyfolder);
            this.processItems.add(item);
            this.totalDuration += 3000;
        }

        // The fallback keeps progressStep above zero for the division in computeProgress: 9000 ms
        // gives 90 ms per percent, and the 1000 ms fallback gives 10.
        if (this.totalDuration == 0){
            this.totalDuration = 1000;
        }

        // 每 1% 进度对应的毫秒数
        this.progressStep = this.totalDuration / 100;
        this.processAdapter = new ProcessAdapter(this.processItems, this, R.layout.list_item_process);
        this.mProcessListView.setAdapter(this.processAdapter);

        mProcessBezier.startWave();
        mProcessBezier.setHeightOffset(0.0F);
        // Read by onEnterAnimationComplete.
        this.activity = this;
        this.swipeBackHelper = new SwipeBackHelper(this);
        this.swipeBackHelper.onActivityCreate(this.isSwipeBackEnabled());
        this.setGestureEnabled(this.isGestureEnabled());
        checkStoragePermission();
	}

    public void showScanStart() {
        // Runs on the UI thread from ScanTask.onPreExecute, before runScan starts.
        mInfoText.setVisibility(View.VISIBLE);
        mInfoText.setText("开始扫描...");

        this.scanTotal = 0L;
        this.scanFinished = false;
    }
    public void onScanFinished() {
        // Runs from ScanTask.onPostExecute after runScan returns. It is not reached after cancel,
        // since AsyncTask then calls onCancelled instead.
        this.scanFinished = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showCleanList();

        findViewById(R.id.layout_process).setVisibility(View.GONE);
        findViewById(R.id.block_middle).setVisibility(View.VISIBLE);
        findViewById(R.id.block_foot).setVisibility(View.VISIBLE);
    }

    /**
     * Display clean list
     */
    public void showCleanList() {
        mInfoText.setText(R.string.scan_finished_tip);

        // Built only now, so the list holds the finished groups; building it also sets the first
        // group checks and the button text.
        adapter = new CleanListAdapter(groups, this, GROUP_IDS, CHILD_IDS);
        mListView.setAdapter(adapter);

        updateCleanButton();
    }

    
    /**
     * Runs on the ScanTask thread. Each category loads its entries, adds their bytes to junkSize
     * and appends a group, then waits until the clock reaches that category's end on the timeline
     * (3000, 6000, 9000 ms), so progress moves evenly however fast the loading was. A failed load
     * is only printed and adds no group, but its wait still runs.
     */
    public void runScan() {
        startTime = 0L;
        lastReportedPercent = 0L;

        // Starts the dot animation; the first computeProgress call stamps startTime and returns 0.
        sendFirstMessage();
        computeProgress();
        // Added first so that the select-all row heads the list.
        this.addSeparator("");

        int time = 0;
        if (this.cacheIndex > 0) {
            time += 3000;
            try {
                List<NewFilePathEntity> list;
                list = database.getCachePaths();
                List<FileItem> fileItem = buildFileItems(list);
                long temp = 0;
                for(FileItem item:fileItem){
                    temp += item.getSize();
                }
                junkSize = junkSize + temp;
                this.addGroup(cacheLabel, R.drawable.icon_log, temp, fileItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The literal 3000 equals time at this point because this is the first step. Each pass
            // calls computeProgress, which is what publishes the percent updates; an interrupt
            // from cancel ends the wait.
            while (this.computeProgress() < 3000 && !Thread.currentThread().isInterrupted()) {
                this.sleepMs(1);
            }
        }

        if (this.thumbIndex > 0) {
            time += 3000;
            try {
                List<NewFilePathEntity> list;
                list = database.getThumbnailPaths();
                List<FileItem> fileItems = buildFileItems(list);
                long temp = 0;
                for(FileItem item:fileItems){
                    temp += item.getSize();
                }
                junkSize = junkSize + temp;
                this.addGroup(thumbLabel, R.drawable.icon_suoluetu, temp, fileItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (this.computeProgress() < time && !Thread.currentThread().isInterrupted()) {
                this.sleepMs(1);
            }
        }

        if (this.emptyIndex > 0) {
            time += 3000;
            try {
                List<FileItem> files = new ArrayList<FileItem>();
                File[] listFiles = Environment.getExternalStorageDirectory().listFiles();
                // A root that cannot be listed (storage not mounted) leaves the group empty.
                if (listFiles != null) this.collectFiles(files, listFiles);
                long temp = 0;
                for(FileItem file:files){
                    temp += file.getSize();
                }
                junkSize = junkSize + temp;
                this.addGroup(emptyLabel, R.drawable.icon_emptyfolder, temp, files);
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (this.computeProgress() < time && !Thread.currentThread().isInterrupted()) {
                 this.sleepMs(1);
            }
        }

        // With no category enabled the scan still waits 1000 ms, matching the totalDuration
        // fallback.
        if (time == 0) {
            while (this.computeProgress() < 1000 && !Thread.currentThread().isInterrupted()) {
                this.sleepMs(1);
            }
        }
    }

    /**
     * Turns database path records into FileItems, keeping only paths that exist. The path is the
     * external storage root joined directly to getPath2 with no separator added, and the shown
     * name is the record's description. Cache records get a cache, log or temp icon by keyword in
     * the description, with cache as the default; image records get the preview icon only when the
     * description holds that keyword. Other types get no thumbnail.
     */
    public final List<FileItem> buildFileItems(List<NewFilePathEntity> infos) {
        Logger.logVerbose("SystemCleanActivity", "filePathInfos " + infos.size());
        List<FileItem> fileItems = new ArrayList<FileItem>();
        for (NewFilePathEntity info : infos) {
            File file = new File(Environment.getExternalStorageDirectory() + info.getPath2());
            if (!file.exists()){
                continue;
            }
            FileItem fileItem = new FileItem();
            fileItem.setPath(file.getAbsolutePath());
            fileItem.setLastModified(file.lastModified());
            fileItem.setSelected(false);
            fileItem.setDeleted(false);
            fileItem.setSize(FileUtils.getFileSize(file));
            fileItem.setName(info.getDes());

            int icon;
            if ("TYPE_CACHE".equals(info.getType())) {
                if (info.getDes().contains("缓存")) {
                    icon = R.drawable.ic_cache;
                } else if (info.getDes().contains("日志")) {
                    icon = R.drawable.ic_log;
                } else if (info.getDes().contains("临时")) {
                    icon = R.drawable.ic_temp;
                } else {
                    icon = R.drawable.ic_cache;
                }
                fileItem.setThumbnail(this.getResources().getDrawable(icon));
            } else if ("TYPE_IMAGE".equals(info.getType())) {
                if (info.getDes().contains("缓存")) {
                    icon = R.drawable.ic_cacheimage;
                } else {
                    if (info.getDes().contains("预览")) {
                        icon = R.drawable.ic_previewimage;
                    } else {
                        icon = R.drawable.ic_cacheimage;
                    }
                }
                fileItem.setThumbnail(this.getResources().getDrawable(icon));
            }
            fileItems.add(fileItem);
        }
        Logger.logVerbose("SystemCleanActivity", "fileItems " + fileItems.size());
        return fileItems;
    }

    /**
     * Walks down from the storage root collecting empty files and empty folders, never ones whose
     * names start with a dot. A hidden folder is walked into, and a hidden file is skipped. An
     * empty folder a and a 0-byte b.txt are added; an empty .x folder is walked, finds nothing and
     * adds nothing; a folder holding only one empty file yields that file, not the folder.
     */
    public final void collectFiles(List<FileItem> files, File[] file) {
        for (int i = 0; i < file.length; i++) {
            if (file[i].isDirectory()) {
                File[] fl = file[i].listFiles();
                // An unreadable folder (null listing, e.g. Android/data from Android 11 on) is
                // neither listed as empty nor walked.
                if (fl == null) continue;
                // Non-empty folders are walked instead of added.
                if ((fl != null && fl.length != 0) || file[i].getName().startsWith(".")) {
                    collectFiles(files, fl);
                    continue;
                }
            } else if (file[i].length() != 0 || file[i].getName().startsWith(".")) {
                continue;
            }
            // 空目录或空文件
            files.add(createFileItem(file[i]));
        }
    }

	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutRes and titleRes must be set before initView, which reads both.
        layoutRes = R.layout.activity_junk_clean;
        titleRes = R.string.title_system_clean;
        initView();
    }

    public Activity activity;
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Once the enter transition finishes, a gesture-enabled window that need not stay
        // translucent is made opaque, and the layout records that.
        if (getSwipeBackLayout().gestureEnabled) {
            if (!getSwipeBackLayout().keepTranslucent) {
                ActivityTransitionHelper.convertFromTranslucent(activity);
                getSwipeBackLayout().translucent = false;
            }
        }
    }

    public void setGestureEnabled(boolean isGestureEnabled) {
        getSwipeBackLayout().setEnableGesture(isGestureEnabled);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper must already exist; initView created it during onCreate.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void finish() {
        super.finish();
        swipeBackHelper.onFinish();
    }
    /**
     * The counters show the total found (junkSize) split into number and unit. The button shows
     * the clean label, plus the selected size to one decimal when that size is above zero.
     */
    public void updateCleanButton() {
        long temp = getJunkSize();
        String counter = StorageUtils.formatSizeNoUnit(temp);
        textCounter.setText(counter);
        sufix.setText(StorageUtils.getSizeUnit(temp));

        long sizeToDel = getSelectedSize();
        String sizeStr = StorageUtils.formatSizeOneDecimal(sizeToDel);
        String clearCont = getString(R.string.action_clean);
        if (sizeToDel > 0) {
            clearCont += " " + sizeStr;
        }

        clearButton.setText(clearCont);
    }


    /**
     * Show scanning progress
     */
    public void updateScanProgress(int progress) {
		// Reached from ScanTask.onProgressUpdate on the UI thread.
		applyProgress(progress);
    }
	
    @Override
    public void onStop() {
        // Leaving the screen stops the dots and cancels the task; a scan that has not finished is
        // not resumed, since the screen then closes, while a finished list stays open.
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (scanHandler.hasMessages(messageWhat)) {
            // animating is cleared first so that a message being handled at that moment queues no
            // follow-up.
            animating = false;
            scanHandler.removeMessages(messageWhat);
        }

        if (scanTask != null) {
            if (!scanTask.isCancelled()) {
                // cancel(true) interrupts the scan thread, which ends runScan's wait loops.
                scanTask.cancel(true);
            }
            scanTask = null;

            if (!scanFinished) {
                finish();
            }
        }
    }
    /**
     * Holds the activity only weakly, so the task does not keep a destroyed screen alive; each
     * callback fetches the activity and checks isActivityAlive before touching it.
     */
    public static class ScanTask extends AsyncTask<Object, Integer, Integer> {

        public final WeakReference<SystemCleanActivity> activityRef;

        public ScanTask(SystemCleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Integer doInBackground(Object... args) {
            SystemCleanActivity activity = activityRef.get();
            if (!isActivityAlive(activity)) {
                return null;
            }

            activity.runScan();
            return null;
        }

        public void reportProgress(int percent) {
            // Lets computeProgress on the scan thread reach publishProgress, which is protected.
            publishProgress(percent);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            SystemCleanActivity activity = activityRef.get();

            if (!isActivityAlive(activity)) {
                return;
            }
            activity.updateScanProgress(values[0]);
        }

        @Override
        public void onPreExecute() {
            SystemCleanActivity activity = activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            activity.showScanStart();
        }

        @Override
        public void onPostExecute(Integer result) {
            SystemCleanActivity activity = activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            activity.onScanFinished();
        }
    }

    

    public final void sendFirstMessage() {
		Message msg = Message.obtain();
		msg.what = messageWhat;
		// arg1 starts at 0, so the label begins with no dots.
		msg.arg1 = 0;
		scanHandler.sendMessage(msg);
	}

    public final void sleepMs(int time) {
		try {
			// Thread.sleep clears the interrupted status when it throws, so the catch sets it
			// again.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Kept for runScan's wait loops, which end when the scan is cancelled.
			Thread.currentThread().interrupt();
		}
	}

    /**
     * Returns the milliseconds since the first call and publishes each new whole percent. With
     * progressStep 90, 2890 ms gives 32, which marks the cache step done. Percents above 100 are
     * not sent, so a wait that runs past the timeline sends nothing more.
     */
    public final long computeProgress() {
		if (startTime == 0L) {
			startTime = System.currentTimeMillis();
			lastReportedPercent = 0L;
			return 0L;
		}
		long elapsed = System.currentTimeMillis() - startTime;
		// Integer division truncates, so 179 ms at 90 ms per step is still 1 percent.
		int percent = (int) (elapsed / progressStep);
		if (percent > lastReportedPercent && percent <= 100) {
			lastReportedPercent = percent;
			ScanTask task = scanTask;
			if (task != null) {
				task.reportProgress(percent);
			}
		}
		return elapsed;
	}

    public final void applyProgress(int progress) {
		// The first update ends the dot animation and swaps the label for the live size counter.
		if (animating) {
			animating = false;
			tvScantext.setVisibility(View.GONE);
			rlSize.setVisibility(View.VISIBLE);
		}
		// The wave height follows the percent, so 50 gives 0.5.
		mProcessBezier.setHeightOffset(progress * 0.01F);
		mProgressTextCounter.setText(StorageUtils.formatSizeNoUnit(getJunkSize()));
		mPcSufix.setText(StorageUtils.getSizeUnit(getJunkSize()));
		// Marks the steps done at 32, 64 and 96 percent, each only once. Because the test is at or
		// above the threshold, a skipped percent still triggers the step, and the list is
		// refreshed only when a flag actually changes.
		if (progress >= 32 && cacheIndex > 0
				&& !processItems.get(cacheIndex - 1).isDone()) {
			processItems.get(cacheIndex - 1).setDone(true);
			processAdapter.notifyDataSetChanged();
		}
		if (progress >= 64 && thumbIndex > 0
				&& !processItems.get(thumbIndex - 1).isDone()) {
			processItems.get(thumbIndex - 1).setDone(true);
			processAdapter.notifyDataSetChanged();
		}
		if (progress >= 96 && emptyIndex > 0
				&& !processItems.get(emptyIndex - 1).isDone()) {
			processItems.get(emptyIndex - 1).setDone(true);
			processAdapter.notifyDataSetChanged();
		}
	}
}
