package app.errors;

import java.util.UUID;

/**
 * A GUID given in its textual form, such as "8a885d04-1ceb-11c9-9fe8-08002b104860"; a malformed
 * string is rejected by UUID.fromString.
 */
public class Guid {
    private final UUID uuid;

    /**
     * Text that is not a UUID throws IllegalArgumentException; null throws NullPointerException.
     */
    public Guid(String text) {
        this.uuid = UUID.fromString(text);
    }
}
