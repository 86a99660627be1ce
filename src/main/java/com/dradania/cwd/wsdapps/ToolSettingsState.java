/*
 * Mutable holder for tool-button settings: the configured buttons, a ButtonConfig of parallel tool
 * arrays, a selected index, SettingInfo, level, mode and three boolean flags. copyFrom and
 * applyUpdate overwrite parts of it from ButtonInfo and NowInfo messages, and buildButtonData
 * turns the ButtonConfig into an ActivityRecord of ToolItems. Getters return the held objects
 * themselves, so callers that change them change this state.
 */
package com.dradania.cwd.wsdapps;

import com.dradania.cwd.wsdapps.Service.WearModels.ActivityRecord;
import com.dradania.cwd.wsdapps.Service.WearModels.ButtonConfig;
import com.dradania.cwd.wsdapps.Service.WearModels.ButtonInfo;
import com.dradania.cwd.wsdapps.Service.WearModels.NowInfo;
import com.dradania.cwd.wsdapps.Service.WearModels.SettingInfo;
import com.dradania.cwd.wsdapps.Service.WearModels.ToolItem;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.now.RecipeEditor;

import java.util.ArrayList;
import java.util.List;

public class ToolSettingsState {

    private List<RecipeEditor> toolButtons;
    private ButtonConfig buttonConfig;
    private int selectedIndex;
    private SettingInfo toolInfo;
    private int level;
    private int mode;
    /**
     * Index 0 starts true, 1 and 2 false; index 1 is written by setAltiEnabled, 0 and 2 by
     * setFlag0 and setFlag2.
     */
    private boolean[] flags = new boolean[3];

    public ToolSettingsState() {
        toolButtons = new ArrayList();
        this.buttonConfig = new ButtonConfig();
        selectedIndex = 0;
        toolInfo = new SettingInfo();

        this.flags[0] = true;
        this.flags[1] = false;
        this.flags[2] = false;

        mode = 0;
        level = 0;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Builds one ToolItem per entry of toolIds, taking mode and enabled state from the same index
     * of toolModes and toolEnabled, so those arrays must be at least as long as toolIds. Example:
     * toolIds of length 3 gives three ToolItems in the same order.
     */
    public ActivityRecord buildButtonData() {
        ToolItem[] activityRecord = new ToolItem[this.buttonConfig.toolIds.length];

        for(int i = 0; i < this.buttonConfig.toolIds.length; ++i) {
            int id = this.buttonConfig.toolIds[i];
            int mode = this.buttonConfig.toolModes[i];
            boolean isEnabled = this.buttonConfig.toolEnabled[i];
            activityRecord[i] = new ToolItem(id, mode, Boolean.valueOf(isEnabled));
            AppLog.logDebug(" getShareToolButtonData[" + i + "] : " + activityRecord[i].toLogString());
        }

        ActivityRecord record = new ActivityRecord(activityRecord);
        return record;
    }

    public ButtonConfig getButtonConfig() {
        return this.buttonConfig;
    }

    /**
     * number must be 0 to 2 for the default array; after copyFrom the valid range is that of the
     * received array.
     */
    public boolean isFlagSet(int number) {
        return this.flags[number];
    }

    public List<RecipeEditor> getToolButtons() {
        return this.toolButtons;
    }

    public int getLevel() {
        return this.level;
    }

    public SettingInfo getToolInfo() {
        return this.toolInfo;
    }

    public int getMode() {
        return this.mode;
    }

    public void copyFrom(ButtonInfo info) {
        this.buttonConfig = info.buttonConfig;
        this.toolInfo = info.settingInfo;
        this.selectedIndex = info.selectedIndex;
        // All four fields now refer to the message's own objects rather than copies, so later
        // setters write into the message's flags array.
        this.flags = info.flags;

    }

    public void setAltiEnabled(boolean enabled) {
        AppLog.logDebug("Alti is enable:" + enabled);
        this.flags[1] = enabled;
    }

    public void setFlag0(boolean f) {
        this.flags[0] = f;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setToolButtons(List<RecipeEditor> toolButtons) {
        this.toolButtons = toolButtons;
    }

    public void setFlag2(boolean f) {
        this.flags[2] = f;
    }

    public void applyUpdate(NowInfo info) {
        this.mode = info.mode;
        this.level = info.level;
        this.toolInfo = info.settingInfo;
        // Only flag 2 comes from the update; flags 0 and 1, the button configuration, the selected
        // index and the button list stay as they were.
        this.setFlag2(info.flag);
    }

    public String getInfoName() {
        return this.toolInfo.name;
    }

    public void setInfoName(String infoName) {
        // Writes into the current SettingInfo object, which after copyFrom or applyUpdate is the
        // one taken from that message.
        this.toolInfo.name = infoName;
    }

    public void setButtonConfig(ButtonConfig config) {
        this.buttonConfig = config;
    }

    public void setToolButton(int index, RecipeEditor r) {
        // Replaces an existing entry, so the index must already exist in the list, which starts
        // empty.
        this.toolButtons.set(index, r);
    }
}
