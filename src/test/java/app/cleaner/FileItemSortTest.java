package app.cleaner;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eight sort modes of the file cleaners' lists, and an unknown mode leaving the order. */
@RunWith(RobolectricTestRunner.class)
public class FileItemSortTest {

    private static FileItem file(String path, long size, long modified) {
        FileItem item = new FileItem();
        item.setPath(path);
        item.setSize(size);
        item.setLastModified(modified);
        return item;
    }

    private static String names(List<FileItem> list) {
        StringBuilder sb = new StringBuilder();
        for (FileItem item : list) {
            sb.append(item.getName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void sortFilesOrdersByDateSizeNameAndPath() {
        // a: oldest, middle size, last folder; b: newest, smallest; c: middle date, biggest, first folder
        List<FileItem> files = Arrays.asList(
                file("/sdcard/z/a", 200, 1000),
                file("/sdcard/y/b", 100, 3000),
                file("/sdcard/x/c", 300, 2000));
        // One entry per type 1 to 8: date up and down, size up and down, name up and down, then
        // folder path up (x, y, z gives c b a) and down.
        String[] expected = {"a c b", "b c a", "b a c", "c a b", "a b c", "c b a", "c b a", "a b c"};
        for (int type = 1; type <= 8; type++) {
            // A fresh copy each time, so every mode sorts from the same starting order.
            List<FileItem> list = new ArrayList<>(files);
            FileItem.sortFiles(list, type);
            assertEquals("sort type " + type, expected[type - 1], names(list));
        }
        List<FileItem> list = new ArrayList<>(files);
        // An unknown type must leave the list in its given order.
        FileItem.sortFiles(list, 9);
        assertEquals("a b c", names(list));
    }
}
