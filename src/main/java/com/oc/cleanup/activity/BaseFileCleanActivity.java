/*
 * Base screen that lists files for review and deletion. It builds either a ListView or, for
 * fileType 2 and 3, a grid plus a time-sectioned RecyclerView, and fills them from a given
 * ScanResult or from a background load started after storage permission is granted. The user can
 * then sort, select all, open, inspect and delete files. The public files list is the shared
 * state: loading fills it, updateAdapter wraps it in a FileListAdapter, groupByTime splits it into
 * dated sections, and both delete dialogs remove entries from it while adding their sizes to
 * deletedSize. setupViews must bind the views before updateAdapter, sorting or deletion run,
 * because those dereference the found views; on finish a positive deletedSize is returned to the
 * caller.
 */
package com.oc.cleanup.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.oc.cleanup.R;
import com.oc.cleanup.adapter.ExpTimeSectionAdapter;
import com.oc.cleanup.view.MarginDecoration;
import com.oc.cleanup.view.SortDialog;
import com.oc.cleanup.view.TouchPointGridView;

import app.util.AnalyticsUtils;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import display.DensityUtils;

import app.fileselect.FileListAdapter;

import app.cleaner.FileItem;
import app.cleaner.QueryParams;
import app.cleaner.ScanResult;

import app.settings.AdConfig;

public class BaseFileCleanActivity extends BaseActivity {
    /**
     * Working list shared by every adapter and dialog here; it is replaced by a ScanResult's list
     * in setupViews and shrinks as files are deleted.
     */
    public List<FileItem> files = new ArrayList<>();
    public FileListAdapter fileAdapter;
    /**
     * Selects layout and behaviour: 2 and 3 use the grid and section views, open files in other
     * screens and allow time grouping; any other value uses the plain ListView.
     */
    public int fileType = 1;
    /**
     * Running byte total of files removed by either delete dialog; finish reports it only when it
     * is above zero.
     */
    public long deletedSize = 0;
    /**
     * Position saved by onItemMenuClick so the popup menu listener knows which file its Open or
     * Info item refers to.
     */
    public int clickedPosition = 0;
    public ExpTimeSectionAdapter sectionAdapter;
    /**
     * Passed to FileListAdapter.setShowDate on every rebuild; restoreState sets it before the
     * views are built so the first adapter already sees it.
     */
    public boolean groupByTime = false;

    /**
     * Non-null only while a LoadFilesTask is pending; updateAdapter clears it, and onStop uses it
     * to tell whether a load was interrupted.
     */
    public AsyncTask loadTask;
    public ListView listView;
    public RecyclerView recyclerView;
    public TouchPointGridView gridView;
    public Button deleteButton;
    public LinearLayout bottomBar;
    public ImageView sortButton, selectAllButton;
    public SortDialog sortDialog;
    /**
     * Current sort mode, reset to 2 on every setupViews; onSortChanged compares against it to skip
     * re-sorting when the choice did not change.
     */
    public int sortMode;
    public ProgressDialog progressDialog;
    /**
     * Toggled by the select-all button and pushed to every file and both adapters; setSelectAll
     * also swaps the button icon.
     */
    public boolean selectAll;

    /**
     * Both resource ids must be assigned before setupViews, which inflates layoutResId and uses
     * titleResId as the title when no ScanResult is given.
     */
    public int titleResId;
    public int layoutResId;

    public void init() {
        setupViews(null);
    }

