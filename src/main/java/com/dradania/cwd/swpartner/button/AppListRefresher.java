/*
 * Re-reads the selected package from the activity's AppButtonList and redraws the list so the
 * checkboxes follow it. The item list itself is not reloaded. host.appAdapter must already exist,
 * so AppListInitializer has to run first.
 */
package com.dradania.cwd.swpartner.button;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;

class AppListRefresher implements Runnable {
    final AppSettingFragment host;

    AppListRefresher(AppSettingFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppButtonList appButtonList = ((SmartPlusTopActivity)
                host.getActivity()).getAppButtonList();
        host.appAdapter.setSelectedName(appButtonList.getSelectedPackage());
        host.appAdapter.notifyDataSetChanged();
        host.appListView.invalidateViews();
    }
}
