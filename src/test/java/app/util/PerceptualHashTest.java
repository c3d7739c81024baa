package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import com.oc.cleanup.activity.RepeatPhotoCleanActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;

import app.cleaner.DuplicateGroup;
import app.cleaner.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Similar photos: photo files go through the screen's own grouping (ImageUtils.decodeBitmap, then
 * PerceptualHash's bits and brightness), so copies of one picture share a group and other
 * pictures do not.
 */
@RunWith(RobolectricTestRunner.class)
public class PerceptualHashTest {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");

    /** A width x height photo whose grey level at (x, y) the scene gives. */
    private static Bitmap photo(int width, int height, IntBinaryOperator scene) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels map onto a 400 × 300 scene, so every size shows the same picture: x = 120
                // of 240 reads scene x 200. Grey is clamped to 0..255.
                int grey = Math.max(0, Math.min(255, scene.applyAsInt(x * 400 / width, y * 300 / height)));
                // Opaque, with equal red, green and blue.
                pixels[y * width + x] = 0xff000000 | grey << 16 | grey << 8 | grey;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private File save(String name, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        File file = new File(dir, name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void copiesOfAPhotoGroupTogetherAndOtherPhotosStayApart() throws Exception {
        dir.mkdirs();
        // A: a diagonal ramp with a dark disc on the left and a bright bar on the right.
        IntBinaryOperator a = (x, y) -> {
            // Runs from 60 at the top left to 179 at the far corner (698 × 120 / 700 = 119 added).
            int grey = 60 + (x + y) * 120 / 700;
            // A disc of radius 70 centred on (110, 150).
            if ((x - 110) * (x - 110) + (y - 150) * (y - 150) < 70 * 70) {
                grey = 20;
            }
            return x > 260 && x < 340 && y > 40 && y < 260 ? 235 : grey;
        };
        // B: vertical stripes over a ramp running the other way.
        IntBinaryOperator b = (x, y) -> 200 - y / 3 - ((x / 50) % 2 == 0 ? 60 : 0);
        // C: big checks, once almost white and once almost black: the same bits, other brightness.
        IntBinaryOperator checks = (x, y) -> ((x / 100 + y / 100) % 2) * 40;

        // Under 256 px a side decodeBitmap keeps every pixel (Robolectric's decoder crops where a
        // device would subsample).
        List<File> files = new ArrayList<>();
        files.add(save("a.png", photo(240, 180, a), Bitmap.CompressFormat.PNG, 100));
        // Lossy JPEG at quality 60 must still land in A's group.
        files.add(save("a_recompressed.jpg", photo(240, 180, a), Bitmap.CompressFormat.JPEG, 60));
        files.add(save("a_small.jpg", photo(160, 120, a), Bitmap.CompressFormat.JPEG, 85));
        // A photo 12 levels brighter still groups with A. The 209-level gap between the two C
        // photos keeps them apart.
        files.add(save("a_brighter.png", photo(240, 180, (x, y) -> a.applyAsInt(x, y) + 12), Bitmap.CompressFormat.PNG, 100));
        files.add(save("b.png", photo(240, 180, b), Bitmap.CompressFormat.PNG, 100));
        files.add(save("c_light.png", photo(240, 180, (x, y) -> 212 + checks.applyAsInt(x, y)), Bitmap.CompressFormat.PNG, 100));
        files.add(save("c_dark.png", photo(240, 180, (x, y) -> 3 + checks.applyAsInt(x, y)), Bitmap.CompressFormat.PNG, 100));

        RepeatPhotoCleanActivity screen = Robolectric.buildActivity(RepeatPhotoCleanActivity.class).get();
        for (File file : files) {
            FileItem item = new FileItem();
            item.setPath(file.getPath());
            screen.groupPhoto(item);
        }

        List<String> groups = new ArrayList<>();
        for (DuplicateGroup group : screen.groups) {
            StringBuilder names = new StringBuilder();
            for (FileItem item : group.files) {
                names.append(names.length() == 0 ? "" : " ").append(item.getName());
            }
            groups.add(names.toString());
        }
        List<String> expected = new ArrayList<>();
        expected.add("a.png a_recompressed.jpg a_small.jpg a_brighter.png");
        expected.add("b.png");
        expected.add("c_light.png");
        expected.add("c_dark.png");
        // Groups come in the order of their first file.
        assertEquals(expected, groups);
    }
}
