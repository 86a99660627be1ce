/*
 * Makes the app setting list view visible and invalidates its rows so they redraw. HideListTask
 * does the reverse.
 */
package com.dradania.cwd.swpartner.button;

import android.view.View;

class ShowListTask implements Runnable {
    final AppSettingFragment host;

    ShowListTask(AppSettingFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.appListView.setVisibility(View.VISIBLE);
        host.appListView.invalidateViews();
    }
}
