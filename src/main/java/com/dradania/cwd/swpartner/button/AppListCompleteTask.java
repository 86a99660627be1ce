/*
 * Shows either the host's app list or its error text. A null adapter or an empty item list hides
 * the list and shows R.id.error_text, and any items do the reverse. host.getView() must not be
 * null when this runs.
 */
package com.dradania.cwd.swpartner.button;

import android.view.View;

import com.dradania.cwd.swpartner.R;

/**
 * Shows the received apps once the list is complete, or the error text when none came.
 */
class AppListCompleteTask implements Runnable {
    final AppSettingFragment host;

    AppListCompleteTask(AppSettingFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        boolean empty = host.appAdapter == null || host.appAdapter.getItems().isEmpty();
        host.appListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        host.getView().findViewById(R.id.error_text).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
