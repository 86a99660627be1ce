/*
 * Handles taps on a row's transparent checkbox overlay. Each tap flips the checkbox through the
 * adapter's applyCheckState. It then locks every row with the adapter-wide busy flag until a
 * posted CheckRowResetTask clears it.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.dradania.cwd.swpartner.common.AppLogger;

class CheckRowClickListener implements View.OnClickListener {
    final NowSettingListAdapter adapter;
    final CheckBox checkBox;
    final RecipeSettings item;

    CheckRowClickListener(NowSettingListAdapter adapter, CheckBox checkBox, RecipeSettings item) {
        super();
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.item = item;
    }

    public void onClick(View view) {
        AppLogger.logMethodStart();
        if (!adapter.busy) {
            if (checkBox.isChecked()) {
                adapter.applyCheckState(false, checkBox, item);
            } else {
                adapter.applyCheckState(true, checkBox, item);
            }
            // The lockout lasts 1500 ms if the box ends up checked and 750 ms otherwise. A failed
            // prerequisite check makes applyCheckState uncheck the box again, so 750 ms applies
            // then.
            int i;
            if (checkBox.isChecked()) {
                i = 1500;
            } else {
                i = 750;
            }
            // Set only after applyCheckState has run, because applyCheckState skips reporting
            // while busy is true.
            adapter.busy = true;
            Handler h = new Handler();
            h.postDelayed(new CheckRowResetTask(this), i);
        }
    }
}
