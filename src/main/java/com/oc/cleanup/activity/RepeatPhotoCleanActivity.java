/*
 * Finds groups of visually similar images on shared storage and lets the user delete every image
 * but the first in chosen groups. After onPermissionsGranted, a filter dialog sets typeMode, and
 * restartScan starts a PhotoScanTask. Its background step, scanDirectories, lists image files for
 * that mode, hashes each with PerceptualHash and merges it into a group through groupPhoto. The
 * task then calls showResults on the UI thread, which sorts the groups and binds them to a
 * two-column grid through PhotoGridAdapter. The scan, the adapter, the delete dialog and the
 * detail-screen result handler all share the groups list, and the static volatile scanStopped flag
 * lets onStop or the stop button end the scan loop early.
 */
package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.view.TouchPointGridView;
import com.oc.cleanup.widget.swipe.SwipeBackLayout;

import app.util.AnalyticsUtils;
import app.util.WeChatPaths;
import app.util.FileCollector;
import app.util.FileUtils;
import app.util.ImageUtils;
import app.util.MediaQuery;
import app.util.PerceptualHash;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import swipeback.SwipeBackHelper;
import swipeback.ActivityTransitionHelper;

import app.fileselect.PhotoGridAdapter;

import app.cleaner.FileItem;
import app.cleaner.DuplicateGroup;

import app.settings.AdConfig;

/**
 * 相似图片清理
 */
public class RepeatPhotoCleanActivity extends BaseActivity implements PhotoGridAdapter.PhotoGridAdapterListener {

    /**
     * Static and volatile so the background scan loop sees a stop set on the UI thread; every
     * instance of this screen shares it. showScanDialog clears it, while onStop and the stop
     * button set it.
     */
    public static volatile boolean scanStopped = false;
    public Button deleteButton;
    public ImageView selectAllIcon;
    public TextView sortText;
    public TextView typeText;
    public TouchPointGridView gridView;
    public ProgressDialog progressDialog;
    public PhotoScanTask scanTask = null;
    /**
     * True when no scan is running: showScanDialog sets it false, and showResults or the stop
     * button set it back. onStop uses it to finish the screen when it stops mid-scan.
     */
    public boolean scanFinished = true;

