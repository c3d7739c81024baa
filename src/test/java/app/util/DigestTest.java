package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.oc.cleanup.activity.RepeatCleanActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.api.ApiHelper;
import app.cleaner.DuplicateGroup;
import app.cleaner.FileItem;
import rxhttp.wrapper.entity.KeyValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MD5 and Triple-DES as the duplicate-file scan and the request signing use them. */
@RunWith(RobolectricTestRunner.class)
public class DigestTest {

    @Test
    public void duplicateFilesGroupByTheMd5OfTheirContent() throws Exception {
        // The scan is handed paths under the emulated external storage, so the files go there.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // The third file repeats the first one's text under another name, so grouping goes by
        // content alone.
        String[][] files = {{"a.txt", "same words"}, {"b.txt", "other words"}, {"copy of a.txt", "same words"}};
        RepeatCleanActivity screen = Robolectric.buildActivity(RepeatCleanActivity.class).get();
        for (String[] file : files) {
            FileItem item = new FileItem();
            item.setPath(Files.write(new File(dir, file[0]).toPath(), file[1].getBytes("UTF-8")).toString());
            screen.addFileToGroup(item);
        }
        // A file that cannot be read has no hash and joins no group.
        FileItem gone = new FileItem();
        // Never written, so this path names no file.
        gone.setPath(new File(dir, "gone.txt").getPath());
        screen.addFileToGroup(gone);

        List<String> groups = new ArrayList<>();
        for (DuplicateGroup group : screen.groups) {
            // Each group reads as "hash:count", in the order the groups were first made.
            groups.add(group.hash + ":" + group.files.size());
        }
        // MD5 of "same words" and of "other words".
        assertEquals(Arrays.asList("215fc718ccb9a2366e9e6dd1ef014def:2", "25c6d97753b3cb3fae751cc0faed7449:1"), groups);
    }

    @Test
    public void requestsAreSignedOverSortedValuesAndDeviceInfoIsTripleDes() throws Exception {
        // Values in key order, empty ones left out: "abc" (prefix and suffix are emptied constants).
        List<KeyValuePair> params = Arrays.asList(new KeyValuePair("c", "c"), new KeyValuePair("a", "a"),
                new KeyValuePair("z", ""), new KeyValuePair("b", "b"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ApiHelper.signParams(params));

        // 30 bytes. The check below decrypts with only the first 24, the length a DESede key
        // takes.
        byte[] key = "0123456789abcdefghijklmn-extra".getBytes("UTF-8");
        byte[] data = "{\"brand\":\"robolectric\"}".getBytes("UTF-8");
        byte[] encrypted = DesUtils.encryptDesEde(key, data);
        // The 23-byte JSON pads to three 8-byte blocks. ECB adds no IV, so nothing precedes the
        // ciphertext.
        assertEquals(24, encrypted.length);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // A stock JCE cipher has to read the result, so the output is plain DESede/ECB/PKCS5.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
        assertArrayEquals(data, cipher.doFinal(encrypted));
    }
}
