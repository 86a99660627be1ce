/*
 * Adds the newest app of an AppButtonList to the shown list, unless a row with the same label is
 * already there. When the fragment has an adapter, it calls scheduleReload and then appends the
 * list's last entry only if no adapter item carries that entry's label. When there is no adapter
 * yet, AppListInitializer builds one and nothing is appended here.
 */
package com.dradania.cwd.swpartner.button;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.common.AppLogger;

class AppAddIfAbsent implements Runnable {
    final AppSettingFragment owner;
    final AppButtonList state;

    AppAddIfAbsent(AppSettingFragment owner, AppButtonList state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        AppLogger.logMethodStart();

        // アダプタ生成済みの場合のみ呼び出す
        if (owner.appAdapter != null) {
            owner.scheduleReload();
        } else {
            // A list that started empty has no adapter yet: it is made from the host's list,
            // which already holds this app.
            new AppListInitializer(owner).run();
            return;
        }

        // The new app is taken to be the last element of the entries array. An empty array gives
        // index -1 and throws ArrayIndexOutOfBoundsException.
        String appKey = state.getAppEntries()[state.getAppEntries().length - 1].getLabel();
        boolean shouldCreate = false;

        // Rows are matched by label only, so two apps with equal labels count as the same.
        // shouldCreate is set when a match is found, and then nothing is added.
        for (Object item : owner.appAdapter.getItems()) {
            AppEntry appEntry = (AppEntry) item;
            if (appEntry.getLabel().equals(appKey)) {
                shouldCreate = true;
                AppLogger.logDebug("same App found : " + appKey);
                break;
            }
        }

        // 同じアプリがない場合は追加
        if (!shouldCreate) {
            // addApp appends that same last entry. The selection is then copied from state before
            // the rows are redrawn.
            owner.appAdapter.addApp(state);
            owner.appAdapter.setSelectedName(state.getSelectedPackage());
            owner.appAdapter.notifyDataSetChanged();
        }
    }
}
