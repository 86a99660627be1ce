/*
 * Delivers refresh messages to a ColorSettingFragment held only weakly, passing arg1 to
 * populateList as the level.
 */
package com.dradania.cwd.swpartner.meter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakHandler extends Handler {

    WeakReference target;

    WeakHandler(ColorSettingFragment fragment) {
        this.target = new WeakReference(fragment);
    }

    /**
     * After release, handleMessage ignores every message, including ones already queued.
     */
    public void release() {
        if(this.target != null) {
            this.target.clear();
            this.target = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // 解放済み、または回収済みのフラグメントには何もしない
        if (this.target == null) {
            return;
        }
        ColorSettingFragment fragment = (ColorSettingFragment)this.target.get();
        if (fragment != null) {
            fragment.populateList(msg.arg1);
        }
    }

}
