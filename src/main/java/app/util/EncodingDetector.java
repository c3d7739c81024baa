package app.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Picks the charset of the entry names in a zip archive: archives made on Chinese Windows store
 * names in GBK, most others in UTF-8. Never returns null.
 */
public class EncodingDetector {

    private static final int CENTRAL_HEADER = 0x02014b50;
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    /** General purpose flag bit 11: the name is UTF-8. */
    private static final int FLAG_UTF8 = 1 << 11;

    /**
     * "UTF-8" when every entry name in the archive's central directory is valid UTF-8, else "GBK".
     * With trustUtf8Flag, names flagged as UTF-8 by the archiver are taken as such without
     * checking. An archive that cannot be read gives "UTF-8", the zip default.
     */
    public static String detectFileEncoding(String path, boolean trustUtf8Flag) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            long length = file.length();
            // The end record (22 bytes plus a comment of up to 65535) closes the file.
            int tailLength = (int) Math.min(length, 22 + 65535);
            byte[] tail = new byte[tailLength];
            // A file shorter than 22 + 65535 bytes is read whole from offset 0.
            file.seek(length - tailLength);
            file.readFully(tail);
            int end = -1;
            // The scan runs backwards so the record nearest the end wins; a file under 22 bytes
            // skips the loop and gives "UTF-8".
            for (int i = tailLength - 22; i >= 0; i--) {
                if (readInt(tail, i) == END_OF_CENTRAL_DIRECTORY) {
                    end = i;
                    break;
                }
            }
            if (end < 0) {
                return "UTF-8";
            }
            // Size at offset 12 and offset at 16 are unsigned 32-bit values; the mask keeps bytes
            // 00 00 00 80 at 2147483648 instead of -2147483648.
            long directorySize = readInt(tail, end + 12) & 0xffffffffL;
            long directoryOffset = readInt(tail, end + 16) & 0xffffffffL;
            // A directory reaching past the end of the file means a damaged archive.
            if (directoryOffset + directorySize > length) {
                return "UTF-8";
            }
            byte[] directory = new byte[(int) directorySize];
            file.seek(directoryOffset);
            file.readFully(directory);

            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT);
            int pos = 0;
            // A central header has 46 fixed bytes, followed by the name, then the extra field and
            // the comment.
            while (pos + 46 <= directory.length && readInt(directory, pos) == CENTRAL_HEADER) {
                // Flags sit at offset 8, and the name, extra and comment lengths at 28, 30 and 32.
                int flags = readShort(directory, pos + 8);
                int nameLength = readShort(directory, pos + 28);
                int extraLength = readShort(directory, pos + 30);
                int commentLength = readShort(directory, pos + 32);
                // A name running past the directory stops the scan; the names checked so far were
                // valid, so the result is "UTF-8".
                if (pos + 46 + nameLength > directory.length) {
                    break;
                }
                if (!(trustUtf8Flag && (flags & FLAG_UTF8) != 0)) {
                    try {
                        // reset clears state left over from the previous name.
                        decoder.reset();
                        decoder.decode(ByteBuffer.wrap(directory, pos + 46, nameLength));
                    } catch (CharacterCodingException e) {
                        // One invalid name decides the whole archive.
                        return "GBK";
                    }
                }
                pos += 46 + nameLength + extraLength + commentLength;
            }
            return "UTF-8";
        } catch (IOException e) {
            e.printStackTrace();
            return "UTF-8";
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int readShort(byte[] b, int offset) {
        // Low byte first, as zip stores numbers: bytes 0x34 0x12 read as 0x1234.
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8;
    }

    private static int readInt(byte[] b, int offset) {
        // The result is a signed int, so callers mask it to read values of 2^31 and above.
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8
                | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
    }
}
