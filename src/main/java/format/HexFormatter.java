package format;

/**
 * Formats numbers as fixed-width lower-case hex.
 */
public class HexFormatter {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The lowest digits hex digits of value, zero-padded on the left: (255, 8) gives "000000ff".
     */
    public static String toHexString(int value, int digits) {
        char[] out = new char[digits];
        for (int i = digits - 1; i >= 0; i--) {
            out[i] = HEX_DIGITS[value & 0xF];
            // The unsigned shift makes a negative value give its two's-complement digits: (-1, 4)
            // gives "ffff".
            value >>>= 4;
        }
        return new String(out);
    }
}
