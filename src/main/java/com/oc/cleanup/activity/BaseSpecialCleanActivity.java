/*
 * Base screen for the special clean features. setupView applies the layout, icon and title ids a
 * subclass has set, binds the views and checks storage permission. onPermissionsGranted then
 * starts a ScanTask, whose worker thread calls startScanFiles. The subclass's scan calls
 * collectFileItems, which passes each file found through appendScanItem to publishItem, so
 * onScanProgress updates the running counter on the UI thread. Rows built by the add methods
 * collect in items, and the selection and size methods read them. openCleanResult hands the
 * selected files to a result screen. onStop cancels any running scan and, if it had not finished,
 * closes the screen.
 */
package com.oc.cleanup.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.oc.cleanup.R;

import com.oc.cleanup.view.PromptDialog;

import app.util.FileCollector;
import app.util.FileScanner;
import app.util.FileUtils;
import app.util.Logger;
import app.util.StorageUtils;

import app.interstitial.ScanDialog;

import app.fileselect.CleanListAdapter;

import app.cleaner.FileItem;
import app.cleaner.ScanResult;
import app.cleaner.StorageGroup;

import app.settings.AdConfig;
import config.CleanType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseSpecialCleanActivity extends BaseActivity {
    public static final int[] viewIds = { R.layout.list_item_app, R.layout.list_item_manual_header, R.layout.list_item_manual, R.layout.list_item_group_header };

    @BindView(R.id.header)
    View header;

    @BindView(R.id.textCounter)
    TextView textCounter;

    @BindView(R.id.sufix)
    TextView sufix;

    @BindView(R.id.bottom_lin)
    LinearLayout bottom_lin;

    @BindView(R.id.clear_button)
    Button clearButton;

    @BindView(R.id.listview)
    ListView mListView;

    @BindView(R.id.info_text)
    TextView mInfoText;

    @BindView(R.id.info_text2)
    TextView mInfoText2;

    @BindView(R.id.icon)
    ImageView ivTopIcon;

    /**
     * layoutResId, iconResId and titleResId are read by setupView, so they must be set before it
     * runs; titleResId also becomes the result title in openCleanResult.
     */
    public int layoutResId;

    public int iconResId;

    public int titleResId;
    public PromptDialog promptDialog;
    /**
     * Stays null when AdConfig's extra flag is on; every show and dismiss below checks for null
     * first.
     */
    public ScanDialog scanDialog = null;
    /**
     * List rows in the order the add methods are called; getSelectedItems, getSelectedSize and
     * getTotalSize walk all of it.
     */
    public List<StorageGroup> items = new ArrayList<StorageGroup>();

    /**
     * The running scan, or null before the first scan and after onStop; the scan callbacks read it
     * to decide whether to keep publishing.
     */
    public ScanTask scanTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The base version throws, so a subclass that routes row clicks here supplies its own.
     */
    public void onHandCleanItemClick(int position) {
        throw new RuntimeException("onHandCleanItemClick not implemented yet");
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind can find the views, and the
     * views must be bound before the visibility and icon calls below touch them.
     */
    public void setupView() {
        setContentView(this.layoutResId);
        ButterKnife.bind(this);

        if (!AdConfig.getInstance().isExtraEnabled()) {
            this.scanDialog = new ScanDialog(this);
        }
        setTitleRes(this.titleResId);
        this.header.setVisibility(View.VISIBLE);

        this.bottom_lin.setVisibility(View.VISIBLE);
        this.mInfoText.setVisibility(View.GONE);
        this.mInfoText2.setVisibility(View.GONE);
        this.ivTopIcon.setImageResource(this.iconResId);
        // Keeps the screen on while scanning. The flag is cleared in onPostExecute and onStop,
        // so every path that ends a scan must clear it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        checkStoragePermission();
    }

    /**
     * Adds a label-only row of type 3; getSelectedItems takes only type 0 rows, so this row never
     * contributes files.
     */
    public void addTitleItem(String title) {
        StorageGroup group = new StorageGroup();
        group.setType(3);
        group.setLabel(title);
        this.items.add(group);
    }

    /**
     * The type argument is stored as the row's level, not its type; the row's own type is always
     * 2.
     */
    public void addSelectableSection(String label, int count, List<FileItem> children, int type) {
        StorageGroup section = new StorageGroup();
        // Type 2 sections start unselected and are never gathered by getSelectedItems, nor
        // counted by getSelectedSize.
        section.setType(2);
        section.setLabel(label);
        section.setSelected(false);
        section.setCount(count);
        section.setExpanded(true);
        section.setChildren(children);
        section.setLevel(type);
        this.items.add(section);
    }

    /**
     * Adds a type 1 label row, skipped by getSelectedItems and getSelectedSize like every other
     * non-zero type.
     */
    public void addHeaderItem(String label) {
        StorageGroup header = new StorageGroup();
        header.setType(1);
        header.setLabel(label);
        this.items.add(header);
    }

    /**
     * The children come from getFileItems, which runs the collector or scanner before returning,
     * so each file is also published to the running ScanTask. The row starts selected and
     * collapsed, and its type is left at whatever StorageGroup sets by default.
     */
    public void addSectionFromPaths(String label, int count, List<String> paths) {
        List<FileItem> children = getFileItems(paths);
        StorageGroup section = new StorageGroup();
        section.setLabel(label);
        section.setSelected(true);
        section.setCount(count);
        section.setExpanded(false);
        section.setChildren(children);
        this.items.add(section);
    }

    /**
     * Runs on the UI thread through ScanTask.onProgressUpdate, once per file. totalSize grows by
     * each file's size, so files of 300 and 700 bytes give 1000, and the counter and its unit are
     * redrawn from that running sum.
     */
    public void onScanProgress(FileItem item) {
        this.totalSize += item.getSize();
        this.textCounter.setText(StorageUtils.formatSizeNoUnit(this.totalSize));
        this.sufix.setText(StorageUtils.getSizeUnit(this.totalSize));
        String path = item.getPath();
        // A file known only by its document has an empty path, so the path is recovered from the
        // document's URI.
        if (TextUtils.isEmpty(path) && item.getDocument() != null) {
            path = FileUtils.getPathFromUri(this, item.getDocument().getUri());
        }
        // replaceFirst treats AdConfig.externalDir as a regular expression and removes its first
        // match, shortening the shown path.
        this.mInfoText.setText("正在扫描:" + path.replaceFirst(AdConfig.externalDir, ""));
    }

    /**
     * Throws here; onPostExecute calls this after every scan that completes, so a subclass that
     * scans supplies its own.
     */
    public void onScanFilesSuccess() {
        throw new RuntimeException("onScanFilesSuccess not implemented yet");
    }

    /**
     * The large counter shows the size of every row, and the button shows only the selected rows.
     * With nothing selected the button reads just the clean label; with any selected bytes, a
     * space and the size in one decimal are appended.
     */
    public void refreshCounter() {
        long totalBytes = getTotalSize();
        this.textCounter.setText(StorageUtils.formatSizeNoUnit(totalBytes));
        this.sufix.setText(StorageUtils.getSizeUnit(totalBytes));

        long selectedBytes = getSelectedSize();
        String displaySize = StorageUtils.formatSizeOneDecimal(selectedBytes);
        String label = getString(R.string.action_clean);
        if (selectedBytes > 0L) {
            label = label + " " + displaySize;
        }
        this.clearButton.setText(label);
    }

    /**
     * The result goes to the result screen through a static field, and the runtime subclass picks
     * which screen; any other subclass gets BaseCleanResultActivity with no result handed over.
     * The selected size is read now, so changes during the delay do not alter what is sent.
     */
    public void openCleanResult(CleanListAdapter cleanListAdapter) {
        List<FileItem> selectedItems = getSelectedItems();

        ScanResult result = new ScanResult();
        result.setRootPath(getString(this.titleResId));
        result.setFiles(selectedItems);

        Class<?> targetClass;
        if (this instanceof WeixinCleanActivity) {
            WeixinCleanResultActivity.pendingResult = result;
            targetClass = WeixinCleanResultActivity.class;
        } else if (this instanceof ShortVideoCleanActivity) {
            ShortVideoCleanResultActivity.cleanResultData = result;
            targetClass = ShortVideoCleanResultActivity.class;
        } else if (this instanceof QQCleanActivity) {
            QQCleanResultActivity.pendingCleanInfo = result;
            targetClass = QQCleanResultActivity.class;
        } else {
            targetClass = BaseCleanResultActivity.class;
        }

        long deletedSize = getSelectedSize();

        // Starts the result screen after 100 ms on the current thread's looper; the static result
        // is already set by then.
        new Handler().postDelayed(() -> startResultActivity(targetClass, deletedSize), 100L);
    }

    /**
     * Finishes this screen before starting the next, so going back from the result does not return
     * to this instance. The title, CleanType.SPECIAL and the selected size travel as extras.
     */
    private void startResultActivity(Class<?> clazz, long deletedSize) {
        finish();

        Intent intent = new Intent(this.context, clazz);
        intent.putExtra("cleanResultTitle", getString(this.titleResId));
        intent.putExtra("cleanResultType", CleanType.SPECIAL);
        intent.putExtra("cleanResultSizeToDel", deletedSize);
        startActivity(intent);
    }

    /**
     * Gives 0 when data is null or carries no deletedSize extra.
     */
    public long getDeletedSizeExtra(Intent data) {
        return (data != null) ? data.getLongExtra("deletedSize", 0L) : 0L;
    }

    /**
     * Gathers the children of selected type 0 rows in list order; a selected row with null
     * children is skipped instead of failing.
     */
    public List<FileItem> getSelectedItems() {
        List<FileItem> selected = new ArrayList<FileItem>();
        for (StorageGroup item : this.items) {
            if (item.isSelected() && item.getType() == 0) {
                List<FileItem> childs = item.getChildren();
                if (childs == null) {
                    continue;
                }
                selected.addAll(childs);
            }
        }
        return selected;
    }

    /**
     * Gives 0 when items is empty or no type 0 row is selected.
     */
    public long getSelectedSize() {
        long totalSize = 0L;
        for (StorageGroup item : this.items) {
            // The same groups as getSelectedItems: the size shown is the size cleaned.
            if (!item.isSelected() || item.getType() != 0) {
                continue;
            }
            totalSize += item.getTotalSize();
        }
        return totalSize;
    }

    /**
     * Counts every row whatever its type or selection, so it can exceed getSelectedSize; an empty
     * items gives 0.
     */
    public long getTotalSize() {
        long totalSize = 0L;
        for (StorageGroup item : this.items) {
            totalSize += item.getTotalSize();
        }
        return totalSize;
    }

    /**
     * Running sum of the file sizes seen during the current scan, reset to 0 in onPreExecute; it
     * is separate from getTotalSize, which is rebuilt from items.
     */
    public long totalSize = 0L;

    /**
     * Keeps every file under paths, because the extension filter is null.
     */
    public List<FileItem> getFileItems(List<String> paths) {
        return collectFileItems(paths, null);
    }

    // One collector and one scanner serve the whole scan, so a file under the folders of two
    // sections is found once, in the first section that lists it.
    private final FileCollector collector = new FileCollector(this::appendScanItem);
    private final FileScanner scanner = new FileScanner(this::appendScanItemAsync);

    /**
     * extensions keeps only files whose names end in one of them (".jpg"); null keeps every file.
     */
    public List<FileItem> collectFileItems(List<String> paths, List<String> extensions) {
        List<FileItem> fileItems = new ArrayList<FileItem>();

        // Below API level 30 the FileCollector walks the paths, and from 30 on the FileScanner
        // does; both hand each file to a callback that forwards it to scanTask.
        if (Build.VERSION.SDK_INT < 30) {
            collector.collectFiles(fileItems, paths, extensions);
        } else {
            scanner.scanPaths(fileItems, paths, extensions);
        }
        Logger.logVerbose("Clean", "fileItems " + fileItems.size());

        return fileItems;
    }

    // Forwards each collected file to the scan task; returns false once the scan is cancelled
    // or onStop has dropped the task.
    private boolean appendScanItem(FileItem fileItem) {
        // Reading scanTask once into a local means onStop setting the field to null between the
        // check and publishItem cannot cause a NullPointerException.
        ScanTask task = this.scanTask;
        if (task == null || task.isCancelled()) {
            return false;
        }
        task.publishItem(fileItem);

        return true;
    }

    /**
     * Same rule as appendScanItem, for files reported by the FileScanner.
     */
    private boolean appendScanItemAsync(FileItem fi) {
        ScanTask task = this.scanTask;
        if (task == null || task.isCancelled()) {
            return false;
        }

        task.publishItem(fi);

        return true;
    }

    /**
     * Set false by onPreExecute and true by onPostExecute; onStop reads it to decide whether to
     * close the screen.
     */
    public boolean scanFinished = false;

    /**
     * Throws here. doInBackground calls this on the worker thread, so a subclass that scans
     * supplies its own, and it runs off the UI thread.
     */
    public void startScanFiles() {
        throw new RuntimeException("startScanFiles not implemented yet");
    }

    @Override
    public void onPermissionsGranted() {
        // When checkAndroidDataAccess returns true, no scan starts here. onActivityResult calls
        // this method again for request code 7 with RESULT_OK, and each call that gets past the
        // check stores a new ScanTask.
        if (checkAndroidDataAccess()) {
            return;
        }

        (this.scanTask = new ScanTask(this)).execute(new Object[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the scan unstarted.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            onPermissionsGranted();
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; it reaches the activity only
     * through activityRef, and each callback returns early once the activity is gone or no longer
     * alive.
     */
    public static class ScanTask extends AsyncTask<Object, FileItem, Object> {
        public final WeakReference<BaseSpecialCleanActivity> activityRef;

        public ScanTask(BaseSpecialCleanActivity activity) {
            this.activityRef = new WeakReference<BaseSpecialCleanActivity>(activity);
        }

        @Override
        public void onProgressUpdate(FileItem... values) {
            BaseSpecialCleanActivity activity = this.activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }

            if (isCancelled()) {
                return;
            }

            // publishItem always sends exactly one item, so only values[0] is read.
            activity.onScanProgress(values[0]);
        }

        public void publishItem(FileItem item) {
            publishProgress(new FileItem[] { item });
        }

        @Override
        public Object doInBackground(Object... params) {
            BaseSpecialCleanActivity activity = this.activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return null;
            }

            activity.startScanFiles();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // AsyncTask skips this after cancel, which is why onStop also clears the
            // keep-screen-on flag.
            BaseSpecialCleanActivity activity = this.activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }
            if (activity.scanDialog != null) {
                activity.scanDialog.dismiss();
            }
            activity.scanFinished = true;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.onScanFilesSuccess();
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so totalSize and scanFinished are reset
            // before any file is published.
            BaseSpecialCleanActivity activity = this.activityRef.get();
            if (!BaseActivity.isActivityAlive(activity)) {
                return;
            }

            activity.mInfoText.setVisibility(View.VISIBLE);
            activity.mInfoText.setText("开始扫描...");
            activity.totalSize = 0L;
            activity.scanFinished = false;

            if (activity.scanDialog != null)
                activity.scanDialog.show();
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen cancels the scan with interruption and drops scanTask, so the
        // callbacks stop publishing. A scan that had not finished also dismisses the dialog and
        // closes the screen rather than leaving partial results; a finished scan keeps the screen
        // open.
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (this.scanTask != null) {
            if (!this.scanTask.isCancelled()) {
                this.scanTask.cancel(true);
            }
            this.scanTask = null;

            if (!this.scanFinished) {
                if (this.scanDialog != null) {
                    this.scanDialog.dismiss();
                }

                finish();
            }
        }
    }
}
