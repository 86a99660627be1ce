/*
 * Lets the tool list adapter and its listeners save settings, request button info and apply a
 * setting.
 */
package com.dradania.cwd.swpartner.button;

/**
 * ツールリスト
 *
 */
public interface ToolListCallbacks {
    public void submitToolSettings();
    public void requestButtonInfo(int code);
    public void applyButtonSetting(int setting);
}
