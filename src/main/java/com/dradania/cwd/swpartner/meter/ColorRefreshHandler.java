/*
 * Handler that, on any message, calls populateList on its FaceColorSettingFragment. It holds the
 * fragment weakly, so a queued message does not keep the fragment alive. After release, messages
 * are dropped.
 */
package com.dradania.cwd.swpartner.meter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * リスト再描画要求を処理するHandler
 */
class ColorRefreshHandler extends Handler {

    WeakReference ref;

    ColorRefreshHandler(FaceColorSettingFragment owner) {
        ref = new WeakReference<>(owner);
    }

    public void release() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Reads the field once, so a release between the check and get() cannot cause a null
        // dereference.
        WeakReference r = ref;
        if (r == null) {
            return;
        }
        FaceColorSettingFragment owner = (FaceColorSettingFragment) r.get();
        if (owner != null) {
            owner.populateList();
        }
    }
}
