/*
 * Carries out the tool list callbacks by forwarding them to the owner's ToolSettingListener.
 * submitToolSettings copies each displayed item's enabled state and position onto the matching
 * entries in owner.tools, matched by tool id. It then sets owner.syncing and calls saveSettings. A
 * non-zero result clears syncing at once, while a zero result leaves it set, which keeps
 * ToolItemClickListener ignoring taps.
 */
package com.dradania.cwd.swpartner.button;

import java.util.List;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

/**
 * ToolLIst Controller
 */
class ToolListController implements ToolListCallbacks {
    final ToolSettingFragment owner;

    ToolListController(ToolSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void submitToolSettings() {
        AppLogger.logMethodStart();
        // Without a listener or tools array nothing is sent, and only an error is logged.
        if (owner.listener != null && owner.tools != null) {

            // 一覧の状態を送信用の配列へ反映する
            for (ToolItem item : (List<ToolItem>) owner.items) {
                // Every entry in owner.tools with a matching id is updated, so duplicates all get
                // the same state.
                for (ToolItem sendingItem : owner.tools) {
                    if (sendingItem.getToolId() == item.getToolId()) {
                        sendingItem.setEnabled(item.enabled);
                        sendingItem.setPosition(item.getPosition());
                    }
                }
            }
            AppLogger.logDebug("Request ToolButton setting");
            // Set before the call, so taps arriving during the save are ignored.
            owner.syncing = true;
            final int result = owner.listener.saveSettings(owner.tools);
            AppLogger.logDebug("ToolButton setting result : " + result);
            if (result != 0) {
                owner.syncing = false;
            }

        } else {
            AppLogger.logError("Error : Listener not set");
        }

    }

    @Override
    public void requestButtonInfo(int optionCode) {
        AppLogger.logMethodStart();
        if (owner.listener != null) {
            AppLogger.logDebug("Request ButtonSettings info:" + optionCode);
            owner.listener.requestButtonInfo(optionCode);
        }
    }

    @Override
    public void applyButtonSetting(int setting) {
        AppLogger.logMethodStart();
        if (owner.listener != null) {
            owner.listener.applyButtonSetting(setting);
        }
    }

}
