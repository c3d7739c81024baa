package app.errors;

/**
 * Marker for the error types of this package; it declares nothing.
 */
public interface DateStamp {
}
