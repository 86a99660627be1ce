/*
 * Handles a tap on a whole tool row. It toggles the item's enabled state under the same rule as
 * the checkbox, which never leaves every item disabled, then sends the settings and redraws. It
 * uses owner.meterReady as a 300 ms lock that ToolItemResetTask clears. Taps are also ignored
 * while owner.syncing is set by ToolListController. When recording is disabled, a tap on tool id 5
 * only applies setting 4118 and does not toggle the item.
 */
package com.dradania.cwd.swpartner.button;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

import java.util.ArrayList;

/**
 * ToolItem Clicked
 */
class ToolItemClickListener implements AdapterView.OnItemClickListener {

    final ToolSettingFragment owner;

    ToolItemClickListener(ToolSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores the tap while the previous toggle's 300 ms lock is active or a save is still in
        // progress.
        if (!owner.meterReady && !owner.syncing) {
            int pos = position;
            Boolean meterSetting = ((SmartPlusTopActivity) owner.getContext()).getProfileState().isRecordEnabled();
            if (!meterSetting && ((ToolItem) owner.adapter.getItem(pos)).getToolId() == 5) {
                owner.listener.applyButtonSetting(4118);
            } else {
                // Reads through getItem, which indexes the adapter's own list rather than its
                // items field.
                if (((ToolItem) owner.adapter.getItem(pos)).isEnabled()) {
                    ((ToolItem) owner.adapter.getItem(pos)).setEnabled(false);
                    ArrayList<Boolean> checkList = new ArrayList<Boolean>();
                    for (int i = 0; i < owner.adapter.getCount(); i++) {
                        if (i != pos) {
                            if (meterSetting || ((ToolItem) owner.adapter.getItem(i)).getToolId() != 5) {
                                checkList.add(((ToolItem) owner.adapter.getItem(i)).isEnabled());
                            } else {
                                checkList.add(false);
                            }
                        }
                    }

                    // No other row counts as enabled, so the tapped item is enabled again.
                    if (checkList.indexOf(true) == -1) {
                        ((ToolItem) owner.adapter.getItem(pos)).setEnabled(true);
                    }
                } else {
                    ((ToolItem) owner.adapter.getItem(pos)).setEnabled(true);
                }

                owner.adapter.submitChanges();
                owner.adapter.notifyDataSetChanged();
                // Locks out further taps until the reset task posted next runs.
                owner.meterReady = true;

                // ０．３秒経過後に再び連打可能
                new Handler().postDelayed(new ToolItemResetTask(this), 300);
            }
        }
    }
}
