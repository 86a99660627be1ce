/*
 * The three fields are set by the constructor and read through getters; there are no setters, so a
 * changed app means a new AppEntry.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import android.graphics.Bitmap;

/**
 * One app of the watch that the app button can start. The component stays in the flattened
 * "package/class" form in which the watch sends it as packageName, so callers compare it through
 * ComponentName.unflattenFromString.
 */
public final class AppEntry {

    String label;
    /**
     * Kept exactly as received, with no check that it parses as a component.
     */
    String flattenedComponentName;
    /**
     * null when the watch sent no icon.
     */
    Bitmap icon;

    public AppEntry(String label, String flattenedComponentName, Bitmap icon) {
        this.label = label;
        this.flattenedComponentName = flattenedComponentName;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getFlattenedComponentName() {
        return flattenedComponentName;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
