package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;
import com.oc.cleanup.adapter.InternalStorageListAdapter;
import com.oc.cleanup.fragment.InternalStorageFragment;

import app.cleaner.SettingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file manager as a user runs it from the Tools tab, on files in shared storage. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private AppDriver app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().agreed();
        app.storageGranted();
        root = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    private File write(String path, String text) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
    }

    private FileManagerActivity openManager() throws Exception {
        Activity main = FileCleanTest.toolsTab(app);
        main.findViewById(R.id.file_manager).performClick();
        FileManagerActivity manager = (FileManagerActivity) app.next(main);
        app.idle(300);
        return manager;
    }

    private static InternalStorageFragment files(FileManagerActivity manager) {
        // The list fragment is found by the tag the manager adds it under, which also works after
        // recreation.
        return (InternalStorageFragment) manager.getSupportFragmentManager().findFragmentByTag(FileManagerActivity.fragmentTag);
    }

    /** The names the list holds, in its order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (SettingItem item : ((InternalStorageListAdapter) list.getAdapter()).items) {
            names.add(item.getTitle());
        }
        return names;
    }

    /** The rows listed, less the app's external cache folder, which Robolectric puts under the storage root. */
    private static List<String> shown(RecyclerView list) {
        List<String> names = names(list);
        names.remove("com.oc.cleanup-cache");
        return names;
    }

    /** Scrolls to the row with the given name and returns its view. */
    private View row(RecyclerView list, String name) throws Exception {
        // An unknown name gives -1, and the holder lookup below then returns null.
        int position = names(list).indexOf(name);
        // Rows off screen have no view holder, so the list is scrolled and laid out first.
        list.scrollToPosition(position);
        app.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps or long-presses the row with the given name. */
    private void touch(RecyclerView list, String name, boolean longPress) throws Exception {
        View row = row(list, name);
        // Centre of the row in the list's coordinates, where the touch events are aimed.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Real touch events through the list, not performClick, so its own gesture handling tells
        // a tap from a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Held 700 ms, past Android's default 500 ms long-press timeout.
            app.idle(700);
        }
        // The up event keeps the down time as the gesture's start.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.idle(300);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps copy or move, opens the given folder in the path chooser, confirms and hands the choice back. */
    private void choose(FileManagerActivity manager, int buttonId, String title, String folder) throws Exception {
        manager.findViewById(buttonId).performClick();
        // The manager asks for a folder by starting an activity; the chooser is started from that
        // same intent.
        Intent request = shadowOf(manager).getNextStartedActivity();
        FileManagerChoosePathActivity chooser = (FileManagerChoosePathActivity) app.start(request);
        assertEquals(title, ((TextView) chooser.findViewById(R.id.action_title)).getText().toString());
        RecyclerView folders = chooser.findViewById(R.id.recycler_view);
        TextView path = chooser.findViewById(R.id.tv_path);
        // A null folder confirms the chooser's starting folder, the storage root.
        if (folder != null) {
            touch(folders, folder, false);
            assertEquals(new File(root, folder).getPath(), path.getText().toString());
            // Back inside a folder goes up to the root instead of closing the chooser.
            chooser.onBackPressed();
            app.idle(300);
            assertEquals(root.getPath(), path.getText().toString());
            assertFalse(chooser.isFinishing());
            touch(folders, folder, false);
        }
        chooser.findViewById(R.id.tv_confirm).performClick();
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver the chooser's result by itself, so it is handed to the
        // manager as the reply to its request.
        shadowOf(manager).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        app.idle(300);
    }

    @Test
    public void fileManagerBrowsesOpensSelectsCopiesMovesRenamesDeletesAndCreates() throws Exception {
        write("Docs/note.txt", "n");
        write("b.txt", "beta");
        // A dot folder, which the list must leave out.
        write(".hidden/x", "");
        new File(root, "Pictures").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "a.zip")))) {
            zip.putNextEntry(new ZipEntry("inner/"));
            zip.putNextEntry(new ZipEntry("inner/x.txt"));
            zip.write("x".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("y.txt"));
            zip.write("y".getBytes(StandardCharsets.UTF_8));
        }
        FileManagerActivity manager = openManager();
        InternalStorageFragment files = files(manager);
        RecyclerView list = files.recyclerView;
        assertEquals(root.getPath(), files.pathText.getText().toString());
        // Folders first, then files, each by name; .hidden is not shown.
        assertEquals(Arrays.asList("Docs", "Pictures", "a.zip", "b.txt"), shown(list));

        touch(list, "Docs", false);
        assertEquals(new File(root, "Docs").getPath(), files.pathText.getText().toString());
        assertEquals(Arrays.asList("note.txt"), names(list));
        manager.onBackPressed();
        app.idle(300);
        assertEquals(root.getPath(), files.pathText.getText().toString());

        touch(list, "a.zip", false);
        Dialog extract = ShadowDialog.getLatestDialog();
        // Tapping a zip asks to extract it instead of opening it.
        assertEquals("确定要提取a.zip吗？", text(extract, R.id.tvMessage));
        extract.findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, files.loadingView.getVisibility());
        // Extraction runs behind the loading view; up to 10 s is allowed for it to finish.
        app.until("extraction", () -> files.loadingView.getVisibility() == View.GONE, 10000);
        // Entries land beside the zip, in the folder being shown.
        assertEquals("x", read("inner/x.txt"));
        assertEquals("y", read("y.txt"));
        // The new folder inner sorts among folders and y.txt among files.
        assertEquals(Arrays.asList("Docs", "Pictures", "inner", "a.zip", "b.txt", "y.txt"), shown(list));

        touch(list, "b.txt", false);
        Intent view = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file goes out as a content uri under the app's FileProvider authority, not as a file
        // path.
        assertEquals("content://com.oc.cleanup.fileProvider/external/b.txt", view.getData().toString());
        // From here Robolectric resolves only declared activities, so no viewer matches and the
        // manager answers with a toast.
        shadowOf(manager.getApplication()).checkActivities(true);
        touch(list, "b.txt", false);
        assertEquals("无法处理此操作", ShadowToast.getTextOfLatestToast());

        // A long press selects the file and turns on selection mode: the bottom bar and a check
        // box on every row.
        touch(list, "b.txt", true);
        assertEquals(View.VISIBLE, files.bottomLayout.getVisibility());
        assertEquals(View.VISIBLE, row(list, "Docs").findViewById(R.id.cb_check).getVisibility());
        choose(manager, R.id.tvCopy, "复制到", "Docs");
        assertEquals("beta", read("Docs/b.txt"));
        // Copy leaves the source in place.
        assertEquals("beta", read("b.txt"));

        touch(list, "y.txt", true);
        choose(manager, R.id.tvMove, "移动到", "Docs");
        assertEquals("y", read("Docs/y.txt"));
        assertFalse(new File(root, "y.txt").exists());

        touch(list, "b.txt", true);
        manager.findViewById(R.id.tvRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename box starts with the current name.
        assertEquals("b.txt", text(rename, R.id.renameInput));
        ((EditText) rename.findViewById(R.id.renameInput)).setText("c.txt");
        rename.findViewById(R.id.renameConfirm).performClick();
        app.idle(300);
        assertEquals("beta", read("c.txt"));
        assertTrue(names(list).contains("c.txt"));

        touch(list, "c.txt", true);
        manager.findViewById(R.id.tvAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDetails).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("c.txt", text(details, R.id.tvTitle));
        assertEquals(new File(root, "c.txt").getPath(), text(details, R.id.tvPath));
        details.findViewById(R.id.ok).performClick();
        manager.findViewById(R.id.tvDelete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("确定删除选中的文件吗？", text(delete, R.id.tvMsg));
        delete.findViewById(R.id.ok).performClick();
        app.idle(300);
        assertFalse(new File(root, "c.txt").exists());
        assertFalse(names(list).contains("c.txt"));

        manager.findViewById(R.id.iv_menu).performClick();
        PopupMenu create = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(create).getOnMenuItemClickListener().onMenuItemClick(create.getMenu().findItem(R.id.tv_new_text_file));
        Dialog newFile = ShadowDialog.getLatestDialog();
        ((EditText) newFile.findViewById(R.id.nameInput)).setText("memo");
        newFile.findViewById(R.id.next).performClick();
        assertTrue(new File(root, "memo.txt").isFile());
        assertEquals("文件创建成功", ShadowToast.getTextOfLatestToast());
        shadowOf(create).getOnMenuItemClickListener().onMenuItemClick(create.getMenu().findItem(R.id.tv_new_folder_file));
        // Confirming with no name typed gives NewFolder.
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        assertTrue(new File(root, "NewFolder").isDirectory());
        app.idle(300);

        touch(list, "memo.txt", true);
        // The first back only leaves selection mode; the second closes the manager.
        manager.onBackPressed();
        app.idle(300);
        assertEquals(View.GONE, files.bottomLayout.getVisibility());
        assertEquals(View.GONE, row(list, "Docs").findViewById(R.id.cb_check).getVisibility());
        assertFalse(manager.isFinishing());
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void copyMoveFoldersOrIntoOwnFolderAndRenameOrDetailsAfterADeselectKeepTheRightFiles() throws Exception {
        write("a.txt", "alpha");
        write("b.txt", "beta");
        write("Docs/sub/note.txt", "n");
        new File(root, "Pictures").mkdirs();
        FileManagerActivity manager = openManager();
        RecyclerView list = files(manager).recyclerView;

        touch(list, "Docs", true);
        choose(manager, R.id.tvCopy, "复制到", "Pictures");
        // A folder copies with its whole tree.
        assertEquals("n", read("Pictures/Docs/sub/note.txt"));
        touch(list, "Docs", true);
        choose(manager, R.id.tvMove, "移动到", "Pictures");
        // Pictures already holds the copied Docs, so the moved folder becomes "Docs (1)".
        assertEquals("n", read("Pictures/Docs (1)/sub/note.txt"));
        assertFalse(new File(root, "Docs").exists());

        touch(list, "a.txt", true);
        // Confirming the root copies a.txt into its own folder as "a (1).txt".
        choose(manager, R.id.tvCopy, "复制到", null);
        assertEquals("alpha", read("a.txt"));
        assertEquals("alpha", read("a (1).txt"));
        touch(list, "a.txt", true);
        // Moving a file into its own folder leaves a.txt where it is and adds no numbered copy.
        choose(manager, R.id.tvMove, "移动到", null);
        assertEquals("alpha", read("a.txt"));
        assertFalse(new File(root, "a (2).txt").exists());

        touch(list, "a.txt", true);
        // Tapping b.txt twice in selection mode selects and then deselects it; details and rename
        // must still act on a.txt, not on the last row touched.
        touch(list, "b.txt", false);
        touch(list, "b.txt", false);
        manager.findViewById(R.id.tvAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDetails).performClick();
        assertEquals("a.txt", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        manager.findViewById(R.id.tvRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("a.txt", text(rename, R.id.renameInput));
        ((EditText) rename.findViewById(R.id.renameInput)).setText("z.txt");
        rename.findViewById(R.id.renameConfirm).performClick();
        assertEquals("alpha", read("z.txt"));
        assertEquals("beta", read("b.txt"));
    }

    @Test
    public void backGoesUpAFolderAfterTheManagerIsRecreated() throws Exception {
        new File(root, "Docs").mkdirs();
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        app.idle(300);
        FileManagerActivity manager = controller.recreate().get();
        app.idle(300);
        touch(files(manager).recyclerView, "Docs", false);
        // Back must go up a folder in the recreated manager rather than finish it.
        manager.onBackPressed();
        assertEquals(root.getPath(), files(manager).pathText.getText().toString());
        assertFalse(manager.isFinishing());
    }
}
