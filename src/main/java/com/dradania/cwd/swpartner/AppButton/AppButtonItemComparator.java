/*
 * Sorts picker items alphabetically by appName, ignoring case.
 */
package com.dradania.cwd.swpartner.AppButton;

import java.util.Comparator;

/**
 * Orders the picker's apps by label, as a launcher does.
 */
class AppButtonItemComparator implements Comparator<AppButtonItem> {
    @Override
    public int compare(AppButtonItem a, AppButtonItem b) {
        // Both names must be non-null, because CASE_INSENSITIVE_ORDER dereferences them.
        return String.CASE_INSENSITIVE_ORDER.compare(a.appName, b.appName);
    }
}
