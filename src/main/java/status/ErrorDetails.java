package status;

/**
 * Table of NT status codes with their messages. CODES is sorted ascending as signed ints, so it
 * can be searched by binary search, and MESSAGES[i] describes CODES[i].
 */
public interface ErrorDetails {

    /**
     * As signed ints every 0xC... code is negative, so the 0x00000000 entry must stay last. A new
     * code goes where its value sorts, or the binary search misses it.
     */
    int[] CODES = {
            0xC0000001,
            0xC000000F,
            0xC0000022,
            0xC0000033,
            0xC0000034,
            0xC0000035,
            0xC000003A,
            0xC0000043,
            0xC000007F,
            0xC00000BA,
            0xC0000101,
            0xC0000103,
            0x00000000,
    };

    /**
     * Same length and order as CODES; always add or remove entries in both arrays together.
     */
    String[] MESSAGES = {
            "A device attached to the system is not functioning.",
            "The system cannot find the file specified.",
            "Access is denied.",
            "The filename, directory name, or volume label syntax is incorrect.",
            "The system cannot find the file specified.",
            "Cannot create a file when that file already exists.",
            "The system cannot find the path specified.",
            "The process cannot access the file because it is being used by another process.",
            "There is not enough space on the disk.",
            "Access is denied.",
            "The directory is not empty.",
            "The directory name is invalid.",
            "The operation completed successfully.",
    };
}
