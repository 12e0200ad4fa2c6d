/*
 * Holds one lock-list entry: label, id and package behind getters and setters, with the lock state
 * as the public locked field, false until set.
 */
package model;

/**
 * One app of the lock list.
 */
public class AppInfo {

    private String label;
    private String id;
    private String packageName;
    public boolean locked;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
