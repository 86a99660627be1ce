/*
 * Handles taps on a row's option button. When the adapter is not busy, it reports a setting click
 * through handleCheckClick. It then locks all rows for 1500 ms if the checkbox is checked, or 750
 * ms if not, until OptionButtonResetTask clears busy.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.dradania.cwd.swpartner.common.AppLogger;

class OptionButtonClickListener implements View.OnClickListener {
    final NowSettingListAdapter adapter;
    final CheckBox checkBox;
    final RecipeSettings item;

    OptionButtonClickListener(NowSettingListAdapter adapter, CheckBox checkBox, RecipeSettings item) {
        super();
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.item = item;
    }

    public void onClick(View view) {
        if (!adapter.busy) {
            AppLogger.logMethodStart();
            adapter.handleCheckClick(checkBox, item);
            int i;
            if (checkBox.isChecked()) {
                i = 1500;
            } else {
                i = 750;
            }
            adapter.busy = true;
            Handler h = new Handler();
            h.postDelayed(new OptionButtonResetTask(this), i);
        }
    }
}
