/*
 * An IOException that carries a numeric error code and builds its message by looking that code up
 * in the CODES and MESSAGES tables. When a caller sets the public cause field, toString appends
 * that throwable's stack trace after the normal text.
 */
package app.errors;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import status.ErrorDetails;

import format.HexFormatter;

public class ErrorCodeException extends IOException implements DateStamp, ErrorDetails {

    public int errorCode;
    public Throwable cause;

    /**
     * Only this constructor sets errorCode; the message-only constructor leaves it at 0.
     */
    public ErrorCodeException(int rc) {
        super(describeCode(rc));
        errorCode = rc;
    }

    public ErrorCodeException(String msg) {
        super(msg);
    }

    // Binary search over the sorted code table; unknown codes are shown in hex.
    static public String describeCode(int rc) {
        int idx = 0;
        int range = 0;
        int max = CODES.length - 1;
        // CODES must stay in ascending order with MESSAGES aligned to it by index; an empty table
        // skips the loop and goes straight to the hex form.
        while (max >= range) {
            idx = (max + range) / 2;
            if (rc > CODES[idx]) {
                range = idx + 1;
                continue;
            }
            if (rc < CODES[idx]) {
                max = idx - 1;
                continue;
            }
            return (MESSAGES[idx]);
        }
        // Unknown codes become eight zero-padded hex digits, e.g. 255 gives "0x000000ff".
        return ("0x" + HexFormatter.toHexString(rc, 8));
    }

    public String toString() {
        if (cause != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter pw = new PrintWriter(stringWriter);
            cause.printStackTrace(pw);

            return(super.toString()+"\n"+stringWriter);
        } else {
            return(super.toString());
        }
    }
}
