/*
 * Finds files of one chosen category that have identical content and lets the user delete the
 * extra copies. After storage permission is granted, a dialog picks the category, and startScan
 * runs a RepeatScanTask whose background doScan fills the shared groups list: files are first
 * bucketed by size, only sizes seen more than once are hashed with MD5, and groups left holding a
 * single file are dropped. When the task ends on the main thread, onScanFinished sorts the groups
 * and hands them to a PhotoGridAdapter, which reports selection and detail taps back through the
 * listener callbacks. Deletion keeps each group's first file, and results from the detail screen
 * update or remove a group in place. The static scanAborted flag and finishWhenStopped coordinate
 * stopping a scan from the stop button or from onStop.
 */
package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import app.util.FileUtils;
import app.util.Md5Utils;
import app.util.MediaQuery;

import app.settings.AdConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import swipeback.SwipeBackHelper;
import swipeback.ActivityTransitionHelper;

import app.fileselect.PhotoGridAdapter;

import app.cleaner.FileItem;
import app.cleaner.DuplicateGroup;

/**
 * Acts as the adapter's listener: PhotoGridAdapter calls onAllCheckedChanged and onDetailClick,
 * while the grid's own item clicks are forwarded to the adapter by position in initViews.
 */
public class RepeatCleanActivity extends BaseActivity implements PhotoGridAdapter.PhotoGridAdapterListener {

    public Button deleteButton;
    public ImageView selectAllIcon;
    public TextView sortView, typeView;

    public SwipeBackHelper swipeHelper;

    public RepeatScanTask scanTask = null;
    public PhotoGridAdapter adapter;

    public TouchPointGridView gridView;

    public View selectedView;
    public Dialog typeDialog;

    public Activity activity;

    public ProgressDialog progressDialog;

    /**
     * Category code shared by the dialog tags, the type menu and doScan. 0 means none has been
     * picked yet, which makes the dialog's OK button refuse and makes cancelling the dialog finish
     * the screen.
     */
    public int fileType = 0;  // 文件类型
    /**
     * 10 or 11, and set to 11 in initViews. The sort menu maps its name item to 10 and its size
     * item to 11, and DuplicateGroup.sortGroups receives this code.
     */
    public int sortType;  // 某列排序类型

    /**
     * Written by doScan on the background thread and read on the main thread only from
     * onPostExecute onward; deletion, detail results and removeGroup then edit it in place, and
     * the adapter is handed this same list.
     */
    public List<DuplicateGroup> groups = new ArrayList<DuplicateGroup>();

    /**
     * Static and volatile, because the background scan reads it while onStop or the stop button
     * writes it on the main thread. It is reset to false each time the progress dialog opens.
     */
    public static volatile boolean scanAborted;
    /**
     * False only while a scan's progress dialog is up, so onStop finishes the screen if it is left
     * mid-scan; the stop button and onScanFinished set it back to true.
     */
    public boolean finishWhenStopped = true;

    /**
     * Mirrors the select-all icon; it is toggled by onSelectAllClick through onAllCheckedChanged.
     */
    public boolean selectAll;

