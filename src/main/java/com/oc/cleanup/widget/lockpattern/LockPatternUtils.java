package com.oc.cleanup.widget.lockpattern;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves and checks the app-lock pattern. Only a SHA-256 hash of the pattern is kept, in the private
 * file gesture.key. As a string a pattern is one digit per cell, '1' to '9' row by row, e.g. "1235"
 * for the top row followed by the centre.
 */
public class LockPatternUtils {

    private static final String LOCK_PATTERN_FILE = "gesture.key";

    private final File patternFile;

    public LockPatternUtils(Context context) {
        patternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
    }

    /**
     * Keeps a pattern of its own in another private file (the privacy album's, apart from the
     * app lock's).
     */
    public LockPatternUtils(Context context, String fileName) {
        patternFile = new File(context.getFilesDir(), fileName);
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            // '1' maps to (0, 0), '5' to (1, 1) and '9' to (2, 2). A character outside '1'..'9'
            // gives a row or column out of range, and Cell.of then throws.
            int index = string.charAt(i) - '1';
            result.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return result;
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Row 2, column 1 becomes '8'.
            builder.append((char) ('1' + cell.getRow() * 3 + cell.getColumn()));
        }
        return builder.toString();
    }

    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(patternToString(pattern).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is always present on Android.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the pattern matches the saved one; false when none has been saved.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        // With no file saved, every pattern is rejected, including an empty one.
        if (!patternFile.exists()) {
            return false;
        }
        // The whole file is read, whatever its length.
        byte[] stored = new byte[(int) patternFile.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(patternFile))) {
            in.readFully(stored);
        } catch (IOException e) {
            return false;
        }
        // Compares the full arrays, so a stored hash of another length does not match.
        return MessageDigest.isEqual(stored, patternToHash(pattern));
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // Replaces any earlier pattern. A write failure throws instead of failing silently.
        try (FileOutputStream out = new FileOutputStream(patternFile)) {
            out.write(patternToHash(pattern));
        } catch (IOException e) {
            throw new IllegalStateException("Unable to save the lock pattern", e);
        }
    }
}
