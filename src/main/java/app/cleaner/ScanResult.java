/*
 * Serializable result of a scan: the files found, the records used to match them, and the root
 * path scanned. Both lists stay null until set, and the root path starts empty.
 */
package app.cleaner;

import cleanup.store.ItemRecord;

import java.io.Serializable;
import java.util.List;

public class ScanResult implements Serializable {
    public List<FileItem> files;
    public List<ItemRecord> rules;
    public String rootPath = "";

    public List<FileItem> getFiles() {
        return files;
    }

    public List<ItemRecord> getRules() {
        return rules;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setFiles(List<FileItem> files) {
        this.files = files;
    }

    public void setRules(List<ItemRecord> rules) {
        this.rules = rules;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
