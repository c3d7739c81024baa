/*
 * Holds one mutable static string, null until other code assigns it.
 */
package app.util2;

public final class AppConstants {
    public static String sCachedString = null;
}
