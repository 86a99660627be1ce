/*
 * Handles a tap on a list row. It reads the AppEntry that getView stored in the row's checkbox
 * tag, records that entry's flattened component name as the adapter's selection, and passes the
 * entry to the adapter's listener if one is set.
 */
package com.dradania.cwd.swpartner.button;

import android.view.View;

import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.common.AppLogger;

class AppItemClickListener implements View.OnClickListener {


    final AppListAdapter adapter;
    final AppListViewHolder holder;

    AppItemClickListener(AppListAdapter adapter, AppListViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logMethodStart();
        AppEntry entry = (AppEntry) holder.checkBox.getTag();
        // No notifyDataSetChanged is called here, so checkbox states change only when rows are
        // next bound.
        adapter.selectedName = entry.getFlattenedComponentName();

        if (adapter.listener != null) {
            adapter.listener.onAppSelected(entry);
        }
    }
}
