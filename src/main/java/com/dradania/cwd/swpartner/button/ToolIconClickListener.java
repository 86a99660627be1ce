/*
 * Handles a tap on a row's detail icon by requesting button info for the row item's code. It then
 * sets the adapter-wide busy flag, which blocks icon taps on every row until a ToolIconResetTask
 * clears it after 1500 ms for the tide tool or 750 ms otherwise. Nothing happens when the adapter
 * has no callbacks.
 */
package com.dradania.cwd.swpartner.button;

import android.view.View;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

/**
 * ToolIconClickListener
 */
class ToolIconClickListener implements View.OnClickListener {

    final ToolListAdapter adapter;
    final ToolRowHolder holder;

    ToolIconClickListener(ToolListAdapter adapter, ToolRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick(View v) {

        AppLogger.logMethodStart();

        // 詳細アイコン
        if (adapter.callbacks != null) {
            if (adapter.busy) {
                return;
            }
            // Reads the item from the checkbox tag, which bindRow refreshes each time a row is
            // reused.
            ToolItem item = (ToolItem) holder.checkBox.getTag();
            adapter.callbacks.requestButtonInfo(item.getCode());

            if (item.getTitleRes() == R.string.button_tool_tide) {
                // 潮汐表データ送信時 待機
                new android.os.Handler().postDelayed(new ToolIconResetTask(this), 1500);
            } else {
                // それ以外の詳細アイコンを０．７５秒後再押下可能
                new android.os.Handler().postDelayed(new ToolIconResetTask(this), 750);
            }
            // Set after the reset task is queued, but both happen in the same UI callback, so the
            // reset cannot run first.
            adapter.busy = true;
        }
    }
}
