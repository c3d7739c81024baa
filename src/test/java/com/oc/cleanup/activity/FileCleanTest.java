package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cleaner.FileItem;
import app.cleaner.QueryParams;
import app.cleaner.ScanResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file cleaners as a user runs them from the Tools tab, on files in shared storage and the MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class FileCleanTest {
    /**
     * Binary megabyte, so 12 * MB is shown as "12.00 MB".
     */
    static final long MB = 1024 * 1024;
    private AppDriver app;
    private Media media;

    /**
     * The system MediaStore as the app reads it: one files table, the image, audio and video
     * collections by media_type (Robolectric's FakeMediaProvider lists every row in each).
     */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // In-memory database with no file behind it; each test registers a fresh provider, so
            // every test starts with an empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteQueryBuilder query = new SQLiteQueryBuilder();
            query.setTables("files");
            // Segment 1 of a MediaStore uri names the collection, as in external/images/media. Its
            // index here equals the MediaStore media_type value: images 1, audio 2, video 3.
            int type = Arrays.asList("file", "images", "audio", "video").indexOf(uri.getPathSegments().get(1));
            // The files collection (index 0) and any unknown name (-1) get no filter and list
            // every row.
            if (type > 0) {
                query.appendWhere("media_type=" + type);
            }
            return query.query(db, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the uri the insert came through; a failed insert
            // gives -1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed, so a deletion is judged by the file on disk and the list on
            // screen.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a file of the given size and age under shared storage and lists it in the MediaStore. */
    static File put(String path, long size, int daysOld, int mediaType) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Only the length is set, so large sizes need no bytes written.
            out.setLength(size);
        }
        // Long arithmetic: 400 days is 34,560,000,000 ms, past the int range.
        long modified = System.currentTimeMillis() - daysOld * 86_400_000L;
        // The file's own time matches the row, so a cleaner reading either one sees the same age.
        file.setLastModified(modified);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_size", size);
        // MediaStore keeps date_modified in seconds; the file time is in milliseconds.
        row.put("date_modified", modified / 1000);
        row.put("media_type", mediaType);
        // Goes through the resolver, so Media must already be registered; setUp does that before
        // any test body runs.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().agreed();
        app.storageGranted();
        // Registered under MediaStore's authority so the app's MediaStore queries and put's
        // inserts reach this table.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        media.db.close();
        app.close();
    }

    /** Starts the app and opens the Tools tab of the main screen. */
    static Activity toolsTab(AppDriver app) throws Exception {
        Activity main = app.mainScreen();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Child 1 of the tab bar is the Tools tab.
        tabs.getChildTabViewAt(1).performClick();
        app.idle(200);
        return main;
    }

    /** Taps a Tools entry and returns the cleaner it opens once its list is loaded. */
    static BaseFileCleanActivity open(AppDriver app, Activity main, int entryId) throws Exception {
        assertTrue(main.findViewById(entryId).isShown());
        main.findViewById(entryId).performClick();
        BaseFileCleanActivity screen = (BaseFileCleanActivity) app.next(main);
        // fileAdapter stays null until the cleaner has loaded its files, so the list is read only
        // once it is set.
        app.until("the file list", () -> screen.fileAdapter != null, 5000);
        return screen;
    }

    static View row(Adapter adapter, int position) {
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // current data.
        return adapter.getView(position, null, null);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int icon(View view, int id) {
        // The resource id the drawable was created from, for comparing with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Picks a mode in the sort popup, which applies it when the popup closes. */
    static void sort(BaseFileCleanActivity screen, int modeId) {
        screen.sortButton.performClick();
        screen.sortDialog.getContentView().findViewById(modeId).performClick();
    }

    /** Taps the delete button and confirms the dialog; returns the dialog's message. */
    static String delete(AppDriver app, BaseFileCleanActivity screen) throws Exception {
        screen.deleteButton.performClick();
        // The latest dialog is the delete confirmation; its message is read before the positive
        // button closes it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(100);
        return message;
    }

    @Test
    public void listCleanersShowSortSelectAndDeleteFiles() throws Exception {
        // Only movie.mkv and backup.bin go into the big-file list; small.bin at 1 MB is left out.
        // The last five files feed one cleaner each below, and only song.mp3 has media_type 2
        // (audio).
        File movie = put("Download/movie.mkv", 12 * MB, 1, 0);
        File backup = put("Movies/old/backup.bin", 11 * MB, 3, 0);
        put("Download/small.bin", MB, 0, 0);
        put("Documents/report.pdf", 3000, 2, 0);
        put("Music/song.mp3", 4 * MB, 2, 2);
        put("Download/pack.zip", 5000, 2, 0);
        put("Download/app.apk", 6000, 2, 0);
        Activity main = toolsTab(app);

        BaseFileCleanActivity big = open(app, main, R.id.ll_clean_big_file);
        ListView list = big.findViewById(R.id.listView);
        TextView summary = big.findViewById(R.id.selectfile_tx_summary);
        assertEquals("大文件清理", ((TextView) big.findViewById(R.id.action_title)).getText().toString());
        // 12 MB + 11 MB = 23.00 MB over the two big files.
        assertEquals("共 2 个文件, 占用 23.00 MB", summary.getText().toString());
        View first = row(list.getAdapter(), 0);
        assertEquals("movie.mkv", text(first, R.id.item_tx_title));
        assertEquals("目录: /Download", text(first, R.id.item_tx_description));
        assertEquals("12.00 MB", text(first, R.id.item_tx_size).trim());
        assertEquals("目录: /Movies/old", text(row(list.getAdapter(), 1), R.id.item_tx_description));

        // Ascending size puts the 11 MB backup.bin first.
        sort(big, R.id.tv_size_up);
        assertEquals("backup.bin", text(row(list.getAdapter(), 0), R.id.item_tx_title));
        // Tapping a row toggles its selection; the delete button shows the selected size.
        list.performItemClick(null, 0, 0);
        assertEquals("删除 11.00 MB", big.deleteButton.getText().toString());
        big.selectAllButton.performClick();
        assertEquals("删除 23.00 MB", big.deleteButton.getText().toString());
        // Row 1 is movie.mkv; tapping it after select-all deselects it, leaving only backup.bin
        // for the confirmation.
        list.performItemClick(null, 1, 0);
        assertEquals("是否删除选中的 1个文件？删除后将不可恢复。", delete(app, big));
        assertEquals("删除了 1 个文件", ShadowToast.getTextOfLatestToast());
        assertFalse(backup.exists());
        assertTrue(movie.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("共 1 个文件, 占用 12.00 MB", summary.getText().toString());
        big.finish();

        // The one file each cleaner lists and its description. The APK cleaner describes a file by
        // its full path under the root, the others by its folder.
        String[][] screens = {{"report.pdf", "目录: /Documents"}, {"song.mp3", "目录: /Music"},
                {"pack.zip", "目录: /Download"}, {"app.apk", "文件: /Download/app.apk"}};
        int[] entries = {R.id.document_clean, R.id.music_clean, R.id.zip_clean, R.id.ll_clean_apk};
        // The APK row gets the generic file icon, the others a type-specific one.
        int[] icons = {R.drawable.pic_pdf, R.drawable.pic_mp3, R.drawable.pic_zip, R.drawable.ic_file};
        for (int i = 0; i < entries.length; i++) {
            BaseFileCleanActivity screen = open(app, main, entries[i]);
            Adapter rows = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
            assertEquals(screens[i][0], 1, rows.getCount());
            View only = row(rows, 0);
            assertEquals(screens[i][0], text(only, R.id.item_tx_title));
            assertEquals(screens[i][1], text(only, R.id.item_tx_description));
            assertEquals(screens[i][0], icons[i], icon(only, R.id.img_fileicon));
            screen.finish();
            app.idle(100);
        }
    }

    @Test
    public void photoAndVideoCleanShowGridSectionsMenuAndDelete() throws Exception {
        // a.jpg and d.jpg are within a week, b.jpg within a month, c.png over half a year old;
        // v.mp4 is a video the photo cleaner must not list.
        File recent = put("Pictures/a.jpg", 3000, 2, 1);
        put("DCIM/d.jpg", 4000, 3, 1);
        put("Pictures/b.jpg", 5000, 20, 1);
        put("Pictures/c.png", 6000, 400, 1);
        put("Movies/v.mp4", 7000, 1, 3);
        Activity main = toolsTab(app);

        BaseFileCleanActivity photos = open(app, main, R.id.photo_clean);
        app.idle(300);
        // Four cells because the images query keeps only media_type 1 and leaves v.mp4 out.
        assertEquals(3, photos.gridView.getNumColumns());
        assertEquals(4, photos.gridView.getChildCount());
        // Cell 0 is a.jpg, the newest image, as the info dialog below confirms.
        View cell = photos.gridView.getChildAt(0);
        // The indicator stays hidden on photo cells and is shown on video cells.
        assertEquals(View.GONE, cell.findViewById(R.id.view_hidden_indicator).getVisibility());

        cell.findViewById(R.id.image_thumbnail).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("查看", menu.getMenu().findItem(R.id.menuOpen).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuInfo));
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("a.jpg", text(info.findViewById(android.R.id.content), R.id.nameText));
        assertEquals(recent.getPath(), text(info.findViewById(android.R.id.content), R.id.pathText));
        // 3000 bytes is 2.93 KB, shown rounded down as "2 KB".
        assertEquals("2 KB", text(info.findViewById(android.R.id.content), R.id.sizeText));
        info.findViewById(R.id.closeButton).performClick();

        cell.findViewById(R.id.image_thumbnail).performClick();
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // Position of the tapped cell; the file list itself goes over in
        // PhotoActivity.pendingData.
        assertEquals(0, viewer.getIntExtra("photoPosition", -1));
        assertEquals(4, PhotoActivity.pendingData.getFiles().size());
        ActivityController<PhotoActivity> shown = Robolectric.buildActivity(PhotoActivity.class, viewer).setup();
        // Recreation must keep all four pages even though pendingData is a static hand-over.
        shown.recreate();
        assertEquals(4, ((ViewPager) shown.get().findViewById(R.id.pager)).getAdapter().getCount());
        shown.get().finish();
        shown.pause().stop().destroy();
        // Destroying the viewer clears the hand-over, so no stale list is left behind.
        assertNull(PhotoActivity.pendingData);

        // Only a.jpg is checked; after deleting it three images remain.
        cell.findViewById(R.id.checkbox_action).performClick();
        assertEquals("是否删除选中的 1个文件？删除后将不可恢复。", delete(app, photos));
        assertFalse(recent.exists());
        assertEquals(3, photos.fileAdapter.getCount());

        // The time view mixes header rows, which have no item, with file rows.
        sort(photos, R.id.tv_time_segment);
        assertEquals(View.VISIBLE, photos.bottomBar.getVisibility());
        List<String> headers = new ArrayList<>();
        for (QueryParams section : photos.sectionAdapter.items) {
            if (section.item == null) {
                headers.add(section.text);
            }
        }
        assertEquals(Arrays.asList("一周内", "一个月内", "半年前"), headers);
        app.idle(100);
        // The first header's group box selects its whole group, here d.jpg alone.
        photos.recyclerView.getChildAt(0).findViewById(R.id.m_group_check).performClick();
        assertEquals("是否删除选中的 1个文件？删除后将不可恢复。", delete(app, photos));
        TextView summary = photos.findViewById(R.id.selectfile_tx_summary);
        // b.jpg 5000 + c.png 6000 = 11000 bytes; 11000 / 1024 = 10.74 KB.
        assertEquals("共 2 个文件, 占用 10.74 KB", summary.getText().toString());
        // Switching back to a size sort must not bring the deleted files back.
        sort(photos, R.id.tv_size_up);
        assertEquals(2, photos.fileAdapter.getCount());
        assertEquals("共 2 个文件, 占用 10.74 KB", summary.getText().toString());
        photos.finish();
        app.idle(100);

        BaseFileCleanActivity videos = open(app, main, R.id.video_clean);
        app.idle(300);
        View video = videos.gridView.getChildAt(0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.view_hidden_indicator).getVisibility());
        video.findViewById(R.id.image_thumbnail).performLongClick();
        assertEquals("播放", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menuOpen).getTitle().toString());
    }

    @Test
    public void cleanersTakeHandedOverScanResultAndReturnDeletedSize() throws Exception {
        // Each cleaner is started straight with a ScanResult instead of a MediaStore query; these
        // arrays line up by index.
        Class<?>[] screens = {CommonFileCleanActivity.class, MusicCleanActivity.class, PhotoCleanActivity.class, VideoCleanActivity.class};
        String[] titles = {"QQ文件清理", "微信音频清理", "QQ图片清理", "微信视频清理"};
        for (int i = 0; i < screens.length; i++) {
            // Sizes of 1000 + i tell the four runs apart in deletedSize.
            File file = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/f" + i + ".dat");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1000 + i]);
            FileItem item = new FileItem();
            item.setPath(file.getPath());
            item.setSize(file.length());
            item.setLastModified(file.lastModified());
            ScanResult result = new ScanResult();
            // The root path becomes the screen title.
            result.setRootPath(titles[i]);
            result.setFiles(new ArrayList<>(Arrays.asList(item)));
            // Only the screen under test gets a result; the other hand-over fields are nulled so
            // nothing left from an earlier run is read.
            CommonFileCleanActivity.pendingResult = i == 0 ? result : null;
            MusicCleanActivity.pendingData = i == 1 ? result : null;
            PhotoCleanActivity.pendingResult = i == 2 ? result : null;
            VideoCleanActivity.pendingResult = i == 3 ? result : null;

            BaseFileCleanActivity screen = (BaseFileCleanActivity) app.start(new Intent(app.context(), screens[i]));
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.action_title)).getText().toString());
            assertEquals(1, screen.fileAdapter.getCount());
            // Only the first two screens are checked for a row title: the common cleaner shows the
            // file name, the music cleaner a date and time.
            if (i < 2) {
                String title = text(row(screen.fileAdapter, 0), R.id.item_tx_title);
                assertTrue(title, i == 0 ? title.equals("f0.dat") : title.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
            }
            screen.selectAllButton.performClick();
            delete(app, screen);
            // The result set once the screen finishes carries the bytes deleted.
            screen.finish();
            assertFalse(file.exists());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(1000 + i, shadowOf(screen).getResultIntent().getLongExtra("deletedSize", 0));
        }
        // Every field is null at the end, so the last screen, the video cleaner, cleared the one
        // it took.
        assertEquals(null, CommonFileCleanActivity.pendingResult);
        assertEquals(null, MusicCleanActivity.pendingData);
        assertEquals(null, PhotoCleanActivity.pendingResult);
        assertEquals(null, VideoCleanActivity.pendingResult);
    }

    @Test
    public void videoPlayerPlaysTheTappedVideoFullScreenWithOrientationToggleAndBack() throws Exception {
        File video = put("Movies/trip.mp4", 7000, 1, 3);
        BaseFileCleanActivity videos = open(app, toolsTab(app), R.id.video_clean);
        app.idle(300);
        videos.gridView.getChildAt(0).findViewById(R.id.image_thumbnail).performClick();
        Activity player = app.next(videos);
        assertTrue(player instanceof VideoPlayerActivity);
        // The player runs with the full-screen window flag.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup controls = player.findViewById(R.id.videoView);
        // Child 0 of the control container is the playback surface; children 2 and 3 are the top
        // and bottom bars.
        android.widget.VideoView surface = (android.widget.VideoView) controls.getChildAt(0);
        assertEquals(video.getPath(), shadowOf(surface).getVideoPath());
        // Playback has started as soon as the player opens.
        assertEquals(ShadowVideoView.START, shadowOf(surface).getCurrentVideoState());
        ViewGroup top = (ViewGroup) controls.getChildAt(2);
        ViewGroup bottom = (ViewGroup) controls.getChildAt(3);
        assertEquals("trip.mp4", ((TextView) top.getChildAt(1)).getText().toString());

        // The last control on the bottom bar toggles orientation.
        bottom.getChildAt(bottom.getChildCount() - 1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // The first child of the top bar is back and finishes the player.
        top.getChildAt(0).performClick();
        assertTrue(player.isFinishing());
    }
}
