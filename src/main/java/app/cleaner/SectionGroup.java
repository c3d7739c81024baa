/*
 * Titled section holding a list of lock entries; the list is stored by reference, so changes made
 * through either reference show in both.
 */
package app.cleaner;

import cleanup.store.LockInfo;

import java.util.List;

public class SectionGroup {
    public String title;
    public List<LockInfo> entries;

    public SectionGroup() {
    }

    public SectionGroup(String title, List<LockInfo> entries) {
        this.title = title;
        this.entries = entries;
    }

    public List<LockInfo> getEntries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }
}
