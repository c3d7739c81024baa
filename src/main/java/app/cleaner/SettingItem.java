/*
 * Model of one settings row, holding title, subtitle, description, position, a timestamp and
 * enabled, visible and checked flags, each with paired accessors. The full constructor fills every
 * field. The empty constructor leaves the strings null, the flags false and the numbers zero.
 */
package app.cleaner;

public class SettingItem {
    /**
     * Row position as given by the caller; nothing here checks its range.
     */
    public int position;
    public boolean enabled;
    public boolean visible;
    public boolean checked;
    public long timestamp;
    public String title;
    public String subtitle;
    public String description;

    public SettingItem() {
    }

    /**
     * The parameter order (enabled, visible, checked, position, timestamp, description) differs
     * from the field declaration order, so positional arguments must follow this signature.
     */
    public SettingItem(String title, String subtitle, boolean enabled, boolean visible, boolean checked, int position,
                       long timestamp, String description) {
        this.title = title;
        this.subtitle = subtitle;
        this.visible = visible;
        this.enabled = enabled;
        this.checked = checked;
        this.position = position;
        this.timestamp = timestamp;
        this.description = description;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
