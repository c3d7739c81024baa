/*
 * Holds a string value with a label and an active flag; storing a value equal to the default
 * stores an empty string instead.
 */
package app.cleaner;

public class ValueWithDefault {
    public String value;
    public String label;
    public String defaultValue;
    public boolean active;

    public ValueWithDefault(String defaultValue) {
        this.active = false;

        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        // Setting "x" when the default is "x" stores "". Any other value, null included, is stored
        // as is. A null default throws here.
        this.value = defaultValue.equals(value) ? "" : value;
    }
}
