package com.oc.cleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TabWidget;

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
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import app.cleaner.FileItem;
import app.settings.AdConfig;
import widget.PhotoImageView;

import static com.oc.cleanup.activity.ChatCleanTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Duplicate files, similar photos and the photo viewer as a user reaches them from the Tools tab,
 * over files the media store lists or that lie in the camera folder.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatCleanTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void duplicateFilesGroupByContentDeleteAllButFirstAndStop() throws Exception {
        // Only this test lists files through the media store; the photo tests read the camera
        // folder.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Three 64-byte files of 'A' make one group across pdf and txt, and two of 'B' make
        // another. That gives seven files compared and two groups.
        File a1 = media("a1.pdf", 'A', 64), a2 = media("a2.pdf", 'A', 64), a3 = media("a3.txt", 'A', 64);
        media("b1.txt", 'B', 64);
        media("b2.txt", 'B', 64);
        media("d.txt", 'D', 64);   // same size, other content
        media("c.txt", 'A', 10);   // other size

        RepeatCleanActivity repeat = (RepeatCleanActivity) tool(R.id.clean_repeat);
        // The docs type covers both .pdf and .txt here.
        repeat.typeDialog.findViewById(R.id.layout_docs).performClick();
        repeat.typeDialog.findViewById(R.id.ok_button).performClick();
        ProgressDialog progress = repeat.progressDialog;
        app.until("scan", () -> repeat.adapter != null, 10000);
        assertEquals("已对比 7 个文件", shadowOf(progress).getMessage().toString());
        assertEquals("共 2 组文件", text(repeat, R.id.selectfile_tx_summary));
        // Before sorting, the three-file group leads.
        assertEquals(3, repeat.groups.get(0).files.size());
        repeat.sortView.performClick();
        // After sorting by name, the two-file group leads, and the rest of this block relies on
        // that.
        pick(R.id.repeat_sort_name);
        List<FileItem> pair = repeat.groups.get(0).files;
        assertEquals(2, pair.size());
        File kept = new File(pair.get(0).getPath()), copy = new File(pair.get(1).getPath());

        // Marking the group deletes all but its first file. Of two 64-byte copies one is kept,
        // hence "删除 64 B".
        repeat.adapter.getView(0, null, repeat.gridView).findViewById(R.id.checkbox_action).performClick();
        assertEquals("删除 64 B", text(repeat, R.id.selectfile_btn_delete));
        repeat.findViewById(R.id.selectfile_btn_delete).performClick();
        confirm();
        assertTrue(kept.exists() && !copy.exists());
        // A single file left is no duplicate, so its group disappears.
        assertEquals("共 1 组文件", text(repeat, R.id.selectfile_tx_summary));

        // The group's own screen opens a file, deletes the chosen one and hands back the rest.
        repeat.gridView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(repeat).getNextStartedActivityForResult();
        // Passed through a parcel, so its extras must survive being written out, as between
        // processes.
        RepeatInfoActivity info = (RepeatInfoActivity) app.start(parcel(detail.intent));
        assertEquals("共 3 个重复文件", text(info, R.id.tv_repeat_duplicate_count));
        info.adapter.getView(0, null, info.listView).findViewById(R.id.thumbnail).performClick();
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Where no app views the type (start checked as on a device), a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        info.adapter.getView(0, null, info.listView).findViewById(R.id.thumbnail).performClick();
        assertEquals("无法处理此操作", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        File chosen = new File(info.duplicateGroup.files.get(2).getPath());
        info.listView.performItemClick(null, 2, 0);
        info.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(chosen.exists());
        // Of the three identical files, exactly two remain.
        assertEquals(2, Stream.of(a1, a2, a3).filter(File::exists).count());
        // The result is parcelled too, and the list takes the group's remaining files from it.
        shadowOf(repeat).receiveResult(detail.intent, shadowOf(info).getResultCode(),
                parcel(shadowOf(info).getResultIntent()));
        assertEquals(2, repeat.groups.get(0).files.size());

        // Another type scans again; stop, tapped as that scan ends (its result is queued first),
        // closes the screen.
        repeat.typeView.performClick();
        pick(R.id.repeat_menu_zip);
        // Sleeping rather than idling lets the scan thread finish while its posted result waits
        // unrun on the main looper.
        Thread.sleep(300);
        repeat.progressDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.idle(200);
        assertTrue(repeat.isFinishing());
    }

    @Test
    public void similarPhotosGroupLookalikesAndDeleteAllButFirst() throws Exception {
        // One seed gives one picture, so x1/x2 and y1/y2 are lookalike pairs even across JPEG and
        // PNG. z has no match.
        File x1 = photo("x1.jpg", 1), x2 = photo("x2.png", 1);
        File y1 = photo("y1.png", 2), y2 = photo("y2.jpg", 2);
        File z = photo("z.jpg", 3);
        RepeatPhotoCleanActivity similar = similarInCamera();
        assertEquals("共 2 组图片", text(similar, R.id.selectfile_tx_summary));

        similar.gridView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(similar).getNextStartedActivityForResult();
        RepeatPhotoInfoActivity info = (RepeatPhotoInfoActivity) app.start(parcel(detail.intent));
        assertEquals("共 2 个重复图片", text(info, R.id.txt_photo_count));
        // Deleting one photo of a pair leaves a single photo, so the group is gone once the result
        // comes back.
        info.photoList.performItemClick(null, 1, 0);
        info.findViewById(R.id.btn_delete).performClick();
        confirm();
        shadowOf(similar).receiveResult(detail.intent, shadowOf(info).getResultCode(),
                parcel(shadowOf(info).getResultIntent()));
        assertEquals("共 1 组图片", text(similar, R.id.selectfile_tx_summary));

        similar.adapter.getView(0, null, similar.gridView).findViewById(R.id.checkbox_action).performClick();
        similar.findViewById(R.id.selectfile_btn_delete).performClick();
        confirm();
        assertEquals("删除了 1 组图片", ShadowToast.getTextOfLatestToast());
        // The bulk delete keeps one file of each pair. z was never grouped.
        assertTrue(x1.exists() != x2.exists() && y1.exists() != y2.exists() && z.exists());
        assertTrue(similar.groups.isEmpty());
    }

    @Test
    public void deletingSwitchedOffKeepsThePhotosAsTheDialogSays() throws Exception {
        File x1 = photo("x1.jpg", 1), x2 = photo("x2.png", 1);
        RepeatPhotoCleanActivity similar = similarInCamera();
        // Switched off only after the scan, so grouping is unaffected. The dialog title must then
        // say nothing is deleted.
        AdConfig.getInstance().deleteEnabled = false;
        similar.gridView.performItemClick(null, 0, 0);
        RepeatPhotoInfoActivity info = (RepeatPhotoInfoActivity) app.next(similar);
        info.photoList.performItemClick(null, 1, 0);
        info.findViewById(R.id.btn_delete).performClick();
        assertEquals("提示 (不删除图片) ", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        confirm();
        assertTrue(x1.exists() && x2.exists());
    }

    @Test
    public void photoViewerSwipesBetweenTheGroupsPhotosAndZooms() throws Exception {
        photo("x1.jpg", 1);
        photo("x2.png", 1);
        RepeatPhotoCleanActivity similar = similarInCamera();
        similar.gridView.performItemClick(null, 0, 0);
        RepeatPhotoInfoActivity info = (RepeatPhotoInfoActivity) app.next(similar);
        // Opens the viewer on the second photo, index 1.
        info.photoAdapter.getView(1, null, info.photoList).findViewById(R.id.thumbnail).performClick();
        PhotoActivity viewer = (PhotoActivity) app.next(info);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Dragging right, from 20% to 80% of the width, goes back one page.
        drag(pager, 0.2f, 0.8f);
        assertEquals(0, pager.getCurrentItem());
        PhotoImageView page = (PhotoImageView) pager.getChildAt(0);
        app.until("photo", () -> page.getDrawable() != null, 10000);
        // At the fitted size the photo cannot scroll sideways. After the double tap it is zoomed
        // in and can.
        assertFalse(page.canScrollHorizontally(1));
        for (int tap = 0; tap < 2; tap++) {
            // Two taps 100 ms apart, each held for 50 ms, make a double tap.
            touch(page, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, tap * 100);
            touch(page, MotionEvent.ACTION_UP, page.getWidth() / 2f, tap * 100 + 50);
        }
        // Gives the double tap time to take effect before checking.
        app.idle(400);
        assertTrue(page.canScrollHorizontally(1));
    }

    /** Opens a Tools entry from the main screen. */
    private Activity tool(int entry) throws Exception {
        Activity main = ChatCleanTest.mainScreen(app);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        // Tab 1 is Tools. The idle lets its page come up before the entry is tapped.
        app.idle(100);
        main.findViewById(entry).performClick();
        return app.next(main);
    }

    private RepeatPhotoCleanActivity similarInCamera() throws Exception {
        RepeatPhotoCleanActivity similar = (RepeatPhotoCleanActivity) tool(R.id.clean_repeat_photo);
        // Ticks the DCIM choice, so the scan covers the folder photo() writes into.
        similar.filterDialog.findViewById(R.id.media_off_dcim).performClick();
        similar.filterDialog.findViewById(R.id.media_off_confirm_bt).performClick();
        app.until("scan", () -> similar.adapter != null, 20000);
        return similar;
    }

    /** A file listed by the media store under Download/, filled with size copies of fill. */
    private static File media(String name, char fill, int size) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/");
        values.put(MediaStore.MediaColumns.SIZE, size);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The store chooses the absolute path. It is read back from DATA and the content written
        // there, so the scan finds a file of the recorded size.
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        File file;
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        byte[] content = new byte[size];
        Arrays.fill(content, (byte) fill);
        Files.write(file.toPath(), content);
        return file;
    }

    /** A camera photo of 12 x 12 grey blocks drawn from the given seed; one seed, one picture. */
    private static File photo(String name, int seed) throws Exception {
        // 96 x 96 pixels in 8 x 8 blocks, 12 to a row, makes 144 blocks.
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        for (int block = 0; block < 144; block++) {
            // Multiplying by 0x010101 puts the same 0–255 value in red, green and blue, e.g. 0x80
            // gives 0x808080.
            int grey = random.nextInt(256) * 0x010101;
            for (int i = 0; i < 64; i++) {
                // Block 13, pixel 9 lands at x = 1*8 + 1 = 9, y = 1*8 + 1 = 9.
                image.setRGB(block % 12 * 8 + i % 8, block / 12 * 8 + i / 8, grey);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        // The last three letters of the name pick the ImageIO format, "jpg" or "png".
        ImageIO.write(image, name.substring(name.length() - 3), file);
        return file;
    }

    /** The intent as the receiving side gets it: written to a parcel and read back. */
    private static Intent parcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewound so reading starts at the first byte written. The parcel is recycled in
            // finally even if reading throws.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static void pick(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the item, as a tap on it would be.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the work started by the positive button run before the caller checks files.
        app.idle(100);
    }

    /** A one-finger horizontal drag across the view, from and to fractions of its width. */
    private void drag(View view, float from, float to) throws Exception {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 10 ms apart, with the up at 110 ms. With width 1000, from 0.2 to 0.8, step
            // 5 is at 1000 * (0.2 + 0.6 * 5 / 10) = 500.
            float x = view.getWidth() * (from + (to - from) * step / 10);
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        app.idle(500);
    }

    private static void touch(View view, int action, float x, long at) {
        long base = SystemClock.uptimeMillis();
        // Each call takes its own base time, so at is an offset from the moment of the call.
        view.dispatchTouchEvent(MotionEvent.obtain(base, base + at, action, x, view.getHeight() / 2f, 0));
    }
}
