package com.dradania.cwd.swpartner.meter;

import android.os.Handler;
import android.os.Message;

import com.dradania.cwd.swpartner.Service.appdata.LabelValue;

import java.lang.ref.WeakReference;

/**
 * 選択都市の再描画要求を処理するHandler
 */
class HometownRefreshHandler extends Handler {

    /**
     * A weak reference, so a queued refresh does not keep the fragment alive.
     */
    WeakReference ref;

    HometownRefreshHandler(HometownSettingFragment owner) {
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
        // Skips the redraw when the handler was released, the fragment is gone or its adapter and
        // cities were cleared in onDetach. The position must still index cities.
        WeakReference r = ref;
        if (r == null) {
            return;
        }
        HometownSettingFragment owner = (HometownSettingFragment) r.get();
        if (owner != null) {
            if (owner.adapter != null && owner.cities != null) {
                owner.adapter.setSelectedCity(((LabelValue)owner.cities.get(owner.position)).getLabel());
                owner.adapter.notifyDataSetChanged();
            }
        }
    }
}
