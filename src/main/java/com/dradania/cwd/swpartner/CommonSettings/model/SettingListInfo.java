/*
 * Immutable row record shared by every list page. settingCategory holds a CATEGORY name in the
 * main list, the colour number in ColorFragment and the zone ID in HomeTownFragment. A null
 * settingResult hides the value text.
 */
package com.dradania.cwd.swpartner.CommonSettings.model;

/**
 * A row of the watch's settings list: its name, the action and category that open it, and the value
 * it shows (null for none).
 */
public class SettingListInfo {
    public final String settingName;
    public final String settingAction;
    public final String settingCategory;
    public final String settingResult;

    public SettingListInfo(String settingName, String settingAction, String settingCategory, String settingResult) {
        this.settingName = settingName;
        this.settingAction = settingAction;
        this.settingCategory = settingCategory;
        this.settingResult = settingResult;
    }
}
