/*
 * Holds one notification's key, text, icons, source package, channel, importance and tag, plus a
 * dismissed flag that starts false and changes only through setDismissed or direct field writes.
 */
package app.cleaner;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

public class NotificationInfo {
    public String key;
    public String text;
    public String packageName;
    public String channel;
    public int importance;
    public Drawable drawable;
    public String tag;
    public boolean dismissed = false;
    public Icon icon;

    public NotificationInfo() {
    }

    public NotificationInfo(String key, CharSequence text, Icon icon, Drawable drawable,
                            String packageName, String channel, int importance, String tag) {
        this.key = key;
        // Null text becomes an empty string and any other CharSequence is flattened to a String,
        // so objects built here hold non-null text unless the field is later reassigned.
        this.text = text == null ? "" : text.toString();
        this.icon = icon;
        this.drawable = drawable;
        this.packageName = packageName;
        this.channel = channel;
        this.importance = importance;
        this.tag = tag;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }
}
