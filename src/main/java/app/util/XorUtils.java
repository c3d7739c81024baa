package app.util;

import java.nio.charset.StandardCharsets;

/**
 * Turns a hidden constant (data bytes plus key bytes) back into its string. The constants in this
 * code are emptied and no decoder is kept: the data bytes are returned as a UTF-8 string,
 * unchanged, and the key is not used.
 */
public class XorUtils {

    public static String xorToString(byte[] data, byte[] key) {
        // The key is never read, so it may be null or of any length.
        return new String(data, StandardCharsets.UTF_8);
    }
}
