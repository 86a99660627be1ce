/*
 * Receives the tool list's requests. The caller treats a non-zero saveSettings result as ending
 * the sync.
 */
package com.dradania.cwd.swpartner.button;

import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

/**
 * ツール設定リスナ
 *
 */
public interface ToolSettingListener {
    public int saveSettings(ToolItem[] tools);
    public void applyButtonSetting(int setting);
    public void requestButtonInfo(int optionCode);
}
