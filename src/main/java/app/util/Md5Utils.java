package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public class Md5Utils {

    /**
     * MD5 of the string's UTF-8 bytes.
     */
    public static String md5String(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of the file's content, or null when it cannot be read.
     */
    public static String md5File(File file) {
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            // The digest is taken only after the whole file is read; a read error at any point
            // gives null.
            return toHex(digest.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        // MD5 gives 16 bytes, which make 32 hex digits.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask stops negative bytes from being sign-extended. (byte) 0xAB prints as "ab",
            // and %02x pads 5 to "05".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
