/*
 * Provides a static init method whose body is empty, so calling it does nothing.
 */
package app.settings;

public class StartupHelper {
    public static void init() {
    }

}
