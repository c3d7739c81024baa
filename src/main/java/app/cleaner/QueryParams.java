/*
 * Mutable search settings: query text starting empty, mode 1, an enabled flag starting true, and
 * an optional file and index.
 */
package app.cleaner;

public class QueryParams {
    public String text = "";
    public int mode = 1;
    public boolean enabled = true;
    public FileItem item = null;
    public int index;
}
