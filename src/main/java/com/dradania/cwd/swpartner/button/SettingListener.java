/*
 * Gets the setting type from ButtonSettingFragment's applyButtonSetting, and tab requests after a
 * delay.
 */
package com.dradania.cwd.swpartner.button;

public interface SettingListener {
    void onSettingChanged(int settingType);

    void onTabChanged(int settingType);
}
