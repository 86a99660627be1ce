/*
 * Receives the entry of a tapped row from AppItemClickListener. AppListInitializer registers the
 * setting fragment as this listener.
 */
package com.dradania.cwd.swpartner.button;

import com.dradania.cwd.swpartner.Service.appdata.AppEntry;

public interface AppSelectionListener {
    void onAppSelected(AppEntry appEntry);
}
