/*
 * Makes the app setting list view invisible and invalidates its rows so they redraw. ShowListTask
 * reverses it.
 */
package com.dradania.cwd.swpartner.button;

import android.view.View;

class HideListTask implements Runnable {
    final AppSettingFragment host;

    HideListTask(AppSettingFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.appListView.setVisibility(View.INVISIBLE);
        host.appListView.invalidateViews();
    }
}
