/*
 * Handles a click on a tool row's checkbox. It toggles the enabled state of the item stored in the
 * checkbox tag, but re-enables that item if clearing it would leave no enabled item. When
 * recording is disabled, tool id 5 counts as not enabled. The new state is then sent through the
 * adapter's callbacks and the list is redrawn.
 */
package com.dradania.cwd.swpartner.button;

import android.view.View;

import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

import java.util.ArrayList;

/**
 * ToolCheckBoxListener
 */
class ToolCheckBoxListener implements View.OnClickListener {

    final ToolListAdapter adapter;
    final ToolRowHolder holder;
    final int position;

    ToolCheckBoxListener(ToolListAdapter adapter, ToolRowHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logMethodStart();
        ToolItem item = (ToolItem) holder.checkBox.getTag();
        // The row's current place: a recycled row shows another item than the one it was made for.
        int position = adapter.items.indexOf(item);

        Boolean meterSetting = ((SmartPlusTopActivity) adapter.getContext()).getProfileState().isRecordEnabled();
        // When recording is off, a click on tool id 5 also applies setting 4118, and the toggle
        // below still goes ahead.
        if (!meterSetting && item.getToolId() == 5) {
            adapter.callbacks.applyButtonSetting(4118);
        }
        if (((ToolItem) adapter.items.get(position)).isEnabled()) {


            item.setEnabled(false);

            // Collects the enabled states of every other row. For example, with A enabled, B
            // disabled and tool id 5 enabled while recording is off, unchecking A gathers false,
            // false, so A is enabled again.
            ArrayList<Boolean> checkList = new ArrayList<Boolean>();
            for (int i = 0; i < adapter.items.size(); i++) {
                if (i != position) {
                    if (meterSetting || ((ToolItem) adapter.items.get(i)).getToolId() != 5) {
                        checkList.add(((ToolItem) adapter.items.get(i)).isEnabled());
                    } else {
                        checkList.add(false);
                    }
                }
            }

            if (checkList.indexOf(true) == -1) {
                item.setEnabled(true);
            }
        } else {
            item.setEnabled(true);
        }
        // Sends the settings through the callbacks before the rows are rebound.
        adapter.submitChanges();

        adapter.notifyDataSetChanged();
    }
}
