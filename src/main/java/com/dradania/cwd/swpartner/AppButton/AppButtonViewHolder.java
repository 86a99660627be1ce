/*
 * Typed holder that keeps the row layout, so the adapter can bind items without casting the item
 * view.
 */
package com.dradania.cwd.swpartner.AppButton;

import android.support.wearable.view.WearableListView;

/**
 * Holds a row of the app-button picker.
 */
class AppButtonViewHolder extends WearableListView.ViewHolder {
    final AppButtonItemLayout itemLayout;

    AppButtonViewHolder(AppButtonItemLayout itemLayout) {
        super(itemLayout);
        this.itemLayout = itemLayout;
    }
}
