/*
 * Feeds the app-button picker's wearable list: it inflates each row as an AppButtonItemLayout,
 * wraps the row in a holder, and binds the AppButtonItem at the row's position from the raw items
 * list.
 */
package com.dradania.cwd.swpartner.AppButton;

import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;

import java.util.List;

/**
 * The app-button picker's rows: the activity's list of AppButtonItems.
 */
class AppButtonAdapter extends WearableListView.Adapter {
    final SettingActivity activity;
    /**
     * Set from outside the adapter; every element must be an AppButtonItem, because binding casts
     * it.
     */
    List items;

    AppButtonAdapter(SettingActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppButtonViewHolder((AppButtonItemLayout) LayoutInflater.from(activity)
                .inflate(R.layout.app_button_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ((AppButtonViewHolder) holder).itemLayout.bind((AppButtonItem) items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty picker instead of failing.
        return items == null ? 0 : items.size();
    }
}
