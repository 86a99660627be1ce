/*
 * Implemented by the host of ButtonSettingFragment. Its int results come back through rank and
 * saveSettings, which use -1 when no callback is set.
 */
package com.dradania.cwd.swpartner.button;

import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

public interface SettingCallback {
    int indexOfApp(AppEntry something);

    int indexOfItems(ToolItem[] none);

    int onNowTab();
}