    /**
     * The inner view of the option last tapped in the filter dialog, kept so the previous
     * highlight can be cleared.
     */
    public View selectedView;
    public Activity activity;
    public SwipeBackHelper swipeHelper;
    public boolean allSelected;
    /**
     * Similar-image groups, filled by groupPhoto on the scan thread and later read and changed by
     * the adapter, the delete dialog and onActivityResult.
     */
    public List<DuplicateGroup> groups = new ArrayList<DuplicateGroup>();
    public PhotoGridAdapter adapter;
    /**
     * 11 sorts by similarity and 10 by quantity, as getSortLabel maps them.
     */
    public int sortMode;
    public Dialog filterDialog;
    /**
     * Image source: 1 DCIM, 2 the WeChatPaths folders, 3 screenshots, 4 all. 0 means none is
     * picked yet, which blocks the filter dialog's confirm button and makes its cancel close the
     * screen.
     */
    public int typeMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.repeat_photo_clean_activity);
        ButterKnife.bind(this);

        setTitleText("相似图片");

        activity = this;
        swipeHelper = new SwipeBackHelper(this);
        swipeHelper.onActivityCreate(canSwipeBack());
        setSwipeEnabled(isGestureEnabled());

        // The grid and the scan are set up only in onPermissionsGranted, not here.
        checkStoragePermission();
    }

    public SwipeBackLayout getSwipeLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        getSwipeLayout().setEnableGesture(enabled);
    }

    public boolean isGestureEnabled() {
        return true;
    }

    public boolean canSwipeBack() {
        return true;
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // The window is turned opaque after the enter animation only when the swipe gesture is on
        // and the layout is not asked to stay translucent; the flag records that change.
        if (getSwipeLayout().gestureEnabled && !getSwipeLayout().keepTranslucent) {
            ActivityTransitionHelper.convertFromTranslucent(activity);
            getSwipeLayout().translucent = false;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen ends the scan loop, because the scan thread reads this static flag
        // before each file.
        scanStopped = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (scanTask != null) {
            if (!scanTask.isCancelled()) {
                // A cancelled AsyncTask does not run onPostExecute, so showResults is not reached
                // for this task.
                scanTask.cancel(true);
            }
            scanTask = null;

            // Stopping mid-scan closes the screen rather than leaving it with no results; a
            // finished scan keeps its grid.
            if (!scanFinished) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The swipe helper is told only after the activity has begun finishing.
        swipeHelper.onFinish();
    }

    @Override
    public void onPermissionsGranted() {
        this.initViews();
        // The user picks a source in this dialog first; the scan starts only from its confirm
        // button.
        showFilterDialog();
    }

    public final void initViews() {
        // The default sort is by similarity (11).
        sortMode = 11;

        selectAllIcon = findViewById(R.id.select_all_icon);
        if (selectAllIcon != null) {
            selectAllIcon.setOnClickListener(this::toggleSelectAll);
        }

        sortText = findViewById(R.id.sort_text);
        typeText = findViewById(R.id.type_text);

        gridView = findViewById(R.id.photo_grid);
        gridView.setFocusable(true);
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps go to the adapter, which handles selection by position.
                adapter.onItemClicked(position);
            }
        });

        deleteButton = findViewById(R.id.selectfile_btn_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this::deleteSelected);
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void showScanDialog() {
        // Runs from onPreExecute on the UI thread before the background step, so both flags are
        // reset before scanDirectories first reads scanStopped.
        scanFinished = false;
        scanStopped = false;
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("查找相似图片...");
        progressDialog.setMessage("正在扫描...");
        // The dialog is not cancelable, so the stop button is the only way to leave it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "停止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scanFinished = true;
                // cancel alone does not stop scanDirectories, which would go on with a null task.
                scanStopped = true;
                if (!scanTask.isCancelled()) {
                    scanTask.cancel(true);
                }
                scanTask = null;
                // The dialog given here: a scan that ended just before this tap has already
                // dismissed it and cleared progressDialog.
                dialog.dismiss();
                progressDialog = null;

                // Stopping a scan leaves the screen instead of showing partial groups.
                RepeatPhotoCleanActivity.this.finish();
            }
        });
        progressDialog.show();
    }

    public void updateScanProgress(int count) {
        // Counts of zero or below are ignored, and the null check covers progress updates that
        // arrive after the dialog is gone.
        if (count > 0) {
            if (progressDialog != null) {
                progressDialog.setMessage("已对比 " + count + " 个图片");
            }
        }
    }

    public void showResults() {
        // Runs on the UI thread from onPostExecute once scanDirectories has returned.
        scanFinished = true;

        // Scanning is over, so the keep-screen-on flag added in initViews is dropped here.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (sortText != null) {
            sortText.setText(getSortLabel(sortMode));
            sortText.setVisibility(View.VISIBLE);
            sortText.setOnClickListener(this::showSortMenu);
        }

        if (typeText != null) {
            typeText.setText(getTypeLabel(typeMode));
            typeText.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_spinner_arrow);
            // setCompoundDrawables needs explicit bounds, so the arrow is sized to a square of
            // normal_icon_size.
            drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.normal_icon_size), (int) getResources().getDimension(R.dimen.normal_icon_size));
            typeText.setCompoundDrawables(null, null, drawable, null);
            typeText.setOnClickListener(this::showTypeMenu);
        }

        // 显示全选
        if (selectAllIcon != null) {
            selectAllIcon.setVisibility(View.VISIBLE);
        }

        // 进行排序
        DuplicateGroup.sortGroups(groups, sortMode);

        // Each scan builds a new adapter over the groups just sorted by sortMode, replacing any
        // earlier one on the grid.
        adapter = new PhotoGridAdapter(groups, this, new int[]{R.layout.repeat_photo_grid_item}, this, "图片");
        gridView.setAdapter(adapter);
    }

    private void toggleSelectAll(View v) {
        // This flips the state and updates the checkbox icon first, so the loop below applies the
        // new value to every group and then to the adapter.
        onAllCheckedChanged(!this.allSelected);

        for (DuplicateGroup group : groups) {
            group.setSelected(allSelected);
        }
        if (adapter != null) {
            adapter.selectAll(allSelected);
        }
    }

    /**
     * The adapter calls this listener callback, and so does toggleSelectAll; it only stores the
     * state and swaps the checkbox image, touching no group.
     */
    @Override
    public void onAllCheckedChanged(boolean selected) {
        this.allSelected = selected;
        if (selected) {
            selectAllIcon.setImageResource(R.drawable.ic_checkbox_checked_s);
        } else {
            selectAllIcon.setImageResource(R.drawable.ic_checkbox_unchecked_s);
        }
    }

    @Override
    public void onDetailClick(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < groups.size()) {
            DuplicateGroup group = groups.get(position);
            Intent intent = new Intent(this, RepeatPhotoInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file", group);
            bundle.putString("key", group.hash);
            intent.putExtras(bundle);
            // The group and its hash key go to the detail screen; onActivityResult matches request
            // code 1111 and looks the group up again by that key.
            startActivityForResult(intent, 1111);
        }
    }

    private void deleteSelected(View v) {
        AnalyticsUtils.reportEvent(context, "1051");
        this.confirmDelete();
    }

    public final void confirmDelete() {
        // Each selected entry is matched below against a group's first file path, so count is the
        // number of selected groups.
        final Set<String> selectedPaths = adapter.getSelectedPaths();
        final int count = selectedPaths.size();
        // With nothing selected, no dialog opens.
        if (count < 1) {
            showShortToast("请选择图片");
            return;
        }

        String title = "";
        // Only the dialog title changes with this flag.
        if (!AdConfig.getInstance().isDeleteEnabled()) {
            title = " (不删除图片) ";
        }
        new AlertDialog.Builder(context)
                .setTitle("提示" + title)
                .setMessage("是否删除选中的 " + count + "组图片？删除后将不可恢复。\n\n每组图片第一个不会删除")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For each selected path, the first group whose first file has that path
                        // is processed. For example, a group of A, B, C selected by A's path
                        // deletes B and C and drops the group, while a path that matches no group
                        // changes nothing.
                        for (String path : selectedPaths) {
                            for (int i = 0; i < groups.size(); i++) {
                                if (!path.equals(groups.get(i).getFirstFile().getPath())) {
                                    continue;
                                }

                                // The first file in iteration order is the one kept, as the dialog
                                // message states.
                                boolean isFirst = true;
                                for (FileItem f : groups.get(i).files) {
                                    if (!isFirst) {
                                        FileUtils.deleteFile(f.getPath());
                                    }
                                    isFirst = false;
                                }
                                // Removing by index and then breaking stops the loop before it
                                // reads a shifted index.
                                groups.remove(i);
                                break;
                            }
                        }

                        // Clearing the set and then calling rebuildSelection resets the selection
                        // after the groups were removed.
                        selectedPaths.clear();
                        adapter.setGroups(groups);
                        adapter.rebuildSelection();
                        adapter.notifyDataSetChanged();
                        // The toast reports the number of selected groups counted before deletion,
                        // not the number of files removed.
                        showShortToast("删除了 " + count + " 组图片");
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public void scanDirectories() {
        // Runs on the scan thread from doInBackground, and every scan rebuilds groups from empty.
        groups.clear();

        // These extensions go to collectImages for modes 1 to 3; mode 4 uses MediaQuery and does
        // not pass this list.
        final List<String> formats = Arrays.asList(".jpg", ".jpeg", ".png", ".gif");
        List<FileItem> files = new ArrayList<>();
        List<String> dirs = new ArrayList<>();
        if (typeMode == 1) {
            // 相册
            dirs.add(Environment.DIRECTORY_DCIM);
            // Modes 1 and 3 pass the Environment directory names, as built here, to collectImages.
            files = this.collectImages(dirs, formats);
        } else if (typeMode == 2) {
            // 微信
            List<String> rootDirs = WeChatPaths.getWeChatCachePaths();
            List<String> subDirs = Arrays.asList("/sfs/sns", "/sns", "/sfs/avatar", "/favorite", "/brandicon", "/openapi", "/image2", "/image");
            // Each root is combined with each sub-path, so two roots and eight sub-paths give
            // sixteen directories.
            if (rootDirs.size() > 0) {
                for (String root : rootDirs) {
                    for (String subDir : subDirs) {
                        dirs.add(root + subDir);
                    }
                }
            }
            files = this.collectImages(dirs, formats);
        } else if (typeMode == 3) {
            // 截图
            dirs.add(Environment.DIRECTORY_PICTURES + File.separator + "Screenshots");
            files = this.collectImages(dirs, formats);
        } else if (typeMode == 4) {
            // 全部
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());

            // 微信
            List<String> rootDirs = WeChatPaths.getWeChatCachePaths();
            List<String> subDirs = Arrays.asList("/sfs/sns", "/sns", "/sfs/avatar", "/favorite", "/brandicon", "/openapi", "/image2", "/image");
            if (rootDirs.size() > 0) {
                // In this mode each root from WeChatPaths is prefixed with the external storage
                // path before the sub-path is added.
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                for (String sub : rootDirs) {
                    for (String subDir : subDirs) {
                        dirs.add(root + sub + subDir);
                    }
                }
            }

            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Screenshots");

            // Mode 4 gets its list from MediaQuery with the directories built above. A typeMode
            // outside 1 to 4 leaves files empty, so the scan ends with no groups.
            files = MediaQuery.queryImagesExcluding(this, 2, dirs);
        }

        int count = 0;
        for (FileItem photo : files) {
            // Checked before each file, so a stop takes effect between photos.
            if (scanStopped) {
                break;
            }
            // The count is published before the photo is hashed, so with 500 files the dialog
            // counts from 1 up to 500.
            scanTask.publishCount(++count);
            this.groupPhoto(photo);
        }

        Iterator<DuplicateGroup> iterator = groups.iterator();
        // Groups with one photo are dropped so only duplicate sets remain; after a stop this pass
        // ends early and may keep single-photo groups.
        while (iterator.hasNext() && !scanStopped) {
            DuplicateGroup group = iterator.next();
            if (group.files.size() < 2) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 1111, the code used by onDetailClick, is handled.
        switch (requestCode) {
            case 1111:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle ret = data.getExtras();
                    if (ret == null) {
                        return;
                    }

                    // 对比 files 的大小
                    DuplicateGroup retGroup = (DuplicateGroup) ret.getSerializable("file");
                    // The key sent by onDetailClick comes back here and is used to find the live
                    // group in groups.
                    String retKey = ret.getString("key");
                    DuplicateGroup group = findGroup(retKey);
                    Log.i("repeat", "retGroup files = " + retGroup.files.size());
                    Log.i("repeat", "key find files = " + group.files.size());
                    // Equal file counts count as no change, so the returned list is not copied
                    // back.
                    if (retGroup.files.size() == group.files.size()) {
                        // 大小相等，说明无变化
                        return;
                    }

                    // A group left with fewer than two photos is no longer a duplicate set and is
                    // removed by key; otherwise the live group's files are replaced with the
                    // returned ones.
                    if (retGroup.files.size() < 2) {
                        removeGroup(retKey);
                    } else {
                        // 更新为新的group
                        group.files.clear();
                        for (FileItem file : retGroup.files) {
                            group.files.add(file);
                        }
                    }
                    // After the change the adapter is given the list again, and its selection and
                    // select-all state are recomputed.
                    adapter.setGroups(groups);
                    adapter.rebuildSelection();
                    adapter.notifyDataSetChanged();
                    adapter.updateSelectAllState();
                }
                break;
        }
    }

    /**
     * 根据对比结果找到组
     */
    public final DuplicateGroup findGroup(String key) {
        // Returns the first group whose key equals the given one, or null if none does. Two groups
        // can share a key when their first photos had the same hash but averages too far apart to
        // merge.
        for (DuplicateGroup group : groups) {
            if (group.hash.equals(key)) {
                return group;
            }
        }
        return null;
    }

    public final void removeGroup(String key) {
        // Unlike findGroup, this removes every group with the key, not only the first.
        final Iterator<DuplicateGroup> it = groups.iterator();
        while (it.hasNext()) {
            DuplicateGroup g = it.next();
            if (g.hash.equals(key)) {
                it.remove();
            }
        }
    }

    public void groupPhoto(final FileItem photo) {
        try {
            // Decoding and hashing run on the scan thread; an IOException only skips this photo.
            final Bitmap bitmap = ImageUtils.decodeBitmap(new File(photo.getPath()));
            // computePHash leaves the image's average in the static PerceptualHash.average, which
            // the next line reads.
            final long hashVal = PerceptualHash.computePHash(bitmap, true);
            final double average = PerceptualHash.average;

            // 图片信息处理
            DuplicateGroup groupItem = null;
            // A photo joins the first group, in list order, whose reference hash differs from its
            // own in fewer than 3 bits and whose stored average is within 200000 of its own. For
            // example, a distance of 2 with an average gap of 150000 joins, while a distance of 3
            // or a gap of 250000 starts a new group.
            for (DuplicateGroup group : groups) {
                if (PerceptualHash.hammingDistance(group.size, hashVal) < 3) {
                    if (Math.abs(group.similarity - average) < 200000) {
                        groupItem = group;
                        break;
                    }
                }
            }

            if (groupItem == null) {
                groupItem = new DuplicateGroup();
                // The group key is the decimal string of the first photo's hash. findGroup and
                // removeGroup match on this key, and onDetailClick sends it to the detail screen.
                groupItem.hash = String.valueOf(hashVal);
                groupItem.files.add(photo);
                // size holds the group's reference hash. It stays the first photo's hash, and
                // later photos are compared with it, not with each other.
                groupItem.size = hashVal;
                // This reads the static field again rather than the local copy. It gives the same value
                // only while no other hash is computed in between.
                groupItem.similarity = PerceptualHash.average;
                groups.add(groupItem);
            } else {
                // A joining photo changes neither the group's reference hash nor its average.
                groupItem.files.add(photo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<FileItem> collectImages(List<String> dirs, List<String> formats) {
        List<FileItem> collectedFiles = new ArrayList<>();
        // The filter passed returns true for every item.
        FileCollector collector = new FileCollector(item -> true);
        collector.collectFiles(collectedFiles, dirs, formats);
        return collectedFiles;
    }

    /**
     * Static, so the task holds no implicit reference to the activity. It reaches the activity
     * only through a weak reference, and each step returns early when isActivityAlive rejects it.
     */
    public static class PhotoScanTask extends AsyncTask<Object, Integer, Integer> {
        public final WeakReference<RepeatPhotoCleanActivity> activityRef;

        public PhotoScanTask(RepeatPhotoCleanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            RepeatPhotoCleanActivity activity = activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            activity.showScanDialog();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            RepeatPhotoCleanActivity activity = activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            // values[0] is the count passed through publishCount.
            activity.updateScanProgress(values[0]);
        }

        /**
         * publishProgress is protected, so scanDirectories calls this wrapper from the background
         * thread.
         */
        public void publishCount(int count) {
            this.publishProgress(count);
        }

        @Override
        public Integer doInBackground(Object... params) {
            RepeatPhotoCleanActivity activity = activityRef.get();
            if (!isActivityAlive(activity)) {
                return null;
            }

            // The whole scan runs here, off the UI thread; null is returned in every case and the
            // result is unused.
            activity.scanDirectories();

            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            RepeatPhotoCleanActivity activity = activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            // Not called after cancel, so a cancelled scan never shows results.
            activity.showResults();
        }
    }

    private boolean onSortMenuItem(MenuItem item) {
        // For unknown item ids the value stays -1, so they change nothing.
        int selectedMode = -1;
        switch (item.getItemId()) {
            case R.id.sort_similar:
                selectedMode = 11;
                break;
            case R.id.sort_quantity:
                selectedMode = 10;
                break;
        }

        // Choosing the current mode does nothing, and when the adapter is null only the mode and
        // label change.
        if (selectedMode > 0 && selectedMode != sortMode) {
            sortMode = selectedMode;
            if (sortText != null) {
                sortText.setText(getSortLabel(selectedMode));
            }

            if (adapter != null) {
                DuplicateGroup.sortGroups(groups, sortMode);
                adapter.notifyDataSetChanged();
            }
        }

        // The click is reported as handled in every case.
        return true;
    }

    private void showSortMenu(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenuInflater().inflate(R.menu.repeat_photo_sort_menu, popup.getMenu());

        popup.show();

        // Listeners set right after show still apply, since clicks arrive later on the UI thread.
        popup.setOnMenuItemClickListener(item -> onSortMenuItem(item));
        popup.setOnDismissListener(RepeatPhotoCleanActivity::onSortMenuDismiss);
    }

    /**
     * Empty; used only as the sort popup's dismiss listener.
     */
    public static void onSortMenuDismiss(PopupMenu popup) {
    }

    public final String getSortLabel(int selectedMode) {
        // Modes other than 11 and 10 give an empty label.
        String text = "";
        switch (selectedMode) {
            case 11: {
                text = getString(R.string.repeat_photo_sort_similar);
                break;
            }
            case 10: {
                text = getString(R.string.repeat_photo_sort_quantity);
                break;
            }
        }
        return text;
    }

    public final String getTypeLabel(int selectedMode) {
        // typeMode 0 and any other unmapped value give an empty label.
        String text = "";
        switch (selectedMode) {
            case 1: {
                text = getString(R.string.repeat_photo_type_dcim);
                break;
            }
            case 2: {
                text = getString(R.string.repeat_photo_type_wechat);
                break;
            }
            case 3: {
                text = getString(R.string.repeat_photo_type_screenshot);
                break;
            }
            case 4: {
                text = getString(R.string.repeat_photo_type_all);
                break;
            }
        }
        return text;
    }

    private boolean onTypeMenuItem(MenuItem item) {
        int selectedMode = -1;
        switch (item.getItemId()) {
            case R.id.type_dcim:
                selectedMode = 1;
                break;
            case R.id.type_wechat:
                selectedMode = 2;
                break;
            case R.id.type_screenshot:
                selectedMode = 3;
                break;
            case R.id.type_all:
                selectedMode = 4;
                break;
        }

        // A new source restarts the scan at once, which shows the progress dialog again and
        // rebuilds every group.
        if (selectedMode > 0 && selectedMode != typeMode) {
            typeMode = selectedMode;

            if (typeText != null) {
                typeText.setText(getTypeLabel(selectedMode));
            }

            restartScan();
        }

        return true;
    }

    private void showTypeMenu(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenuInflater().inflate(R.menu.repeat_photo_type_menu, popup.getMenu());

        popup.show();

        popup.setOnMenuItemClickListener(item -> onTypeMenuItem(item));
        popup.setOnDismissListener(RepeatPhotoCleanActivity::onTypeMenuDismiss);
    }

    /**
     * Empty; used only as the type popup's dismiss listener.
     */
    public static void onTypeMenuDismiss(PopupMenu popup) {
    }

    public View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each option carries its mode as an Integer tag set in showFilterDialog. Picking an
            // option only records the mode, and the scan waits for the confirm button.
            typeMode = (int) v.getTag();

            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            // The option's child at index 1 gets the selected state as its highlight; the previous
            // one is cleared first, so only one highlight shows.
            selectedView = ((LinearLayout) v).getChildAt(1);
            selectedView.setSelected(true);
        }
    };

    public final void restartScan() {
        // Cancelling the old task keeps its onPostExecute from running, so only the newest scan's
        // groups reach showResults.
        if (scanTask != null) {
            if (!scanTask.isCancelled()) {
                scanTask.cancel(true);
            }
            scanTask = null;
        }
        scanTask = new PhotoScanTask(this);
        // execute runs onPreExecute first, which opens the scan dialog, and then runs
        // scanDirectories in the background.
        scanTask.execute();
    }

    public final void showFilterDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (filterDialog == null) {
            filterDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            filterDialog.setContentView(R.layout.repeat_photo_filter_dialog);

            final LinearLayout llLocalAll = filterDialog.findViewById(R.id.media_off_local_all);
            final LinearLayout llDcim = filterDialog.findViewById(R.id.media_off_dcim);
            final LinearLayout llWx = filterDialog.findViewById(R.id.media_off_wx);
            final LinearLayout llScreenshot = filterDialog.findViewById(R.id.media_off_all);

            // The tags hold the typeMode each option selects, which filterClickListener reads
            // back.
            llDcim.setTag(1);
            llWx.setTag(2);
            llScreenshot.setTag(3);
            llLocalAll.setTag(4);

            llDcim.setOnClickListener(filterClickListener);
            llWx.setOnClickListener(filterClickListener);
            llScreenshot.setOnClickListener(filterClickListener);
            llLocalAll.setOnClickListener(filterClickListener);

            filterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out before a source is chosen closes the screen, since there is
                    // nothing to scan.
                    if (typeMode == 0) {
                        RepeatPhotoCleanActivity.this.finish();
                    }
                }
            });

            filterDialog.findViewById(R.id.media_off_confirm_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm is refused until an option is tapped.
                    if (typeMode == 0) {
                        showShortToast(getString(R.string.filter_type_toast));
                        return;
                    }

                    selectedView = null;
                    filterDialog.dismiss();

                    // typeText was found in initViews, which onPermissionsGranted runs before this
                    // dialog opens.
                    typeText.setText(getTypeLabel(typeMode));
                    restartScan();
                }
            });
        }

        filterDialog.show();
    }
}
