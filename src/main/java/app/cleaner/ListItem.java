/*
 * Row model for a list that mixes header rows and entry rows, told apart by type. The one-argument
 * constructor makes a type 0 title row. The three- and four-argument constructors make type 1
 * entries with summary and icon.
 */
package app.cleaner;

import android.graphics.drawable.Drawable;

public class ListItem {
    /**
     * 0 for a title-only row and 1 for an entry; the no-argument constructor also leaves it at 0.
     */
    public int type;
    public String title;
    public String summary;
    public String description;
    public Drawable icon;
    public boolean selected;

    public ListItem() {
    }

    public ListItem(String title) {
        this.type = 0;
        this.title = title;
    }

    public ListItem(String title, String summary, Drawable icon) {
        this.type = 1;

        this.title = title;
        this.summary = summary;
        this.icon = icon;
        this.selected = false;
    }

    /**
     * Unlike the three-argument form, this does not assign selected, which still starts false as
     * the field default.
     */
    public ListItem(String title, String summary, Drawable icon, String description) {
        this.type = 1;

        this.title = title;
        this.summary = summary;
        this.icon = icon;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * App rows keep their package name in the summary.
     */
    public String getPackageName() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }
}
