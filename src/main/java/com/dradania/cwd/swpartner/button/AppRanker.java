/*
 * Maps an app entry to an int. ButtonSettingFragment answers with its callback's index, or -1.
 */
package com.dradania.cwd.swpartner.button;

import com.dradania.cwd.swpartner.Service.appdata.AppEntry;

public interface AppRanker {
    int rank(AppEntry args);
}