    /**
     * Shared by the five category rows of the type dialog. Each row's tag holds its category code,
     * and its second child is the view marked selected, so the previously marked row is cleared
     * and only one appears chosen.
     */
    public View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fileType = (int) view.getTag();
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = ((LinearLayout) view).getChildAt(1);
            selectedView.setSelected(true);
        }
    };

    @Override
    public void finish() {
        // super.finish runs first, then the swipe helper is told the screen is closing.
        super.finish();
        swipeHelper.onFinish();
    }

    /**
     * Puts a file into the group whose hash equals the MD5 of its content, creating the group if
     * none matches; groups are searched linearly. If Md5Utils returns null the file joins no
     * group. The first file placed in a new group becomes its first file, which deletion keeps.
     * Example: A, B, C with hashes h1, h1, h2 give groups h1 {A, B} and h2 {C}.
     */
    public void addFileToGroup(FileItem fi) {
        String md5 = Md5Utils.md5File(new File(fi.getPath()));
        if (md5 == null) {
            return;
        }
        DuplicateGroup group = null;
        for (DuplicateGroup g : groups) {
            if (g.hash.equals(md5)){
                group = g;
                break;
            }
        }
        if (group == null) {
            group = new DuplicateGroup();
            group.files.add(fi);
            group.hash = md5;

            groups.add(group);
        } else {
            group.files.add(fi);
        }
    }

    /**
     * Asks before deleting and, on OK, removes the extra copies of each group whose first file's
     * path is among the adapter's selected paths. The count shown in the message and the toast is
     * the size of that selected set.
     */
    public final void confirmDelete() {
        final Set<String> selected = adapter.getSelectedPaths();
        final int count = selected.size();
        if (count < 1) {
            showShortToast("请选择文件");
            return;
        }
        String title = "提示";
        String adSwitch = "";
        // When deletion is switched off in AdConfig, the title says so and FileUtils.deleteFile
        // leaves the files in place.
        if (!AdConfig.getInstance().isDeleteEnabled()) {
            adSwitch = " (不删除文件) ";
        }

        String message;
        message = "是否删除选中的 " + count + "组文件？删除后将不可恢复。\n\n每组文件第一个不会删除";
        new AlertDialog.Builder(context)
                .setTitle(title+adSwitch)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each selected path is matched only against the groups' first files; a
                        // selected path that is no group's first file deletes nothing.
                        for (String p : selected) {
                            for (int i = 0; i < groups.size(); i++) {
                                if (p.equals(groups.get(i).getFirstFile().getPath())) {
                                    // the first file of each group is kept
                                    boolean first = true;
                                    for (FileItem ff : groups.get(i).files) {
                                        if (first) {
                                            first = false;
                                        } else {
                                            // Example: for a group A, B, C whose first file A is
                                            // selected, B and C are passed to FileUtils.deleteFile
                                            // and the group is then dropped.
                                            FileUtils.deleteFile(ff.getPath());
                                        }
                                    }
                                    // The inner loop breaks right after the removal, so the
                                    // shifted indexes are never read.
                                    groups.remove(i);
                                    break;
                                }
                            }

                        }
                        // count was read before this, so the toast still reports the number that
                        // was selected.
                        selected.clear();

                        // The adapter is given the edited list and rebuilds its selection so
                        // removed groups no longer count as selected.
                        adapter.setGroups(groups);
                        adapter.rebuildSelection();
                        adapter.notifyDataSetChanged();

                        showShortToast("删除了 " + count + " 组文件");
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Called from the task's onPreExecute on the main thread, before doInBackground starts.
     */
    public void showProgressDialog() {
        finishWhenStopped = false;
        // Resetting here matters because the flag is static and stays true after any earlier stop
        // or onStop; without it a new scan would break out of doScan's loops at once.
        scanAborted = false;
        // Not cancelable, so the back key cannot hide it; during a scan the only ways out are the
        // stop button or leaving the screen.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("查找重复文件...");
        progressDialog.setMessage("正在扫描...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "停止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWhenStopped = true;
                // cancel alone does not stop doScan's loops, which would go on with a null task.
                scanAborted = true;
                if (!scanTask.isCancelled()) {
                    scanTask.cancel(true);
                }
                scanTask = null;
                // The dialog given here: a scan that ended just before this tap has already
                // dismissed it and cleared progressDialog.
                dialog.dismiss();
                progressDialog = null;
                // The stop button ends the whole screen, not just the scan.
                finish();
            }
        });

        progressDialog.show();
    }

    /**
     * Runs on the main thread from onPostExecute once doScan has filled groups.
     */
    public void onScanFinished() {
        finishWhenStopped = true;
        // Clears the keep-screen-on flag that initViews added for the duration of the scan.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The sort and type controls are shown and given click handlers only here, so their menus
        // are reachable only after a scan has produced a result.
        if (sortView != null) {
            sortView.setText(getSortLabel(sortType));
            sortView.setVisibility(View.VISIBLE);
            sortView.setOnClickListener(view -> showSortMenu(view));
        }

        if (typeView != null) {
            typeView.setText(getTypeLabel(fileType));
            typeView.setVisibility(View.VISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down_24);
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // a 24dp square first.
            drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.size_24dp), (int) getResources().getDimension(R.dimen.size_24dp));
            typeView.setCompoundDrawables(null, null, drawable, null);

            typeView.setOnClickListener(view -> showTypeMenu(view));
        }

        if (selectAllIcon != null) {
            selectAllIcon.setVisibility(View.VISIBLE);
        }

        // groups is sorted in place before the adapter is built, and a new adapter replaces any
        // from an earlier scan.
        DuplicateGroup.sortGroups(groups, sortType);

        adapter = new PhotoGridAdapter(groups, this, new int[]{R.layout.grid_item_duplicategoup}, this);
        gridView.setAdapter(adapter);
    }

    /**
     * progress is the 1-based count of files walked in doScan's second pass, including files that
     * are not hashed; a value of 0 or a dismissed dialog is ignored.
     */
    public void onScanProgress(int progress) {
        if (progress > 0 && progressDialog != null) {
            progressDialog.setMessage("已对比 " + progress + " 个文件");
        }
    }

    /**
     * Static and holding only a WeakReference, so a running scan does not keep the activity alive;
     * each callback fetches it again and does nothing if it is gone or isActivityAlive rejects it.
     * An AsyncTask instance runs only once, so startScan builds a new one for each scan.
     */
    public static class RepeatScanTask extends AsyncTask<Object, Integer, Integer> {

        public final WeakReference<RepeatCleanActivity> activityRef;

        public RepeatScanTask(RepeatCleanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * publishProgress is protected, so doScan calls this wrapper; the values arrive in
         * onProgressUpdate on the main thread.
         */
        public void publishScanProgress(int progress) {
            publishProgress(progress);
        }

        @Override
        public void onPreExecute() {
            RepeatCleanActivity activity = this.activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            activity.showProgressDialog();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            RepeatCleanActivity activity = this.activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            activity.onScanProgress(values[0]);
        }

        /**
         * The whole scan runs here on a background thread; the result is always null and
         * onPostExecute does not use it.
         */
        @Override
        public Integer doInBackground(Object... objects) {
            RepeatCleanActivity activity = this.activityRef.get();
            if (!isActivityAlive(activity)) {
                return null;
            }
            activity.doScan();
            return null;
        }

        @Override
        public void onPostExecute(Integer r) {
            RepeatCleanActivity activity = this.activityRef.get();
            if (!isActivityAlive(activity)) {
                return;
            }
            activity.onScanFinished();
        }
    }


    @Override
    public void onAllCheckedChanged(boolean selectAll) {
        this.selectAll = selectAll;
        if (selectAll) {
            selectAllIcon.setImageResource(R.drawable.ic_check);
        } else {
            selectAllIcon.setImageResource(R.drawable.ic_uncheck);
        }
    }

    /**
     * Runs on the scan task's background thread in three passes: count sizes, hash the files whose
     * size occurs more than once, then drop groups left with one file. Only files of equal length
     * can match, so files with a unique size are never read. A category code outside 1 to 5 leaves
     * the file list empty and produces no groups.
     */
    public void doScan() {
        groups.clear();
        List<FileItem> files = new ArrayList<>();
        // 1 document, 2 picture, 3 video, 4 archive, 5 other
        if (fileType == 2) {
            files = MediaQuery.queryImages(this, 2);
        } else if (fileType == 3) {
            files = MediaQuery.queryVideos(this, 2);
        } else if (fileType == 1) {
            files = MediaQuery.queryDocuments(this, 2);
        } else if (fileType == 5) {
            files = MediaQuery.queryFilesUnchecked(this, "", null, 2);
        } else if (fileType == 4) {
            files = MediaQuery.queryArchives(this, 2);
        }

        // Maps a file size to how many files have it; sizes of 0 or less are skipped, so empty
        // files never form a group.
        Map<Long, Integer> sizeIndex = new HashMap<Long, Integer>();
        Long fileSize;

        for (FileItem fi : files) {
            // scanAborted is set from onStop or the stop button on the main thread, and it is
            // volatile so this loop sees the change and stops between files.
            if (scanAborted) {
                break;
            }
            fileSize = fi.getSize();
            if (fileSize > 0) {
                // Example: sizes 100, 100, 250 leave {100: 2, 250: 1}, so only the two 100-byte
                // files are hashed in the next pass.
                sizeIndex.put(fileSize, !sizeIndex.containsKey(fileSize) ? 1 : sizeIndex.get(fileSize) + 1);
            }
        }

        int i = 0;
        for (FileItem fi : files) {
            if (scanAborted) {
                break;
            }
            scanTask.publishScanProgress(++i);
            fileSize = fi.getSize();
            // Every positive size was put into sizeIndex by the first pass, so this lookup finds a
            // count; an abort during the first pass also stops this loop at its first check.
            if (fi.getSize() > 0 && sizeIndex.get(fileSize) > 1) {
                addFileToGroup(fi);
            }
        }
        // Files that shared a size but not a hash sit alone in their group and are removed here;
        // on abort this loop stops early and leaves them.
        Iterator<DuplicateGroup> iterator = groups.iterator();
        while (iterator.hasNext() && !scanAborted) {
            if (iterator.next().files.size() < 2) {
                iterator.remove();
            }
        }

    }

    /**
     * Removes every group with the given hash, through the iterator so the list can shrink during
     * the walk.
     */
    public final void removeGroup(String key) {
        Iterator<DuplicateGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().hash.equals(key)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first group with the given hash, or null when none has it.
     */
    public final DuplicateGroup findGroup(String key) {
        for (DuplicateGroup g : groups) {
            if (g.hash.equals(key)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Maps a category code to its label; 0 and unknown codes give an empty string.
     */
    public final String getTypeLabel(int fileType) {
        int resId = 0;
        switch (fileType) {
            case 1:
                resId = R.string.file_document;
                break;
            case 3:
                resId = R.string.file_video;
                break;
            case 5:
                resId = R.string.file_audio;
                break;
            case 2:
                resId = R.string.file_pic;
                break;
            case 4:
                resId = R.string.file_zip;
                break;
        }
        return resId > 0 ? getString(resId) : "";
    }

    /**
     * Label for sort codes 10 and 11; any other code gives an empty string.
     */
    public final String getSortLabel(int sortType) {
        int resId = 0;
        switch (sortType) {
            case 10:
                resId = R.string.sort1;
                break;
            case 11:
                resId = R.string.sort2;
                break;
        }
        return resId > 0 ? getString(resId) : "";
    }
    /**
     * Called once storage permission is granted. It sets the default sort code, binds the views
     * and starts keeping the screen on, which onScanFinished and onStop clear again.
     */
    public final void initViews() {
        sortType = 11;

        selectAllIcon = findViewById(R.id.selectAll);
        if (selectAllIcon != null) {
            selectAllIcon.setOnClickListener(v -> onSelectAllClick(v));
        }

        sortView = findViewById(R.id.sortText);
        typeView = findViewById(R.id.typeText);


        gridView = findViewById(R.id.photoGrid);
        gridView.setFocusable(true);
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.onItemClicked(i);
            }
        });

        deleteButton = findViewById(R.id.selectfile_btn_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(v -> onDeleteClick(v));
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.swipeHelper.onPostCreate();
    }

    /**
     * Views and the type dialog are not set up here but in onPermissionsGranted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_clean);
        ButterKnife.bind(this);

        setTitleText("重复文件");

        activity = this;

        // The helper must exist before setSwipeGestureEnabled, because getSwipeBackLayout reads
        // it.
        swipeHelper = new SwipeBackHelper(this);
        swipeHelper.onActivityCreate(isSwipeBackEnabled());

        setSwipeGestureEnabled(isGestureEnabled());

        checkStoragePermission();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Once the enter animation ends, the window is switched back from translucent, but only
        // when the swipe gesture is on and the layout is not asked to keep it translucent.
        if (this.getSwipeBackLayout().gestureEnabled && !this.getSwipeBackLayout().keepTranslucent) {
            ActivityTransitionHelper.convertFromTranslucent(this.activity);
            this.getSwipeBackLayout().translucent = false;
        }
    }

    /**
     * Both hooks return true; being public and non-final, they can be overridden by a subclass to
     * turn swipe-back or its gesture off.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isGestureEnabled() {
        return true;
    }

    public void setSwipeGestureEnabled(boolean enabled) {
        this.getSwipeBackLayout().setEnableGesture(enabled);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return this.swipeHelper.getSwipeBackLayout();
    }

    /**
     * The views must exist before the dialog, since its OK button writes typeView.
     */
    @Override
    public void onPermissionsGranted() {
        initViews();
        showTypeDialog();
    }

    /**
     * 1111 is the request code used in onDetailClick. The detail screen returns the group's
     * remaining files under "file" and its hash under "key".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1111 :
                if (resultCode != RESULT_OK) {
                    break;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    break;
                }
                DuplicateGroup retGroup = (DuplicateGroup) bundle.getSerializable("file");
                String key = bundle.getString("key");
                DuplicateGroup group = findGroup(key);
                Log.i("repeat", "retGroup files = " + retGroup.files.size());
                Log.i("repeat", "key find files = " + group.files.size());

                // Equal sizes are taken to mean nothing was removed on the detail screen, so the
                // grid is left as it is.
                if (retGroup.files.size() == group.files.size()) {
                    break;
                }

                // Example: a group of 3 that comes back with 1 file is removed, since one file is
                // no longer a duplicate; one that comes back with 2 has its list replaced by those
                // 2.
                if (retGroup.files.size() < 2) {
                    removeGroup(key);
                } else {
                    group.files.clear();
                    for (FileItem f : retGroup.files) {
                        group.files.add(f);
                    }
                }
                // The adapter refreshes its selection and the select-all state, since the group
                // contents changed.
                adapter.setGroups(groups);
                adapter.rebuildSelection();
                adapter.notifyDataSetChanged();
                adapter.updateSelectAllState();
                break;
        }
    }

    /**
     * Builds the dialog on first use and reuses it afterwards; the row tags 1 to 5 are the
     * category codes doScan understands.
     */
    public final void showTypeDialog() {
        if (typeDialog == null) {
            typeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            typeDialog.setContentView(R.layout.repeat_type_dialog);
            LinearLayout layout_docs = typeDialog.findViewById(R.id.layout_docs);
            LinearLayout layout_image = typeDialog.findViewById(R.id.layout_image);
            LinearLayout layout_video = typeDialog.findViewById(R.id.layout_video);
            LinearLayout layout_zip = typeDialog.findViewById(R.id.layout_zip);
            LinearLayout layout_else = typeDialog.findViewById(R.id.layout_else);
            layout_docs.setTag(1);
            layout_image.setTag(2);
            layout_video.setTag(3);
            layout_zip.setTag(4);
            layout_else.setTag(5);
            layout_docs.setOnClickListener(typeClickListener);
            layout_image.setOnClickListener(typeClickListener);
            layout_video.setOnClickListener(typeClickListener);
            layout_zip.setOnClickListener(typeClickListener);
            layout_else.setOnClickListener(typeClickListener);

            typeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling before any category has been picked leaves nothing to show, so
                    // the screen closes; once a category is set, cancelling only hides the dialog.
                    if (fileType == 0) {
                        finish();
                    }
                }
            });

            typeDialog.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileType == 0) {
                        showShortToast(getString(R.string.file_not_select));
                    } else {
                        selectedView = null;
                        typeDialog.dismiss();
                        typeView.setText(getTypeLabel(fileType));
                        startScan();
                    }
                }
            });
        }
        typeDialog.show();
    }

    /**
     * Cancels any earlier task and drops it before creating a fresh one, because an AsyncTask
     * instance can only be executed once.
     */
    public final void startScan() {
        if (scanTask != null) {
            if (!scanTask.isCancelled()) {
                scanTask.cancel(true);
            }
            scanTask = null;
        }
        scanTask = new RepeatScanTask(this);
        scanTask.execute();
    }

    // 全选按钮
    private void onSelectAllClick(View v) {
        // onAllCheckedChanged flips the field first, so the loops below use the new value.
        onAllCheckedChanged(!selectAll);
        for (DuplicateGroup g : groups) {
            g.setSelected(selectAll);
        }
        if (adapter != null) {
            adapter.selectAll(selectAll);
        }
    }

    // 删除按钮
    private void onDeleteClick(View v) {
        AnalyticsUtils.reportEvent(context, "1049");
        confirmDelete();
    }

    /**
     * Leaving the screen aborts a running doScan and drops the progress dialog and the task. The
     * screen is finished only if a task existed and finishWhenStopped was false, that is, while a
     * scan was still in progress; after a finished scan it survives being stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        scanAborted = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (scanTask != null) {
            if (!scanTask.isCancelled()) {
                scanTask.cancel(true);
            }
            scanTask = null;
            if (!finishWhenStopped) {
                finish();
            }
        }
    }

    /**
     * Opens the detail screen for the tapped group, passing the group itself, its hash as the key
     * onActivityResult looks up, and the category code; out-of-range positions are ignored.
     */
    @Override
    public void onDetailClick(int pos) {
        if (pos >= 0 && pos < groups.size()) {
            DuplicateGroup group = groups.get(pos);
            Intent intent = new Intent(this, RepeatInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file", group);
            bundle.putString("key", group.hash);
            bundle.putInt("fileType", fileType);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1111);
        }
    }

    /**
     * Picking the current sort does nothing; otherwise the label changes at once, but groups are
     * re-sorted only when an adapter exists. Returning true marks the click as handled.
     */
    private boolean onSortMenuItemClick(MenuItem item) {
        int type = -1;
        switch (item.getItemId()) {
            case R.id.repeat_sort_name:
                type = 10;
                break;
            case R.id.repeat_sort_size:
                type = 11;
                break;
            default:
                break;
        }
        if (type > 0 && type != sortType) {
            sortType = type;
            if (sortView != null) {
                sortView.setText(getSortLabel(sortType));
            }

            if (adapter != null) {
                DuplicateGroup.sortGroups(groups, sortType);
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    public static void onSortMenuDismiss(PopupMenu menu) {
    }

    private void showSortMenu(View v) {
        PopupMenu menu = new PopupMenu(context, v);
        menu.getMenuInflater().inflate(R.menu.repeat_sort_menu, menu.getMenu());

        menu.show();

        menu.setOnMenuItemClickListener(item -> onSortMenuItemClick(item));
        menu.setOnDismissListener(menu1 -> onSortMenuDismiss(menu1));
    }

    /**
     * Menu items map to the same category codes as the dialog rows. Choosing a different category
     * starts a new scan right away; choosing the current one does nothing.
     */
    private boolean onTypeMenuItemClick(MenuItem item) {
        int type = -1;
        switch (item.getItemId()) {
            case R.id.repeat_menu_audio:
                type = 5;
                break;
            case R.id.repeat_menu_doc:
                type = 1;
                break;
            case R.id.repeat_menu_pic:
                type = 2;
                break;
            case R.id.repeat_menu_video:
                type = 3;
                break;
            case R.id.repeat_menu_zip:
                type = 4;
                break;
            default:
                break;
        }
        if (type > 0 && type != fileType) {
            fileType = type;
            if (typeView != null) {
                typeView.setText(getTypeLabel(fileType));
            }

            startScan();
        }
        return true;
    }

    public static void onTypeMenuDismiss(PopupMenu menu) {
    }

    private void showTypeMenu(View v) {
        PopupMenu menu = new PopupMenu(context, v);
        menu.getMenuInflater().inflate(R.menu.file_type_menu, menu.getMenu());

        menu.show();

        menu.setOnMenuItemClickListener(item -> onTypeMenuItemClick(item));
        menu.setOnDismissListener(menu1 -> onTypeMenuDismiss(menu1));

    }

}
