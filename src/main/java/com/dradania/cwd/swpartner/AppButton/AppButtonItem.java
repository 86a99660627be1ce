/*
 * Plain data for one picker row, filled in and read by the picker's classes.
 */
package com.dradania.cwd.swpartner.AppButton;

/**
 * A launcher app of the app-button picker: its label, its flattened component ("package/class") and
 * whether it is the app button's app.
 */
class AppButtonItem {
    String appName;
    String appPackage;
    boolean selected;
}
