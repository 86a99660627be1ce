/*
 * Implemented by the host of the main list, which can tell the tapped row by its settingCategory.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import com.dradania.cwd.swpartner.CommonSettings.model.SettingListInfo;

/**
 * Told the row tapped in the settings list.
 */
public interface SettingSelectListener {
    void onSettingItemSelected(SettingListInfo settingListInfo);
}
