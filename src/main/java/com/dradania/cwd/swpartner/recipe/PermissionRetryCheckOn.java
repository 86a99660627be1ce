/*
 * Checks the stored row on again through setItemChecked(true) once the hosting
 * SmartPlusTopActivity reports itself active; until then it reposts itself every 50 ms with no
 * retry limit.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;

import com.dradania.cwd.swpartner.SmartPlusTopActivity;

class PermissionRetryCheckOn implements Runnable {
    final PermissionResultCallback owner;

    PermissionRetryCheckOn(PermissionResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (((SmartPlusTopActivity) owner.adapter.context).isActive()) {
            owner.adapter.setItemChecked(true, owner.checkBox, owner.recipe);
        }
        else {
            // リスナーが終わってから処理するためyield
            Handler handler = new Handler();
            handler.postDelayed(this, 50);
        }
    }
}