    /**
     * Inflates and binds the layout, wires list or grid, delete, sort and select-all handlers,
     * then either shows the given scan immediately or starts the permission check that leads to
     * onPermissionsGranted and the background load.
     */
    public void setupViews(ScanResult scanResult) {
        setContentView(layoutResId);
        ButterKnife.bind(this);
        sortMode = 2;
        // A restored scan shows its root path as the title, otherwise the fixed title resource is
        // used.
        setTitleText(scanResult == null
                ? getString(titleResId)
                : scanResult.getRootPath());

        // Only fileType 2 and 3 get bottomBar, recyclerView and gridView; elsewhere those fields
        // stay null, so code reaching them must be limited to those types.
        if (fileType != 2 && fileType != 3) {
            listView = findViewById(R.id.listView);
            listView.setFocusable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap flips selection in the adapter; fileAdapter exists only after
                    // updateAdapter has run.
                    fileAdapter.toggleSelection(position);
                }
            });

        } else {
            bottomBar = findViewById(R.id.bottomBar);
            recyclerView = findViewById(R.id.rv_list);
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 marks a section header, which spans all 3 columns; every other
                    // item takes one cell, so for example a header followed by 4 files fills one
                    // full row, one row of 3 and one cell.
                    boolean isHeader = recyclerView.getAdapter().getItemViewType(position) == 0;

                    return isHeader
                            ? layoutManager.getSpanCount()
                            : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            sectionAdapter = new ExpTimeSectionAdapter(this);
            recyclerView.addItemDecoration(new MarginDecoration(this, sectionAdapter));
            recyclerView.setAdapter(sectionAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        // Only ACTION_DOWN coordinates are stored, giving the section adapter the
                        // point where the press began.
                        sectionAdapter.setTouchPosition(e.getX(), e.getY());
                    }

                    // Returning false leaves every event to the children, so scrolling and item
                    // clicks work as usual.
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });

            gridView = findViewById(R.id.gridView);
            gridView.setFocusable(true);
        }

        deleteButton = findViewById(R.id.selectfile_btn_delete);

        // Each optional control is looked up and wired only when the current layout contains it,
        // so layouts may omit the delete, sort or select-all button.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(v -> onDeleteButtonClick(v));
        }

        sortButton = findViewById(R.id.sortButton);

        if (sortButton != null) {
            sortDialog = new SortDialog(this);
            sortDialog.setOnDismissListener(() -> onSortChanged());
            sortButton.setOnClickListener(v -> showSortMenu(v));
        }

        selectAllButton = findViewById(R.id.selectAllButton);

        if (selectAllButton != null) {
            selectAllButton.setOnClickListener(v -> onSelectAllClick(v));
        }

        if (scanResult != null) {
            // Selection is cleared on the restored items so a reopened scan starts with nothing
            // marked for deletion.
            files = scanResult.getFiles();

            for (FileItem fileItem : files) {
                fileItem.setSelected(false);
            }

            updateAdapter();

        } else {
            checkStoragePermission();
        }
    }

    /**
     * The grouping flag is stored before setupViews, because setupViews may call updateAdapter
     * right away when savedData is present.
     */
    public void restoreState(ScanResult savedData,
                             boolean groupByTime) {
        this.groupByTime = groupByTime;
        setupViews(savedData);
    }

    @Override
    public void onPermissionsGranted() {
        // Kept in loadTask so onStop can cancel the load if the screen stops before it completes.
        loadTask = new LoadFilesTask(this);
        loadTask.execute();
    }

    public void loadFileList() {
        throw new RuntimeException("loadFileList not yet impl");
    }

    /**
     * Appends a header row (text and mode only, no item) followed by one row per file to rows, and
     * maps the header to the file rows alone; each row's index continues from rowStartIndex, so a
     * section starting at 3 with 2 files gets indices 3 and 4.
     */
    public void addSection(int rowStartIndex,
                           String header,
                           int sectionMode,
                           List<FileItem> sectionFiles,
                           List<QueryParams> rows,
                           Map<String, List<QueryParams>> sectionByHeader) {
        QueryParams headerRow = new QueryParams();
        headerRow.text = header;
        headerRow.mode = sectionMode;
        rows.add(headerRow);
        List<QueryParams> sectionRows = new ArrayList<>();

        for (int i = 0; i < sectionFiles.size(); i++) {
            FileItem file = sectionFiles.get(i);
            QueryParams row = new QueryParams();
            row.text = header;
            row.mode = sectionMode;
            row.item = file;
            // Indices are positions in the combined, header-free order of all sections, not
            // positions in rows.
            row.index = rowStartIndex + i;
            sectionRows.add(row);
        }

        rows.addAll(sectionRows);
        sectionByHeader.put(header, sectionRows);
    }

    @Override
    public void finish() {
        // When nothing was deleted the result is left unset, so the caller sees the default result
        // and no extra.
        if (deletedSize > 0) {
            Intent data = new Intent();
            data.putExtra("deletedSize", deletedSize);
            setResult(RESULT_OK, data);
        }

        super.finish();
    }

    public void onItemMenuClick(int position, View view) {
        // Requires gridView, which only fileType 2 and 3 provide; the touch point positions the
        // menu where the user pressed.
        clickedPosition = position;
        showPopupMenu(view, gridView.getTouchPoint());
    }

    /**
     * Handles the item popup for clickedPosition: Open defers to openFile, Info shows the file's
     * name and path, and every click is reported as consumed.
     */
    public PopupMenu.OnMenuItemClickListener itemMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menuOpen) {
                openFile(clickedPosition);

            } else if (item.getItemId() == R.id.menuInfo) {
                FileItem fileItem = files.get(clickedPosition);
                showFileInfoDialog(fileItem.getName(), fileItem.getPath());
            }

            return true;
        }
    };

    private void onDeleteButtonClick(View deleteButton) {
        // The analytics event code depends on fileType; types without a code report an empty
        // string.
        AnalyticsUtils.reportEvent(context, getFileTypeCode());

        // bottomBar is made visible only by sort mode 9 for fileType 2 and 3, so its visibility
        // decides whether deletion uses the section adapter's selection or the list adapter's.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            showSectionDeleteDialog();

        } else {
            showDeleteDialog();
        }
    }

    /**
     * Runs when the sort dialog closes; a non-positive mode or the current one changes nothing.
     */
    private void onSortChanged() {
        int newSortMode = sortDialog.getSortMode();

        if (newSortMode > 0 && newSortMode != sortMode) {
            sortMode = newSortMode;

            if (fileType == 2 || fileType == 3) {
                // Mode 9 re-sorts the list with mode 2 and shows bottomBar; any other mode hides
                // it again.
                if (sortMode == 9) {
                    FileItem.sortFiles(files, 2);
                    bottomBar.setVisibility(View.VISIBLE);

                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }

            // Mode 9 is not passed to sortFiles; other modes sort files in place and refresh the
            // list adapter, which is skipped while it is still null.
            if (sortMode != 9 && fileAdapter != null) {
                FileItem.sortFiles(files, sortMode);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showSortMenu(View v) {
        // The dialog is preset with the current mode so the selection it shows matches the list.
        sortDialog.setSortMode(sortMode);

        sortDialog.showAsDropDown(sortButton,
                0,
                (int) getResources().getDimension(R.dimen.margin_8dp_neg));

        // Other file types hide the dialog's time segment, leaving only the remaining sort
        // choices.
        if (fileType != 2 && fileType != 3) {
            sortDialog.hideTimeSegment();
        }
    }

    private void onSelectAllClick(View v) {
        // The new value is the inverse of the current one, so each tap alternates between
        // selecting everything and clearing everything.
        setSelectAll(!selectAll);

        for (FileItem fileItem : files) {
            fileItem.setSelected(selectAll);
        }

        if (fileAdapter != null) {
            fileAdapter.selectAll(selectAll);
        }

        // Both adapters are updated when present, keeping the grid and the sectioned view
        // consistent with the FileItem flags.
        if (sectionAdapter != null) {
            sectionAdapter.selectAll(selectAll);
        }
    }

    public void showProgressDialog() {
        // The dialog is stored so updateAdapter or onStop can dismiss it later.
        progressDialog = ProgressDialog.show(context, null, "正在扫描文件...");
    }

    /**
     * Runs loadFileList off the main thread between showing and clearing the progress dialog; it
     * holds the screen only through a weak reference, and each callback first checks
     * isActivityAlive and does nothing when that check fails.
     */
    public static class LoadFilesTask extends AsyncTask {
        public final WeakReference<BaseFileCleanActivity> activityRef;

        public LoadFilesTask(BaseFileCleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            BaseFileCleanActivity activity = activityRef.get();

            if (!isActivityAlive(activity)) {
                return;
            }

            activity.showProgressDialog();
        }

        @Override
        public Object doInBackground(Object[] params) {
            BaseFileCleanActivity activity = activityRef.get();

            if (!isActivityAlive(activity)) {
                return null;
            }

            // Runs on the background thread, so an override may fill files but must not touch
            // views here; updateAdapter applies the result on the main thread.
            activity.loadFileList();

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            BaseFileCleanActivity activity = activityRef.get();

            if (!isActivityAlive(activity)) {
                return;
            }

            activity.updateAdapter();
        }
    }

    /**
     * Shared by the restored-scan path and the end of a load: it clears the pending task, closes
     * the progress dialog, warns when the list is empty, reveals the sort and select-all buttons
     * and builds a fresh adapter over files.
     */
    public final void updateAdapter() {
        // Clearing this first tells onStop that no load is pending, so stopping after this point
        // no longer cancels the load or finishes the screen.
        loadTask = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (files.size() < 1) {
            showLongToast("没有可清理的文件");
        }

        if (sortButton != null) {
            sortButton.setVisibility(View.VISIBLE);
        }

        if (selectAllButton != null) {
            selectAllButton.setVisibility(View.VISIBLE);
        }

        if (fileType != 2 && fileType != 3) {
            // The plain list uses the full grid_item layout; fileType 2 and 3 use the compact
            // layout in gridView, which is found only for those types.
            fileAdapter = new FileListAdapter(files,
                    this,
                    new int[]{R.layout.grid_item},
                    fileType);

            listView.setAdapter(fileAdapter);

        } else {
            fileAdapter = new FileListAdapter(files,
                    this,
                    new int[]{R.layout.grid_item_compact},
                    fileType);

            gridView.setAdapter(fileAdapter);
        }

        fileAdapter.setShowDate(groupByTime);

        // Only fileType 2 and 3 rebuild the dated sections, since only they have a section
        // adapter.
        if (fileType == 2 || fileType == 3) {
            groupByTime();
        }
    }

    public void openFile(int position) {
        Intent intent = null;

        // fileType 2 hands the whole current list to PhotoActivity through a static field before
        // building the intent, so the viewer can start at position; fileType 3 passes a single
        // path, and other types open nothing.
        if (fileType == 2) {
            ScanResult data = new ScanResult();
            data.setFiles(files);

            PhotoActivity.pendingData = data;
            intent = PhotoActivity.createIntent(this, position);

        } else if (fileType == 3) {
            intent = VideoPlayerActivity.newIntent(this, files.get(position).getPath());
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * selectAllButton is dereferenced without a check, so this is only reached when the layout
     * supplies that button.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;

        if (selectAll) {
            selectAllButton.setImageResource(R.drawable.ic_sort_white_24dp);

        } else {
            selectAllButton.setImageResource(R.drawable.ic_sort_white_24dp2);
        }
    }

    /**
     * Maps fileType to the analytics event code sent on delete; types without an entry, including
     * 1, yield an empty string.
     */
    public final String getFileTypeCode() {
        switch (fileType) {
            case 2:
                return "1037";
            case 3:
                return "1038";
            case 4:
                return "1039";
            case 5:
                return "1042";
            case 6:
                return "1041";
            case 7:
                return "1043";
            case 8:
                return "1040";
            case 9:
                return "1044";
            default:
                return "";
        }
    }

    /**
     * Splits files into four age buckets and hands the sections to the section adapter; nothing
     * happens when there is no section adapter.
     */
    public final void groupByTime() {
        if (sectionAdapter == null) {
            return;
        }

        final List<FileItem> weekFiles = new ArrayList<>();
        final List<FileItem> monthFiles = new ArrayList<>();
        final List<FileItem> halfYearFiles = new ArrayList<>();
        final List<FileItem> olderFiles = new ArrayList<>();

        // Cutoffs are compared newest first with a strict greater-than, so each file lands in
        // exactly one bucket, and a file modified exactly at a cutoff falls into the next older
        // bucket.
        final long weekCutoff = DateUtils.oneWeekAgo();
        final long monthCutoff = DateUtils.oneMonthAgo();
        final long halfYearCutoff = DateUtils.halfYearAgo();

        // Iterating files in order keeps each bucket in the list's current sort order.
        for (FileItem file : files) {
            if (file.getLastModified() > weekCutoff) {
                weekFiles.add(file);

            } else if (file.getLastModified() > monthCutoff) {
                monthFiles.add(file);

            } else if (file.getLastModified() > halfYearCutoff) {
                halfYearFiles.add(file);

            } else {
                olderFiles.add(file);
            }
        }

        final List<QueryParams> sectionData = new ArrayList<>();
        final Map<String, List<QueryParams>> sectionByHeader = new HashMap<>();

        // Empty buckets get no header. The start index of each section is the total size of the
        // earlier buckets: with 3, 0, 2 and 1 files the sections start at 0, 3 and 5, and the
        // month section is skipped.
        if (weekFiles.size() > 0) {
            addSection(0,
                    "一周内",
                    2,
                    weekFiles,
                    sectionData,
                    sectionByHeader);
        }

        if (monthFiles.size() > 0) {
            addSection(weekFiles.size(),
                    "一个月内",
                    2,
                    monthFiles,
                    sectionData,
                    sectionByHeader);
        }

        if (halfYearFiles.size() > 0) {
            addSection(weekFiles.size() + monthFiles.size(),
                    "半年内",
                    2,
                    halfYearFiles,
                    sectionData,
                    sectionByHeader);
        }

        if (olderFiles.size() > 0) {
            addSection(weekFiles.size() + monthFiles.size() + halfYearFiles.size(),
                    "半年前",
                    2,
                    olderFiles,
                    sectionData,
                    sectionByHeader);
        }

        // The total file count accompanies the rows, so the adapter knows how many selectable
        // items there are beyond the header rows.
        sectionAdapter.setData(sectionData,
                sectionByHeader,
                files.size());
    }

    /**
     * Confirms and deletes the list adapter's selected paths; nothing happens before the adapter
     * exists, and an empty selection only shows a toast.
     */
    public final void showDeleteDialog() {
        if (fileAdapter == null) {
            return;
        }

        final Set<String> selectedFiles = fileAdapter.getSelectedPaths();
        final int selectedCount = selectedFiles.size();

        if (selectedCount < 1) {
            showShortToast("请选择文件");
            return;
        }

        // The title gains an extra note when AdConfig reports deletion as disabled; the message
        // states the count selected when the dialog opened.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示" + (AdConfig.getInstance().isDeleteEnabled()
                        ? ""
                        : " (不删除文件) "))
                .setMessage("是否删除选中的 " + selectedCount + "个文件？"
                        + "删除后将不可恢复。")

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        dialog.dismiss();
                    }
                })

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Each path is deleted on disk, then only the first FileItem with that
                        // path is removed and its size added to deletedSize; a path with no
                        // matching item adds nothing.
                        for (String path : selectedFiles) {
                            FileUtils.deleteFile(path);

                            for (int j = 0; j < files.size(); j++) {
                                if (path.equals(files.get(j).getPath())) {
                                    deletedSize += files.get(j).getSize();
                                    files.remove(j);
                                    break;
                                }
                            }
                        }

                        // The selection set is emptied after the loop, because clearing it while
                        // iterating would end the loop early.
                        selectedFiles.clear();

                        fileAdapter.setFiles(files);
                        fileAdapter.updateDeleteButton();
                        fileAdapter.notifyDataSetChanged();
                        // The sections are rebuilt from the shortened list so the time view no
                        // longer shows deleted files.
                        groupByTime();

                        // The toast repeats the count taken before deletion, not the number of
                        // items actually found and removed.
                        showShortToast("删除了 " + selectedCount + " 个文件");
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Used while bottomBar is visible; nothing happens without a section adapter, and an empty
     * selection only shows a toast.
     */
    public final void showSectionDeleteDialog() {
        if (sectionAdapter == null) {
            return;
        }

        // Same flow as showDeleteDialog but driven by the section adapter.
        final Set<String> selectedFiles = sectionAdapter.getSelectedPaths();
        final int selectedCount = selectedFiles.size();

        if (selectedCount < 1) {
            showShortToast("请选择文件");
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示" + (AdConfig.getInstance().isDeleteEnabled()
                        ? ""
                        : " (不删除文件) "))
                .setMessage("是否删除选中的 " + selectedCount + "个文件？"
                        + "删除后将不可恢复。")

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        dialog.dismiss();
                    }
                })

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Removal mirrors showDeleteDialog: delete on disk, drop the first
                        // matching item and add its size to deletedSize.
                        for (String path : selectedFiles) {
                            FileUtils.deleteFile(path);

                            for (int j = 0; j < files.size(); j++) {
                                if (path.equals(files.get(j).getPath())) {
                                    deletedSize += files.get(j).getSize();
                                    files.remove(j);
                                    break;
                                }
                            }
                        }

                        selectedFiles.clear();
                        // The list adapter is refreshed as well, so the grid and the sections stay
                        // in step after deletion.
                        fileAdapter.setFiles(files);
                        fileAdapter.notifyDataSetChanged();
                        sectionAdapter.updateDeleteButton();
                        groupByTime();
                        showShortToast("删除了 " + selectedCount + " 个文件");
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Shows name, path, size or child count and modification time in a full-screen translucent
     * dialog; both the close and back buttons clear the fields and dismiss it.
     */
    public final void showFileInfoDialog(final String name, String path) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_file_info);
        final TextView nameText = dialog.findViewById(R.id.nameText);
        final TextView pathText = dialog.findViewById(R.id.pathText);
        final TextView sizeText = dialog.findViewById(R.id.sizeText);
        final TextView timeText = dialog.findViewById(R.id.timeText);
        final TextView sizeLabel = dialog.findViewById(R.id.sizeLabel);

        nameText.setText(name);
        pathText.setText(path);

        File file = new File(path);

        if (file.isDirectory()) {
            sizeLabel.setText("子文件 :");
            // A directory that cannot be read counts 0 children.
            sizeText.setText(String.valueOf(FileUtils.getChildCount(file)));

        } else {
            sizeLabel.setText("大小 :");
            // Integer division truncates at each step: 1,572,864 bytes gives 1536 KB, which is at
            // least 1024, so 1 MB is shown, while 1000 bytes shows 0 KB.
            long fileSizeKB = file.length() / 1024;

            if (fileSizeKB >= 1024) {
                long fileSizeMB = fileSizeKB / 1024;
                sizeText.setText(fileSizeMB + " MB");

            } else {
                sizeText.setText(fileSizeKB + " KB");
            }
        }

        timeText.setText(FileUtils.getModifiedDate(file));

        final Button closeButton = dialog.findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameText.setText("");
                pathText.setText("");
                sizeText.setText("");
                timeText.setText("");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.backButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nameText.setText("");
                        pathText.setText("");
                        sizeText.setText("");
                        timeText.setText("");
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();

        // A load still running when the screen stops is cancelled, its progress dialog dismissed
        // and the screen closed, so a half-loaded list is never shown later.
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            loadTask = null;
            finish();
        }
    }

    /**
     * Shows the per-file menu near the touch point, renaming Open for fileType 2 and 3 and routing
     * clicks to itemMenuListener.
     */
    @SuppressLint("RestrictedApi")
    public void showPopupMenu(View view, Point touchPoint) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater()
                .inflate(R.menu.menu_popup_file, popupMenu.getMenu());

        if (fileType == 2) {
            popupMenu.getMenu()
                    .findItem(R.id.menuOpen)
                    .setTitle("查看");

        } else if (fileType == 3) {
            popupMenu.getMenu()
                    .findItem(R.id.menuOpen)
                    .setTitle("播放");
        }

        popupMenu.setOnMenuItemClickListener(itemMenuListener);
        popupMenu.setOnDismissListener(null);

        try {
            // Reach the internal popup helper to show the menu at the touch point
            Field menuPopupField = popupMenu.getClass().getDeclaredField("mPopup");
            menuPopupField.setAccessible(true);
            Object menuPopup = menuPopupField.get(popupMenu);

            if (menuPopup instanceof MenuPopupHelper) {
                MenuPopupHelper helper = (MenuPopupHelper) menuPopup;
                int[] position = new int[2];
                view.getLocationInWindow(position);
                // x is taken relative to the anchor's left edge; the menu height is estimated as
                // 48 dp per item, for example 144 dp for three items.
                int x = touchPoint.x - position[0];
                int y = touchPoint.y;
                float height = DensityUtils.dpToPx(getResources(), 48 * popupMenu.getMenu().size());

                // When the space below the touch point fits the menu, y is measured from the
                // anchor's bottom edge; otherwise it is measured from its top edge.
                if (DeviceUtils.getScreenHeight(this) - y >= height) {
                    y = y - (position[1] + view.getHeight());

                } else {
                    y = y - position[1];
                }

                helper.show(x, y);
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            // The finally block calls show whether or not the reflection succeeded, so the menu
            // still appears at the default anchor position when the helper cannot be reached.
            popupMenu.show();
        }
    }
}
