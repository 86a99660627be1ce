/*
 * Mutable holder for one label string, which starts empty; SessionData.updateLabels rewrites these
 * objects in place.
 */
package com.dradania.cwd.swpartner.Service.appdata;

public final class LabelValue {
    String label;

    public LabelValue() {
        label = "";
    }

    public LabelValue(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
