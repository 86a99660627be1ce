/*
 * Handles taps on a row's overview text. While the adapter is busy the tap is ignored. Otherwise
 * it forwards to handleCheckClick, sets the shared busy flag and posts TextLockReset to clear it.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.dradania.cwd.swpartner.common.AppLogger;

class TextClickListener implements View.OnClickListener {
    final RecipeListAdapter adapter;
    final CheckBox checkBox;
    final RecipeSettings recipe;

    TextClickListener(RecipeListAdapter adapter, CheckBox checkBox, RecipeSettings recipe) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.recipe = recipe;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logMethodStart();

        if (adapter.busy) {
            return;
        }

        adapter.handleCheckClick(checkBox, recipe);

        // The lock lasts 750 ms, or 1500 ms when the checkbox is checked at this point.
        int interval = 750;
        if (checkBox.isChecked()) {
            interval = 1500;
        }

        adapter.busy = true;
        new Handler().postDelayed(new TextLockReset(this), interval);
    }
}
