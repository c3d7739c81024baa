package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * 确保目录存在.
     *
     * @param dirPath 目录路径
     */
    public static void ensureDirectory(String dirPath) {
        File directoryPath = new File(dirPath);
        if (!directoryPath.exists()) {
            // mkdirs also creates every missing parent directory.
            directoryPath.mkdirs();
        }
    }

    /**
     * 获取文件
     *
     * @param dirPath  目录路径
     * @param fileName 文件名称
     * @return 文件
     */
    public static File resolveFile(String dirPath, String fileName) {
        return new File(dirPath, fileName);
    }

    /**
     * 检查文件是否存在.
     *
     * @param dirPath  目录路径
     * @param fileName 文件名称
     * @return true为存在，false为不存在
     */
    public static boolean fileExists(String dirPath, String fileName) {
        return new File(dirPath, fileName).exists();
    }

    /**
     * 文件获取md5方法
     *
     * @param updateFile 文件
     * @return md5字符串
     */
    public static String md5(File updateFile) {
        // Returns the upper-case hex digest, or an empty string when the file can't be read or MD5
        // is unavailable.
        String value;
        try {
            // Reads in 1024-byte chunks so a large file is never held in memory at once.
            byte[] buffer = new byte[1024];
            MessageDigest digester = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(updateFile);
            int len;
            while ((len = fis.read(buffer)) != -1) {
                digester.update(buffer, 0, len);
            }
            fis.close();
            // Sign 1 reads the digest as a positive number, so the hex text never starts with a
            // minus sign; it is padded with leading zeros to the full 32 digits.
            BigInteger bigInt = new BigInteger(1, digester.digest());
            value = String.format("%032X", bigInt);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 删除文件
     *
     * @param dirPath  目录路径
     * @param fileName 文件名称
     */
    public static boolean delete(String dirPath, String fileName) {
        // Returns false when nothing was removed, including when the file is absent.
        return new File(dirPath, fileName).delete();
    }
}
