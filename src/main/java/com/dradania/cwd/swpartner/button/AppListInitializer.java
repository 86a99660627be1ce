/*
 * Builds the app list adapter from the hosting SmartPlusTopActivity's AppButtonList and stores
 * both on the fragment. It then attaches the adapter to the list view and registers the fragment
 * as the selection listener. The cast throws ClassCastException under any other activity.
 */
package com.dradania.cwd.swpartner.button;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;

class AppListInitializer implements Runnable {
    final AppSettingFragment host;

    AppListInitializer(AppSettingFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.appButtonList = ((SmartPlusTopActivity)
                host.getActivity()).getAppButtonList();

        host.appAdapter = new AppListAdapter(host.getActivity(), R.layout.layout_app_list,
                host.appButtonList);

        host.appListView.setAdapter(host.appAdapter);
        host.appAdapter.setListener(host);
    }
}
