/*
 * Handles taps on a row's checkbox overlay. Unless the adapter is busy, it flips the checkbox
 * through setItemChecked. It then locks the adapter and posts ToggleLockReset to unlock it.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.dradania.cwd.swpartner.common.AppLogger;

class ToggleClickListener implements View.OnClickListener {
    final RecipeListAdapter adapter;
    final CheckBox checkBox;
    final RecipeSettings recipe;

    ToggleClickListener(RecipeListAdapter adapter, CheckBox checkBox, RecipeSettings recipe) {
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

        if (checkBox.isChecked()) {
            adapter.setItemChecked(false, checkBox, recipe);
        }
        else {
            adapter.setItemChecked(true, checkBox, recipe);
        }

        // The delay uses the state after setItemChecked: a successful check leaves the box checked
        // and gives 1500 ms, while unchecking or a blocked check, which unchecks again, gives 750
        // ms.
        int interval = 750;
        if (checkBox.isChecked()) {
            interval = 1500;
        }

        adapter.busy = true;
        new Handler().postDelayed(new ToggleLockReset(this), interval);
    }
}
