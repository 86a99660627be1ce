/*
 * The list is a plain holder that other code replaces or fills in place. setButtons copies into an
 * existing list, so every object holding that list sees the new apps without needing a new
 * reference.
 */
package com.dradania.cwd.swpartner.Service.appdata;

/**
 * The apps the app button can start and the one it is set to. The selected package is a flattened
 * component name ("package/class"), the same form as AppEntry's. The entries array is stored by
 * reference, never copied.
 */
public final class AppButtonList {

    /**
     * Starts as an empty array, not null, so callers can read its length on a fresh list.
     */
    AppEntry[] appEntries = new AppEntry[0];
    /**
     * An empty string, not null, means no app is selected; a caller can still set null through the
     * setter or the constructor.
     */
    String selectedPackage = "";

    public AppButtonList() {
    }

    public AppButtonList(AppEntry[] appEntries, String selectedPackage) {
        this.appEntries = appEntries;
        this.selectedPackage = selectedPackage;
    }

    /**
     * Returns the stored array itself, so writes to its slots change this list.
     */
    public AppEntry[] getAppEntries() {
        return appEntries;
    }

    public void setAppEntries(AppEntry[] appEntries) {
        this.appEntries = appEntries;
    }

    public String getSelectedPackage() {
        return selectedPackage;
    }

    public void setSelectedPackage(String selectedPackage) {
        this.selectedPackage = selectedPackage;
    }

    /**
     * Takes the other list's entries and selection into this object, so holders of this list see
     * them. The entries array is then shared with the other list.
     */
    public void setButtons(AppButtonList buttonList) {
        appEntries = buttonList.appEntries;
        selectedPackage = buttonList.selectedPackage;
    }
}
