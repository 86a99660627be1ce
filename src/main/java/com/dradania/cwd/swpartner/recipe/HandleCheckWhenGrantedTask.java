/*
 * Runs after a location grant with request code 3. Once the hosting activity is active, it repeats
 * the adapter's handleCheckClick for the same row. Otherwise it reposts itself every 50 ms.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;

import com.dradania.cwd.swpartner.SmartPlusTopActivity;

class HandleCheckWhenGrantedTask implements Runnable {
    final LocationPermissionCallback callback;

    HandleCheckWhenGrantedTask(LocationPermissionCallback callback) {
        super();
        this.callback = callback;
    }

    public void run() {
        if (((SmartPlusTopActivity) callback.adapter.context).isActive()) {
            callback.adapter.handleCheckClick(callback.checkBox, callback.item);
        } else {
            new Handler().postDelayed(this, 50);
        }
    }
}
