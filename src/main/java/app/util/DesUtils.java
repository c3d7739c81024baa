package app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES (DESede) encryption, ECB mode with PKCS5 padding.
 */
public class DesUtils {

    /**
     * Encrypts data with the first 24 bytes of key. A key shorter than 24 bytes throws
     * InvalidKeyException.
     */
    public static byte[] encryptDesEde(byte[] key, byte[] data) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // PKCS5 pads to the next multiple of 8 bytes and adds a full block when none is needed: 20
        // bytes give 24, and 16 bytes also give 24.
        return cipher.doFinal(data);
    }
}
