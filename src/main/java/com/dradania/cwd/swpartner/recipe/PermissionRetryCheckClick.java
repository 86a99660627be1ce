/*
 * Repeats handleCheckClick for the stored checkbox and recipe once the hosting
 * SmartPlusTopActivity reports itself active; until then it reposts itself every 50 ms with no
 * retry limit.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;

import com.dradania.cwd.swpartner.SmartPlusTopActivity;

class PermissionRetryCheckClick implements Runnable {
    final PermissionResultCallback owner;

    PermissionRetryCheckClick(PermissionResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (((SmartPlusTopActivity) owner.adapter.context).isActive()) {
            owner.adapter.handleCheckClick(owner.checkBox, owner.recipe);
        }
        else {
            // リスナーが終わってから処理するためyield
            Handler handler = new Handler();
            handler.postDelayed(this, 50);
        }
    }
}
